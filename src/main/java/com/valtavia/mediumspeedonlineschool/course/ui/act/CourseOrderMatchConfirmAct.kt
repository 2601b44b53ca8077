/*
 * Runs the order confirmation screen for a course bundle: it loads the course, coupons and
 * balance, lets the user choose a coupon, balance use and a payment method, then creates and pays
 * the order. Each onResume calls onLoadDetailsAction, which fills the views through
 * setCourseDetails and resets the coupon and balance choice. The click listeners change the shared
 * fields mSelectCoupon, isUseBalance, mPayStatus and isSelect, and setUseCouponOrBalance turns
 * them into the amounts shown. The pay button first needs the agreement ticked and a payment
 * method chosen. It then calls onSubmitOrderAction, which either skips payment when the server's
 * pay_price is zero or less, or passes the order number to onOrderPayAction and then to PayUtils.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.act

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.SuccessActivity
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity

import org.json.JSONObject

/**
 * The screen fills in the ProAct hooks (getLayoutId, init, initData, initListener); the data
 * itself arrives later, from onResume.
 */
class CourseOrderMatchConfirmAct : ProAct() {

    /**
     * Stays null until the first successful load, so the limited-time check in the coupon click
     * passes through while it is null.
     */
    var mCourseDetails: CourseBean? = null
    /**
     * Starts false; only the img_select click flips it, and the pay button refuses to submit while
     * it is false.
     */
    var isSelect = false //是否同意协议
    /**
     * Holds one list instance for the life of the screen; each load clears it and refills it, and
     * every time the coupon dialog opens it gets this same list.
     */
    var mCouponList: ArrayList<CouponInfo>? = null //优惠券列表
    var mCouponDialog: OrderSubmitCouponDialog? = null //选择优惠券弹框
    /**
     * Null means no coupon. Each reload sets it back to null, and its id is sent as coupon_id when
     * the order is submitted.
     */
    var mSelectCoupon: CouponInfo? = null //选中的优惠券
    /**
     * Holds 0 or 1, never a boolean, because it is sent as the "balance" request parameter by its
     * string form.
     */
    var isUseBalance = 0 //是否使用余额
    var mBalanceDialog: OrderSubmitBalanceDialog? = null //选择账户余额
    /**
     * Overwritten from the response's "balance" field on every load; a value of zero or less
     * blocks the balance dialog.
     */
    var mBalance = 0.0 //用户账户余额
    /**
     * Set by setCourseDetails to either the normal price or the limited-time price; every coupon
     * and balance deduction starts from it.
     */
    var mTotalPrice = 0.0 //总金额，课程售卖金额
    /**
     * The same value is sent as pay_type in both the submit and the pay requests, and also goes to
     * PayUtils.onPayAction.
     */
    var mPayStatus = -1 //支付方式  -1.未选择  1.支付宝  2.微信

    override fun getLayoutId(): Int {
        return R.layout.act_course_order_confirm
    }

    /**
     * Hides the background and recommendation sections, then draws the agreement icon in its
     * first, unticked state.
     */
    override fun init() {
        setTitle("订单确认")
        var bgView = findViewById<View>(R.id.bgView)
        bgView.visibility = View.GONE
        //系统推荐
        var layoutRecommend = findViewById<LinearLayout>(R.id.layout_recommend)
        layoutRecommend.visibility = View.GONE
        // Without this call the icon would keep its layout default until the first tap, and it
        // could then disagree with isSelect being false.
        onCheckSelectStatus()
    }

    /**
     * Left empty; all loading happens in onResume, so it runs again each time the screen comes
     * back.
     */
    override fun initData() {

    }

