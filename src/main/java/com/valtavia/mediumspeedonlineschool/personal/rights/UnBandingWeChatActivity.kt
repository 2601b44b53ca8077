/*
 * Starts a WeChat login authorization for withdrawal. The API is created and registered in
 * initListener, and the button's click handler relies on it. A tap stores 2 through
 * Share.saveIsShareOrLogin, then sends a SendAuth request with the userinfo scope. The screen
 * closes on resume once Share.getWei is no longer empty.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Message
import android.view.View
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class UnBandingWeChatActivity : ProActivity() {
    private var api: IWXAPI? = null

    override fun setContentView(): Int {
        return R.layout.ui_unbanding_wechat
    }

    override fun initView() {
        setToolbarTitle("提现")
    }

    override fun initData() {

    }

    override fun initListener() {
        // The click handler uses api!!, so this creation must run before any tap.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true)
        api!!.registerApp("WECHAT_APP_ID")

        findViewById<MediumTextView>(R.id.tvBandingWeChat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Share.saveIsShareOrLogin(this@UnBandingWeChatActivity, 2)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This check also runs on the first resume, so the screen closes at once if a value is
        // already stored.
        if (Share.getWei(this) != "") {
            finish()
        }
    }

    override fun handler(msg: Message) {

    }

}
