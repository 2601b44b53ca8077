/*
 * Sends a payment to AliPay with the callback when payType is 1, or to WeChat when it is 2; any
 * other value does nothing.
 */
package com.valtavia.mediumspeedonlineschool.utils.pay

import android.app.Activity

import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.utils.pay.wxpay.WXPayUtils

/**
 * 付款工具类
 */
class PayUtils(activity: Activity,orderType:Int, callBack: IAliPayCallback){
    var mCurtActivity= activity
    var mOrderType = orderType

    var ICallback = callBack
    /**
     * 付款
     */
    fun onPayAction(payType: Int, orderInfo: String){
        // The order type is written to the shared PayContact before dispatch, so it is set even
        // when payType matches neither branch.
        PayContact.ORDER_TYPE = mOrderType
        if(payType==1){
            //支付宝
            AliPayUtils(mCurtActivity,ICallback).onAliPayAction(orderInfo)
        }else if(payType==2){
            //微信
            WXPayUtils(mCurtActivity).onWXPayAction(orderInfo)
        }
    }


}
