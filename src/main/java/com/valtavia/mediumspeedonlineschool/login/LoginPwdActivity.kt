/*
 * Lets the user set a new password twice and then logs in with it. The phone number, verification
 * code and invite code come from the launching Intent. A button click checks the two fields and
 * calls sendLogin, which posts JSON through HttpUtil tagged with LOGIN_PWD_CODE. The reply comes
 * back through handler, which saves the session data and opens MainActivity when code is 200. The
 * Intent must carry the "mobile", "yzm" and "invite_code" extras.
 */
package com.valtavia.mediumspeedonlineschool.login

import android.content.Intent
import android.os.Message
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.main.MainActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_change_pwd.*
import org.json.JSONObject

open class LoginPwdActivity :ProActivity() {

    var mobile="" //手机号码

    var yzm="" //验证码

    var pwd=""  //登录密码

    var repwd="" //确认密码

    override fun initView() {

        hideToolbar()

    }

    override fun handler(msg: Message) {
        var obj = msg.obj as String
        when(msg.what){
            Config.LOGIN_PWD_CODE->{
                hideLoading()
                var jsonObject = JSONObject(obj)
                // A code of 200 means success; any other code shows the server's "msg" text as a
                // toast and leaves the screen open.
                if (jsonObject.optInt("code") == 200) {
                    // On success "data" must be present, because the !! throws if it is missing.
                    var data = jsonObject.optJSONObject("data")!!
                    var token = data.optString("token")
                    var uid = data.optInt("uid")
                    Share.saveToken(this,token)
                    // The saved account comes from the Intent extra, not from the response.
                    Share.saveAccount(this,getmobile())
                    Share.saveUid(this,uid)
                    var codeid = data.optString("codeid")
                    Share.saveInviteCode(this,codeid)
                    var nickname = data.optString("nickname")
                    Share.saveNickName(this,nickname)
                    // 保存用户类型
                    val user_type = data.optInt("user_type")
                    Share.saveUserType(this,user_type)

                    // MainActivity is started before AppManager finishes its tracked activities
                    // and this one finishes.
                    startActivity(Intent(this@LoginPwdActivity, MainActivity::class.java))
                    AppManager.getInstance().finishAllActivity()
                    finish()
                }else{
                    val msg = jsonObject.optString("msg")
                    showToastShort(msg)
                }
            }

        }

    }

    override fun initListener() {
        btn_login.setOnClickListener {
            pwd=text_password.text.toString()
            repwd=text_password_2.text.toString()

            // Only a truly empty string is rejected, so a password of spaces gets through.
            if ("" == pwd) {
                showToastShort("请输入新密码")
                return@setOnClickListener
            }

            if ("" == repwd) {
                showToastShort("请确认新密码")
                return@setOnClickListener
            }

            // The match check runs only after both fields are non-empty.
            if (pwd != repwd) {
                showToastShort("两次输入不一致，请重新输入")
                return@setOnClickListener
            }

            sendLogin()

        }

    }

    /**
     * Each of these getters throws NullPointerException if the launcher left its extra out.
     */
    private fun getmobile(): String {
        return intent.getStringExtra("mobile")!!
    }

    private fun getyzm(): String {
        return intent.getStringExtra("yzm")!!
    }


    private fun getinvitecode(): String {
        return intent.getStringExtra("invite_code")!!
    }

    //提交密码并登录
    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile", getmobile())
        json.put("yzm", getyzm())
        json.put("password", pwd)
        json.put("repassword", repwd)
        json.put("visit_code", getinvitecode())
        // The reply is sent to this activity's handler with what = LOGIN_PWD_CODE, and the handler
        // hides the loading view that shows next.
        HttpUtil.getInstance().postJson(Config.LOGIN_URL_PWD, json.toString(), Config.LOGIN_PWD_CODE, "", getHandler())
        showLoading("")
    }

    override fun initData() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_change_pwd
    }
}
