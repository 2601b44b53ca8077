/*
 * Shows the details of a live session with one action button. It fills a banner, title, teacher,
 * reservation count and an HTML introduction in a WebView. The LiveDetails given to the
 * constructor is stored in the fragment's arguments and read back through mDetails. initView
 * configures the WebView, and initData fills the views and then styles the button through
 * setLiveStatus. Tapping the button either opens LiveOrderConfirmAct with the session id or shows
 * a toast, and onDestroyView tears the WebView down before the base class releases the view.
 */
package com.valtavia.mediumspeedonlineschool.live.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.live.act.LiveOrderConfirmAct
import com.valtavia.mediumspeedonlineschool.live.bean.LiveDetails
import com.valtavia.mediumspeedonlineschool.pro.ProFragment

import kotlinx.android.synthetic.main.fragment_live_ready.*

class LiveReadyFragment(details: LiveDetails = LiveDetails()) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putSerializable("details", details) }
    }

    // Each read goes back to the arguments bundle, so it follows whatever bundle the fragment
    // holds. requireArguments throws if there is none, but the init block always sets one.
    val mDetails: LiveDetails
        get() = requireArguments().getSerializable("details") as LiveDetails

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_live_ready
    }

    override fun initView() {
        initWebView()
    }

    override fun initListener() {
        text_status.setOnClickListener {
            // A live_status of 2 always goes to order confirmation. Otherwise a free_status of 3
            // also does, and any other pair only shows a toast. For example, live_status 1 with
            // free_status 3 opens LiveOrderConfirmAct with liveId set to mDetails.id.
            if (mDetails.live_status == 2) {
                val bundle = Bundle()
                bundle.putInt("liveId", mDetails.id)
                onIntent(LiveOrderConfirmAct::class.java, bundle);
            } else {
                if (mDetails.free_status == 3) {
                    val bundle = Bundle()
                    bundle.putInt("liveId", mDetails.id)
                    onIntent(LiveOrderConfirmAct::class.java, bundle);
                } else {
                    showToast("立即预约")
                }
            }
        }
    }

    override fun initData() {
        setLiveDtails()
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    // JavaScript must be on for the image-resizing script added in setLiveDtails. A wide viewport
    // with overview mode fits the page to the view's width, zoom is off, and a text zoom of 100
    // keeps text at its page size.
    private fun initWebView(){
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.setSupportZoom(false)
        requireView().findViewById<WebView>(R.id.webView).settings.setBuiltInZoomControls(false)
        requireView().findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.webView).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        requireView().findViewById<WebView>(R.id.webView).settings.setTextZoom(100)
    }

    private fun setLiveDtails() {
        ImageUtil.getInstance().loadImage(context, img_banner, mDetails.imgurl)
        text_title.text = mDetails.title

        ImageUtil.getInstance().loadImage(context, img_header, mDetails.imgurl)
        text_username.text = mDetails.teacher
        text_position.text = mDetails.teacher
        text_subscribe_num.text = mDetails.yuyue_num.toString()
        // The script runs after the page loads and sets every img to full width with automatic
        // height, so large images in zb_brief scale down to the WebView's width.
        val content = "<script type='text/javascript'> " +
                "window.onload = function(){var \$img = document.getElementsByTagName('img');" +
                "for(var p in  \$img){" +
                "\$img[p].style.width = '100%'; \$img[p].style.height ='auto'" +
                "}" +
                "}</script>" +
                mDetails.zb_brief;
        // With a base URL, relative references in the HTML have a host to resolve against. A null
        // history URL leaves nothing meaningful to go back to.
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                "http://webhost.net", content, "text/html", "UTF-8", null);

        text_price.text = "¥"+mDetails.stringToFormat(mDetails.new_price.toString())
        // Hidden only as a default. setLiveStatus, called next, decides the final visibility and
        // shows the price in both of its enabled branches.
        text_price.visibility = View.GONE
        setLiveStatus()
    }

    private fun setLiveStatus(){
        // Checked in order: live_status 2 with buy_status 2 gives an enabled “立即支付” button, and
        // live_status 1 with is_yuyue 1 gives a disabled gray “已预约” button. Anything else, such as
        // live_status 2 with buy_status 1, falls to an enabled “立即预约” button.
        if (mDetails.live_status == 2 && mDetails.buy_status == 2) {
            text_price.visibility = View.VISIBLE
            text_status.text="立即支付"
            text_status.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            text_status.setBackgroundResource(R.drawable.base_circle_theme_fill)
            text_status.setEnabled(true)
        } else if (mDetails.live_status == 1 && mDetails.is_yuyue == 1) {//显示已预约
            text_price.visibility = View.GONE
            text_status.text="已预约"
            text_status.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            text_status.setBackgroundResource(R.drawable.base_circle_gray_fill)
            text_status.setEnabled(false)
        }else{//显示预约
            //显示价格
            text_price.visibility = View.VISIBLE
            text_status.text="立即预约"
            text_status.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            text_status.setBackgroundResource(R.drawable.base_circle_theme_fill)
            text_status.setEnabled(true)
        }
    }


    override fun onDestroyView() {
        // the fragment's view may not have been created
        if (view?.findViewById<WebView>(R.id.webView) != null) {
            // The checked view lets requireView below succeed; it is looked up once, as the view no
            // longer finds it once it is removed. The WebView is removed from its parent before it
            // is torn down, and destroy comes last because the WebView must not be used after it.
            val webView = requireView().findViewById<WebView>(R.id.webView)
            webView.clearCache(true)
            val parent: ViewParent? = webView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroyView()
    }
}
