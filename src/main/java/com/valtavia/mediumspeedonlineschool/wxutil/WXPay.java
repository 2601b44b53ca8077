package com.valtavia.mediumspeedonlineschool.wxutil;

import android.app.Activity;

import com.valtavia.mediumspeedonlineschool.utils.pay.wxpay.WXPayUtils;

/**
 * WeChat Pay of the question-bank and recharge screens (same as WXPayUtils).
 */
public class WXPay extends WXPayUtils {

    public WXPay(Activity activity) {
        super(activity);
    }

    public void payByNet(String json) {
        onWXPayAction(json);
    }
}
