/*
 * Starts a WeChat payment from a JSON string of prepay fields returned by a server. The JSON is
 * mapped field by field onto a PayReq, the app id from the payload registers the API, and the
 * request is sent to the installed WeChat app. A second static helper only checks whether WeChat
 * is installed, using the configured app id.
 */
package com.valtavia.mediumspeedonlineschool.utils.pay.wxpay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay: sends the server's pay parameters to WeChat as a PayReq; the outcome arrives in
 * WXPayEntryActivity.
 */
public class WXPayUtils {

    protected Activity mActivity;

    public WXPayUtils(Activity activity) {
        this.mActivity = activity;
    }

    public static boolean isWxAppInstalled(Context context) {
        // Uses the app id from PayContact rather than an order's id, so the check can run before
        // any order exists.
        IWXAPI api = WXAPIFactory.createWXAPI(context, PayContact.Companion.getWEIXIN_APPID());
        return api.isWXAppInstalled();
    }

    /** orderInfo: {appid, partnerid, prepayid, package, noncestr, timestamp, sign}. */
    public void onWXPayAction(String orderInfo) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            // optString returns an empty string for a missing key, so an incomplete payload still
            // produces a request, with empty fields.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, req.appId);
            // The app is registered with the payload's id right before sending, so the request
            // goes out under the same id that signed the order.
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            // If orderInfo is not valid JSON, nothing is sent and the caller gets no signal beyond
            // the printed trace.
            e.printStackTrace();
        }
    }
}
