/*
 * Shows a text page chosen by the "type" extra. Types "1" to "5" set a fixed toolbar title, post
 * the type to the server and show the returned HTML "content". Type "6" uses the app name as the
 * title and loads the "url" extra straight into the WebView with JavaScript on. Control runs
 * initView → sendLogin → handler → loadDataWithBaseURL, and onDestroy tears the WebView down.
 */
package com.valtavia.mediumspeedonlineschool.login

import android.annotation.SuppressLint
import android.os.Message
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.StringUtils
import kotlinx.android.synthetic.main.ui_text.*
import org.json.JSONObject

class WebViewActivity : ProActivity() {

    var status = ""

    var type = ""

    override fun initListener() {


    }

    /**
     * The reply is sent back to handler tagged GET_DATE_CODE.
     */
    private fun sendLogin() {
        val json = JSONObject()
        json.put("type", type)
        HttpUtil.getInstance().postJson(Config.GET_DATE_URL, json.toString(), Config.GET_DATE_CODE, "", getHandler())
        showLoading("")
    }

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.GET_DATE_CODE -> {
                hideLoading()
                var jsonObject = JSONObject(obj);
                // For any code other than 200, only the loading view is hidden and the page stays
                // blank.
                if (jsonObject.optInt("code") == 200) {
                    var data = jsonObject.optJSONObject("data")!!
                    var content = data.optString("content")
                    // The content is wrapped by StringUtils.getHtmlData, and relative URLs in it
                    // resolve against the given base URL.
                    webView.loadDataWithBaseURL("http://webhost.net", StringUtils.getHtmlData(content), "text/html", "UTF-8", null);
                }
            }
        }
    }


    override fun initView() {
        // A missing extra becomes the string "null", which matches no branch, so sendLogin still
        // runs and posts "null" as the type.
        type = intent.getStringExtra("type").toString()
        if (type == "1") {
            setToolbarTitle("服务协议")
        } else if (type == "2") {
            setToolbarTitle("隐私政策")
        } else if (type == "3") {
            setToolbarTitle("代理合同")
        } else if (type == "4") {
            setToolbarTitle("关于我们")
        } else if (type == "5") {
            setToolbarTitle("购买须知")
        } else if (type == "6") {
            // Type "6" returns early and never calls sendLogin.
            var name = resources.getString(R.string.app_name)
            setToolbarTitle(name)
            setWebViewSetting(intent.getStringExtra("url").toString())
            return
        }
        sendLogin()

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebViewSetting(url: String) {
        webView.requestFocus()
        webView.settings.setSupportZoom(false);// 设置是否支持缩放
        webView.settings.setBuiltInZoomControls(false)
        webView.settings.setJavaScriptEnabled(true)//设置webview支持javascript脚本
        // LOAD_NO_CACHE makes each load go to the network instead of the cache.
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)//自动调整文字大小
        webView.settings.setUseWideViewPort(true) //将图片调整到适合webview的大小
        webView.settings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        webView.setWebChromeClient(HelloWebChromeClient())
        webView.setWebViewClient(HelloWebViewClient())
        webView.loadUrl(url)
    }

    private class HelloWebViewClient : WebViewClient() {
        /**
         * Returning true after loading the URL here keeps every link inside this WebView instead
         * of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    private class HelloWebChromeClient:WebChromeClient(){
        /**
         * This only passes through to the default, so progress is not shown anywhere.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

    }

    /**
     * The WebView is detached from its parent and stripped of history, views and JavaScript before
     * destroy() runs last. The cast assumes it still has a ViewGroup parent.
     */
    override fun onDestroy() {
        webView?.let {
            it.clearCache(true)
            (it.parent as ViewGroup).removeView(it)
            it.stopLoading()
            it.settings.setJavaScriptEnabled(false)
            it.clearHistory()
            it.clearView()
            it.removeAllViews()
            it.destroy()
        }
        super.onDestroy()
    }

    override fun initData() {

    }

    override fun setContentView(): Int {
        // This layout supplies the webView used above.
        return R.layout.ui_text
    }
}
