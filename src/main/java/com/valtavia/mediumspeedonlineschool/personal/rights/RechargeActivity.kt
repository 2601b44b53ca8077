/*
 * Runs a wallet recharge in two server round trips. The recharge button checks the amount and, for
 * WeChat, that the app is installed, then postSubmit sends the recharge request. Its reply reaches
 * handler under Config.RECHARGE_PAY_CODE, which stores the order type and calls onPayAction for
 * payment parameters. That second reply, under code 10000, goes to PayUtils. rechargeAmount,
 * payType and mOrderType carry state between these steps, so each step depends on the one before
 * it.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.CheckedTextView
import com.valtavia.library.weight.font.MediumButton
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.utils.pay.wxpay.WXPayUtils
import com.valtavia.mediumspeedonlineschool.weight.BoldEditView
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import com.valtavia.mediumspeedonlineschool.wxutil.WXPay
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class RechargeActivity : ProActivity() {

    /**
     * Raw text from the amount field; it is only checked for being empty and is sent as a string
     * in total_price.
     */
    var rechargeAmount = ""
    /**
     * 2 means WeChat and 1 means Alipay, as the listeners set them; starting at 2 means a recharge
     * with no option tapped takes the WeChat path, including the install check.
     */
    var payType = 2

    override fun setContentView(): Int {
        return R.layout.ui_recharge
    }

    override fun initView() {
        setToolbarTitle("充值")
        wxPay = WXPay(this)
    }

    override fun initData() {

    }

    override fun initListener() {
        // Both option listeners set payType and flip the two checked views, so exactly one option
        // shows as checked after any tap.
        findViewById<CheckedTextView>(R.id.payWe).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                payType = 2
                var weView = findViewById<CheckedTextView>(R.id.payWe)
                weView.setChecked(true)
                var aliView = findViewById<CheckedTextView>(R.id.payAli)
                aliView.setChecked(false)
            }
        })
        findViewById<CheckedTextView>(R.id.payAli).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    payType = 1
                    var aliView = findViewById<CheckedTextView>(R.id.payAli)
                    aliView.setChecked(true)
                    var weView = findViewById<CheckedTextView>(R.id.payWe)
                    weView.setChecked(false)
                }
            })
        findViewById<MediumButton>(R.id.btn_recharge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only an empty string is rejected here; whitespace or non-numeric text is passed
                // on to the server unchanged.
                rechargeAmount = findViewById<BoldEditView>(R.id.edit_recharge_amount).getText().toString()
                if (rechargeAmount == "") {
                    showToastShort("请输入充值金额")
                    return
                }
                // The install check applies only to WeChat; Alipay goes straight to submission.
                if (payType == 2) {
                    if (!WXPayUtils.isWxAppInstalled(this@RechargeActivity)) {
                        showErrorDialog()
                        return
                    }
                }
                postSubmit()
            }
        })
    }

    var wxPay: WXPay? = null

    fun showErrorDialog() {
        var dialog = TipsDialog(getContext())
        dialog.show()
        dialog.setTipsTitle("温馨提示")
        dialog.setTips("请先下载微信APP，才能使用微信支付")


    }

    /**
     * The reply comes back through getHandler with what = Config.RECHARGE_PAY_CODE; the loading
     * shown after queuing is hidden in handler.
     */
    private fun postSubmit() {
        var obj = JSONObject()
        obj.put("token", Share.getToken(this)).put("uid", Share.getUid(this))
            .put("total_price", rechargeAmount)
            .put("pay_type", payType)
        HttpUtil.getInstance()
            .postJson(Config.RECHARGE_PAY_URL, obj.toString(), Config.RECHARGE_PAY_CODE, "", getHandler())
        showLoading("")
    }

    /**
     * msg.obj is cast to String for every message, so each message routed here must carry a String
     * body.
     */
    override fun handler(msg: Message) {
        var arg = msg.obj as String
        when (msg.what) {
            Config.RECHARGE_PAY_CODE -> {
                hideLoading()
                var obj = JSONObject(arg)
                // On any code other than 200 the loading is hidden and nothing further happens,
                // with no message to the user.
                if (obj.optInt("code") == 200) {
                    var obj = obj.optJSONObject("data")
                    var order_number = obj.optString("order_number")
                    var pay_type = obj.optInt("pay_type")
                    // Kept for the second step, because PayUtils is built with mOrderType when the
                    // 10000 reply arrives.
                    mOrderType = obj.optInt("order_type")
                    onPayAction(order_number, pay_type)
                }
            }
            // 10000 is the what-code that onPayAction passes to postJson, so the order-payment
            // reply lands here.
            10000 -> {
                hideLoading()
                var obj = JSONObject(arg)
                if (obj.optInt("code") == 200) {
                    var dataInfo = obj.optString("data")
                    var payUtils = PayUtils(
                        this,
                        mOrderType,
                        object : IAliPayCallback {
                            // On Alipay success this opens WXPayEntryActivity with payType 1 and
                            // payStatus 1, then closes the recharge screen.
                            override fun aliPaySuccess() {
                                val bundle = Bundle()
                                bundle.putInt("payType", 1)
                                bundle.putInt("payStatus", 1)
                                val intent = Intent(this@RechargeActivity, WXPayEntryActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                finish()
                            }

                            override fun aliPayFail(result: AliPayResult?) {
                                showToast(result!!.memo)
                            }
                        })
                    // The user's selected payType field is used here, not the pay_type returned in
                    // the first reply.
                    payUtils.onPayAction(payType, dataInfo)
                }

            }
        }
    }

    /**
     * Stays 5 until the first successful recharge reply overwrites it.
     */
    var mOrderType = 5        //订单类型

    /**
     * The payType parameter shadows the field, so this request carries the server's pay_type from
     * the first reply.
     */
    private fun onPayAction(orderNumber: String, payType: Int) {
        var obj = JSONObject()
        obj.put("token", Share.getToken(this)).put("uid", Share.getUid(this))
            .put("order_number", orderNumber).put("pay_type", payType)
        // openid is added only for WeChat (2).
        if (payType == 2) {
            obj.put("openid", PayContact.WEIXIN_APPID)
        }
        // Both flags are sent as strings, not numbers.
        obj.put("data_type", "1")
        obj.put("screen_type", "2")

        HttpUtil.getInstance().postJson(HttpUrls.ORDER_PAY_URL, obj.toString(), 10000, "", getHandler())
        showLoading("")


    }

}
