// Plain stand-in for the Weibo SDK's API factory (a sign-in service; not rebuilt): there is no Weibo app here, so sign-in answers onError.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void authorizeClient(WbAuthListener listener) {
                listener.onError(new UiError(-1, "Weibo is not available here", null));
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
