/*
 * Shows the introduction to joining as an agent, with one action button whose label and target
 * follow the user's application status. Each onResume posts the token and uid again, so the status
 * is refreshed every time the screen comes back into view, for example after returning from
 * ProxyAddActivity. The reply handler renders the HTML content and stores the status in
 * proxyState, which the button's click listener reads to choose the next screen.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.content.Intent
import android.os.Message
import android.view.View
import android.webkit.WebView
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.StringUtils
import org.json.JSONObject

class ProxyIntroductionActivity : ProActivity(){

    /**
     * Copies the reply's status for values 0 and 1 and stores every other value as 2. It starts at
     * 0, so a tap before the first reply opens ProxyAddActivity.
     */
    var proxyState = 0
    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.PROXY_JOIN_CODE -> {
                hideLoading()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    // JavaScript is enabled before the content is loaded so that scripts in it can
                    // run.
                    findViewById<WebView>(R.id.webContent).settings.apply {
                        setSupportZoom(false)
                        javaScriptEnabled = true
                    }
                    val data1 = JSONObject(json.optString("data"))
                    val content = data1.optString("content")
                    findViewById<WebView>(R.id.webContent).loadDataWithBaseURL(null, StringUtils.getHtmlData(content),"text/html","utf-8",null)

                    // Status 0 labels the button for applying and status 1 for viewing the result.
                    // Any other value, such as 5, becomes state 2 with the approved label.
                    val indicate = JSONObject(json.optString("data")).optInt("status")
                    if (indicate == 0){
                        proxyState = 0
                        findViewById<MediumTextView>(R.id.tv_proxy_type).text = "申请代理"
                    }else if(indicate == 1){
                        proxyState = 1
                        findViewById<MediumTextView>(R.id.tv_proxy_type).text = "查看申请结果"
                    }else{
                        proxyState = 2
                        findViewById<MediumTextView>(R.id.tv_proxy_type).text = "申请通过"
                    }

                } else {

                    showToastShort(json.optString("msg"))
                }
            }

        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_introduction
    }

    /**
     * Left empty because the request is sent from onResume, which also runs on first start.
     */
    override fun initData() {

    }

    override fun initView() {
        setToolbarTitle("加入代理")
    }


    override fun initListener() {

        findViewById<MediumTextView>(R.id.tv_proxy_type).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // State 2 has no branch, so taps after approval do nothing.
                if (proxyState == 0){
                    startActivity(Intent(context, ProxyAddActivity::class.java))
                }else if (proxyState == 1){
                    startActivity(Intent(context,ProxyIntroductionHistoryActivity::class.java))
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        getProxyState()
    }
    private fun getProxyState() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))

        HttpUtil.getInstance().postJson(Config.PROXY_JOIN_URL,json.toString(),Config.PROXY_JOIN_CODE,"",getHandler())
        showLoading("")


    }
}
