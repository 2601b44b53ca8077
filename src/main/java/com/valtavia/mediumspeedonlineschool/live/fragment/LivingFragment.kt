/*
 * Shows a live session with two tabs: an HTML introduction in a WebView and a message list with a
 * send box. The LiveDetails comes through the fragment's arguments as in LiveReadyFragment.
 * initView builds the WebView settings and the message adapter and opens the introduction tab.
 * Opening the message tab requests the room's messages, and sending posts the trimmed text, clears
 * the box on success and reloads the list. The two show methods swap which tab is highlighted and
 * which of the WebView, message list and send bar is visible.
 */
package com.valtavia.mediumspeedonlineschool.live.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp
import com.valtavia.mediumspeedonlineschool.live.adapter.LiveMessageAdapter
import com.valtavia.mediumspeedonlineschool.live.bean.LiveDetails
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment

import kotlinx.android.synthetic.main.fragment_living.*

import org.json.JSONObject

class LivingFragment(details: LiveDetails = LiveDetails()) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putSerializable("details", details) }
    }

    val mDetails: LiveDetails
        get() = requireArguments().getSerializable("details") as LiveDetails
    /**
     * Null until initMessageRecyclerView runs. The load callback dereferences it with !!, so a
     * load before that throws.
     */
    var mMessageAdapter: LiveMessageAdapter? = null

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_living
    }

    /**
     * showIntroduceLayout comes after the setup calls, so the introduction tab is the one visible
     * at first.
     */
    override fun initView() {
        initWebView()
        initMessageRecyclerView()

        showIntroduceLayout()
    }

    override fun initListener() {
        text_introduce.setOnClickListener {
            //点击了介绍
            showIntroduceLayout()
        }

        text_message.setOnClickListener {
            //显示消息
            showMessageLayout()
            // The list is fetched again on every tap of the message tab, and setData replaces the
            // rows instead of appending to them.
            onLoadMessageAction()
        }

        img_send.setOnClickListener {
            //发送消息
            val content: String = this.getEditMessage()
            // getEditMessage trims the text first, so input made only of spaces also counts as
            // empty: "  " becomes "" and shows the toast without a request.
            if (content.isEmpty()) {
                showToast("请输入需要发送的内容")
                return@setOnClickListener
            }
            onSendMessageAction(content)
        }
    }

    override fun initData() {
        setLiveDtails()
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        // The safe calls skip teardown when the view was never created or has no WebView.
        // stopLoading comes before destroy because the WebView must not be used after destroy.
        view?.findViewById<WebView>(R.id.webView)?.let {
            it.stopLoading()
            it.destroy()
        }
        super.onDestroyView()
    }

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
        text_title.text = mDetails.title

        ImageUtil.getInstance().loadImage(context, img_header, mDetails.imgurl)
        text_username.text = mDetails.teacher
        text_position.text = mDetails.teacher
        text_look_num.text = mDetails.look_num.toString()
        // The same image-scaling script as LiveReadyFragment, so images in zb_brief shrink to the
        // view's width. It relies on the JavaScript setting made in initWebView.
        val content = "<script type='text/javascript'> " +
                "window.onload = function(){var \$img = document.getElementsByTagName('img');" +
                "for(var p in  \$img){" +
                "\$img[p].style.width = '100%'; \$img[p].style.height ='auto'" +
                "}" +
                "}</script>" +
                mDetails.zb_brief;
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                "http://webhost.net", content, "text/html", "UTF-8", null);
    }

    /**
     * This method and showMessageLayout always set all five views together, so the two tabs never
     * show mixed states.
     */
    private fun showIntroduceLayout() {
        text_introduce.setBackgroundResource(R.drawable.base_btn_theme_shap)
        text_introduce.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

        text_message.setBackgroundResource(R.drawable.base_circle_gray_fill)
        text_message.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

        requireView().findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_message).visibility = View.GONE

        message_send_layout.visibility = View.GONE
    }

    private fun showMessageLayout() {
        text_introduce.setBackgroundResource(R.drawable.base_circle_gray_fill)
        text_introduce.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

        text_message.setBackgroundResource(R.drawable.base_btn_theme_shap)
        text_message.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

        requireView().findViewById<WebView>(R.id.webView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_message).visibility = View.VISIBLE

        message_send_layout.visibility = View.VISIBLE
    }

    private fun getEditMessage(): String {
        val content = requireView().findViewById<MediumEditView>(R.id.edit_message).text.toString()
        return content.trim()
    }

    private fun initMessageRecyclerView() {
        val rvMessage = requireView().findViewById<RecyclerView>(R.id.rv_message)
        rvMessage.layoutManager = LinearLayoutManager(context)
        mMessageAdapter = LiveMessageAdapter(rvMessage)
        rvMessage.adapter = mMessageAdapter
    }

    // The room's messages come oldest first.
    private fun onLoadMessageAction() {
        val map: MutableMap<String, String> = HashMap()
        map["live_id"] = mDetails.id.toString()
        // live_id is the only parameter. The response's "data" field is read as a string and
        // parsed by Gson into a CommentResp list. If the field is missing, getString throws
        // JSONException.
        onRequestAction(HttpUrls.LIVE_MESSAGE_LIST_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val data = JSONObject(response).getString("data")
                val messages: List<CommentResp>? =
                    Gson().fromJson(data, object : TypeToken<List<CommentResp>>() {}.type)
                mMessageAdapter!!.setData(messages)
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
            }
        })
    }

    /**
     * showLoading is paired with the hideLoading in onRequestFinish, not with the success branch,
     * so the indicator is cleared by the finish callback whatever the result.
     */
    private fun onSendMessageAction(msg: String) {
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["live_id"] = mDetails.id.toString()
        map["content"] = msg
        onRequestAction(HttpUrls.LIVE_MESSAGE_SEND_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The box is cleared only on success, so the typed text stays when the request
                // fails. The reload then brings in the newly sent message.
                requireView().findViewById<MediumEditView>(R.id.edit_message).setText("")
                onLoadMessageAction()
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }
}
