package com.valtavia.mediumspeedonlineschool.utils.pay.alipay;

/**
 * Outcome of an Alipay payment.
 */
public interface IAliPayCallback {

    void aliPaySuccess();

    void aliPayFail(AliPayResult result);
}
