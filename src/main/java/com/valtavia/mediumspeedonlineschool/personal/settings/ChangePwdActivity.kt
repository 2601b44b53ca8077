/*
 * Lets the user set a new password by typing it twice, checking that both entries are non-empty
 * and equal, then posting a JSON reset request. The request carries the stored account, the
 * verification code passed in the "yzm" intent extra, the token and the uid. The reply comes back
 * through handler tagged Config.PWD_RESET_CODE. A JSON code of 200 closes the screen; any other
 * code shows the server's msg.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.os.Message
import android.view.View
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularEditView
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class ChangePwdActivity : ProActivity() {
    /**
     * Filled by the click listener just before editPwd runs, and editPwd reads them from here, so
     * they must be set first.
     */
    var pwd = ""
    var repwd = ""

    override fun setContentView(): Int {

        return R.layout.ui_change_pwd
    }

    override fun handler(msg: Message) {
        var rst: String? = msg.obj as String
        when (msg.what) {
            Config.PWD_RESET_CODE -> {//修改密码
                hideLoading()
                var jo: JSONObject = JSONObject(rst)
                // optInt gives 0 when "code" is absent, so a reply without it is treated as a
                // failure.
                if (jo.optInt("code") == 200) {

                    showToastShort("修改成功")
                    finish()
                } else {
                    val msg = jo.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun initView() {


        hideToolbar()
    }

    override fun initData() {


        findViewById<RegularTextView>(R.id.tvHint).visibility = View.GONE
    }

    override fun initListener() {

        findViewById<MediumTextView>(R.id.btn_login).setOnClickListener {
            pwd = findViewById<RegularEditView>(R.id.text_password).text.toString()
            repwd = findViewById<RegularEditView>(R.id.text_password_2).text.toString()
            // The checks run in order and the first failing one shows its toast and stops; for
            // example "abc" and "abd" pass both empty checks and stop at the mismatch.
            if ("".equals(pwd)) {
                showToastShort("请输入新密码")
                return@setOnClickListener
            }
            if ("".equals(repwd)) {
                showToastShort("请确认新密码")
                return@setOnClickListener
            }
            if (!pwd.equals(repwd)) {
                showToastShort("两次输入不一致，请重新输入")
                return@setOnClickListener
            }
            editPwd()
        }

    }

    private fun editPwd() {
        var jo = JSONObject()

        jo.put("mobile", Share.getAccount(Apps.getAppContext()))
        // Supplied by ChangePwdYzmActivity, which puts the code the user submitted there after the
        // server accepts it.
        jo.put("yzm", intent.getStringExtra("yzm"))
        jo.put("password", pwd)
        jo.put("repassword", repwd)
        jo.put("see_type", 1)
        jo.put("token", Share.getToken(this))
        jo.put("uid", Share.getUid(this))

        HttpUtil.getInstance()
            .postJson(Config.PWD_RESET_URL, // 接口地址
                jo.toString(), // 请求参数
                Config.PWD_RESET_CODE, // 请求码
                "",
                handler // 结果返回handler
            )
        // The loading indicator shown here is hidden in handler when the PWD_RESET_CODE reply
        // arrives.
        showLoading("")
    }

}
