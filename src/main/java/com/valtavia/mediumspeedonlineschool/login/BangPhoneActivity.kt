/*
 * Verifies a phone number in one of two modes chosen by the intent's "type" extra. In mode "1" it
 * pre-fills a masked saved account and, once a code is entered, hands that code to
 * ChangePwdActivity; in any other mode it sends the phone, code, any third-party ids and an
 * optional invitation code to the login endpoint. Click listeners fill the shared mobile and yzm
 * fields, then the senders post JSON through HttpUtil, and the replies come back to handler keyed
 * by Config.SEND_CODE_CODE or Config.LOGIN_CODE. A successful code send starts a Time countdown
 * that reports back to the same handler with what 1234.
 */
package com.valtavia.mediumspeedonlineschool.login

import android.content.Intent
import android.os.Message
import android.widget.EditText
import android.widget.ImageView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.main.MainActivity
import com.valtavia.mediumspeedonlineschool.personal.settings.ChangePwdActivity
import com.valtavia.mediumspeedonlineschool.weight.HeavyTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumButton
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularEditView
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import org.json.JSONObject

/**
 * 手机号绑定界面.
 */

class BangPhoneActivity : ProActivity() {
    /**
     * Set from the input when the buttons are clicked, and read again by the senders and by
     * handler when the account is saved after login.
     */
    var mobile: String = ""
    var yzm: String = ""

    /**
     * The !! throws if the launching intent has no "type" extra.
     */
    val type: String
        get() = intent.getStringExtra("type")!!

    /**
     * Missing extras become "", which sendLogin treats as "not supplied".
     */
    val openid: String
        get() = if (intent.getStringExtra("openid") == null) {
            ""
        } else intent.getStringExtra("openid")!!

    val unionid: String
        get() = if (intent.getStringExtra("unionid") == null) {
            ""
        } else intent.getStringExtra("unionid")!!

    val invitationCode: String
        get() = findViewById<RegularEditView>(R.id.text_invitation_code).text.toString()

    override fun setContentView(): Int {
        return R.layout.ui_binding_phone
    }

    override fun initView() {
        // The toolbar is hidden on every path, including both early returns, which leave the field
        // empty when the saved account is blank or shorter than 11 characters.
        if ("1" == type) {
            findViewById<HeavyTextView>(R.id.text_title).setText("账号验证")
            if ("" == Share.getAccount(Apps.getAppContext())) {
                hideToolbar()
                return
            } else if (Share.getAccount(Apps.getAppContext()).length < 11) {
                hideToolbar()
                return
            }
            // Shows characters 0–2 and 7–10, so the saved account "12345678901" appears as
            // "123****8901".
            val s = Share.getAccount(Apps.getAppContext()).substring(0, 3) + "****" + Share.getAccount(Apps.getAppContext()).substring(7, 11)
            findViewById<EditText>(R.id.text_account).setText(s)
            log("phonenum : $s")
            findViewById<MediumButton>(R.id.btn_login_sure).setText("下一步")
        }
        hideToolbar()

    }

    override fun initListener() {
        // Clearing the field also removes the masked account, so the user can then type a number
        // by hand.
        findViewById<ImageView>(R.id.image_delete_phone).setOnClickListener { findViewById<EditText>(R.id.text_account).setText("") }

        findViewById<MediumButton>(R.id.btn_login_sure).setOnClickListener {
            mobile = findViewById<EditText>(R.id.text_account).getText().toString()
            yzm = findViewById<RegularEditView>(R.id.text_code).getText().toString()
            // Checks for empty input only, with no format check; both values were already stored
            // in the fields before the checks run.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            //"1"-重置密码
            //"0"-登陆
            if ("1" == type) {
                // In reset mode the code is not checked here and is only passed on as the "yzm"
                // extra.
                val intent = Intent(this@BangPhoneActivity, ChangePwdActivity::class.java)
                intent.putExtra("yzm", yzm)
                startActivity(intent)
                finish()
            } else {
                sendLogin()
            }
        }
        findViewById<MediumTextView>(R.id.text_get_code).setOnClickListener {
            mobile = findViewById<EditText>(R.id.text_account).getText().toString()
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            // The masked text is not a real number, so the full saved account is put back before
            // the code request.
            if ("1" == type && mobile.contains("****")) {
                mobile = Share.getAccount(Apps.getAppContext())
            }
            if ("1" == type) {
                sendChangePwdCode()
            } else {
                sendBangCode()
            }

        }

    }

