// Plain stand-in for the Weibo SDK's app registration info (a sign-in service; not rebuilt).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
