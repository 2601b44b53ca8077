// Plain stand-in for QQ Connect's entry point (a sign-in service; not rebuilt): QQ is never installed here, so sign-in and sharing answer onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken mQQToken = new QQToken();
    private String mAccessToken;
    private String mOpenId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static void notAvailable(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available here", null));
    }

    /**
     * Always false in this stub; the QQ SDK checks whether QQ is installed.
     */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    public QQToken getQQToken() {
        return mQQToken;
    }

    /**
     * Calls onError at once here; the QQ SDK starts the QQ sign-in flow.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
