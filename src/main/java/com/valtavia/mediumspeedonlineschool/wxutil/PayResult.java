package com.valtavia.mediumspeedonlineschool.wxutil;

import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult;

import java.util.Map;

/**
 * Alipay result map of ZfbPay (same as AliPayResult).
 */
public class PayResult extends AliPayResult {

    public PayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
