package com.valtavia.mediumspeedonlineschool.wxutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a signed order string to Alipay on a worker thread; the result map comes back to the
 * handler as message 5678.
 */
public class ZfbPay {

    public static void pay(Activity activity, String orderInfo, Handler handler, int what) {
        new Thread(() -> {
            Message msg = new Message();
            msg.what = what;
            msg.obj = new PayTask(activity).payV2(orderInfo, true);
            handler.sendMessage(msg);
        }).start();
    }
}
