/*
 * Runs a phone-number and SMS-code sign-in screen, and also offers QQ and WeChat sign-in.
 * Listeners fill mobile, yzm and invite_code from the inputs, then post JSON requests through
 * HttpUtil. Each request is tagged with a Config code or a literal number and passed the
 * activity's handler, and the handler override branches on msg.what to process the reply. A 200
 * reply from the code login or the QQ login saves the token and user fields through Share and
 * opens MainActivity. The QQ path goes from onClickLogin to loginListener (fed by
 * onActivityResult), then initOpenidAndToken, then the handler's 99 branch, and on a 202 reply
 * through updateUserInfo to mHandler, which opens BangPhoneActivity.
 */
package com.valtavia.mediumspeedonlineschool.login

import android.graphics.Bitmap
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.main.MainActivity
import com.valtavia.mediumspeedonlineschool.qq.BaseUiListener
import com.valtavia.mediumspeedonlineschool.qq.Util
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.activity_code.*

import org.json.JSONException
import org.json.JSONObject

class CodeActivity : ProActivity() {

    /**
     * Branches on msg.what: LOGIN_CODE, SEND_CODE_CODE, 99, 1234, KE_MOBILE_CODE and
     * ACCOUNT_EXIST_CODE, and any other value matches no branch and is ignored. Each network
     * branch calls hideLoading first, so the spinner shown by the matching request method is
     * dismissed whatever the reply code is.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.LOGIN_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            // A 200 reply must contain a data object, since data!! throws when optJSONObject
            // returns null; token, uid, codeid, nickname and user_type are all saved before
            // MainActivity opens.
            if (code == 200) {
                val data = jsonObject.optJSONObject("data")
                val token = data!!.optString("token")
                val uid = data.optInt("uid")
                Share.saveToken(this, token)
                Share.saveAccount(this, mobile)
                Share.getAccount(this)
                Share.saveUid(this, uid)
                val codeId = data.optString("codeid")
                Share.saveInviteCode(this, codeId)
                val nickname = data.optString("nickname")
                Share.saveNickName(this, nickname)
                val user_type = data.optInt("user_type")
                Share.saveUserType(this, user_type)
                startActivity(Intent(this, MainActivity::class.java))
                AppManager.getInstance().finishAllActivity()
                finish()
            } else if (code == 202) {
                Share.saveAccount(this, mobile);
                val intent = Intent(this, LoginPwdActivity::class.java)
                intent.putExtra("mobile", mobile);
                intent.putExtra("yzm", yzm);
                intent.putExtra("invite_code", invite_code);
                startActivity(intent);
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (Config.SEND_CODE_CODE == msg.what) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            // On success the code button stops taking clicks and a Time counter starts with 60 and
            // the tick code 1234, whose messages are handled in the 1234 branch below.
            if (code == 200) {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
                text_get_code.isClickable = false
                Time(60, 1234, handler).start()
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (99 == msg.what) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                log("Account/three_login===================>" + code)
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
                val data = jsonObject.optJSONObject("data")
                val token = data!!.optString("token")
                val uid = data.optInt("id")
                Share.saveToken(this, token)
                Share.saveAccount(this, mobile)
                Share.saveUid(this, uid)

                startActivity(Intent(this, MainActivity::class.java))
                AppManager.getInstance().finishAllActivity()
                finish()
            } else if (code == 202) {
                updateUserInfo()
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (msg.what == 1234) {
            if (msg.arg1 > 0) {
                text_get_code.text = "" + msg.arg1 + " S"
                text_get_code.setBackgroundResource(R.drawable.btn_code_grey_round)
            } else {
                text_get_code.setBackgroundResource(R.drawable.btn_code_blue_round)
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        } else if (Config.KE_MOBILE_CODE == msg.what) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                // getJSONObject and getString throw JSONException if data or kefu_mobile is
                // missing, unlike the opt calls used in the other branches.
                val kefu_mobile = jsonObject.getJSONObject("data").getString("kefu_mobile")
                log("kefu_mobile------------>" + kefu_mobile)
                Share.saveKefu(this, kefu_mobile)
            }
        } else if (Config.ACCOUNT_EXIST_CODE == msg.what) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optInt("data")
                if (data == 0) {
                    text_invitation_code.hint = "请输入邀请码(选填)"
                    ableEditText(text_invitation_code)
                } else {
                    text_invitation_code.hint = "您已是平台用户"
                    disableEditText(text_invitation_code)
                }
            }
        }
    }

    /**
     * Both helpers only change the enabled state; callers set the hint text themselves.
     */
    fun disableEditText(editText: EditText) {
        editText.setEnabled(false)
    }

