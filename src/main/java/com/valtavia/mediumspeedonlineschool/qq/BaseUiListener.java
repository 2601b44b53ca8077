/*
 * Handles Tencent login UI callbacks: a null or empty JSON response is logged as a failed login, a
 * non-empty one is passed to doComplete, and cancel or error dismisses the dialog through Util.
 */
package com.valtavia.mediumspeedonlineschool.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        if (null == response) {
            Log.i("toby", "返回为空,登录失败");
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.length() == 0) {
            Log.i("toby", "返回为空,登录失败");
            return;
        }
        Log.i("toby", "登录成功");
        doComplete(jsonResponse);
    }

    /**
     * Does nothing here; a subclass can override it to use the non-empty response.
     */
    protected void doComplete(JSONObject values) {

    }

    @Override
    public void onCancel() {
        Log.i("toby", "onCancel");
        Util.dismissDialog();
    }

    @Override
    public void onError(UiError e) {
        Log.i("toby", "onError" + e.errorDetail);
        Util.dismissDialog();
    }
}
