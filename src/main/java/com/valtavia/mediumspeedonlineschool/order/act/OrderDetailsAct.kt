/*
 * Shows one order, fetched by the id passed in the launching intent, and lets the user act on it.
 * loadOrderDetailsAction posts the request and parses the "data" object into mOrderDetails.
 * setOrderStatus then rebuilds the whole screen from that field, and every click handler reads
 * mOrderDetails again at click time. For unpaid orders, setOrderStatus copies the remaining time
 * into mCurrentTime and registers onLoading as the listener of a TimingThread; onLoading renders
 * that time, counts it down and closes the screen at zero. Cancel and confirm actions, returns
 * from child screens opened with request code 8888, and pull-to-refresh all call
 * loadOrderDetailsAction again, which redraws everything from a fresh fetch.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.google.gson.Gson
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.http.bean.LogisticsResp
import com.valtavia.mediumspeedonlineschool.order.adapter.OrderProductAdapter
import com.valtavia.mediumspeedonlineschool.order.bean.OrderBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderProductBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderStatusBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.act.ShopDetailsAct
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderPayTypeDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.json.JSONObject

/**
 * 订单详情
 */
class OrderDetailsAct : ProAct(), TimingThread.ITimingThreadListener {

    /**
     * Countdown driver for unpaid orders. setOrderStatus creates it lazily, and both
     * setOrderStatus and onDestroy stop it and null it out. Because of that, a refresh never
     * leaves an old thread running beside a new one.
     */
    private var timingThread: TimingThread?= null
    /**
     * 倒计时时间
     */
    private var mCurrentTime: Long? = 0
    /**
     * 支付方式弹窗
     */
    var mPayTypeDialog: OrderPayTypeDialog?= null
    /**
     * 订单详情
     */
    var mOrderDetails: OrderBean?= null
    /**
     * 订单商品适配器
     */
    var mProductAdapter: OrderProductAdapter?= null

    override fun getLayoutId(): Int {
        return R.layout.act_order_details
    }

    /**
     * Sets up the refresh header and the product list before any data exists. The adapter created
     * in initRecyclerView must exist before setOrderStatus runs, because that method dereferences
     * mProductAdapter with !!.
     */
    override fun init() {
        setTitle("订单详情")
        initRefrashLayout()
        initRecyclerView()

        val mNestedScrollView: NestedScrollView = findViewById(R.id.nestedScrollView)
        // The content stays hidden until the first successful load in loadOrderDetailsAction makes
        // it visible, so the unfilled layout is not shown while the request is pending.
        mNestedScrollView.visibility = View.GONE

    }

