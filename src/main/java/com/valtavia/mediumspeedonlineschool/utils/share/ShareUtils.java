/*
 * Sends a titled web link to WeChat, as a chat message or a Moments post, or to QQ, as a chat
 * message or a Qzone post. Both WeChat paths share one builder and differ only in the scene
 * constant. The QQ paths each fill a Bundle with the library's keys and hand it to a Tencent
 * instance along with a listener for the result. Each call creates its API object fresh, so no
 * state is kept between shares.
 */
package com.valtavia.mediumspeedonlineschool.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valtavia.mediumspeedonlineschool.qq.BaseUiListener;
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact;

/**
 * Shares a web link to WeChat (chat or Moments) and to QQ (chat or Qzone).
 */
public class ShareUtils {

    /**
     * App id passed to Tencent.createInstance for both QQ shares.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private final Context mContext;

    public ShareUtils(Context context) {
        this.mContext = context;
    }

    public void shareWXAction(String title, String desc, String url, Bitmap bitmap) {
        shareWX(title, desc, url, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareWXTimelineAction(String title, String desc, String url, Bitmap bitmap) {
        shareWX(title, desc, url, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareWX(String title, String desc, String url, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is scaled to 120 by 120 px before it is attached, and a null bitmap sends
        // the link without a thumbnail.
        if (bitmap != null) msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // The final true asks the SDK to check the WeChat app's signature; the app is registered
        // before each send.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, PayContact.Companion.getWEIXIN_APPID(), true);
        api.registerApp(PayContact.Companion.getWEIXIN_APPID());
        api.sendReq(req);
    }

    public void shareQQAction(Activity activity, String title, String desc, String url) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // The application context is used to create the instance, while the activity passed in
        // launches the share and receives its result.
        Tencent.createInstance(QQ_APP_ID, mContext.getApplicationContext()).shareToQQ(activity, params, new BaseUiListener());
    }

    public void shareQQZoneAction(Activity activity, String title, String desc, String url) {
        Bundle params = new Bundle();
        // Qzone needs the image-and-text type; the title, summary and URL reuse the SHARE_TO_QQ
        // key names.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        Tencent.createInstance(QQ_APP_ID, mContext.getApplicationContext()).shareToQzone(activity, params, new BaseUiListener());
    }
}
