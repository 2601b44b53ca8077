/*
 * Password login screen. The button checks for a phone number, a password and agreement consent,
 * then posts them as JSON through HttpUtil, and the reply returns to handler() under LOGIN_CODE.
 * On code 200 it stores the token and profile values through Share, starts MainActivity, calls
 * AppManager's finishAllActivity and finishes; any other code shows the server's msg.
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
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class LoginActivity : ProActivity() {

    /**
     * mobile is set when the button is pressed and read again when the reply arrives, so the saved
     * account is the number that was sent.
     */
    var mobile = ""
    var check = false

    override fun handler(msg: Message) {
        val result = msg.obj as String
        // msg.obj is cast to String before the what check, so every message sent to this handler
        // must carry a String.
        if (msg.what == Config.LOGIN_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            if (jsonObject.optInt("code") == 200) {
                // A 200 reply is expected to carry a data object, because the !! throws without
                // one.
                val data = jsonObject.optJSONObject("data")!!
                Share.saveToken(this, data.optString("token"))
                Share.saveAccount(this, mobile)
                Share.saveUid(this, data.optInt("uid"))
                Share.saveInviteCode(this, data.optString("codeid"))
                Share.saveNickName(this, data.optString("nickname"))
                Share.saveUserType(this, data.optInt("user_type"))
                startActivity(Intent(this, MainActivity::class.java))
                AppManager.getInstance().finishAllActivity()
                finish()
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        }
    }

    override fun initView() {
        hideToolbar()
    }

    override fun initData() {
        text_account.setText(Share.getAccount(this))
    }

    override fun initListener() {
        btn_login.setOnClickListener {
            mobile = text_account.text.toString()
            val password = text_password.text.toString()
            // These checks only test for empty fields, so a field of spaces passes.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (password == "") {
                showToastShort("请输入密码")
                return@setOnClickListener
            }
            if (!check) {
                showToastShort("请同意服务使用协议和隐私政策")
                return@setOnClickListener
            }
            val map = JSONObject()
            map.put("mobile", mobile)
            map.put("password", password)
            HttpUtil.getInstance().postJson(Config.LOGIN_URL, map.toString(), Config.LOGIN_CODE, "", handler)
            // hideLoading runs only in the LOGIN_CODE branch of handler, so the dialog closes only
            // when that reply is delivered.
            showLoading("")
        }

        text_login_code.setOnClickListener {
            startActivity(Intent(this, CodeActivity::class.java))
        }

        text_register_xie.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // The two agreement links differ only in the type extra, 1 or 2, passed to
            // WebViewActivity.
            intent.putExtra("type", "1")
            startActivity(intent)
        }

        text_register_xie1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }

        image_login_check.setOnClickListener {
            check = !check
            image_login_check.setImageResource(if (check) R.mipmap.icon_login_yes else R.mipmap.icon_login_no)
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_login
    }
}