    /**
     * Every handler registered here reads mOrderDetails with !! when it is tapped, not when it is
     * registered, so each one acts on the most recently loaded order. setOrderStatus decides which
     * of these buttons are visible for the current order type and status.
     */
    override fun initListener() {
        // Opens the logistics screen with the order id and order number. This is the same bundle
        // that the status-area arrow below builds.
        findViewById<MediumTextView>(R.id.text_wuliu).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mBundle: Bundle = Bundle()
                mBundle.putInt("orderId", mOrderDetails!!.getId())
                mBundle.putString("orderNumber", mOrderDetails!!.getOrder_number())
                onIntent(OrderLogisticsAct::class.java, mBundle)
            }
        })

        // The caption next to the arrow forwards its tap through performClick, so both views reach
        // the logistics screen through the arrow's single handler.
        findViewById<View>(R.id.order_status_more_word).setOnClickListener { findViewById<View>(R.id.order_status_more).performClick() }
        findViewById<ImageView>(R.id.order_status_more).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mBundle: Bundle = Bundle()
                mBundle.putInt("orderId", mOrderDetails!!.getId())
                mBundle.putString("orderNumber", mOrderDetails!!.getOrder_number())
                onIntent(OrderLogisticsAct::class.java, mBundle)
            }
        })

        // Deletion goes through a confirmation dialog first, and the request itself is built in
        // onOperationOrderAction with the delete URL.
        findViewById<MediumTextView>(R.id.text_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mTipsDialog: TipsDialog = TipsDialog(getContext())
                mTipsDialog.show()
                mTipsDialog.setTipsTitle("温馨提示")
                mTipsDialog.setTips("确定要删除该订单吗？")
                mTipsDialog.setOnClickListener(object : TipsDialog.OnClick{
                    override fun click(view: View) {
                        // Only the dialog's confirm button starts the request. A click reported
                        // with any other view id leaves the order untouched.
                        if(view.getId() == R.id.tv_confirm){
                            onOperationOrderAction(HttpUrls.ORDER_DELETE_URL)
                        }
                    }
                })
            }
        })

        // Cancelling follows the same dialog-then-request pattern as deletion, differing only in
        // the message and the URL handed to onOperationOrderAction.
        findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mTipsDialog: TipsDialog = TipsDialog(getContext())
                mTipsDialog.show()
                mTipsDialog.setTipsTitle("温馨提示")
                mTipsDialog.setTips("确定要取消该订单吗？")
                mTipsDialog.setOnClickListener(object : TipsDialog.OnClick{
                    override fun click(view: View) {
                        // Again only tv_confirm proceeds, here to the cancel URL.
                        if(view.getId() == R.id.tv_confirm){
                            onOperationOrderAction(HttpUrls.ORDER_CANCEL_URL)
                        }
                    }
                })
            }
        })

        findViewById<MediumTextView>(R.id.text_buy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

            }
        })

        // Confirming receipt is refused while any product still has an open after-sales request.
        findViewById<MediumTextView>(R.id.text_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var isConfirm: Boolean = true
                // Scans the products in order and stops at the first one whose after-sales status
                // is 1. For example, statuses [0, 1, 2] break on the second item and show the
                // toast instead of the dialog. An empty product list leaves isConfirm true, so the
                // dialog still appears.
                for(product: OrderProductBean in mOrderDetails!!.getProduct_list()){
                    if(product.getSon_buyafter_info().getAfter_status() == 1){
                        isConfirm = false
                        break
                    }
                }

                if(isConfirm){
                    val mTipsDialog: TipsDialog = TipsDialog(getContext())
                    mTipsDialog.show()
                    mTipsDialog.setTipsTitle("温馨提示")
                    mTipsDialog.setTips("请务必确认您已经收到货，确认收货后不可退款")
                    mTipsDialog.setOnClickListener(object : TipsDialog.OnClick{
                        override fun click(view: View) {
                            if(view.getId() == R.id.tv_confirm && isConfirm){
                                onOperationOrderAction(HttpUrls.ORDER_ACCEPT_URL)
                            }
                        }
                    })
                }else{
                    showToast("您当前有商品在售后中，不能确认收货")
                }
            }
        })

        findViewById<MediumTextView>(R.id.text_pay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The pay-type dialog is built once and reused on later taps. Its callback reads
                // mOrderDetails when a pay type is chosen, not when the dialog was built, so after
                // a refresh it pays for the freshly loaded order.
                if(mPayTypeDialog == null){
                    mPayTypeDialog = OrderPayTypeDialog(getContext(), object : OrderPayTypeDialog.OnClick{
                        override fun click(payType: Int) {
                            // The order's zfend_time is passed through as payEndTime, which
                            // onOrderPayAction later stores in PayContact together with the order
                            // id.
                            onOrderPayAction(
                                mOrderDetails!!.getId(),
                                mOrderDetails!!.getOrder_number(),
                                payType,
                                mOrderDetails!!.getOrder_type(),
                                mOrderDetails!!.getZfend_time()
                            )
                        }
                    })
                }
                mPayTypeDialog!!.show()
            }
        })

    }

    /**
     * The first load shows the blocking loading overlay, and onRequestFinish in
     * loadOrderDetailsAction hides it again. Pull-to-refresh calls the loader without the overlay.
     */
    override fun initData() {
        showLoading("")
        loadOrderDetailsAction()
    }

    /**
     * 界面跳转回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8888 is the request code used by every onIntentForResult in this class. Returning from
        // refund apply, refund details, comment add or product details therefore reloads the order
        // whatever resultCode is. Screens opened with plain onIntent do not trigger this reload.
        if(requestCode == 8888){
            showLoading("")
            loadOrderDetailsAction()
        }
    }

    /**
     * 初始化刷新控件
     */
    fun initRefrashLayout(){
        val mRefreshLayout: SmartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // The refresh header is closed by finishRefresh in the loader's onRequestFinish,
                // whether the request succeeds or not.
                loadOrderDetailsAction()
            }
        })
    }

    /**
     * 初始化数据列表
     */
    fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        // The adapter receives the RecyclerView itself at construction. The same view is then
        // given its layout manager, the adapter and an item animator.
        mProductAdapter = OrderProductAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mProductAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        // Only taps on the child view text_after_status do anything here. The destination depends
        // on three values read at tap time: the order type, the order status and the tapped item's
        // after-sales status.
        mProductAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener{
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {

                // The position indexes the adapter data, which setOrderStatus fills from the
                // order's product list, so the bean is the product shown in that row.
                val bean: OrderProductBean = mProductAdapter!!.getData().get(position) as OrderProductBean
                val orderStatus: Int = mOrderDetails!!.getOrder_status_info().getStatus()
                val orderType: Int = mOrderDetails!!.getOrder_type()
                val afterStatus: Int = bean.getSon_buyafter_info().getAfter_status()
                val pId: Int = bean.getProduct_id()
                val orderId: Int = bean.getOrder_id()
                val orderListId: Int = bean.getId()
                val orderPrice: Double = bean.getPay_price()
                val isComment: Int = bean.getIs_comment()
                // Worked route: type 1, status 3, after-sales 0 opens OrderRefundApplyAct with
                // status, product id, order id, line id and pay price. The same order with
                // after-sales 2 opens OrderRefundDetailsAct. Type 4 has no branch in this handler,
                // so its taps do nothing.
                if(childView.getId() == R.id.text_after_status){
                    if(orderType == 1){
                        /**商品*/
                        if(orderStatus == 2 || orderStatus == 3){
                            /**已支付、已发货 故可以售后 退款或者退货退款*/
                            if(afterStatus == 0){
                                /**无售后*/
                                val mBundle: Bundle = Bundle()
                                // The refund-apply screen receives the order status along with the
                                // ids and the paid price of this single line.
                                mBundle.putInt("orderStatus", orderStatus)
                                mBundle.putInt("pId", pId)
                                mBundle.putInt("orderId", orderId)
                                mBundle.putInt("orderListId", orderListId)
                                mBundle.putDouble("payPrice", orderPrice)
                                onIntentForResult(OrderRefundApplyAct::class.java, mBundle, 8888)
                            }else
                            if(afterStatus == 1 || afterStatus == 2 || afterStatus == 3){
                                /**申请中、售后中、售后成功*/
                                val mBundle: Bundle = Bundle()
                                mBundle.putInt("orderId", orderId)
                                mBundle.putInt("orderListId", orderListId)
                                onIntentForResult(OrderRefundDetailsAct::class.java, mBundle, 8888)
                            }
                        }else
                        if(orderStatus == 4 || orderStatus == 5){
                            /**已收货、待评价、已完成 */
                            if(afterStatus == 0){
                                /**无售后*/
                                val commentItem: CommentItemResp= CommentItemResp()
                                commentItem.setCommentType(1)
                                commentItem.setCommentReturnId(pId)
                                commentItem.setCommentOrderId(orderId)
                                commentItem.setItemTitle(bean.getInfo_json().getTitle())
                                commentItem.setItemImgUrl(bean.getInfo_json().getImgurl())
                                commentItem.setItemPrice(bean.getInfo_json().getNew_price())
                                commentItem.setItemNum(bean.getInfo_json().getNum())
                                val mBundle: Bundle = Bundle()
                                mBundle.putSerializable("commentItem", commentItem)
                                // An isComment of 0 opens the add-comment screen for a result, so
                                // the order reloads when the user comes back. Any other value
                                // opens the read-only comment view without a result, so no reload
                                // follows.
                                if(isComment == 0){
                                    /**不能查看，进入去评价页面*/
                                    onIntentForResult(OrderCommentAddAct::class.java, mBundle, 8888)
                                }else{
                                    /**可以查看，进入评价详情页面*/
                                    onIntent(OrderCommentAct::class.java, mBundle)
                                }
                            }else{
                                /**有售后，进入查看页面*/
                                val mBundle: Bundle = Bundle()
                                mBundle.putInt("orderId", orderId)
                                mBundle.putInt("orderListId", orderListId)
                                onIntentForResult(OrderRefundDetailsAct::class.java, mBundle, 8888)
                            }
                        }else
                        if(orderStatus == -1){
                            /**已关闭*/
                            val mCourseBean: ProductBean = bean.getInfo_json()
                            // The return leaves the whole click handler, so a product with
                            // kc_status 1 only shows the toast and nothing else opens.
                            if(mCourseBean.getKc_status() == 1){
                                showToast("该商品已下架")
                                return
                            }

                            /**商品未下架，进入商品详情*/
                            val mBundle: Bundle = Bundle()
                            // The product details screen is keyed by the id inside info_json, not
                            // by the product_id read at the top of the handler.
                            mBundle.putInt("pId", mCourseBean.getId())
                            onIntentForResult(ShopDetailsAct::class.java, mBundle, 8888)
                        }else
                        if(orderStatus == 6){
                            /**退款成功*/
                            val mBundle: Bundle = Bundle()
                            // Status 6 goes straight to refund details without checking the item's
                            // after-sales status.
                            mBundle.putInt("orderId", orderId)
                            mBundle.putInt("orderListId", orderListId)
                            onIntentForResult(OrderRefundDetailsAct::class.java, mBundle, 8888)
                        }
                    }else
                    if(orderType == 2 || orderType == 6){
                        /**课程 VIP*/
                        val mCourseBean: ProductBean = bean.getInfo_json()
                        val commentItem: CommentItemResp= CommentItemResp()
                        // The comment type is the order type itself, 2 or 6, whereas goods always
                        // use 1. The course fields below (labels, teachers, buy count, hours,
                        // xs_info) are filled only on this path.
                        commentItem.setCommentType(orderType)
                        commentItem.setCommentReturnId(mCourseBean.getId())
                        commentItem.setCommentOrderId(orderId)
                        commentItem.setItemTitle(mCourseBean.getTitle())
                        commentItem.setItemImgUrl(mCourseBean.getImgurl())
                        commentItem.setItemPrice(mCourseBean.getPrice())
                        commentItem.setItemNum(mCourseBean.getNum())
                        commentItem.setCourseLabelList(mCourseBean.getLable())
                        commentItem.setCourseTeacherList(mCourseBean.getJs_list())
                        commentItem.setCourseBuyNum(mCourseBean.getBuy_number())
                        commentItem.setCourseClassHour(mCourseBean.getHour())
                        commentItem.setCourseXSBean(mCourseBean.getXs_info())
                        val mBundle: Bundle = Bundle()
                        mBundle.putSerializable("commentItem", commentItem)
                        // The same isComment rule applies as for goods: 0 opens the add-comment
                        // screen for a result, and anything else opens the viewer without one.
                        if(isComment == 0){
                            /**不能查看，进入去评价页面*/
                            onIntentForResult(OrderCommentAddAct::class.java, mBundle, 8888)
                        }else{
                            /**可以查看，进入评价详情页面*/
                            onIntent(OrderCommentAct::class.java, mBundle)
                        }
                    }

                }
            }
        })
    }

    /**
     * 获取orderId
     */
    fun getOrderId(): Int{
        // Returns 0 both when the intent has no extras and when the "orderId" key is absent. In
        // either case the details request then sends order_id "0".
        val mBundle: Bundle? = intent.extras
        if(mBundle == null){
            return 0
        }
        return mBundle.getInt("orderId", 0)
    }

    /**
     * Reads "afterType" from the intent extras using the same fallback as getOrderId: 0 when there
     * are no extras or the key is missing.
     */
    fun getOrderAfterType(): Int{
        val mBundle: Bundle? = intent.extras
        if(mBundle == null){
            return 0
        }
        return mBundle.getInt("afterType", 0)
    }

    /**
     * 设置订单状态
     */
    fun setOrderStatus(){
        // A null order shows a toast and closes the screen after 1000 ms. The return stops every
        // later step here, all of which dereference mOrderDetails with !!.
        if(mOrderDetails == null){
            showToast("订单详情有误")
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    finish()
                }
            }, 1000)
            return
        }

        // Only type 1 shows the delivery address and the freight row. Every other type hides both.
        if(mOrderDetails!!.getOrder_type() == 1){
            /**商品*/
            findViewById<LinearLayout>(R.id.address_layout).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_user).text = mOrderDetails!!.getOrder_user() + "  " + mOrderDetails!!.getOrder_mobile()
            findViewById<MediumTextView>(R.id.text_address).text = mOrderDetails!!.getAddress()
            findViewById<RelativeLayout>(R.id.freight_price_layout).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_freight_price).text = "￥" + stringToFormat(mOrderDetails!!.getSend_price().toString())
        }else{
            /**虚拟物品*/
            findViewById<LinearLayout>(R.id.address_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.freight_price_layout).visibility = View.GONE
        }

        /**创建时间*/
        findViewById<RelativeLayout>(R.id.create_time_layout).visibility = View.VISIBLE
        findViewById<RegularTextView>(R.id.text_create_time).text = mOrderDetails!!.getCreate_date()

        /**支付时间*/
        findViewById<View>(R.id.pay_time_line).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.GONE
        findViewById<RegularTextView>(R.id.text_pay_time).text = mOrderDetails!!.getPay_time()

        /**关闭时间*/
        findViewById<View>(R.id.close_time_line).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.GONE
        findViewById<RegularTextView>(R.id.text_close_time).text = mOrderDetails!!.getClose_time()

        /**完成时间*/
        findViewById<View>(R.id.complete_time_line).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.complete_time_layout).visibility = View.GONE
        findViewById<RegularTextView>(R.id.text_complete_time).text = mOrderDetails!!.getEnd_time()

        /**订单状态*/
        val orderStatusInfo: OrderStatusBean = mOrderDetails!!.getOrder_status_info()

        /**订单商品*/
        mProductAdapter!!.setOrderType(mOrderDetails!!.getOrder_type())
        // Type, status and the comment flag are handed to the adapter before setData supplies the
        // product list, the same list the child-click handler later indexes by position.
        mProductAdapter!!.setOrderStatus(orderStatusInfo.getStatus())
        mProductAdapter!!.setISShowComment(mOrderDetails!!.isShowComment())
        mProductAdapter!!.setData(mOrderDetails!!.getProduct_list())

        /**优惠券价格*/
        findViewById<RegularTextView>(R.id.text_coupons_price).setText("-￥" + stringToFormat(mOrderDetails!!.getCoupon_price().toString()))

        /**余额价格*/
        findViewById<RegularTextView>(R.id.text_balance_price).setText("-￥" + stringToFormat(mOrderDetails!!.getYue_price().toString()))

        /**总价*/
        findViewById<RegularTextView>(R.id.text_total_price).setText("￥" + stringToFormat(mOrderDetails!!.getPay_price().toString()))

        /**订单编号*/
        findViewById<RegularTextView>(R.id.text_order_code).text = mOrderDetails!!.getOrder_number()

        /**状态相关*/
        val status: Int = orderStatusInfo.getStatus()
        // The status title shown at the top comes from msg2 and may be null. Closed orders
        // additionally show msg3 as the closing reason.
        val statusName: String? = orderStatusInfo.getMsg2()
        val orderType: Int = mOrderDetails!!.getOrder_type()

        // All six action buttons are hidden first, and each branch below re-enables only its own
        // buttons. This reset is needed because a reload can move the order to a different status.
        findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_delete).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_cancel).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_buy).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_confirm).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_pay).visibility = View.GONE

        // Any running countdown is stopped before the branches decide whether to start a new one.
        // Only status 1 starts a new one.
        if(timingThread != null){
            timingThread!!.stopThread()
            timingThread = null
        }

        // For type 1, statuses -1 and 1 to 6 each have a branch. Any other status keeps the text
        // reset above with every action button hidden.
        if(orderType == 1){
            /**商品*/
            if (status == -1) {
                /**已关闭*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_circle_close)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).setText("关闭原因：" + orderStatusInfo.getMsg3())

                // A closed order shows its pay time only if pay_status is nonzero, meaning it was
                // paid before it was closed.
                if(mOrderDetails!!.getPay_status() == 0){
                    findViewById<View>(R.id.pay_time_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.GONE
                }else{
                    findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
                }

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_failed_label)

                findViewById<View>(R.id.close_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_buy).visibility = View.GONE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }else
            if (status == 1) {
                /**待付款*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#FFF5F6"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_pay)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#E54535"))

                /**设置订单剩余支付时间*/
                mCurrentTime = mOrderDetails!!.getZfend_time()

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_pay_label)

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_cancel).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_pay).visibility = View.VISIBLE
                // The first onLoading call is made directly, so the countdown text appears at once
                // instead of after the first tick. It also subtracts one: a zfend_time of 120
                // shows 00时02分00秒 and leaves mCurrentTime at 119. A zfend_time of 0 makes this
                // call close the screen immediately.
                onLoading()
                if(timingThread == null){
                    timingThread = TimingThread()
                    // The 1000 passed here pairs with onLoading subtracting exactly one from
                    // mCurrentTime per call.
                    timingThread!!.setThreadDelayMillis(1000)
                    timingThread!!.setLoadListener(this)
                }
                timingThread!!.startThread()
            }else
            if (status == 2) {
                /**待发货*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_send)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#2B56D9"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).setText("您已成功支付订单，请等待发货")

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_send_label)

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

            }else
            if (status == 3) {
                /**待收货*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_record)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#2B56D9"))

                // Only the first logistics entry is shown, cast to LogisticsResp. An empty list
                // shows a placeholder text instead.
                val mWuliuList: List<*> = mOrderDetails!!.getWuliu_info()
                if(mWuliuList.size == 0){
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText("暂无物流信息")
                }else{
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText((mWuliuList[0] as LogisticsResp).getContext())
                }

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_record_label)
                // The arrow and its caption become visible only in this status; their handlers
                // open the logistics screen.
                findViewById<ImageView>(R.id.order_status_more).visibility = View.VISIBLE
                findViewById<View>(R.id.order_status_more_word).visibility = View.VISIBLE

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_confirm).visibility = View.VISIBLE
            }else
            if (status == 4) {
                /**待评论*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_comment)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#2B56D9"))

                // Same logistics lookup as status 3, but the message is prefixed with a logistics
                // label.
                val mWuliuList: List<*> = mOrderDetails!!.getWuliu_info()
                if(mWuliuList.size == 0){
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText("物流信息：暂无物流信息")
                }else{
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText("物流信息：" + (mWuliuList[0] as LogisticsResp).getContext())
                }

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_comment_label)

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

                findViewById<View>(R.id.complete_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.complete_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }else
            if (status == 5) {
                /**已完成*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_success)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#2B56D9"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).setText("期待您对本订单做出评价")

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_success_label)

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

                findViewById<View>(R.id.complete_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.complete_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }else
            if (status == 6) {
                /**退款成功*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_circle_close)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).setText("关闭原因：退款成功，订单已关闭")

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_failed_label)

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

                findViewById<View>(R.id.close_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }
        }else
        if(orderType == 2 || orderType == 4 || orderType == 6){
            /**课程、直播、VIP*/
            if (status == -1) {
                /**已关闭*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_circle_close)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).setText("关闭原因：" + orderStatusInfo.getMsg3())

                if(mOrderDetails!!.getPay_status() == 0){
                    /**未支付*/
                    findViewById<View>(R.id.pay_time_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.GONE
                }else{
                    /**已支付*/
                    findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
                }

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_failed_label)

                findViewById<View>(R.id.close_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }else
            if (status == 1) {
                /**待付款*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#FFF5F6"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_pay)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#E54535"))

                /**设置订单剩余支付时间*/
                mCurrentTime = mOrderDetails!!.getZfend_time()

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_pay_label)

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_cancel).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_pay).visibility = View.VISIBLE
                // This branch drives the same countdown as the goods branch: an immediate first
                // render, then a fresh thread set up with 1000 and this activity as listener.
                onLoading()
                if(timingThread == null){
                    timingThread = TimingThread()
                    timingThread!!.setThreadDelayMillis(1000)
                    timingThread!!.setLoadListener(this)
                }
                timingThread!!.startThread()
            }else {
                /**已完成：已支付*/
                findViewById<RelativeLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_success)
                findViewById<BoldTextView>(R.id.text_order_status).setText(statusName)
                findViewById<BoldTextView>(R.id.text_order_status).setTextColor(Color.parseColor("#2B56D9"))

                // Only type 2 consults isShowComment to choose between asking for a comment and
                // showing a plain success text. Types 4 and 6 always show the success text.
                if(orderType == 2){
                    /**课程*/
                    if(mOrderDetails!!.isShowComment()){
                        /**待评价*/
                        findViewById<MediumTextView>(R.id.text_order_status_msg).setText("期待您对本订单做出评价")
                    }else{
                        /**不显示评价即代表只显示交易成功*/
                        findViewById<MediumTextView>(R.id.text_order_status_msg).setText("交易成功")
                    }
                }else
                if(orderType == 4){
                    /**直播不需要评价，即交易成功*/
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText("交易成功")
                }else
                if(orderType == 6){
                    /**VIP不需要评价，即交易成功*/
                    findViewById<MediumTextView>(R.id.text_order_status_msg).setText("交易成功")
                }

                findViewById<ImageView>(R.id.img_order_status_label).setImageResource(R.mipmap.pic_order_status_success_label)

                findViewById<View>(R.id.pay_time_line).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Checks the stop condition, then renders mCurrentTime, then subtracts one. Trace from 3: the
     * calls show 3, 2 and 1, and the fourth call finds 0 and finishes the activity, so 0 itself is
     * never displayed.
     */
    override fun onLoading() {
        /**倒计时时间为0 关闭界面*/
        if(mCurrentTime != null && mCurrentTime == 0L){
            finish()
            return
        }

        /**将剩余时间转为 时分秒的格式*/
        val mRemainTime: String = getTimeFormat(mCurrentTime!!)

        /**界面设置*/
        val mSpannableString: SpannableString = SpannableString("请在" + mRemainTime + "内完成支付，超时将自动取消")
        val mForegroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#E54535"))
        // The span starts at 2, the length of the fixed prefix 请在, and covers exactly the time
        // text. For 01时02分05秒, which is 9 characters, the span is [2, 11).
        mSpannableString.setSpan(mForegroundColorSpan, 2, mRemainTime.length+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<MediumTextView>(R.id.text_order_status_msg).text = mSpannableString

        // Decrementing after the text is drawn means the value on screen is the one held before
        // this call.
        mCurrentTime = mCurrentTime!! - 1
    }

    /**
     * 获取格式化的时间
     *
     */
    fun getTimeFormat(time: Long): String{
        // Splits a count of seconds into hours, minutes and seconds. For 3725: h = 1, 3725 % 3600
        // = 125 gives m = 2 and s = 5, producing 01时02分05秒.
        val h: Long = time / 3600
        val m: Long = time % 3600 / 60
        val s: Long = time % 3600 % 60

        var hour: Any = h
        // Values below 10 get a leading zero. Hours have no upper limit, so 360000 seconds formats
        // as 100时00分00秒.
        if (h < 10) {
            hour = "0$h"
        }

        var minute: Any = m
        if (m < 10) {
            minute = "0$m"
        }

        var second: Any = s
        if (s < 10) {
            second = "0$s"
        }
        return hour.toString() + "时" + minute + "分" + second + "秒"
    }

    /**
     * 加载数据
     */
    fun loadOrderDetailsAction(){
        // The details request sends only uid and order_id. The action and pay requests below also
        // send the token.
        val mRequestJson: HashMap<String, String> = HashMap()
        mRequestJson.put("uid", getUId().toString())
        mRequestJson.put("order_id", getOrderId().toString())
        onRequestAction(HttpUrls.ORDER_DETAILS_URL, HttpUrls.getRequestBody(mRequestJson), object : IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                val mJsonObject: JSONObject = JSONObject(response)
                // Only the "data" field is parsed into OrderBean. If parsing yields null,
                // setOrderStatus shows its toast and closes the screen.
                mOrderDetails = Gson().fromJson(mJsonObject.optString("data"), OrderBean::class.java)
                setOrderStatus()
                // Revealed only after setOrderStatus has filled the views, so the first visible
                // frame already shows the order.
                val mNestedScrollView: NestedScrollView = findViewById(R.id.nestedScrollView)
                mNestedScrollView.visibility = View.VISIBLE
            }

            // Shared by the initial load, pull-to-refresh and every reload. It hides the overlay,
            // closes the refresh header, and marks load-more as having no further data.
            override fun onRequestFinish() {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun onRequestError(response: String) {

            }
        })
    }

    /**
     * 对订单操作，确认收货、取消订单、删除订单
     */
    fun onOperationOrderAction(url: String){
        // One request shape serves delete, cancel and confirm receipt; the URL passed in selects
        // the operation.
        showLoading("")
        val mRequestJson: HashMap<String, String> = HashMap()
        mRequestJson.put("uid", getUId().toString())
        mRequestJson.put("token", getToken())
        mRequestJson.put("order_id", mOrderDetails!!.getId().toString())
        onRequestAction(url, HttpUrls.getRequestBody(mRequestJson), object : IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // A deletion is recognised by the server message containing 删除成功. The activity
                // then reports RESULT_OK to its caller and closes after 1000 ms, leaving the toast
                // visible meanwhile. Any other success reloads the order to show its new status.
                if(msg.contains("删除成功")){
                    Handler().postDelayed(object : Runnable{
                        override fun run() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }, 1000)
                }else{
                    // The overlay is shown again for the follow-up reload, whose own
                    // onRequestFinish hides it.
                    showLoading("")
                    loadOrderDetailsAction()
                }
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }
        })
    }

    /**
     * 订单支付
     */
    fun onOrderPayAction(orderId: Int, orderNumber: String, payType: Int, orderType: Int, payEndTime: Long){
        val mRequestJson: HashMap<String, String> = HashMap()
        mRequestJson.put("uid", getUId().toString())
        mRequestJson.put("token", getToken())
        mRequestJson.put("order_number", orderNumber)
        mRequestJson.put("pay_type", payType.toString())
        // Pay type 2 is the only type that adds an openid, taken from getWXAppID.
        if(payType == 2){
            mRequestJson.put("openid", getWXAppID())
        }
        // data_type and screen_type are sent as the same fixed values on every payment request.
        mRequestJson.put("data_type", "1")
        mRequestJson.put("screen_type", "2")
        onRequestAction(HttpUrls.ORDER_PAY_URL, HttpUrls.getRequestBody(mRequestJson), object : IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                // The order id and payment deadline are stored in the shared PayContact fields
                // before payment starts, so other code reading PayContact afterwards sees this
                // order.
                PayContact.ORDER_ID = orderId
                PayContact.ORDER_PAY_ENDTIME = payEndTime
                val mJsonObject: JSONObject = JSONObject(response)
                val orderInfo: String = mJsonObject.optString("data")
                // Both Alipay outcomes open WXPayEntryActivity with payType 1. Only payStatus
                // differs: 1 for success and -1 for failure.
                val mPayUtils: PayUtils = PayUtils(this@OrderDetailsAct, orderType, object : IAliPayCallback{
                    override fun aliPaySuccess() {
                        val mBundle: Bundle = Bundle()
                        mBundle.putInt("payType", 1)
                        mBundle.putInt("payStatus", 1)
                        onIntent(WXPayEntryActivity::class.java, mBundle)
                    }

                    override fun aliPayFail(result: AliPayResult) {
                        val mBundle: Bundle = Bundle()
                        mBundle.putInt("payType", 1)
                        mBundle.putInt("payStatus", -1)
                        onIntent(WXPayEntryActivity::class.java, mBundle)
                    }
                })
                // The server's "data" string is handed to PayUtils unchanged as the payment
                // payload for the chosen pay type.
                mPayUtils.onPayAction(payType, orderInfo)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cancelled and the countdown stopped, so neither a response nor
        // another countdown tick runs after the activity is destroyed.
        onCancelRequest()
        if(timingThread != null){
            timingThread!!.stopThread()
            timingThread = null
        }
    }

}
