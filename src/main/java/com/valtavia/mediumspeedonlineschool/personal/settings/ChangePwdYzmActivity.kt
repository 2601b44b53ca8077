/*
 * Verifies the stored account with an SMS code before the password can be changed. Tapping
 * text_get_code posts a send-code request, and a successful reply disables that view and starts a
 * Time countdown that sends its ticks back to this same handler with what = 1234. Each tick
 * relabels the view until the count runs out, then it becomes tappable again. Tapping
 * btn_login_sure posts the uid, the account and the typed code; a 200 reply opens
 * ChangePwdActivity with that code and finishes this screen. The "type" extra set to 1 changes the
 * title and button text and shows a masked account.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.content.Intent
import android.os.Message
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.weight.HeavyTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumButton
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularEditView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import org.json.JSONObject

open class ChangePwdYzmActivity : ProActivity() {
    /**
     * Re-read from Share on every tap rather than typed by the user.
     */
    var mobile = ""
    /**
     * Stored so the LOGIN_CODE branch forwards exactly the code that was submitted.
     */
    var yzm = ""
    override fun setContentView(): Int {
        return R.layout.ui_change_pwd_yzm
    }

    override fun initData() {

    }

    override fun handler(msg: Message) {
        val rst: String = msg.obj as String
        when (msg.what) {
            Config.LOGIN_CODE -> {//验证账号
                hideLoading()
                var jo: JSONObject = JSONObject(rst)
                if (jo.optInt("code") == 200) {
                    // This local shadows the activity's own intent property within the branch.
                    var intent = Intent(this, ChangePwdActivity::class.java)
                    intent.putExtra("yzm",yzm)
                    startActivity(intent)
                    finish()
                } else {
                    val msg = jo.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.SEND_CODE_CODE -> {//获取验证码，修改密码
                hideLoading()
                var jo: JSONObject = JSONObject(rst)
                if (jo.optInt("code") == 200) {
                    val msg = jo.optString("msg")
                    showToastShort(msg)
                    // Blocks repeat code requests until the countdown branch below re-enables the
                    // view.
                    findViewById<MediumTextView>(R.id.text_get_code).isClickable = false
                    // Passes 60, the tag 1234 and this activity's handler; ticks arrive as
                    // messages matched by the 1234 branch.
                    Time(
                        60,
                        1234,
                        handler
                    ).start()
                } else {
                    val msg = jo.optString("msg")
                    showToastShort(msg)
                }
            }
            // arg1 holds the remaining count. A positive value such as 42 shows "42 S" on a grey
            // background; zero or less restores the blue background, shows the resend text and
            // re-enables taps.
            1234 -> {
                val t = msg.arg1
                if (t > 0) {
                    findViewById<MediumTextView>(R.id.text_get_code).text = t.toString() + " S"
                    findViewById<MediumTextView>(R.id.text_get_code).setBackgroundResource(R.drawable.btn_code_grey_round)
                } else {
                    findViewById<MediumTextView>(R.id.text_get_code).setBackgroundResource(R.drawable.btn_code_blue_round)
                    findViewById<MediumTextView>(R.id.text_get_code).text = "重新发送"
                    findViewById<MediumTextView>(R.id.text_get_code).isClickable = true
                }
            }
        }
    }

    override fun initView() {

        if (1 == type) {
            findViewById<HeavyTextView>(R.id.text_title)!!.text = "账号验证"
            // Both early returns leave the title set but skip the masking, the button text and the
            // hideToolbar call below.
            if ("".equals(Share.getAccount(Apps.getAppContext()))) {
                return
            }
            if (Share.getAccount(Apps.getAppContext()).length < 11) {
                return
            }
            // Keeps the first 3 and characters 7–10 of the account; for example "12345678901"
            // becomes "123****8901", and anything beyond 11 characters is dropped.
            var phonenum: String? = Share.getAccount(Apps.getAppContext()).substring(0, 3) + "****" + Share
                .getAccount(
                    Apps.getAppContext()
                ).substring(7, 11)
            findViewById<MediumTextView>(R.id.text_account)!!.text = phonenum
            log("phonenum : $phonenum")
            findViewById<MediumButton>(R.id.btn_login_sure).text = "下一步"
        }
        hideToolbar()
    }

    override fun initListener() {

        //提交验证码，验证账号
        findViewById<MediumButton>(R.id.btn_login_sure).setOnClickListener {
            mobile = Share.getAccount(Apps.getAppContext())
            yzm = findViewById<RegularEditView>(R.id.text_code).text.toString()
            // Because mobile comes from Share, this check fires only when no account is stored,
            // whatever the toast says.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }

            sendLogin()
        }
        //获取验证码
        findViewById<MediumTextView>(R.id.text_get_code).setOnClickListener {
            mobile = Share.getAccount(Apps.getAppContext())
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendChangePwdCode()


        }

    }

    /**
     * Each of these getters reads the intent on every access; openid and unionid fall back to ""
     * when their extra is absent.
     */
    val type: Int
        get() = intent.getIntExtra("type", 0)

    val openid: String
        get() = if (intent.getStringExtra("openid") == null) "" else intent.getStringExtra("openid")!!

    val unionid: String
        get() = if (intent.getStringExtra("unionid") == null) "" else intent.getStringExtra("unionid")!!


    /**
     * Same request as sendChangePwdCode except for type "4"; it shares SEND_CODE_CODE, so its
     * reply goes through the same handler branch.
     */
    private fun sendBangCode() {
        //向服务器请求验证码
        var jo = JSONObject()
        jo.put("mobile", mobile)
        jo.put("type", "4")

        HttpUtil.getInstance()
            .postJson(Config.SEND_CODE_URL, // 接口地址
                jo.toString(), // 请求参数
                Config.SEND_CODE_CODE, // 请求码
                "",
                handler // 结果返回handler
            )
        showLoading("")
    }

    private fun sendChangePwdCode() {

        var jo = JSONObject()
        jo.put("mobile", mobile)
        jo.put("type", "3")

        HttpUtil.getInstance()
            .postJson(Config.SEND_CODE_URL, // 接口地址
                jo.toString(), // 请求参数
                Config.SEND_CODE_CODE, // 请求码
                "",
                handler // 结果返回handler
            )
        showLoading("")
    }

    /**
     * Posts to VER_CHANGE_URL_CODE but tags the request with LOGIN_CODE, so the reply lands in the
     * first handler branch.
     */
    private fun sendLogin() {
        //向服务器请求
        var jo = JSONObject()
        jo.put("uid", Share.getUid(this))
        jo.put("old_mobile", mobile)
        jo.put("yzm", yzm)

        HttpUtil.getInstance()
            .postJson(Config.VER_CHANGE_URL_CODE, // 接口地址
                jo.toString(), // 请求参数
                Config.LOGIN_CODE, // 请求码
                "",
                handler // 结果返回handler
            )
        showLoading("")
    }
}
