/*
 * Shows an invite page with the user's avatar, nickname, invite code and a QR code built from the
 * share link saved in Share. It lets the user share an invite link to WeChat chat, WeChat Moments,
 * QQ or Qzone. init fills every view from locally stored values, so initData makes no request. The
 * link the share targets use is a separate mShareUrl, fetched from HttpUrls.SHARE_URL with the
 * current uid on the first tap of tvShare. After that reply showShare runs, and later taps open
 * the dialog directly while mShareUrl is non-empty. ShareDialog and ShareUtils are created once
 * and reused.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.graphics.BitmapFactory
import android.view.View

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.ShareDialog
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.QRCodeUtil
import com.valtavia.mediumspeedonlineschool.utils.share.ShareUtils
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.ui_invite_friend.*

import org.json.JSONObject

class InviteFriendActivity: ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.ui_invite_friend
    }

    override fun init() {
        hideToolbar()
        // The avatar stored in Share is loaded into ivHead cropped to a circle.
        ImageUtil.getInstance().loadCircleImage(this,ivHead,Share.getUserHead(this),0)
        // The QR code encodes the share URL saved in Share, not mShareUrl.
        QRCodeUtil.showThreadImage(this, Share.getShareUrl(this),ivQRCode,0)
        tvUserName.text = Share.getNickName(this)
        tvInviteCode.text = Share.getInviteCode(this)
    }

    override fun initData() {}

    override fun initListener() {
        tvShare.setOnClickListener {
             // Empty until getShareUrlAction stores a value; that request opens the dialog itself,
             // so this tap stops here.
             if(mShareUrl.isEmpty()){
                 getShareUrlAction()
                 return@setOnClickListener
            }
            showShare()
        }
    }


    //region =======================================微信======================================
    var shareDialog:ShareDialog?=null //分享弹窗
    var shareUtils: ShareUtils?=null  //分享工具类
    /**
     * Written only by getShareUrlAction and read by all four share methods.
     */
    var mShareUrl = ""

    private fun showShare(){
        // Built once; the same instance and click listener are reused on every later call.
        if(shareDialog==null){
            shareDialog = ShareDialog(View.OnClickListener {
                // Makes sure shareUtils exists before the share methods dereference it with !!.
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
                // Closes the dialog after any click, matched or not.
                shareDialog!!.dismiss()
            })
        }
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

    private fun getShareUrlAction(){
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        onRequestAction(HttpUrls.SHARE_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                // optString gives an empty string when "data" is absent.
                mShareUrl = jsonObject.optString("data")
                showShare()
            }

            // An error leaves mShareUrl unchanged; onRequestFinish still hides the loading
            // indicator.
            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }
}
