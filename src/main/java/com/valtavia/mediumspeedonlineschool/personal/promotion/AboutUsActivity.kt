/*
 * Shows an about-us page whose HTML comes from a server request, and lets the user share a link to
 * WeChat chat, WeChat Moments, QQ or Qzone. init hides the default toolbar, pads the custom bar
 * and keeps the scroll view hidden. initData then posts type "4" to Config.GET_DATE_URL and
 * renders the returned data.content in the WebView. The share link is fetched lazily: the first
 * tap on ivShare requests it for the current uid and opens the dialog once a non-empty link is
 * stored in mShareUrl, while later taps open the dialog directly. ShareDialog and ShareUtils are
 * each built once and then reused.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.graphics.BitmapFactory
import android.view.View

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.ShareDialog
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.share.ShareUtils
import com.wt.weiutils.utils.StringUtils

import kotlinx.android.synthetic.main.ui_about_us.*

import org.json.JSONObject

//关于我们
class AboutUsActivity:ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.ui_about_us
    }

    override fun init() {
        hideToolbar()
        // Top padding equals the status bar height, so the custom bar's content sits below the
        // status bar once the toolbar is hidden.
        bar_layout.setPadding(0,getStatusBarHeight(),0,0)
        initWebView()
        // Stays hidden until setAboutUsDetails receives content, so no blank page shows while
        // loading.
        nestedScrollView.visibility = View.GONE
    }

    override fun initListener() {
        imageBack.setOnClickListener {
            finish()
        }
        // The text next to the back arrow reuses the arrow's handler.
        tvBackWord.setOnClickListener { imageBack.performClick() }
        ivShare.setOnClickListener {
            // Empty until getShareUrlAction succeeds; that request opens the dialog itself, so
            // this tap stops here.
            if(mShareUrl.isEmpty()){
                getShareUrlAction()
                return@setOnClickListener
            }
            showShare()
        }
    }

    override fun initData() {
        getAbout()
    }

    private fun initWebView(){
        webView.settings.setSupportZoom(false)
        // JavaScript is on because the server's HTML is rendered as sent.
        webView.settings.javaScriptEnabled = true
    }

    private fun setAboutUsDetails(contentStr:String){
        nestedScrollView.visibility = View.VISIBLE
        // The content is wrapped by StringUtils.getHtmlData and loaded as UTF-8 HTML, with no base
        // URL or history URL.
        webView.loadDataWithBaseURL(null,StringUtils.getHtmlData(contentStr),"text/html", "utf-8",null)
    }



    //region =======================================微信======================================
    var shareDialog: ShareDialog?=null //分享弹窗
    var shareUtils: ShareUtils?=null  //分享工具类
    /**
     * Set only by getShareUrlAction and read by all four share targets.
     */
    var mShareUrl = ""

    private fun showShare(){
        // Built on the first call only; later calls show the same instance with the same listener.
        if(shareDialog==null){
            shareDialog = ShareDialog(View.OnClickListener {
                // Must run before any share method below, since each of them dereferences
                // shareUtils with !!.
                initShareUtils()
                when (it.id) {
                    R.id.tvWechat->{//微信好友
                        shareToWxAction(0)
                    }
                    R.id.tvWechatFriend->{ //朋友圈
                        shareToWxAction(1)
                    }
                    R.id.tvQQ->{ //QQ
                        shareToQQAction()
                    }
                    R.id.tvQQZoom->{ //QQ空间
                        shareToQzoneAction()
                    }
                }
                // Closes the dialog after any click, including ids that match no branch.
                shareDialog!!.dismiss()
            })
        }
        // The class name serves as the fragment tag.
        shareDialog!!.show(supportFragmentManager, this.javaClass.getName())
    }

    fun initShareUtils() {
        if (shareUtils == null) shareUtils = ShareUtils(context)
    }

    //微信分享
    private fun shareToWxAction(req:Int){
        // Stores the value 1 through Share before handing off to WeChat.
        Share.saveIsShareOrLogin(Apps.getApp(),1)
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo)
        // A req of 0 shares to a chat; any other value goes to Moments.
        if(req==0){
            shareUtils!!.shareWXAction("中速网校","",mShareUrl,bitmap)
        }else{
            shareUtils!!.shareWXTimelineAction("中速网校","",mShareUrl,bitmap)
        }
    }

    //QQ分享
    private fun shareToQQAction(){
        shareUtils!!.shareQQAction(this, "中速网校","",mShareUrl)
    }

    //QQ空间
    private fun shareToQzoneAction(){
        shareUtils!!.shareQQZoneAction(this, "中速网校","",mShareUrl)
    }
    //endregion

    private fun getAbout(){
        showLoading("")
        val map = HashMap<String,String>()
        map["type"] = "4"
        onRequestAction(Config.GET_DATE_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                // A response without a "data" object throws here, before any content is shown.
                val dataObject = jsonObject.optJSONObject("data")!!
                setAboutUsDetails(dataObject.optString("content"))
            }

            // On error the scroll view stays hidden; onRequestFinish still removes the loading
            // indicator.
            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    private fun getShareUrlAction(){
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        onRequestAction(HttpUrls.SHARE_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                mShareUrl = jsonObject.optString("data")
                // The dialog opens only if "data" held a non-empty string; otherwise mShareUrl
                // stays empty and the next tap asks again.
                if(mShareUrl.isNotEmpty()) showShare()
            }

            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }
}