    fun ableEditText(editText: EditText) {
        editText.setEnabled(true)
    }

    /**
     * Filled from the inputs before each request and read back by the reply branches, so they must
     * still hold the values of the request being answered; mobile is also set by the text watcher
     * at 11 characters.
     */
    var mobile = ""
    var invite_code = ""
    var yzm = ""

    override fun initView() {
        hideToolbar()
    }

    /**
     * A stored account prefills the phone field, locks the invitation field and enables the code
     * button. Without one the code button stays disabled until the watcher sees 11 characters.
     */
    override fun initData() {

        if (Share.getAccount(this) != "") {
            text_account.setText(Share.getAccount(this))
            text_invitation_code.hint = "您已是平台用户"
            disableEditText(text_invitation_code)

            text_get_code.isEnabled = true
            text_get_code.setBackgroundResource(R.drawable.btn_code_blue_round)
        } else {
            text_get_code.isEnabled = false
            text_get_code.setBackgroundResource(R.drawable.btn_code_grey_round)
        }
    }

    /**
     * Agreement state toggled by image_login_check. It starts false, and btn_login refuses to
     * submit while it is false.
     */
    var check = false

    override fun initListener() {

        text_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Exactly 11 characters stores mobile, queries ACCOUNT_EXIST and enables the code
            // button; any other length disables it. Typing a 12th character disables it, and
            // deleting back to 11 queries again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length == 11) {
                    mobile = s.toString()
                    accountExist()
                    text_get_code.isEnabled = true
                    text_get_code.setBackgroundResource(R.drawable.btn_code_blue_round)
                } else {
                    text_get_code.isEnabled = false
                    text_get_code.setBackgroundResource(R.drawable.btn_code_grey_round)
                }
            }
        })

        text_login_pwd.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        image_delete_phone.setOnClickListener {
            text_account.setText("")
        }
        // Rereads the field instead of relying on the watcher's copy of mobile, then only checks
        // that it is not empty before sending.
        text_get_code.setOnClickListener {
            mobile = text_account.text.toString()
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }

        // Checks run in order (phone, code, then agreement), and the first failure shows a toast
        // and returns. invite_code may stay empty.
        btn_login.setOnClickListener {
            mobile = text_account.text.toString()
            yzm = text_code.text.toString()
            invite_code = text_invitation_code.text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            if (!check) {
                showToastShort("请同意服务使用协议和隐私政策")
                return@setOnClickListener
            }
            sendLogin()
        }

        text_register_xie.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }

        text_register_xie1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }

        // Each tap flips check, and the icon follows the new value.
        image_login_check.setOnClickListener {
            if (check) {
                check = !check
                image_login_check.setImageResource(R.mipmap.icon_login_no)
            } else {
                check = !check
                image_login_check.setImageResource(R.mipmap.icon_login_yes)
            }
        }

        // The WeChat API object is created and registered each time initListener runs. A tap on
        // linear_wei records 0 through saveIsShareOrLogin and sends a SendAuth request with the
        // snsapi_userinfo scope.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", true)
        api!!.registerApp("WX_APP_ID");

        linear_wei.setOnClickListener {
            Share.saveIsShareOrLogin(this, 0)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api!!.sendReq(req)
        }

        // A new Tencent instance is created on every tap. Login starts only when QQ is installed,
        // and otherwise the tap does nothing.
        linear_qq.setOnClickListener {
            mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext())
            if (mTencent!!.isQQInstalled(this)) {
                onClickLogin()
            }
        }
    }

    /**
     * The invite code travels under the visit_code key, and the reply is handled in the LOGIN_CODE
     * branch, which calls hideLoading.
     */
    private fun sendLogin() {
        val map = JSONObject()
        map.put("mobile", mobile)
        map.put("yzm", yzm)
        map.put("visit_code", invite_code)
        HttpUtil.getInstance().postJson(Config.LOGIN_URL_CODE, map.toString(), Config.LOGIN_CODE, "", handler)
        showLoading("")
    }

    /**
     * Posts an empty body; the KE_MOBILE_CODE branch stores the returned number.
     */
    private fun getKefu() {
        HttpUtil.getInstance().postJson(Config.KE_MOBILE_URL, "", Config.KE_MOBILE_CODE, "", handler)
    }

    /**
     * Runs on every edit that reaches 11 characters and shows the loading spinner each time.
     */
    private fun accountExist() {
        val map = JSONObject()
        map.put("mobile", mobile)
        HttpUtil.getInstance().postJson(Config.ACCOUNT_EXIST_URL, map.toString(), Config.ACCOUNT_EXIST_CODE, "", handler)
        showLoading("")
    }

    /**
     * Sends type "1" with the number; the SEND_CODE_CODE branch starts the resend countdown on
     * success.
     */
    private fun sendCode() {
        val map = JSONObject()
        map.put("mobile", mobile)
        map.put("type", "1")
        HttpUtil.getInstance().postJson(Config.SEND_CODE_URL, map.toString(), Config.SEND_CODE_CODE, "", handler)
        showLoading("")
    }

    // QQ登录

    var mTencent: Tencent? = null
    /**
     * QQ sign-in state: openid is set by initOpenidAndToken and forwarded to BangPhoneActivity,
     * and nickname and headimgurl are filled from the profile reply.
     */
    var mInfo: UserInfo? = null
    var openid = ""
    var nickname = ""
    var headimgurl: String = ""

    /**
     * Created with no Looper argument during construction, so it handles messages on the thread
     * that builds the activity. A what 0 message carries the profile JSON, and getString throws if
     * nickname or figureurl_qq_2 is missing. BangPhoneActivity then opens with openid, an empty
     * unionid and type "2", LoginActivity is finished, and so is this screen. A what 1 message
     * carries the avatar bitmap and matches a branch with an empty body.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            log(";;;;;;;;;;;;;;;;;;;;;" + msg.what)
            if (msg.what == 0) {
                val response = msg.obj as JSONObject
                log("response------------" + response)
                nickname = response.getString("nickname")
                headimgurl = response.getString("figureurl_qq_2")
                val intent = Intent(this@CodeActivity, BangPhoneActivity::class.java)
                intent.putExtra("openid", openid)
                intent.putExtra("unionid", "")
                intent.putExtra("type", "2")
                startActivity(intent)
                AppManager.getInstance().finishActivity(LoginActivity::class.java)
                finish()
            } else if (msg.what == 1) {
            }
        }
    }

    /**
     * Acts only when mTencent exists and its session is valid; otherwise the 202 reply leaves the
     * user on this screen with no message. onComplete posts the profile to mHandler right away,
     * then loads the avatar on a separate thread.
     */
    private fun updateUserInfo() {
        log("++++++++++++++++++++")
        if (mTencent != null) {
            if (mTencent!!.isSessionValid()) {
                var listener: IUiListener? = object : IUiListener {
                    override fun onCancel() {
                    }

                    override fun onComplete(response: Any) {
                        log("kiran......................")
                        val msg = Message()
                        msg.obj = response
                        msg.what = 0
                        mHandler.sendMessage(msg)
                        // The bitmap is fetched off the handler's thread. If reading the key
                        // throws JSONException, a null bitmap is still posted as what 1.
                        Thread(object : Runnable {
                            override fun run() {
                                var bitmap: Bitmap? = null
                                var json: JSONObject? = response as JSONObject
                                if (json!!.has("figureurl")) {
                                    try {
                                        bitmap = Util.getbitmap(json!!.getString("figureurl_qq_2"))
                                    } catch (e: JSONException) {
                                    }
                                    val msg = Message()
                                    msg.obj = bitmap
                                    msg.what = 1
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }).start()

                    }

                    override fun onError(e: UiError?) {
                        log("kiran......................" + e!!.errorMessage);
                    }

                }

                mInfo = UserInfo(this, mTencent!!.getQQToken());
                mInfo!!.getUserInfo(listener)
            }
        }
    }

    /**
     * Receives the QQ authorization result routed from onActivityResult; values!! means a null
     * result throws before initOpenidAndToken runs.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject?) {
            Log.d("kiran", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values!!);
        }
    }

    private fun onClickLogin() {
        mTencent!!.login(this, "all", loginListener);
    }

    private var api: IWXAPI? = null

    /**
     * The token and openid are set on mTencent only when all three values are non-empty, but
     * three_login is posted either way, tagged 99. A missing key makes getString throw, and the
     * catch then ends the method with nothing sent.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            openid = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid)) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openid
            }


            val map = JSONObject()
            map.put("qq_openid", openid)
            map.put("three_type", 2)
            HttpUtil.getInstance().postJson(Config.IP + "/Account/three_login", map.toString(), 99, "", handler)
        } catch (e: Exception) {
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Hand QQ SDK request results back to the login listener
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // super.onActivityResult runs for every request code, including the ones already passed to
        // Tencent.
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Supplies the layout resource whose views the synthetic properties such as text_account refer
     * to.
     */
    override fun setContentView(): Int {
        return R.layout.activity_code
    }
}
