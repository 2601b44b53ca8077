/*
 * Drives the order-confirmation screen: one server call builds the order preview, the user adjusts
 * it, and then the order is placed and paid. On start, onCreateOrderAction fetches the goods,
 * default address, shipping fee, coupons and balance, and fills the fields that later price
 * calculations read. Picking an address reloads the shipping fee, and the coupon and balance
 * dialogs change mSelectCoupon and isUseBalance. Each of these changes ends in
 * setUseCouponOrBalance, which recomputes the amount due. Pressing pay needs a chosen method and
 * an address; it submits the order and then either skips payment for a zero price or requests
 * payment data and hands it to PayUtils.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.OrderSubmitAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.AddressBean
import com.valtavia.mediumspeedonlineschool.shop.bean.CarBean
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import org.json.JSONArray
import org.json.JSONObject

//确认订单(购物车和快速购买去结算页面)
class ShopOrderSubmitAct : ProAct() {

    var mAdapter: OrderSubmitAdapter? = null

    /**
     * Set by the create-order response or by the address picker result; submission refuses to
     * proceed while it is null, and its fields are serialized by getSubmitAddress.
     */
    var mCurtAddress: AddressBean? = null  //当前地址

    /**
     * Filled once from the create-order response and never null afterwards, so an empty list is
     * what makes the coupon row show its "no coupon" toast.
     */
    var mCouponList: ArrayList<CouponInfo>? = null

    var mBalance = 0.00  //账户余额

    /**
     * Stays -1 until a payment row is tapped, which is what the pay button checks; the value is
     * sent as pay_type and also passed to PayUtils.onPayAction.
     */
    var mPayStatus = -1  //支付方式  1 支付宝支付  2 微信支付

    /**
     * Goods total from base_info.total_price, without shipping; every coupon cap and payable
     * amount is computed against it.
     */
    var mTotalPrice = 0.00

    /**
     * Shipping fee, first from the create-order response and replaced whenever a new address's
     * city is priced.
     */
    var mSendPrice = 0.00

    var mSelectCoupon: CouponInfo? = null

    /**
     * Sent unchanged as is_yue when the order is submitted, so the 0/1 encoding must match what
     * the server expects.
     */
    var isUseBalance = 0  //是否使用余额 0 不使用 1 使用

    /**
     * Created lazily on the first tap and reused, so its coupon list is set only once; later opens
     * only re-mark the current selection.
     */
    var mCouponDialog: OrderSubmitCouponDialog? = null

    var mBalanceDialog: OrderSubmitBalanceDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.act_shop_order_submit
    }

    override fun init() {
        setTitle("确认订单")

        initRecyclerView()
    }

    override fun initListener() {
        // The two payment rows are mutually exclusive: each swaps both check icons and overwrites
        // mPayStatus with its own code.
        findViewById<RelativeLayout>(R.id.wx_layout).setOnClickListener {
            findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.mipmap.icon_pay_selected)
            findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.mipmap.icon_pay_unselect)

            mPayStatus = 2
        }

        findViewById<RelativeLayout>(R.id.zfb_layout).setOnClickListener {
            findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.mipmap.icon_pay_unselect)
            findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.mipmap.icon_pay_selected)

            mPayStatus = 1
        }

        findViewById<MediumTextView>(R.id.btn_pay).setOnClickListener {

            if (mPayStatus == -1) {
                showToast("请选择支付方式")
                return@setOnClickListener
            }

            onSubmitOrderAction()
        }

        // Passes the current address id, or 0 when none is chosen, to the picker; the chosen
        // address comes back through onActivityResult under request code 9999.
        findViewById<LinearLayout>(R.id.address_layout).setOnClickListener {
            val bundle = Bundle()
            if (mCurtAddress == null) {
                bundle.putInt("id", 0)
            } else {
                bundle.putInt("id", mCurtAddress!!.id)
            }
            onIntentForResult(ChooseAddressAct::class.java, bundle, 9999)
        }

        findViewById<RelativeLayout>(R.id.coupon_layout).setOnClickListener {
            if (mCouponList == null || mCouponList!!.size == 0) {
                showToast("无可用优惠券")
                return@setOnClickListener
            }
            if (mCouponDialog == null) {
                // Callback from the coupon dialog; a null coupon means the user chose not to use
                // one, and both paths reprice through setUseCouponOrBalance.
                mCouponDialog = OrderSubmitCouponDialog(context, object : OrderSubmitCouponDialog.OnClick {
                    override fun click(coupon: CouponInfo?) {
                        if (coupon == null) {//不使用代金券
                            mSelectCoupon = null

                            findViewById<RegularTextView>(R.id.text_coupon).setText("不使用抵扣券")
                            setUseCouponOrBalance()
                        } else {
                            mSelectCoupon = coupon

                            //如果优惠卷的面额大于商品金额，优惠卷面额按商品金额算
                            val couponVal = if (mTotalPrice > coupon.`val`!!) {
                                coupon.`val`
                            } else {
                                mTotalPrice
                            }

                            findViewById<RegularTextView>(R.id.text_coupon).setText("-￥${stringToFormat(couponVal.toString())}")

                            setUseCouponOrBalance()
                        }
                    }
                })
                // First open shows the dialog before handing it the list; the list is never
                // re-sent, so later changes to mCouponList would not reach it.
                mCouponDialog!!.show()
                mCouponDialog!!.setCouponList(mCouponList!!)
            } else {
                mCouponDialog!!.show()
                if (mSelectCoupon != null) {
                    // Re-opening highlights the coupon already applied, or -1 for none, so the
                    // dialog's state follows mSelectCoupon rather than its last click.
                    mCouponDialog!!.setSelectCouponId(mSelectCoupon!!.id!!)
                } else {
                    mCouponDialog!!.setSelectCouponId(-1)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.balance_layout).setOnClickListener {
            // Zero or negative balance blocks the dialog; mBalance is 0.00 until the create-order
            // response arrives.
            if (mBalance <= 0) {
                showToast("没有可用余额")
                return@setOnClickListener
            }

            if (null == mBalanceDialog) {
                // The dialog only toggles isUseBalance; how much balance is actually deducted is
                // decided later in setUseCouponOrBalance.
                mBalanceDialog = OrderSubmitBalanceDialog(context, object : OrderSubmitBalanceDialog.OnClick {
                    override fun click(isUse: Boolean) {
                        if (isUse) {
                            isUseBalance = 1

                            setUseCouponOrBalance()
                        } else {
                            isUseBalance = 0

                            setUseCouponOrBalance()
                        }
                    }
                })
                mBalanceDialog!!.show()
                // The balance is given to the dialog only when it is created, like the coupon
                // list.
                mBalanceDialog!!.setBalance(mBalance)
            } else {
                mBalanceDialog!!.show()
            }
        }
    }

    override fun initData() {
        onCreateOrderAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9999 is also used for the product-detail screen, so only result code 8888
        // with extras marks a returned address.
        if (requestCode == 9999 && resultCode == 8888 && data != null) {
            val bundle = data.extras
            // Expects a serializable AddressBean under "address"; a missing or differently typed
            // value would throw here.
            mCurtAddress = bundle!!.getSerializable("address") as AddressBean

            findViewById<RegularTextView>(R.id.text_address_username).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_address_username).text = mCurtAddress!!.username
            findViewById<RegularTextView>(R.id.text_address).text = mCurtAddress!!.xx_address

            // A new address can change the shipping fee, so the fee is refetched by city and the
            // payable amount is recomputed when it returns.
            getSendPriceAction(mCurtAddress!!.city_id)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        //创建适配器
        mAdapter = OrderSubmitAdapter(findViewById(R.id.recyclerView))

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        //设置item监听
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {
                // Item position indexes the adapter's current data, which setProductList replaced
                // from the create-order response.
                val mActBean = mAdapter!!.data[position]

                when (childView.id) {
                    R.id.layout -> {
                        val bundle = Bundle()
                        bundle.putInt("pId", mActBean.id)
                        onIntentForResult(ShopDetailsAct::class.java, bundle, 9999)
                    }
                }
            }

        })
    }

    /**
     * A null address, such as an absent default_address in the response, hides the name line and
     * shows the prompt text instead.
     */
    private fun setAddressInfo(address: AddressBean?) {
        if (address == null) {
            mCurtAddress = null

            findViewById<RegularTextView>(R.id.text_address_username).visibility = View.GONE
            findViewById<RegularTextView>(R.id.text_address).text = "请选择收货地址"
        } else {
            mCurtAddress = address

            findViewById<RegularTextView>(R.id.text_address_username).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_address_username).text = address.username
            findViewById<RegularTextView>(R.id.text_address).text = address.xx_address
        }
    }

    private fun setProductList(list: List<CarBean>) {
        mAdapter!!.setData(list)
    }

    /**
     * Computes the payable amount from goods total, shipping, coupon and balance, and writes both
     * the balance deduction label and the final price. With balance on, total 100, coupon 30,
     * shipping 10 and balance 50: after the coupon 70 of goods remain, 50 is not above 80, so the
     * label reads -￥50 and 30 is due. With balance 200 the label reads -￥80 and 0 is due.
     */
    internal fun setUseCouponOrBalance() {
        if (isUseBalance == 1) {    //使用余额
            var balance = 0.00
            var couponPrice = 0.00

            if (mSelectCoupon != null) {//使用优惠券
                //如果优惠卷的面额大于商品金额，优惠卷面额按商品金额算
                couponPrice = if (mTotalPrice > mSelectCoupon!!.`val`!!) {
                    mTotalPrice - mSelectCoupon!!.`val`!!
                } else {
                    0.00
                }

                // Strictly greater: a balance exactly equal to the amount owed takes the else
                // branch, which still yields 0 due.
                if (mBalance > couponPrice + mSendPrice) {
                    findViewById<RegularTextView>(R.id.text_balance).text = "-￥${stringToFormat((couponPrice + mSendPrice).toString())}"
                    balance = 0.00
                } else {
                    findViewById<RegularTextView>(R.id.text_balance).text = "-￥${stringToFormat(mBalance.toString())}"
                    balance = (couponPrice + mSendPrice) - mBalance
                }
            } else {                                   //不使用优惠券
                // Without a coupon, the full goods total plus shipping is what the balance is set
                // against.
                couponPrice = mTotalPrice + mSendPrice

                if (mBalance > couponPrice) {
                    findViewById<RegularTextView>(R.id.text_balance).text = "-￥${stringToFormat(couponPrice.toString())}"
                    balance = 0.00
                } else {
                    findViewById<RegularTextView>(R.id.text_balance).text = "-￥${stringToFormat(mBalance.toString())}"
                    balance = couponPrice - mBalance
                }
            }

            setPayPrice(balance)
        } else {                  //不使用余额
            findViewById<RegularTextView>(R.id.text_balance).text = "-￥0.00"

            if (mSelectCoupon != null) {//使用优惠券
                var couponPrice = 0.00
                // A coupon above the goods total leaves only shipping to pay. A coupon equal to
                // the total gives 0 + shipping in the else branch, so both branches agree at the
                // boundary.
                if (mSelectCoupon!!.`val`!! > mTotalPrice) {
                    couponPrice = mSendPrice
                } else {
                    couponPrice = mTotalPrice - mSelectCoupon!!.`val`!!
                    couponPrice += mSendPrice
                }
                setPayPrice(couponPrice)
            } else {                                   //不使用优惠券
                setPayPrice(mTotalPrice + mSendPrice)
            }
        }
    }

    private fun setSendPrice() {
        findViewById<RegularTextView>(R.id.text_send_price).text = "￥${stringToFormat(mSendPrice.toString())}"
    }

    private fun setPayPrice(price: Double) {
        findViewById<BoldTextView>(R.id.text_pay_price).text = stringToFormat(price.toString())
    }

    //入口
    private fun getOrderEnterType(): Int {
        val bundle = intent.extras ?: return -1
        return bundle.getInt("orderType", -1)
    }

    //快速购买数量
    private fun getOrderNum() :Int {
        val bundle = intent.extras ?: return -1
        return bundle.getInt("num", 0)
    }
    //购物车商品ids
    private fun getOrderCarIds() :String  {
        val bundle = intent.extras ?: return ""
        return bundle.getString("carIds", "")
    }
    //快速购买商品pid
    private fun getOrderPId(): Int {
        val bundle = intent.extras ?: return -1
        return bundle.getInt("pId", -1)
    }

    /**
     * Type 1 sends a single product id and quantity; any other valid type sends the cart ids
     * string instead. The success handler must set every field used for pricing before its final
     * setPayPrice.
     */
    private fun onCreateOrderAction() {
        val type = getOrderEnterType()
        if (type == -1) {
            showToast("下单类型有误")
            // Closes the screen one second after the toast so the message stays visible first.
            Handler().postDelayed({ finish() }, 1000)
            return
        }

        showLoading("")

        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["enter_type"] = type.toString()

        if (type == 1) {
            map["product_id"] = getOrderPId().toString()
            map["num"] = getOrderNum().toString()
        } else {
            map["car_id"] = getOrderCarIds()
        }

        onRequestAction(HttpUrls.SHOP_CAR_CREATE_ORDER_URL,
                HttpUrls.getRequestBody(map),
                object : IRequestCallback {
                    override fun onRequestSuccess(msg: String, response: String) {
                        val json = JSONObject(response)
                        val data = json.optJSONObject("data")

                        val baseInfo = data.optJSONObject("base_info")
                        mTotalPrice = baseInfo.optDouble("total_price")
                        findViewById<RegularTextView>(R.id.text_total_price).text = "￥${stringToFormat(mTotalPrice.toString())}"

                        // A missing list deserializes to null and is replaced by an empty list so
                        // the adapter always receives data.
                        val productList = Gson().fromJson<List<CarBean>>(baseInfo.optString("list"),
                                object : TypeToken<List<CarBean>>() {}.type)
                        setProductList(productList ?: ArrayList())

                        val address = Gson().fromJson<AddressBean>(data.optString("default_address"), AddressBean::class.java)
                        setAddressInfo(address)

                        mSendPrice = data.optDouble("send_price")
                        setSendPrice()

                        // The key is read exactly as the response names it; null becomes an empty
                        // list so the coupon row can rely on a non-null list.
                        mCouponList = Gson().fromJson<ArrayList<CouponInfo>>(data.optString("couppon_list"),
                                object : TypeToken<List<CouponInfo>>() {}.type)
                        if (mCouponList == null) mCouponList = ArrayList()

                        // Resets the coupon label, but mSelectCoupon and isUseBalance keep their
                        // values, so the initial price below ignores any earlier choice.
                        findViewById<RegularTextView>(R.id.text_coupon).text = "不使用抵扣券"

                        val user = data.optJSONObject("user_info")
                        // user_type 1 hides the balance row and its divider, which makes the
                        // balance dialog unreachable for that user type.
                        if (user.optInt("user_type") == 1) {
                            findViewById<View>(R.id.balance_line).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.balance_line).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.VISIBLE
                        }
                        mBalance = user.optDouble("balance")

                        // The initial payable amount is simply goods plus shipping, with no coupon
                        // and no balance.
                        setPayPrice(mTotalPrice + mSendPrice)
                    }

                    override fun onRequestError(response: String) {

                    }

                    override fun onRequestFinish() {
                        hideLoading()
                    }
                })
    }

    private fun getSendPriceAction(cityId: Int) {
        showLoading("")

        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["city_id"] = cityId.toString()
        onRequestAction(HttpUrls.ORDER_SEND_PRICE_URL,
                HttpUrls.getRequestBody(map),
                object : IRequestCallback {
                    override fun onRequestSuccess(msg: String, response: String) {
                        val json = JSONObject(response)
                        // The shipping fee is the bare "data" number, not an object, unlike the
                        // other responses.
                        mSendPrice = json.optDouble("data")
                        setSendPrice()

                        // Repricing is needed because every branch of setUseCouponOrBalance adds
                        // mSendPrice.
                        setUseCouponOrBalance()
                    }

                    override fun onRequestError(response: String) {

                    }

                    override fun onRequestFinish() {
                        hideLoading()
                    }
                })
    }

    //下单
    private fun onSubmitOrderAction() {
        // The address is checked here, while the payment method is checked by the pay button, so
        // both are required before any request is sent.
        if (mCurtAddress == null) {
            showToast("请填写收货地址")
            return
        }

        // Loading is not hidden in this request's finish callback; it is hidden either in the
        // zero-price branch or by onOrderPayAction's finish.
        showLoading("")

        val map = java.util.HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["enter_type"] = getOrderEnterType().toString()
        map["address_json"] = getSubmitAddress()
        map["product_info"] = getSubmitProduct()
        HHLog.w("getSubmitAddress>>>>>>>>>>>>>>>" + getSubmitAddress())
        HHLog.w("getSubmitProduct>>>>>>>>>>>>>>>" + getSubmitProduct())

        // "0" means no coupon; otherwise the selected coupon's id is sent and must be non-null.
        if (mSelectCoupon == null) {
            map["coupon_id"] = "0"
        } else {
            map["coupon_id"] = mSelectCoupon!!.id!!.toString()
        }
        map["is_yue"] = isUseBalance.toString()
        map["screen_type"] = "2"

        onRequestAction(HttpUrls.ORDER_SUBMIT_URL,
                HttpUrls.getRequestBody(map),
                object : IRequestCallback {
                    override fun onRequestSuccess(msg: String, response: String) {
                        val json = JSONObject(response)
                        val data = json.optJSONObject("data")

                        // The payment deadline is read from the top level of the response, not
                        // from "data" like the order fields.
                        val zfEndTime = json.optLong("zfend_time")  //支付倒计时
                        val orderNumber = data.optString("order_number")
                        val orderId = data.optInt("order_id")
                        val orderPrice = data.optDouble("pay_price").toDouble()

                        // A payable amount of 0 or less skips the payment request entirely and
                        // goes straight to the result screen as paid.
                        if (orderPrice <= 0) {//免费服务
                            hideLoading()

                            // These shared PayContact fields carry the order to the result screen;
                            // the zero-price path also sets ORDER_TYPE to 1.
                            PayContact.ORDER_ID = orderId
                            PayContact.ORDER_TYPE = 1
                            PayContact.ORDER_PAY_ENDTIME = zfEndTime

                            val bundle = Bundle()
                            bundle.putInt("payType", 1)
                            bundle.putInt("payStatus", 1)
                            onIntent(WXPayEntryActivity::class.java, bundle)
                            return
                        }

                        // The server's pay_price is used only for this free-order decision; the
                        // payment request sends just the order number.
                        onOrderPayAction(orderId, orderNumber, zfEndTime)
                    }

                    override fun onRequestError(response: String) {

                    }

                    override fun onRequestFinish() {

                    }
                })

    }

    /**
     * Serializes the address fields the submit endpoint expects as one JSON string; it returns an
     * empty string when no address is chosen, although submission already rejects that case.
     */
    private fun getSubmitAddress(): String {
        if (mCurtAddress == null) return ""

        val json = JSONObject()
        json.put("id", mCurtAddress!!.id)
        json.put("uid", mCurtAddress!!.uid)
        json.put("province_id", mCurtAddress!!.province_id)
        json.put("city_id", mCurtAddress!!.city_id)
        json.put("county_id", mCurtAddress!!.county_id)
        json.put("address", mCurtAddress!!.address)
        json.put("username", mCurtAddress!!.username)
        json.put("mobile", mCurtAddress!!.mobile)
        json.put("xx_address", mCurtAddress!!.xx_address)

        return json.toString()
    }

    /**
     * Builds one entry per adapter item with product id, quantity and cart id, so the submitted
     * goods are exactly what the list shows.
     */
    private fun getSubmitProduct(): String {
        val list = mAdapter!!.data

        val array = JSONArray()
        for (p in list) {
            val json = JSONObject()
            json.put("product_id", p.id)
            json.put("num", p.num)
            json.put("car_id", p.car_id)

            array.put(json)
        }

        return array.toString()
    }

    /**
     * Requests payment data for the created order with the chosen method code, adding openid only
     * for method 2. The raw "data" string is passed to PayUtils along with mPayStatus.
     */
    private fun onOrderPayAction(orderId: Int, orderNumber: String, payEndTime: Long) {
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_number"] = orderNumber
        map["pay_type"] = "$mPayStatus"
        if (mPayStatus == 2) {
            map["openid"] = getWXAppID()
        }
        map["data_type"] = "1"
        map["screen_type"] = "2"
        onRequestAction(HttpUrls.ORDER_PAY_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // Stored before payment starts so the result screen opened from either callback
                // can read the order id and deadline.
                PayContact.ORDER_ID = orderId
                PayContact.ORDER_PAY_ENDTIME = payEndTime
                val data = JSONObject(response).optString("data")

                // Both Alipay callbacks open the same result screen, distinguished only by
                // payStatus 1 for success and -1 for failure.
                val payUtils = PayUtils(this@ShopOrderSubmitAct, 1, object : IAliPayCallback {
                    override fun aliPaySuccess() {
                        val bundle = Bundle()
                        bundle.putInt("payType", 1)
                        bundle.putInt("payStatus", 1)
                        onIntent(WXPayEntryActivity::class.java, bundle)
                    }

                    override fun aliPayFail(result: AliPayResult) {
                        val bundle = Bundle()
                        bundle.putInt("payType", 1)
                        bundle.putInt("payStatus", -1)
                        onIntent(WXPayEntryActivity::class.java, bundle)
                    }
                })
                payUtils.onPayAction(mPayStatus, data)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }

        })
    }
}
