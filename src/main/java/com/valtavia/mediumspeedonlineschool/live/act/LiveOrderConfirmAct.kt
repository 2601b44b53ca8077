/*
 * Drives an order confirmation screen for a live session. It loads the price, coupon list and
 * balance from the server, lets the user pick a coupon, opt into using balance and choose a
 * payment method, then submits the order. initData starts the details request, and its success
 * callback fills mTotalPrice, mCouponList and mBalance. The click handlers set up in initListener
 * read those fields, so coupon and balance taps made before the response lands only show the
 * empty-state toasts. The chosen coupon (mSelectCoupon) and the balance flag (isUseBalance) are
 * the shared state that onSubmitOrderAction turns into request parameters.
 */
package com.valtavia.mediumspeedonlineschool.live.act

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.live.bean.LiveDetails
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import org.json.JSONObject

class LiveOrderConfirmAct : ProAct() {


    /**
     * Price from the loaded details; coupon values are subtracted from it only for display, so it
     * stays the undiscounted base.
     */
    var mTotalPrice = 0.0
    /**
     * Balance from user_info in the details response; zero or less blocks the balance dialog.
     */
    var mBalance = 0.0
    /**
     * Created on the first coupon-row tap and reused afterwards, so its coupon list is set only
     * once.
     */
    var mCouponDialog: OrderSubmitCouponDialog? = null
    var mCouponList: ArrayList<CouponInfo>? = null
    var mSelectCoupon: CouponInfo? = null
    var mBalanceDialog: OrderSubmitBalanceDialog? = null
    /**
     * 1 when the user accepted balance in the dialog, otherwise 0; only 1 adds is_yue to the
     * submit request.
     */
    var isUseBalance = 0

    /**
     * -1 还没选。
     * 1 支付宝
     * 2 微信
     */
    var mPayStatus = -1

    override fun init() {
        setTitle("订单确认")
    }