    override fun initData() {

    }

    override fun handler(msg: Message) {
        // The cast assumes every message carries a String body.
        val response = msg.obj as String
        if (msg.what == Config.LOGIN_CODE) {
            hideLoading()
            val obj = JSONObject(response)
            if (obj.optInt("code") == 200) {
                val data = obj.optJSONObject("data")
                // The !! throws if a code-200 reply has no "data" object.
                val token = data!!.optString("token")
                val id = data.optInt("id")
                Share.saveToken(this@BangPhoneActivity, token)
                // Saves the number the user entered, taken from the mobile field at the moment of
                // the click.
                Share.saveAccount(this@BangPhoneActivity, mobile)
                Share.saveUid(this@BangPhoneActivity, id)
                val inviteCode = data.optString("codeid")
                Share.saveInviteCode(this@BangPhoneActivity, inviteCode)
                val userName = data.optString("nickname")
                Share.saveNickName(this@BangPhoneActivity, userName)
                val type = data.optInt("user_type")
                Share.saveUserType(this@BangPhoneActivity, type)
                startActivity(
                        Intent(this@BangPhoneActivity, MainActivity::class.java)
                )
                // Closes the other activities held by AppManager, and finish() then closes this
                // one.
                AppManager.getInstance().finishAllActivity()
                finish()
            } else {
                val msg1 = obj.optString("msg")
                showToastShort(msg1)
            }

        } else if (msg.what == Config.SEND_CODE_CODE) {
            hideLoading()
            val obj = JSONObject(response)
            if (obj.optInt("code") == 200) {
                val msg1 = obj.optString("msg")
                showToastShort(msg1)
                // The view is made unclickable until the countdown reaches zero, to block repeated
                // sends.
                findViewById<MediumTextView>(R.id.text_get_code).setClickable(false)
                Time(60, 1234, handler).start()
            } else {
                val msg1 = obj.optString("msg")
                showToastShort(msg1)
            }
        } else if (msg.what == 1234) {
            // arg1 is treated as the seconds left: a positive value shows "N S" on a grey
            // background, and zero or less restores the blue background and clickability.
            val number = msg.arg1
            if (number > 0) {
                findViewById<MediumTextView>(R.id.text_get_code).setText(number.toString() + " S")
                findViewById<MediumTextView>(R.id.text_get_code)
                        .setBackgroundResource(R.drawable.btn_code_grey_round)
            } else {
                findViewById<MediumTextView>(R.id.text_get_code)
                        .setBackgroundResource(R.drawable.btn_code_blue_round)
                findViewById<MediumTextView>(R.id.text_get_code).setText("重新发送")
                findViewById<MediumTextView>(R.id.text_get_code).setClickable(true)
            }
        }
    }

    /**
     * Used in login mode, with the "type" field fixed at "1".
     */
    private fun sendBangCode() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("type", "1")
        HttpUtil.getInstance().postJson(Config.SEND_CODE_URL, json.toString(),
                Config.SEND_CODE_CODE, "", handler)
        showLoading("")
    }

    /**
     * Called only from the reset branch of the get-code listener. The "type" field is picked from
     * this screen's own type.
     */
    private fun sendChangePwdCode() {
        val json = JSONObject()
        json.put("mobile", mobile)
        if ("0" == type) {
            json.put("type", "4")
        } else {
            json.put("type", "1")
        }
        HttpUtil.getInstance().postJson(Config.SEND_CODE_URL, json.toString(),
                Config.SEND_CODE_CODE, "", handler)
        showLoading("")
    }

    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("yzm", yzm)
        // If both ids are present, the openid block runs last, so three_type ends up as 2.
        if (unionid != "") {
            json.put("unionid", unionid)
            json.put("three_type", 1)
        }
        if (openid != "") {
            json.put("qq_openid", openid)
            json.put("three_type", 2)
        }
        // The visit_code is sent only when the invitation field has text.
        if (invitationCode.isNotEmpty()) {
            json.put("visit_code", invitationCode)
        }
        HttpUtil.getInstance().postJson(Config.LOGIN_THREE_URL_CODE, json.toString(), Config.LOGIN_CODE, "", handler)
        // The loading indicator shows right after the request starts and is hidden in handler when
        // the LOGIN_CODE reply arrives.
        showLoading("")
    }
}
