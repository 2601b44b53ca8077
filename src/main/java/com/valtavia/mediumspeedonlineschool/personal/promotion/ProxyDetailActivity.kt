/*
 * Shows an agent's details. initData posts the id from the "proxyId" extra with type 2, and the
 * PROXY_STATE_CODE reply hides the loading indicator. On success it loads the image from the
 * reply's wx_code field and renders the HTML content in a WebView; on any other code the server's
 * msg is shown as a toast.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.StringUtils
import org.json.JSONObject

class ProxyDetailActivity : ProActivity() {
    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.PROXY_STATE_CODE -> {
                hideLoading()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    val data = JSONObject(json.optString("data"))
                    // Loads the image URL from the wx_code field into ivWechatCode.
                    ImageUtil.getInstance().loadImage(this,findViewById<ImageView>(R.id.ivWechatCode),data.optString("wx_code"))
                    findViewById<WebView>(R.id.webView).settings.apply {
                        // Wide viewport together with overview mode scales the page to the screen
                        // width. Zoom is turned off and textZoom is fixed at 100 percent, and the
                        // page is always loaded fresh instead of from cache.
                        setUseWideViewPort(true)
                        setCacheMode(WebSettings.LOAD_NO_CACHE)
                        setLoadWithOverviewMode(true)

                        setSupportZoom(false)
                        javaScriptEnabled = true
                        builtInZoomControls = false

                        layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                        textZoom = 100
                    }
                    val data1 = JSONObject(json.optString("data"))
                    val content = data1.optString("content")
                    // The content is wrapped by StringUtils.getHtmlData and loaded with no base
                    // URL, so relative links inside it have no page address to resolve against.
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, StringUtils.getHtmlData(content),"text/html","utf-8",null)


                }else{
                    showToastShort(json.optString("msg"))
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_detail
    }

    override fun initData() {
        getProxyDetail()
    }

    private fun getProxyDetail() {
        val json = JSONObject()
        // A missing proxyId extra sends uid 0.
        json.put("uid",intent.getIntExtra("proxyId",0))
        json.put("type",2)

        HttpUtil.getInstance().postJson(Config.PROXY_STATE_URL,json.toString(),Config.PROXY_STATE_CODE,"",getHandler())
        showLoading("")


    }

    override fun initView() {
        // Gives the toolbar a blue background with a white back icon and white title text.
        getIv_back()!!.setImageResource(R.mipmap.icon_back_white)
        getToolbar()!!.setBackgroundColor(resources.getColor(R.color.colorBlueLogin))
        getToolbarTitle()!!.text = "代理介绍"
        setTitleTextColor(android.graphics.Color.parseColor("#ffffff"))
    }

    override fun initListener() {

    }
}