    override fun initListener() {

        findViewById<RelativeLayout>(R.id.rebate_layout)!!.setOnClickListener {
            // mCouponList is assigned only after the details request succeeds; a missing or empty
            // list means no usable coupons.
            if (mCouponList.isNullOrEmpty()) {
                showToast("无可用优惠券")
                return@setOnClickListener
            }
            // The first tap builds the dialog. A null item means no coupon and restores the full
            // price, while a real coupon subtracts its value, e.g. 99.0 minus 20.0 gives 79.0 as
            // the pay price.
            if (mCouponDialog == null) {
                mCouponDialog = OrderSubmitCouponDialog(
                    getContext(),
                    object : OrderSubmitCouponDialog.OnClick {
                        override fun click(item: CouponInfo?) {
                            if (item == null) {
                                mSelectCoupon = null
                                findViewById<MediumTextView>(R.id.text_coupon)!!.text =
                                    "不使用抵扣券"
                                setPayPrice(mTotalPrice)
                            } else {
                                mSelectCoupon = item
                                findViewById<MediumTextView>(R.id.text_coupon)!!.text =
                                    "-￥${stringToFormat(item.getVal().toString())}"
                                setPayPrice(mTotalPrice - item.getVal())
                                // Only the coupon branch dismisses the dialog here.
                                mCouponDialog!!.dismiss()
                            }
                        }
                    }
                )
                mCouponDialog!!.show()
                // The list is handed over after show(), and only on this first creation; later
                // taps reuse the same dialog.
                mCouponDialog!!.setCouponList(mCouponList!!)
            } else {
                mCouponDialog!!.show()
                // On reopen, the current choice is passed back as its id, or as -1 when no coupon
                // is selected.
                if (mSelectCoupon != null) {
                    mCouponDialog!!.setSelectCouponId(mSelectCoupon!!.id)
                } else {
                    mCouponDialog!!.setSelectCouponId(-1)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.balance_layout)!!.setOnClickListener {

            // Also true before the details response arrives, since mBalance starts at 0.0.
            if (mBalance <= 0) {
                showToast("没有可用余额")
                return@setOnClickListener
            }

            if (mBalanceDialog == null) {
                mBalanceDialog = OrderSubmitBalanceDialog(getContext(), object : OrderSubmitBalanceDialog.OnClick{
                    override fun click(isUse: Boolean) {
                        // Choosing balance changes only the flag and the balance label; the pay
                        // price label keeps whatever the coupon logic set.
                        if (isUse) {
                            isUseBalance = 1
                            findViewById<MediumTextView>(R.id.text_balance)!!.text = "-￥${stringToFormat(mBalance.toString())}"
                        } else {
                            isUseBalance = 0
                            findViewById<MediumTextView>(R.id.text_balance)!!.text = "-￥0.00"
                        }
                    }
                })
                mBalanceDialog!!.show()
                // The balance is given to the dialog only when it is first created.
                mBalanceDialog!!.setBalance(mBalance)
            } else {
                mBalanceDialog!!.show()
            }

        }

        // The two payment rows act as a radio pair: each swaps both icons and sets mPayStatus, 2
        // here and 1 below.
        findViewById<RelativeLayout>(R.id.wx_layout)!!.setOnClickListener {
            findViewById<ImageView>(R.id.img_choose_wx)!!.setImageResource(R.mipmap.icon_pay_selected)
            findViewById<ImageView>(R.id.img_choose_zfb)!!.setImageResource(R.mipmap.icon_pay_unselect)
            mPayStatus = 2
        }

        findViewById<RelativeLayout>(R.id.zfb_layout)!!.setOnClickListener {
            findViewById<ImageView>(R.id.img_choose_wx)!!.setImageResource(R.mipmap.icon_pay_unselect)
            findViewById<ImageView>(R.id.img_choose_zfb)!!.setImageResource(R.mipmap.icon_pay_selected)

            mPayStatus = 1
        }

        findViewById<MediumTextView>(R.id.text_pay)!!.setOnClickListener {
            // Submitting is blocked until one payment row has been tapped.
            if (mPayStatus == -1) {
                showToast("请选择支付方式")
                return@setOnClickListener
            }

            onSubmitOrderAction()

        }

    }

    override fun initData() {
        onLoadDetailsAction()
    }

    /**
     * Writes the given amount to the pay price label; callers pass mTotalPrice, or mTotalPrice
     * minus the coupon value.
     */
    fun setPayPrice(price: Double) {
        findViewById<BoldTextView>(R.id.text_pay_price)!!.text =
            "¥${stringToFormat(price.toString())}"
    }

    /**
     * Returns -1 when the intent has no extras or no liveId entry, and that -1 is then sent as
     * live_id.
     */
    private fun getLiveId(): Int {
        val bundle = intent.extras ?: return -1
        return bundle.getInt("liveId", -1)
    }

    /**
     * 获取直播详情数据后，进行展示
     **/
    private fun setLiveDetials(details: LiveDetails?) {
        // On null details the price keeps its previous value, which is 0.0 before any load.
        if (details == null) {
            showToast("直播信息有误！")
            return
        }

        // The base price is set first so that later coupon math starts from it.
        mTotalPrice = details.new_price
        setPayPrice(mTotalPrice)

        //用户类型为1时 不显示余额使用
        if (Share.getUserType(getContext()) == 1) {
            findViewById<RelativeLayout>(R.id.balance_layout)!!.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.balance_layout)!!.visibility = View.VISIBLE
        }

    }

    /**
     * 加载直播信息
     **/
    @SuppressLint("SetTextI18n")
    private fun onLoadDetailsAction() {
        showLoading("")
        // Request parameters are the user id, the token and the live id from the intent.
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["live_id"] = "${getLiveId()}"
        onRequestAction(
            HttpUrls.LIVE_ORDER_CONFIRM_INFO_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val obj = JSONObject(response).optJSONObject("data")
                    setLiveDetials(
                        Gson().fromJson(
                            obj.optString("base_info"),
                            LiveDetails::class.java
                        )
                    )
                    // A null parse result is replaced below with an empty list, so the coupon tap
                    // sees an empty list rather than null.
                    mCouponList = Gson().fromJson(
                        obj.optString("couppon_list"),
                        object : TypeToken<List<CouponInfo>>() {}.type
                    )
                    if (mCouponList == null) {
                        mCouponList = ArrayList()
                    }
                    // Resets the coupon label to the no-coupon text after each successful load.
                    findViewById<MediumTextView>(R.id.text_coupon)!!.text = "不使用抵扣券"
                    val ui = obj.optJSONObject("user_info")
                    // This balance feeds the balance-row check and the balance dialog.
                    mBalance = ui.optDouble("balance")
                }

                override fun onRequestFinish() {
                    // Clears the loading indicator shown at the start of the request.
                    hideLoading()
                }

                override fun onRequestError(response: String) {

                }

            })
    }

    private fun onSubmitOrderAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["live_id"] = "${getLiveId()}"
        // coupon_id is included only when a coupon is selected, and is_yue only when balance use
        // is on; otherwise those keys are absent.
        if (mSelectCoupon != null) {
            map["coupon_id"] = "${mSelectCoupon!!.id}"
        }
        if (isUseBalance == 1) {
            map["is_yue"] = "$isUseBalance"
        }
        onRequestAction(
            HttpUrls.LIVE_ORDER_SUBMIT_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    JSONObject(response)

                }

                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(response: String) {

                }


            })
    }

    /**
     * Layout resource for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_live_order_confirm
    }
}
