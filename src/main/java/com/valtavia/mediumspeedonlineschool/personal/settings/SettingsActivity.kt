/*
 * Runs the settings screen: it shows the service phone and app version, shows binding labels for
 * WeChat, QQ and bank card, and opens the password, card, address, agreement and feedback screens.
 * Bind and unbind clicks write the shared fields type, dx_type and qq_openid, and postBang sends
 * them; the reply comes back to handler with what 99, which updates Share and the labels. Account
 * cancellation posts under CANCEL_USER_CODE and, on code 200, wipes local data before returning to
 * login. initData must run before any Weibo click or activity result, because both dereference
 * mWBAPI with !!.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.valtavia.library.utils.file.FileUtils
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.qq.BaseUiListener
import com.valtavia.mediumspeedonlineschool.utils.helper.SearchRecordHelper
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.weight.MediumButton
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ToastUtils

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class SettingsActivity : ProActivity() {
    /**
     * WeChat API handle, created and registered in initListener; the WeChat row sends its SendAuth
     * request through it.
     */
    private var api: IWXAPI? = null
    /**
     * Holds the logout dialog so its button listeners can dismiss it; dialogOutLog replaces it on
     * every call.
     */
    var dialog_tips: Dialog? = null
    override fun setContentView(): Int {
        return R.layout.ui_settings
    }

    /**
     * Dispatches network replies by msg.what, and both branches hide the loading shown by
     * cancelUser or postBang. msg.obj is cast to String before the switch, so a non-String object
     * throws even for other what values.
     */
    override fun handler(msg: Message) {
        var json = msg.obj as String
        when (msg.what) {
            Config.CANCEL_USER_CODE -> {
                hideLoading()
                var json = JSONObject(json)
                // Only code 200 wipes local state; any other code toasts the server's msg and
                // leaves the user signed in.
                if (json.optInt("code") == 200) {
                    Share.clearUidOrToken(this@SettingsActivity)
                    Share.clearUser(this@SettingsActivity)
                    CourseDBManage(Apps.getApp()).clearAllTable()
                    // Credentials and the user record are cleared first, then the course tables,
                    // then the base SD-card directory, so nothing from the cancelled account stays
                    // on the device.
                    FileUtils.delDir(BaseSDPath.BASE_SDCARD_PATH, true)
                    //清空本地搜索记录
                    SearchRecordHelper.getInstance().clearSearchRecords("homeSearchRecord")
                    SearchRecordHelper.getInstance().clearSearchRecords("shopSearchRecord")
                    val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                    startActivity(intent)
                    // LoginActivity is started before finishAllActivity is called.
                    AppManager.getInstance().finishAllActivity()
                } else {
                    ToastUtils.showInfoToast(this@SettingsActivity, json.optString("msg"))
                }
            }
            // 99 is the what value postBang passes. type and dx_type are read when the reply
            // arrives, so they hold whatever the last click set.
            99 -> {
                hideLoading()
                var json = JSONObject(json)
                if (json.optInt("code") == 200) {
                    // type "1" means unbind. dx_type "1" clears the stored WeChat id and nickname;
                    // any other dx_type, including "3", takes the QQ branch and clears the QQ
                    // mark.
                    if (type == "1") {
                        if (dx_type == "1") {
                            Share.saveWei(this@SettingsActivity, "")
                            Share.saveWeChatNickName(this@SettingsActivity, "")
                            var text_banding_weChat: MediumTextView =
                                findViewById(R.id.text_banding_weChat)
                            text_banding_weChat.setText("未绑定")
                        } else {
                            Share.saveQQ(this@SettingsActivity, "")
                            var text_banding_qq: MediumTextView =
                                findViewById(R.id.text_banding_qq)
                            text_banding_qq.setText("未绑定")
                        }
                    } else {
                        if (dx_type == "1") {
                            var text_banding_weChat: MediumTextView =
                                findViewById(R.id.text_banding_weChat)
                            text_banding_weChat.setText("已绑定")

                        } else {
                            Share.saveQQ(this@SettingsActivity, "1")
                            var text_banding_qq: MediumTextView =
                                findViewById(R.id.text_banding_qq)
                            text_banding_qq.setText("已绑定")
                        }
                    }
                }
                // The server message is toasted whether or not the code was 200.
                var msg = json.optString("msg")
                showToastShort(msg)
            }
        }
    }

    /**
     * The cancel-account row is visible only when the stored flag equals "1"; any other value,
     * including empty, hides it.
     */
    override fun initView() {
        setToolbarTitle("设置")
        if (Share.getCancelUser(this) == "1"){
            findViewById<MediumTextView>(R.id.text_cancelUser).visibility = View.VISIBLE
        }else{
            findViewById<MediumTextView>(R.id.text_cancelUser).visibility = View.GONE
        }
    }

    override fun initData() {
        // Trimmed so the number shown and the number later handed to dialogOut match without
        // surrounding spaces.
        mobile_kf = Share.getKefu(this@SettingsActivity).trim()
        var text_kefu: MediumTextView = findViewById(R.id.text_kefu)
        text_kefu.setText(mobile_kf)
        var text_version: MediumTextView = findViewById(R.id.text_version)
        var info = packageManager.getPackageInfo(packageName, 0)
        text_version.setText(info.versionName)
        // 快速授权认证
        var authInfo =AuthInfo(this@SettingsActivity, "APP_KY", "REDIRECT_URL", SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(this@SettingsActivity);
        mWBAPI!!.registerApp(this@SettingsActivity,authInfo );
    }

    //客服电话
    var mobile_kf = ""
    /**
     * Wires every row of the screen. The WeChat API is created here rather than in initData, so
     * WeChat clicks depend only on this method having run.
     */
    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_change_pwd).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, ChangePwdYzmActivity::class.java)
                // The password screen receives an Int extra "type" of 1.
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        })

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        var text_banding_weChat: MediumTextView = findViewById(R.id.text_banding_weChat)
        text_banding_weChat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty stored WeChat id starts WeChat authorisation; otherwise the click asks
                // to unbind with type "1" and dx_type "1". The value 2 is saved through
                // saveIsShareOrLogin before the request is sent.
                if (Share.getWei(this@SettingsActivity) == "") {
                    Share.saveIsShareOrLogin(this@SettingsActivity, 2);
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api!!.sendReq(req)
                } else {
                    type = "1"
                    dx_type = "1"
                    showQuestionDialog()
                }
            }
        })

        val text_banding_weibo: MediumTextView = findViewById(R.id.text_banding_weibo)
        text_banding_weibo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Binding sets type "2" and dx_type "3" and starts Weibo client authorisation; the
                // other path asks to unbind with dx_type "3".
                if (Share.getQQ(this@SettingsActivity) == "") {
                    type = "2"//绑定
                    dx_type = "3"
                    starWeiboClientAuth()
                } else {
                    // Clearing the openid does not change the unbind request, because postBang
                    // adds qq_openid only when type is "2".
                    qq_openid = ""
                    type = "1"//解绑
                    dx_type = "3"
                    showQuestionDialog()
                }
            }
        })

        var text_banding_qq: MediumTextView = findViewById(R.id.text_banding_qq)
        text_banding_qq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Share.getQQ(this@SettingsActivity) == "") {
                    type = "2"//绑定
                    dx_type = "2"
                    // A new Tencent instance is created on every bind click. Login starts only if
                    // QQ is installed; otherwise the click does nothing visible.
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@SettingsActivity.applicationContext)
                    if (mTencent!!.isQQInstalled(this@SettingsActivity)) {
                        onClickLogin()
                    }
                } else {
                    qq_openid = ""
                    type = "1"//解绑
                    dx_type = "2"
                    showQuestionDialog()
                }
            }
        })
        var text_banding_bank: MediumTextView = findViewById(R.id.text_banding_bank)
        text_banding_bank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, BandingCardActivity::class.java)
                startActivity(intent)
            }
        })
        var text_address: MediumTextView = findViewById(R.id.text_address)
        text_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, AddressActivity::class.java)
                startActivity(intent)
            }
        })
        var text_service: MediumTextView = findViewById(R.id.text_service)
        text_service.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, WebViewActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        })

        var text_privacy: MediumTextView = findViewById(R.id.text_privacy)
        text_privacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, WebViewActivity::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)
            }
        })
        var layout_kefu: MediumTextView = findViewById(R.id.text_kefu)
        layout_kefu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With CALL_PHONE granted, the dial dialog opens at once. Otherwise permission is
                // requested with code 5555, which onPermissionsGranted matches to open the same
                // dialog.
                if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                    dialogOut(mobile_kf)
                } else {
                    EasyPermissions.requestPermissions(this@SettingsActivity,
                        "中速网校申请拨打电话",
                        5555,
                        Manifest.permission.CALL_PHONE)
                }
            }
        })

        var text_feedback: MediumTextView = findViewById(R.id.text_feedback)
        text_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@SettingsActivity, FeedBackActivity::class.java)
                startActivity(intent)
            }
        })
        var btn_logout: MediumButton = findViewById(R.id.text_logout)
        btn_logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogOutLog()
            }
        })
        //注销账号
        var text_cancelUser: MediumTextView = findViewById(R.id.text_cancelUser)
        text_cancelUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a click on tv_confirm calls cancelUser; clicks on other ids are ignored.
                // view!! throws if the dialog passes null.
                TipsDialog(getContext(), object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        when (view!!.id) {
                            R.id.tv_confirm -> {
                                cancelUser()
                            }
                        }
                    }
                }).apply {
                    // show() is called before the texts are set, so the setters act on a dialog
                    // that is already showing.
                    show()
                    setTipsTitle("账号注销")
                    setTips("注销后中速所有该账号对应行为和内容都将清空，不可恢复，是否注销账号")
                    setCancelText("不注销")
                    setConfirmText("注销")
                }
            }
        })
    }

    /**
     * Sends token and uid; the reply reaches handler under CANCEL_USER_CODE, and the loading
     * indicator is hidden there.
     */
    fun cancelUser() {
        var jsonRequest = JSONObject()
        jsonRequest.put("token", Share.getToken(this))
        jsonRequest.put("uid", Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.CANCEL_USER_URL, jsonRequest.toString(), Config.CANCEL_USER_CODE,"",handler)
        showLoading("")
    }

    /**
     * 解除绑定提示
     */
    var questionDailog: QuestionTipsDialog? = null
    private fun showQuestionDialog() {
        // Confirming posts with the current type and dx_type, then dismisses the dialog; declining
        // sends nothing.
        questionDailog = QuestionTipsDialog("是否解除绑定", "确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                postBang()
                questionDailog!!.dismiss()

            }
        })
        questionDailog!!.show(getSupportFragmentManager(), javaClass.getName())
    }

    var mTencent: Tencent? = null
    /**
     * Set by the click listeners: "1" for WeChat, "2" for QQ and "3" for Weibo.
     */
    var dx_type: String = ""
    var type: String = ""//解除绑定1，绑定2
    private fun onClickLogin() {
        // Requests scope "all"; the result arrives in loginListener, through onActivityResult when
        // QQ returns a result.
        mTencent!!.login(this, "all", loginListener)
    }

    var qq_openid: String = ""//QQ授权登录的openId
    /**
     * This single listener is shared by Tencent.login and Tencent.onActivityResultData.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject?) {
            Log.d("toby", "AuthorSwitch_SDK:${SystemClock.elapsedRealtime()}")
            initOpenidAndToken(values!!)
        }
    }

    /**
     * getString throws when a key is missing, and the catch then skips postBang, so no bind
     * request is sent. Example: a reply with an empty openid passes getString, skips
     * setAccessToken, and still posts a bind with an empty qq_openid.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token: String = jsonObject.getString("access_token")
            val expires: String = jsonObject.getString("expires_in")
            qq_openid = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(qq_openid)
            ) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.setOpenId(qq_openid)
            }
            postBang()
        } catch (e: java.lang.Exception) {
        }
    }

    //绑定解除绑定
    private fun postBang() {
        var jsonRequest = JSONObject()
        jsonRequest.put("token", Share.getToken(this))
        jsonRequest.put("type", type)
        jsonRequest.put("dx_type", dx_type)
        // The openid is sent only on binds, because unbind clicks clear qq_openid first.
        if (type == "2") {
            jsonRequest.put("qq_openid", qq_openid)
        }
        jsonRequest.put("uid", Share.getUid(this))
        // 99 is the what value that handler matches for bind and unbind replies.
        HttpUtil.getInstance().postJson(Config.WEI_BAMG_URL, jsonRequest.toString(), 99, "", handler)
        showLoading("")
    }

    /**
     * 退出dialog
     */
    private fun dialogOutLog() {
        var view =
            layoutInflater.inflate(R.layout.dialog_address_delete, null)
        // AlertDialog installs its own layout the first time it is shown. show() therefore runs
        // before setContentView; a view set earlier would be replaced, and the findViewById calls
        // below would not find the custom ids.
        dialog_tips = AlertDialog.Builder(this).create()
        var window = dialog_tips!!.window
        // A transparent window background lets only the inflated layout's own background show.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        var text_dialog_content: RegularTextView =
            dialog_tips!!.findViewById(R.id.text_dialog_content)
        text_dialog_content.setText("是否确认退出？")
        var image_close: ImageView = dialog_tips!!.findViewById(R.id.image_close)
        image_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
            }
        })
        var btn_cancel: RegularTextView = dialog_tips!!.findViewById(R.id.text_cancel)
        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
            }
        })
        var btn_sure: RegularTextView = dialog_tips!!.findViewById(R.id.text_sure)
        btn_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Logout clears only uid/token and the two search histories; it keeps the user
                // record, course tables and files that account cancellation deletes.
                Share.clearUidOrToken(this@SettingsActivity)
                //本地搜索记录
                SearchRecordHelper.getInstance().clearSearchRecords("homeSearchRecord")
                SearchRecordHelper.getInstance().clearSearchRecords("shopSearchRecord")
                var intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                startActivity(intent)
                AppManager.getInstance().finishAllActivity()
                dialog_tips!!.dismiss()
            }
        })
    }

    override fun onResume() {
        // Refreshes all three labels from Share every time the screen returns to the foreground,
        // so changes made on other screens or by the QQ bind reply are shown.
        super.onResume()
        if (Share.getQQ(this) == "") {
            var text_banding_qq: MediumTextView =
                findViewById(R.id.text_banding_qq)
            text_banding_qq.setText("未绑定")
        } else {
            var text_banding_qq: MediumTextView =
                findViewById(R.id.text_banding_qq)
            text_banding_qq.setText("已绑定")
        }
        if (Share.getWei(this) == "") {
            var text_banding_weChat: MediumTextView = findViewById(R.id.text_banding_weChat)
            text_banding_weChat.setText("未绑定")
        } else {
            var text_banding_weChat: MediumTextView = findViewById(R.id.text_banding_weChat)
            text_banding_weChat.setText("已绑定")
        }
        // The bank label depends only on whether a card number is stored, not on any reply handled
        // here.
        if (Share.getCardNum(this) == "") {
            var text_banding_bank: MediumTextView = findViewById(R.id.text_banding_bank)
            text_banding_bank.setText("未绑定")
        } else {
            var text_banding_bank: MediumTextView = findViewById(R.id.text_banding_bank)
            text_banding_bank.setText("已绑定")
        }
    }

    /**
     * 微博
     */
    var mWBAPI: IWBAPI? = null

    private fun starWeiboClientAuth() {
        // Each callback only shows a toast; none of them calls postBang. The SDK delivers the
        // result through authorizeCallback in onActivityResult.
        mWBAPI!!.authorizeClient(object : WbAuthListener {
            override fun onComplete(token: Oauth2AccessToken) {
                Toast.makeText(this@SettingsActivity, "微博授权成功", Toast.LENGTH_SHORT).show()
            }
            override fun onError(error: UiError?) {
                Toast.makeText(this@SettingsActivity, "微博授权出错", Toast.LENGTH_SHORT).show()
            }
            override fun onCancel() {
                Toast.makeText(this@SettingsActivity, "微博授权取消", Toast.LENGTH_SHORT).show()
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ登录与QQ应用栏回调
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        // Every result is passed to the Weibo API whatever its request code, so mWBAPI must
        // already be set by initData.
        mWBAPI!!.authorizeCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Comma-separated Weibo permission list passed to AuthInfo in initData.
     */
    private val SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 5555 is the code used in the service-phone row's permission request; dialogOut receives
        // the number trimmed in initData.
        if (requestCode == 5555) {
            dialogOut(mobile_kf)
        }
    }
}
