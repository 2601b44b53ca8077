/*
 * Confirms and pays for one course, whose id comes from the "RecommendId" intent extra. Every time
 * the screen resumes, getOrderInfo resets the coupon and balance choices and requests the order
 * details; the handler's info branch fills the views and calls setPayPrice. Balance and coupon
 * dialogs change isUseBalance and mSelectCoupon, and each change reruns setPayPrice. The commit
 * button, allowed only after agreement, sends postOrderSubmit; its response either opens the
 * result screen when nothing is due or calls postOrderPay, whose response starts ZfbPay or WXPay
 * depending on payType. All three requests report back through the single handler, keyed by
 * msg.what.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.question.info.BuyRecommendInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import com.valtavia.mediumspeedonlineschool.wxutil.PayResult
import com.valtavia.mediumspeedonlineschool.wxutil.WXPay
import com.valtavia.mediumspeedonlineschool.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class QuestionBuyRecommendActivity : ProActivity() {

    /**
     * Filled from the submit response and sent by postOrderPay, so payment can only be requested
     * after a successful submit.
     */
    var order_number: String = ""

    /**
     * Copied from the info response on each load; a value of zero or less makes the balance row
     * show a toast instead of the dialog.
     */
    var mBalance = 0.0//余额
    /**
     * Replaced on each info load; a null or empty list blocks the coupon dialog.
     */
    var mCouponList: ArrayList<CouponInfo>? = null
    /**
     * Null means no coupon; getOrderInfo clears it on every reload, so a resume drops the earlier
     * choice.
     */
    var mSelectCoupon: CouponInfo? = null
    /**
     * Flag where 1 means use the balance and 0 means don't; it is sent as the "balance" field on
     * submit.
     */
    var isUseBalance = 0
    /**
     * Computed by setPayPrice only for the total label; it is not sent with the order.
     */
    var needPay = 0.0

    /**
     * Both dialogs are created on first use and kept for the life of the activity.
     */
    var mBalanceDialog: OrderSubmitBalanceDialog? = null
    var mCouponDialog: OrderSubmitCouponDialog? = null

    /**
     * Toggled by the agreement checkbox image; the commit button does nothing but toast until it
     * is true.
     */
    var isAgree = false

    /**
     * Changed only by the payWe and payAli rows; it picks the branch in the pay response and is
     * sent as "pay_type".
     */
    var payType = 2  //1是支付宝，2是微信
    /**
     * Created in initView; the WeChat pay branch dereferences it with !!.
     */
    var wxPay: WXPay? = null


    var prepareInfo: BuyRecommendInfo? = null
    /**
     * The first entry of prepareInfo.course_info; setPayPrice depends on it being set by a
     * successful info load.
     */
    var course_info: BuyRecommendInfo.CourseInfoDTO? = null


    /**
     * msg.obj is taken as the raw response text for every code. Each branch hides the loading
     * indicator before parsing, and a "code" of 200 marks success.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.QUESTION_ORDER_COMMIT_CODE) {
            hideLoading()
            val json = JSONObject(str)
            if (json.optInt("code") == 200) {
                val data = json.optJSONObject("data")
                order_number = data.optString("order_number")
                // Order id and an order type of 2 are written to PayContact before any payment
                // starts.
                PayContact.ORDER_ID = data.optInt("order_id")
                PayContact.ORDER_TYPE = 2
                val pay_price = data.optDouble("pay_price")
                // A pay_price of exactly 0.0 skips the payment request. For example, a coupon that
                // covers the whole price goes straight to WXPayEntryActivity with payType 1 and
                // payStatus 1, and this screen finishes.
                if (pay_price == 0.0) {
                    val bundle = Bundle()
                    bundle.putInt("payType", 1)
                    bundle.putInt("payStatus", 1)
                    val intent = Intent(this, WXPayEntryActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                } else {
                    postOrderPay()
                }
            } else {
                val message = json.optString("msg")
                showToastShort(message)
            }
        } else if (msg.what == Config.QUESTION_ORDER_PAY_CODE) {
            hideLoading()
            val json = JSONObject(str)
            if (json.optInt("code") == 200) {
                // payType 1 passes the returned "data" string to ZfbPay with a main-looper handler
                // and the code 5678, and that handler receives the result.
                if (payType == 1) {
                    val data = json.optString("data")
                    ZfbPay.pay(this, data, object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            when (msg.what) {
                                5678 -> {
                                    val payResult = PayResult(msg.obj as Map<String, String>)
                                    val resultStatus = payResult.resultStatus
                                    // Only a resultStatus of "9000" counts as success and opens
                                    // the result screen; any other status shows the cancel toast
                                    // and leaves the screen open.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        showToastShort("支付成功")
                                        val bundle = Bundle()
                                        bundle.putInt("payType", 1)
                                        bundle.putInt("payStatus", 1)
                                        val intent = Intent(this@QuestionBuyRecommendActivity, WXPayEntryActivity::class.java)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        showToastShort("用户取消")
                                    }
                                }
                            }
                        }
                    }, 5678)
                } else if (payType == 2) {
                    // getString throws if "data" is absent, unlike the optString used in the other
                    // branches.
                    val getString = json.getString("data")
                    wxPay!!.payByNet(getString)
                    Apps.order_type = "5"
                }
            } else {
                // On a failed pay request the toast text comes from "data", not "msg".
                val data = json.optString("data")
                showToastShort(data)
            }
        } else if (msg.what == Config.QUESTION_ORDER_INFO_CODE) {
            hideLoading()
            val json = JSONObject(str)
            if (json.optInt("code") == 200) {
                val fromJson: BuyRecommendInfo = Gson().fromJson(json.optString("data"), BuyRecommendInfo::class.java)
                prepareInfo = fromJson
                // A null or empty course list shows an error toast and leaves course_info and the
                // price labels untouched.
                if (prepareInfo!!.course_info != null && prepareInfo!!.course_info.size != 0) {
                    course_info = prepareInfo!!.course_info[0]
                    // FitCenter runs before RoundedCorners(10), so the corners are rounded on the
                    // scaled image.
                    val options = RequestOptions().transforms(FitCenter(), RoundedCorners(10))
                    Glide.with(getContext()!!).load(course_info!!.imgurl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(findViewById<ImageView>(R.id.image_question))

                    findViewById<BoldTextView>(R.id.text_question_title).text = course_info!!.title
                    findViewById<MediumTextView>(R.id.text_question_time).text = "有效期：" + course_info!!.days + "个月"
                    findViewById<MediumTextView>(R.id.text_question_price).text = "￥" + stringToFormat(course_info!!.price)
                    // This is a string comparison, so the old price is hidden only when the text
                    // is exactly "0.00".
                    if (course_info!!.old_price == "0.00") {
                        findViewById<MediumTextView>(R.id.text_question_price_old).visibility = View.GONE
                    } else {
                        findViewById<MediumTextView>(R.id.text_question_price_old).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_question_price_old).text = "￥" + stringToFormat(course_info!!.old_price)
                    }

                    // Balance and coupons are refreshed from the server on every load, and the
                    // dialogs read these fields when they next open.
                    mBalance = prepareInfo!!.balance
                    mCouponList = prepareInfo!!.coupon

                    // getOrderInfo set isUseBalance to 0 before the request, so this normally
                    // shows the no-balance label.
                    if (isUseBalance == 1) {
                        findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(prepareInfo!!.balance)
                    } else {
                        findViewById<MediumTextView>(R.id.text_balance).text = "不使用余额"
                    }
                    findViewById<MediumTextView>(R.id.text_coupon).text = "不使用抵扣券"

                    setPayPrice()
                } else {
                    showToastShort("订单信息错误，请稍后重试")
                }
            } else {
                val message = json.optString("msg")
                showToastShort(message)
            }
        }
    }

    /**
     * Falls back to 0 when the extra is missing; the value is sent as "course_id" in both the info
     * and submit requests.
     */
    fun getRecommendId(): Int {
        return intent.getIntExtra("RecommendId", 0)
    }

    /**
     * Needs prepareInfo and course_info loaded, because it dereferences both with !!. With price
     * 100, coupon 30 and balance 50 using balance: 50+30 ≥ 100, so needPay is 0 and the balance
     * label shows -70. With balance 20: needPay = 100-30-20 = 50 and the label shows -20. A coupon
     * of 120 gives 0 and switches the balance off.
     */
    fun setPayPrice() {
        if (mSelectCoupon != null) {
            if (mSelectCoupon!!.getVal() >= course_info!!.price) {
                needPay = 0.0
                isUseBalance = 0
                findViewById<MediumTextView>(R.id.text_balance).text = "不使用余额"
            } else {
                if (isUseBalance == 1) {
                    if (prepareInfo!!.balance + mSelectCoupon!!.getVal() >= course_info!!.price) {
                        needPay = 0.0
                        findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(course_info!!.price - mSelectCoupon!!.getVal())
                    } else {
                        needPay = (course_info!!.price - mSelectCoupon!!.getVal()) - prepareInfo!!.balance
                        findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(prepareInfo!!.balance)
                    }
                } else {
                    needPay = course_info!!.price - mSelectCoupon!!.getVal()
                }
            }
        } else {
            if (isUseBalance == 1) {
                // This test is strict: with a balance equal to the price, say 100 against 100, the
                // else branch still yields needPay 0 and shows -100.
                if (prepareInfo!!.balance > course_info!!.price) {
                    needPay = 0.0
                    findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(course_info!!.price)
                } else {
                    needPay = course_info!!.price - prepareInfo!!.balance
                    findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(prepareInfo!!.balance)
                }
            } else {
                needPay = course_info!!.price
            }
        }
        // Any needPay that is not positive is shown as "0.00".
        if (needPay > 0) {
            findViewById<com.valtavia.library.weight.font.BoldTextView>(R.id.text_order_price).text = "￥ " + stringToFormat(needPay)
        } else {
            findViewById<com.valtavia.library.weight.font.BoldTextView>(R.id.text_order_price).text = "￥ 0.00"
        }
    }

    override fun initData() {
    }

    override fun initView() {
        setToolbarTitle("订单确认")
        // Assigning the flags replaces any other paint flags on this view with strike-through.
        findViewById<MediumTextView>(R.id.text_question_price_old).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        wxPay = WXPay(this)
        // The balance row is shown only for user type 2; for other users the balance can't be
        // toggled from the screen.
        if (Share.getUserType(this) == 2) {
            findViewById<LinearLayout>(R.id.layout_balance).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_balance).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.layoutTime).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
    }

    /**
     * Reloads on every resume, for example after returning from the agreement page, which also
     * resets the coupon and balance choices.
     */
    override fun onResume() {
        super.onResume()

        getOrderInfo()
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_buy_recommend
    }

    /**
     * Labels and flags are reset before the request, so the screen never shows a choice the new
     * data did not price. The response arrives in the handler's QUESTION_ORDER_INFO_CODE branch.
     */
    private fun getOrderInfo() {
        isUseBalance = 0
        mSelectCoupon = null
        findViewById<MediumTextView>(R.id.text_coupon).text = "不使用抵扣券"
        findViewById<MediumTextView>(R.id.text_balance).text = "不使用余额"
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("course_id", getRecommendId())
        HttpUtil.getInstance().postJson(HttpUrls.COURSE_ORDER_MATCH_SUBMIT_URL, json.toString(), Config.QUESTION_ORDER_INFO_CODE, "", handler)
        showLoading("")
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_balance).setOnClickListener {
            if (mBalance <= 0) {
                showToast("没有可用余额")
            } else {
                // The dialog is created once, and later clicks reuse the same instance. The
                // balance is set on every click, since a reload can change it.
                if (mBalanceDialog == null) {
                    // The callback first labels the full balance, then setPayPrice may replace
                    // that label with the capped amount it actually uses.
                    mBalanceDialog = OrderSubmitBalanceDialog(getContext(), object : OrderSubmitBalanceDialog.OnClick {
                        override fun click(isUse: Boolean) {
                            if (isUse) {
                                isUseBalance = 1
                                findViewById<MediumTextView>(R.id.text_balance).text = "-￥" + stringToFormat(mBalance.toString())
                                setPayPrice()
                            } else {
                                isUseBalance = 0
                                findViewById<MediumTextView>(R.id.text_balance).text = "不使用余额"
                                setPayPrice()
                            }
                        }
                    })
                    mBalanceDialog!!.show()
                    mBalanceDialog!!.setBalance(mBalance)
                } else {
                    mBalanceDialog!!.show()
                    mBalanceDialog!!.setBalance(mBalance)
                }
            }
        }
        findViewById<MediumTextView>(R.id.text_coupon).setOnClickListener {
            // A missing or empty coupon list shows a toast instead of opening the dialog.
            if (mCouponList.isNullOrEmpty()) {
                showToast("无可用优惠券")
            } else {
                if (mCouponDialog == null) {
                    // Choosing a coupon dismisses the dialog here; choosing none only updates the
                    // label and total.
                    mCouponDialog = OrderSubmitCouponDialog(getContext(), object : OrderSubmitCouponDialog.OnClick {
                        override fun click(coupon: CouponInfo?) {
                            if (coupon == null) {
                                mSelectCoupon = null
                                findViewById<MediumTextView>(R.id.text_coupon).text = "不使用抵扣券"
                                setPayPrice()
                            } else {
                                mSelectCoupon = coupon
                                findViewById<MediumTextView>(R.id.text_coupon).text = "-￥" + stringToFormat(coupon.getVal().toString())
                                setPayPrice()
                                mCouponDialog!!.dismiss()
                            }
                        }
                    })
                    mCouponDialog!!.show()
                    // On first use the list is set after show; on reuse it is set again, since a
                    // reload may have changed it.
                    mCouponDialog!!.setCouponList(mCouponList!!)
                } else {
                    mCouponDialog!!.setCouponList(mCouponList!!)
                    mCouponDialog!!.show()
                    // The saved coupon id, or -1 for none, tells the reused dialog which coupon to
                    // mark as selected.
                    if (mSelectCoupon != null) {
                        mCouponDialog!!.setSelectCouponId(mSelectCoupon!!.getId())
                    } else {
                        mCouponDialog!!.setSelectCouponId(-1)
                    }
                }
            }
        }
        findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.text_xieyi).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // Opens the purchase agreement in WebViewActivity with type "5".
            intent.putExtra("type", "5")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.image_agree_check).setOnClickListener {
            // The icon follows the flag, so the image always matches isAgree.
            isAgree = !isAgree
            if (isAgree) {
                findViewById<ImageView>(R.id.image_agree_check).setImageResource(R.mipmap.icon_pay_selected)
            } else {
                findViewById<ImageView>(R.id.image_agree_check).setImageResource(R.mipmap.icon_pay_unselect)
            }
        }
        findViewById<CheckedTextView>(R.id.payWe).setOnClickListener {
            payType = 2
            findViewById<CheckedTextView>(R.id.payWe).isChecked = true
            findViewById<CheckedTextView>(R.id.payAli).isChecked = false
        }
        findViewById<CheckedTextView>(R.id.payAli).setOnClickListener {
            payType = 1
            findViewById<CheckedTextView>(R.id.payAli).isChecked = true
            findViewById<CheckedTextView>(R.id.payWe).isChecked = false
        }
        findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.text_order_commit).setOnClickListener {
            if (!isAgree) {
                showToastShort("请阅读并同意购买协议")
            } else {
                postOrderSubmit()
            }
        }
    }

    /**
     * "coupon_id" is added only when a coupon is chosen. The balance flag, a fixed enter_type of 2
     * and payType go with it, and the response arrives in the QUESTION_ORDER_COMMIT_CODE branch.
     */
    private fun postOrderSubmit() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("course_id", getRecommendId())
        if (mSelectCoupon != null) {
            json.put("coupon_id", mSelectCoupon!!.getId().toInt())
        }
        json.put("balance", isUseBalance)
        json.put("enter_type", 2)
        json.put("pay_type", payType)
        HttpUtil.getInstance().postJson(HttpUrls.COURSE_ORDER_SUBMIT_URL, json.toString(), Config.QUESTION_ORDER_COMMIT_CODE, "", handler)
        showLoading("")
    }

    /**
     * Uses order_number from the submit response. "openid" is added only for payType 2 and carries
     * PayContact.WEIXIN_APPID; data_type and screen_type are fixed values.
     */
    private fun postOrderPay() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("order_number", order_number)
        json.put("pay_type", payType)
        if (payType == 2) {
            json.put("openid", PayContact.WEIXIN_APPID)
        }
        json.put("data_type", 1)
        json.put("screen_type", 2)
        HttpUtil.getInstance().postJson(HttpUrls.ORDER_PAY_URL, json.toString(), Config.QUESTION_ORDER_PAY_CODE, "", handler)
        showLoading("")
    }
}
