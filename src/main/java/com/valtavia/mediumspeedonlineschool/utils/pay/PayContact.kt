/*
 * Process-wide mutable holders for the WeChat app credentials and for the current order's pay
 * deadline, type and id, which start at 0 and -1.
 */
package com.valtavia.mediumspeedonlineschool.utils.pay

class PayContact {
    companion object {
        val WEIXIN_APPID = "YOUR_WEIXIN_APPID"
        val WEIXIN_SECRET = "YOUR_WEIXIN_SECRET"

        /**
         * 订单支付过期时间
         */
        var ORDER_PAY_ENDTIME: Long = 0

        var ORDER_TYPE: Int = -1

        var ORDER_ID: Int = -1
    }


}