    override fun initListener() {
        //选择优惠券
        findViewById<RelativeLayout>(R.id.rebate_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // Limited-time courses refuse coupons before the list is even checked, so no
                // dialog opens for them.
                if(mCourseDetails?.xs_info?.is_xs == 1){//限时优惠
                    showToast("限时优惠课程，不能使用抵扣券")
                    return
                }
                if (mCouponList.isNullOrEmpty()) {
                    showToast("无可用优惠券")
                    return
                }
                // The dialog is built once and then reused. The first opening has no preselected
                // coupon; later openings mark the current choice, or -1 when there is none.
                if (mCouponDialog == null) {
                    mCouponDialog = OrderSubmitCouponDialog(
                        getContext(),
                        object : OrderSubmitCouponDialog.OnClick {
                            override fun click(coupon: CouponInfo?) {
                                // A null choice stands for "no coupon": it clears the selection
                                // and the label, then works out the amounts again.
                                if (coupon == null) {
                                    mSelectCoupon = null
                                    findViewById<MediumTextView>(R.id.text_coupon).text =
                                        "不使用抵扣券"
                                    setUseCouponOrBalance()
                                } else {
                                    this@CourseOrderMatchConfirmAct.mSelectCoupon = coupon
                                    // The label shows the smaller of the coupon value and the
                                    // total. For example, total 30 with coupon 50 shows -￥30, and
                                    // total 100 with coupon 20 shows -￥20.
                                    val couponMoney =
                                        if (mTotalPrice > coupon.`val`)
                                            coupon.`val`
                                        else
                                            mTotalPrice
                                    findViewById<MediumTextView>(R.id.text_coupon).text =
                                        "-￥${stringToFormat("$couponMoney")}"
                                    setUseCouponOrBalance()
                                    mCouponDialog!!.dismiss()
                                }
                            }

                        })
                    mCouponDialog!!.show()
                    mCouponDialog!!.setCouponList(this@CourseOrderMatchConfirmAct.mCouponList!!)
                } else {
                    mCouponDialog!!.show()
                    mCouponDialog!!.setCouponList(this@CourseOrderMatchConfirmAct.mCouponList!!)
                    // Marks the coupon already picked so that the reopened dialog matches what the
                    // screen shows.
                    if(mSelectCoupon != null){
                        mCouponDialog!!.setSelectCouponId(mSelectCoupon!!.id)
                    }else{
                        mCouponDialog!!.setSelectCouponId(-1)
                    }
                }
            }

        })
        //购买须知
        findViewById<MediumTextView>(R.id.text_xieyi).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Opens the purchase notice in WebViewActivity, with type "5" passed as an extra.
                val intent =
                    Intent(this@CourseOrderMatchConfirmAct, WebViewActivity::class.java)
                intent.putExtra("type", "5")
                startActivity(intent)
            }
        })
        //选择使用余额
        findViewById<RelativeLayout>(R.id.balance_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog only opens when there is a positive balance to spend.
                if (mBalance <= 0) {
                    showToast("没有可用余额")
                    return
                }
                if (mBalanceDialog == null) {
                    mBalanceDialog = OrderSubmitBalanceDialog(
                        getContext(),
                        object : OrderSubmitBalanceDialog.OnClick {
                            // Turns the dialog's boolean into the 0/1 flag, then works out the
                            // shown amounts again.
                            override fun click(isUse: Boolean) {
                                if (isUse) {
                                    this@CourseOrderMatchConfirmAct.isUseBalance = 1
                                    setUseCouponOrBalance()
                                } else {
                                    this@CourseOrderMatchConfirmAct.isUseBalance = 0
                                    setUseCouponOrBalance()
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

        })
        //选择微信支付
        findViewById<RelativeLayout>(R.id.wx_layout).setOnClickListener(object :
            View.OnClickListener {
            // Switches the two icons and picks payment method 2, which this screen sends to the
            // server as pay_type.
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.mipmap.icon_pay_selected)
                findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.mipmap.icon_pay_unselect)
                mPayStatus = 2
            }
        })
        //选择支付宝支付
        findViewById<RelativeLayout>(R.id.zfb_layout).setOnClickListener(object :
            View.OnClickListener {
            // Mirrors the WeChat handler, setting method 1 and swapping which icon is marked.
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.mipmap.icon_pay_unselect)
                findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.mipmap.icon_pay_selected)
                mPayStatus = 1

            }

        })
        //立即支付
        findViewById<MediumTextView>(R.id.text_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The agreement is checked first and the payment method second; the order is only
                // submitted when both pass.
                if (!isSelect) {
                    showToast("请先同意购买须知")
                    return
                }
                if (mPayStatus == -1) {
                    showToast("请选择支付方式")
                    return
                }
                onSubmitOrderAction()
            }

        })
        //同意须知选择
        findViewById<ImageView>(R.id.img_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Flips the flag, then redraws the icon so that it matches the new value.
                isSelect = !isSelect
                onCheckSelectStatus()
            }
        })
    }

    /**
     * The data is reloaded every time the screen returns, so any coupon or balance choice is reset
     * after coming back from another screen.
     */
    override fun onResume() {
        super.onResume()
        onLoadDetailsAction()
    }

    /**
     * 课程信息
     */
    private fun setCourseDetails(details: CourseBean) {
        // Called only after a successful load; it must run before setUseCouponOrBalance in the
        // same callback, because it sets mTotalPrice.
        mCourseDetails = details
        findViewById<MediumTextView>(R.id.text_title).text = details.title
        //标签
        findViewById<FlexboxLayout>(R.id.flexbox_label).removeAllViews()
        val lable = details.lable
        if (lable.size == 0) {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility =
                View.GONE
        } else {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility =
                View.VISIBLE
            for (resp in lable) {
                val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_course_details_label, null)
                itemView.findViewById<TextView>(R.id.text_title).text =
                    resp.title
                findViewById<FlexboxLayout>(R.id.flexbox_label)
                    .addView(itemView)
            }
        }
        //老师
        findViewById<FlexboxLayout>(R.id.flexbox_teacher).removeAllViews()
        // Each teacher is inflated as its own item, with avatar, position and name, and added to
        // the teacher flexbox.
        val jsList = details.js_list
        if (jsList.size == 0) {
            findViewById<FlexboxLayout>(R.id.flexbox_teacher)
                .visibility = View.GONE
        } else {
            for (resp in jsList) {
                val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_course_teacher_item, null)
                ImageUtil.getInstance()
                    .loadImage(
                        mContext,
                        itemView.findViewById<BGAImageView>(R.id.img_item_head),
                        resp.imgurl
                    )
                itemView.findViewById<TextView>(R.id.text_position).text =
                    resp.lab_title
                itemView.findViewById<TextView>(R.id.text_username).text =
                    resp.title
                findViewById<FlexboxLayout>(R.id.flexbox_teacher)
                    .addView(itemView)
            }
        }
        //金额
        val xsInfo = details.xs_info
        // When is_xs is 0 the normal price is used. Otherwise the original price is struck through
        // and xs_price becomes the total; for example, price 199 with xs_price 99 shows ￥199
        // struck out and a total of 99.
        if (xsInfo.is_xs == 0) {
            //不是限时优惠
            findViewById<MediumTextView>(R.id.text_old_price)
                .visibility = View.GONE
            mTotalPrice = details.price
        } else {
            //是限时优惠
            findViewById<MediumTextView>(R.id.text_old_price)
                .visibility = View.VISIBLE
            //原价
            findViewById<MediumTextView>(R.id.text_old_price).text =
                "￥${stringToFormat("${details.price}")}"
            // The strike-through flag is ORed in, so the other paint flags already on the text
            // view are kept.
            findViewById<MediumTextView>(R.id.text_old_price).paint.flags =
                findViewById<MediumTextView>(R.id.text_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            mTotalPrice = xsInfo.xs_price
        }
        findViewById<BoldTextView>(R.id.text_price).text =
            stringToFormat("${mTotalPrice}")

        // When Share.getUserType returns 1 the balance row is GONE, so its click handler cannot be
        // reached and isUseBalance stays 0.
        if (Share.getUserType(getContext()) == 1) {
            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.VISIBLE
        }
    }

    /**
     * 选择
     */
    private fun onCheckSelectStatus() {
        // Uses the same selected and unselected icons as the payment method rows.
        if (isSelect) {
            findViewById<ImageView>(R.id.img_select).setImageResource(R.mipmap.icon_pay_selected)
        } else {
            findViewById<ImageView>(R.id.img_select).setImageResource(R.mipmap.icon_pay_unselect)
        }
    }

    /**
     * 选择优惠券  使用余额
     */
    fun setUseCouponOrBalance() {
        // The coupon is taken off first and the balance is spent against what remains. For
        // example, total 100, coupon 20 and balance 50 give 80 left, show -￥50 and leave 30 to
        // pay; a balance of 90 would show -￥80 and leave 0.
        if (isUseBalance == 1) {
            if (mSelectCoupon != null) {
                val couponPrice = mSelectCoupon!!.`val`
                val totalMoney = if (mTotalPrice > couponPrice)
                    (mTotalPrice - couponPrice)
                else
                    0.0
                if (mBalance >= totalMoney) {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat("$totalMoney")}"
                    setPayPrice(0.0)
                } else {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat("$mBalance")}"
                    setPayPrice(totalMoney - mBalance)
                }
            } else {
                // Without a coupon the balance covers up to the full total. For example, balance
                // 30 against total 100 shows -￥30 and leaves 70 to pay.
                if (mBalance > mTotalPrice) {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat("$mTotalPrice")}"
                    setPayPrice(0.0)
                } else {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat("$mBalance")}"
                    setPayPrice(mTotalPrice - mBalance)
                }
            }
        } else {
            // When balance is not used, only the coupon counts, and a coupon worth more than the
            // total brings the amount to pay down to 0.
            findViewById<MediumTextView>(R.id.text_balance).text = "-￥0.00"
            if (mSelectCoupon != null) {
                val couponPrice = mSelectCoupon!!.`val`
                if (couponPrice > mTotalPrice) {
                    setPayPrice(0.0)
                } else {
                    setPayPrice(mTotalPrice - couponPrice)
                }
            } else {
                setPayPrice(mTotalPrice)
            }
        }
    }

    /**
     * 需要支付多少钱
     */
    private fun setPayPrice(payPrice: Double) {
        // Only updates the text; the amount actually charged is the pay_price in the submit
        // response, not this value.
        findViewById<BoldTextView>(R.id.text_pay_price).text =
            "¥${stringToFormat("$payPrice")}"
    }

    /**
     * 得到课程Id
     */
    private fun getCourseId(): Int {
        // Gives -1 when the intent has no extras or no "courseId"; the same id is sent as
        // course_id by both the load and the submit requests.
        val intent = intent
        val extras = intent.extras ?: return -1
        return extras.getInt("courseId", -1)
    }


    /**
     * 加载课程详情
     */
    private fun onLoadDetailsAction() {
        // Sends uid, token and course_id; the loading indicator is hidden in onRequestFinish,
        // whether the request succeeds or fails.
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["course_id"] = getCourseId().toString()
        onRequestAction(
            HttpUrls.COURSE_ORDER_MATCH_SUBMIT_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // The "data" object holds course_info, coupon, balance and collocation.
                    val jsonObject = JSONObject(response)
                    val dataObj = jsonObject.optJSONObject("data")
                    //课程搭配信息
                    val courseBeans = Gson().fromJson<ArrayList<CourseBean>>(
                        dataObj.optString("course_info"),
                        object : TypeToken<List<CourseBean>?>() {}.type
                    )
                    // Only the first bundle entry is used. An empty or null list shows a toast and
                    // returns, leaving the earlier views and state as they were.
                    val courseDetails = courseBeans?.firstOrNull() ?: return showToast("搭配信息有误")
                    //课程信息
                    setCourseDetails(courseDetails)
                    //优惠券列表
                    var couponList = Gson().fromJson<ArrayList<CouponInfo>>(
                        dataObj.optString("coupon"),
                        object : TypeToken<List<CouponInfo>?>() {}.type
                    )
                    // A missing coupon array is treated as an empty list, so mCouponList is never
                    // left holding a previous load's coupons.
                    if (couponList == null) {
                        couponList = ArrayList()
                    }
                    if (mCouponList == null) {
                        mCouponList = ArrayList()
                    }
                    mCouponList!!.clear()
                    mCouponList!!.addAll(couponList)
                    // Resets the label to match the cleared coupon choice a few lines further
                    // down.
                    findViewById<MediumTextView>(R.id.text_coupon).text =
                        "不使用抵扣券"
                    //余额
                    mBalance = dataObj.optDouble("balance")
                    //搭配推荐
                    val recommedList = Gson().fromJson<ArrayList<CourseBean>>(
                        dataObj.optString("collocation"),
                        object : TypeToken<List<CourseBean>?>() {}.type
                    ) ?: ArrayList<CourseBean>()

                    // Clears both choices and then works out the amounts again, so right after a
                    // load the amount to pay equals mTotalPrice and the balance line reads -￥0.00.
                    mSelectCoupon = null
                    isUseBalance = 0
                    setUseCouponOrBalance()
                }

                override fun onRequestError(response: String) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

            })
    }

    /**
     * 提交订单
     */
    private fun onSubmitOrderAction() {
        // The loading indicator shown here is hidden either in the zero-price branch or at the end
        // of the pay request, because this request's onRequestFinish does nothing.
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["course_id"] = getCourseId().toString()
        // Sends only the 0/1 flag, not an amount; the server works out the deduction itself.
        map["balance"] = isUseBalance.toString()
        if (mSelectCoupon != null) {
            // The coupon id is turned into an Int before it becomes a string, and it is left out
            // entirely when no coupon is chosen.
            map["coupon_id"] = mSelectCoupon!!.id.toInt().toString()
        }
        // enter_type is always "2" on this screen.
        map["enter_type"] = "2"
        map["pay_type"] = mPayStatus.toString()
        onRequestAction(
            HttpUrls.COURSE_ORDER_SUBMIT_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val dataObj = JSONObject(response).optJSONObject("data")
                    val orderNo = dataObj.optString("order_number")
                    val orderId = dataObj.optInt("order_id")
                    val price = dataObj.optDouble("pay_price")
                    // When the server's pay_price is zero or less, no payment is started. The
                    // order id and type 2 are stored in PayContact, WXPayEntryActivity opens with
                    // payType 1 and payStatus 1, and the course detail and order screens are
                    // closed along with this one.
                    if (price <= 0) {
                        hideLoading()
                        PayContact.ORDER_ID = orderId
                        PayContact.ORDER_TYPE = 2
                        var bundle = Bundle()
                        bundle.putInt("payType", 1)
                        bundle.putInt("payStatus", 1)
                        onIntent(WXPayEntryActivity::class.java, bundle)
                        closeActivity(CourseOrderConfirmAct::class.java)
                        closeActivity(AliyunCourseDetailsAct::class.java)
                        finish()
                        return
                    }
                    //前往支付
                    onOrderPayAction(orderId, orderNo)
                }

                override fun onRequestError(response: String) {
                }

                // Left empty so the indicator stays up until onOrderPayAction ends.
                override fun onRequestFinish() {
                }

            })
    }

    /**
     * 订单支付
     */
    private fun onOrderPayAction(orderId: Int, orderNumber: String) {
        // Sends the order number and payment method. openid is added only for method 2 and is
        // filled from getWXAppID(), and data_type "1" and screen_type "2" are fixed values.
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_number"] = orderNumber
        map["pay_type"] = mPayStatus.toString()
        if (mPayStatus == 2) {
            map["openid"] = getWXAppID()
        }
        map["data_type"] = "1"
        map["screen_type"] = "2"
        onRequestAction(
            HttpUrls.ORDER_PAY_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // Stores the order id in PayContact before payment starts, the same as in the
                    // zero-price branch.
                    PayContact.ORDER_ID = orderId
                    // The whole "data" value is passed on as a string; PayUtils receives it along
                    // with mPayStatus.
                    val orderInfo = JSONObject(response)
                        .optString("data")
                    PayUtils(this@CourseOrderMatchConfirmAct, 2, object : IAliPayCallback {
                        override fun aliPaySuccess() {
                            // When Apps.order_type is "4", SuccessActivity opens and this screen
                            // finishes. Otherwise WXPayEntryActivity opens with payType 1 and
                            // payStatus 1, and this screen stays in the back stack.
                            if (Apps.order_type == "4") {
                                val intent = Intent(
                                    this@CourseOrderMatchConfirmAct,
                                    SuccessActivity::class.java
                                )
                                intent.putExtra("type", Apps.order_type)
                                startActivity(intent)
                                finish()
                            } else {
                                var bundle = Bundle()
                                bundle.putInt("payType", 1)
                                bundle.putInt("payStatus", 1)
                                onIntent(WXPayEntryActivity::class.java, bundle)
                            }
                        }

                        override fun aliPayFail(result: AliPayResult) {
                            // A failed payment only shows the result memo; the order and the
                            // screen state are left unchanged.
                            showToast(result.memo)
                        }

                    }).onPayAction(mPayStatus, orderInfo)
                }

                override fun onRequestError(response: String) {
                }

                override fun onRequestFinish() {
                    // Hides the indicator that onSubmitOrderAction showed, whether the pay request
                    // succeeds or fails.
                    hideLoading()
                }

            })
    }
}
