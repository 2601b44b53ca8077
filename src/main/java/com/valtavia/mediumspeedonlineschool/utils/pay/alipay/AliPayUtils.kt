/*
 * Runs the AliPay payV2 call on a new background thread and posts its result map to a main-looper
 * Handler. The Handler reads the result status and calls aliPaySuccess on "9000" or aliPayFail for
 * any other status. Each call to onAliPayAction starts its own thread.
 */
package com.valtavia.mediumspeedonlineschool.utils.pay.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.valtavia.library.utils.log.HHLog

/**
 * 支付宝付款
 */
class AliPayUtils(activity: Activity, callBack: IAliPayCallback) {
    /**
     * 支付宝支付结果
     */
    var PAY_MESSAGE_CODE = 10000

    var mCurtActivity= activity
    var ICallback = callBack

    /**
     * 服务器支付宝订单信息
     */
    fun onAliPayAction(orderInfo: String) {
        /**
         * 支付宝 需要异步处理
         */
        val payRunnable = Runnable {
            val alipay = PayTask(mCurtActivity)
            // payV2 blocks until the AliPay flow ends, which is why it runs off the main thread.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = PAY_MESSAGE_CODE
            msg.obj = result
            // The result is posted rather than handled here, so the callback runs on the main
            // thread and not on this worker thread.
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 支付宝回调
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            HHLog.w("支付宝支付结果："+msg.toString())
            // Messages with any other what code are only logged and otherwise ignored.
            if(msg.what==PAY_MESSAGE_CODE){
                val obj = msg.obj

                // The result map from payV2 is cast without a check, and AliPayResult reads its
                // status from it.
                val payResult = AliPayResult(obj as Map<String?,String?>)
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                val resultStatus = payResult.getResultStatus()
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (ICallback != null) {
                        ICallback.aliPaySuccess()
                    }
                } else if (ICallback != null) {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    ICallback.aliPayFail(payResult)
                }
            }
        }
    }

}
