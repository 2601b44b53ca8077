/*
 * Shows the user's orders in a paged, pull-to-refresh list filtered by status tabs. Each order
 * button and product row opens the matching screen: cancel, delete, pay, confirm receipt,
 * logistics, refund or review. The selected tab position becomes mSelectBrandId, which
 * loadOrderListAction sends with mPage; tab changes, refresh and load-more each reset or advance
 * mPage and then call it. Order operations go through onOperationOrderAction, which either removes
 * the row or reloads page 1, and payment goes through onOrderPayAction into PayUtils. Every screen
 * opened for result uses request code 8888, and onActivityResult reloads page 1 whenever that code
 * returns.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.order.adapter.OrderAdapter
import com.valtavia.mediumspeedonlineschool.order.bean.OrderBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderProductBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.act.ShopDetailsAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderPayTypeDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.utils.pay.wxpay.WXPayUtils
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONObject

class OrderListAct : ProAct() {

    /**
     * Holds the order rows. loadOrderListAction replaces or appends its data, and the click
     * handlers read rows from it by adapter position, so rows must stay in server order.
     */
    var mOrderAdapter: OrderAdapter? = null
    /**
     * Built by setBrandData from BRANDS with one entry per tab in the same order, so a tab's
     * position indexes this list and its id equals that position.
     */
    var mBrandList: ArrayList<BrandResp>? = null
    /**
     * One dialog is shared by cancel, delete and confirm receipt. Each use installs a new click
     * listener, so confirming runs only the action that opened the dialog last.
     */
    var mTipsDialog: TipsDialog? = null

    /**
     * Sent as the "type" parameter of the order list request. It always equals a tab position,
     * from 0 to BRANDS.size - 1.
     */
    var mSelectBrandId = 0 //选中的品牌id
    /**
     * Tab titles in display order. An entry's index is both its tab position and the filter id
     * sent to the server, so reordering this array changes which filter each tab requests.
     */
    val BRANDS =
        arrayOf("全部", "待付款", "待发货", "待收货", "待评价")

    /**
     * The 1-based page of the next list request. Refresh, tab changes, operation reloads and
     * returns from child screens reset it to 1, and load-more raises it.
     */
    var mPage = 1
    override fun getLayoutId(): Int {
        return R.layout.act_order_list
    }
    override fun initListener() {

    }
    /**
     * loadOrderListAction dereferences mOrderAdapter with !!, and initData selects a tab created
     * here, so no load or tab selection may happen before this runs.
     */
    override fun init() {
        setTitle("我的订单")
        initTabLayout()
        initRefrashLayout()
        initOrderRecyclerView()
        mTipsDialog = TipsDialog(getContext())
    }

    override fun initData() {
        // Precondition: the intent's brandId must be a tab index from 0 to 4. For any other value
        // getTabAt yields null and the !! throws.
        mSelectBrandId = getSelectBrandId()
        findViewById<XTabLayout>(R.id.xTabLayout)!!.getTabAt(mSelectBrandId)!!
            .select()
        // With id 0 the first load starts here directly. Any other id reaches loadOrderListAction
        // through onTabSelected when select() moves to that tab, so it needs no explicit call.
        if (mSelectBrandId == 0) {
            showLoading("")
            loadOrderListAction()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored. Returning from any child screen opened with 8888
        // therefore refetches page 1 of the current tab, whether the user changed anything or not.
        if (requestCode == 8888) {
            showLoading("")
            mPage = 1
            loadOrderListAction()
        }
    }


    fun initTabLayout() {
        //初始化品牌列表
        setBrandData()
        //添加布局
        for (i in 0 until mBrandList!!.size) {
            val resp = mBrandList!![i]
            val tab: XTabLayout.Tab = findViewById<XTabLayout>(R.id.xTabLayout)!!.newTab()
            val view = LayoutInflater.from(getContext())
                .inflate(R.layout.act_order_brand_item, null)
            val textTitle = view.findViewById<MediumTextView>(R.id.text_title)
            textTitle.text = resp.title
            tab.customView = view
            findViewById<XTabLayout>(R.id.xTabLayout)!!.addTab(tab)
        }
        //设置滚动模式
        findViewById<XTabLayout>(R.id.xTabLayout)!!.tabMode = XTabLayout.MODE_SCROLLABLE
        //设置indicator高度
        findViewById<XTabLayout>(R.id.xTabLayout)!!.setSelectedTabIndicatorHeight(0)
        //设置选择监听
        findViewById<XTabLayout>(R.id.xTabLayout)!!
            .addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                // Switching tabs clears any no-more-data state left by the previous tab. It then
                // restarts paging at page 1 with the new filter id and shows the loading dialog.
                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    val position = tab!!.position
                    mSelectBrandId = mBrandList!![position].id
                    showLoading("")
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                    mPage = 1
                    loadOrderListAction()
                }
                override fun onTabUnselected(tab: XTabLayout.Tab?) {}
                override fun onTabReselected(tab: XTabLayout.Tab?) {}
            })
    }

    fun initRefrashLayout() {
        //刷新加载
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            // Pull-to-refresh reloads page 1 of the current tab without calling showLoading, since
            // the refresh header already shows progress.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadOrderListAction()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            // The page is advanced before the request goes out. loadOrderListAction rolls it back
            // if no data arrives, so repeated failed load-mores do not skip pages.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                loadOrderListAction()
            }
        })
    }

    /***
     * 初始化订单列表
     */
    fun initOrderRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        mOrderAdapter = OrderAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mOrderAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        //订单操作按钮点击
        mOrderAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            // position is the adapter position at click time. The dialog listeners below capture
            // it, so a delete later removes whatever row sits at that index when the server
            // answers.
            override fun onItemChildClick(
                parent: ViewGroup?,
                childView: View,
                position: Int
            ) {
                val bean = mOrderAdapter!!.data[position]
                when (childView.id) {
                    //查看详情
                    R.id.text_details -> {
                        val bundle = Bundle()
                        bundle.putInt("afterType", 2)
                        bundle.putInt("orderId", bean.id)
                        onIntentForResult(
                            OrderDetailsAct::class.java,
                            bundle,
                            8888
                        )
                    }
                    //取消订单
                    R.id.text_cancel -> {
                        // show() runs before the title, text and listener are set. The listener
                        // set here replaces the one left by any earlier action on the shared
                        // dialog.
                        mTipsDialog!!.show()
                        mTipsDialog!!.setTipsTitle("温馨提示")
                        mTipsDialog!!.tips = "确定要取消该订单吗？"
                        mTipsDialog!!.setOnClickListener(object : TipsDialog.OnClick {
                            override fun click(view: View) {
                                when (view.id) {
                                    // Only the confirm button sends the cancel request; any other
                                    // button in the dialog does nothing here.
                                    R.id.tv_confirm -> onOperationOrderAction(
                                        bean.id,
                                        HttpUrls.ORDER_CANCEL_URL,
                                        position
                                    )
                                    else -> {
                                    }
                                }
                            }
                        })
                    }
                    //删除订单
                    R.id.text_again_buy -> {
                        // The text_again_buy button leads to the delete request through the same
                        // confirm flow, and the server's reply decides whether the row is removed
                        // locally.
                        mTipsDialog!!.show()
                        mTipsDialog!!.setTipsTitle("温馨提示")
                        mTipsDialog!!.tips = "确定要删除该订单吗？"
                        mTipsDialog!!.setOnClickListener(object : TipsDialog.OnClick {
                            override fun click(view: View) {
                                when (view.id) {
                                    R.id.tv_confirm -> onOperationOrderAction(
                                        bean.id,
                                        HttpUrls.ORDER_DELETE_URL,
                                        position
                                    )
                                    else -> {
                                    }
                                }
                            }
                        })
                    }
                    //支付订单
                    R.id.text_wait_go_pay -> {
                        // The pay type chosen in the dialog is passed on with the order's id,
                        // number, type and zfend_time payment deadline.
                        OrderPayTypeDialog(getContext(), object : OrderPayTypeDialog.OnClick {
                            override fun click(payType: Int) {
                                onOrderPayAction(
                                    bean.id,
                                    bean.order_number,
                                    payType,
                                    bean.order_type,
                                    bean.zfend_time
                                )
                            }
                        }).show()
                    }
                    //确认收货
                    R.id.text_see_invoice -> {
                        //检测商品是否有售后情况
                        var isConfirm = true
                        // A single product with after_status 1 blocks confirmation for the whole
                        // order. For example, products with statuses 0, 1, 0 stop at the second
                        // one and show a toast instead of the dialog.
                        for (goodsBean in bean.product_list) {
                            if (goodsBean.son_buyafter_info.after_status == 1) {
                                isConfirm = false
                                break
                            }
                        }
                        if (isConfirm) {
                            mTipsDialog!!.show()
                            mTipsDialog!!.setTipsTitle("温馨提示")
                            mTipsDialog!!.tips =
                                "请务必确认您已经收到货，确认收货后不可退款"
                            mTipsDialog!!.setOnClickListener(object : TipsDialog.OnClick {
                                override fun click(view: View) {
                                    when (view.id) {
                                        R.id.tv_confirm -> if (isConfirm) {
                                            onOperationOrderAction(
                                                bean.id,
                                                HttpUrls.ORDER_ACCEPT_URL,
                                                position
                                            )
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            })
                        } else {
                            showToast("您当前有商品在售后中，不能确认收货")
                        }
                    }
                    //查看物流
                    R.id.text_check_logistics -> {
                        // The logistics screen is opened without a result, so returning from it
                        // does not reload the list.
                        val bundle = Bundle()
                        bundle.putInt("orderId", bean.id)
                        bundle.putString("orderNumber", bean.order_number)
                        onIntent(
                            OrderLogisticsAct::class.java,
                            bundle
                        )
                    }
                }
            }
        })
        // Product rows are routed first by order type, then by order status, then by the product's
        // after-sale status. Combinations not listed below, such as order type 1 with status 2 and
        // after status 4, do nothing.
        mOrderAdapter!!.setOnProductAfterClickListener(object :
            OrderAdapter.IProductAfterClickListener {
            override fun onProductClick(
                orderType: Int,
                orderStatus: Int,
                goodsBean: OrderProductBean
            ) {
                val afterStatus =
                    goodsBean.son_buyafter_info.after_status
                val productId: Int = goodsBean.product_id
                val orderId: Int = goodsBean.order_id
                val orderListId: Int = goodsBean.id
                val payPrice: Double = goodsBean.pay_price
                val isComment = goodsBean.is_comment
                when (orderType) { //商品
                    1 -> when (orderStatus) {
                        // For order status 2 or 3, after status 0 opens the refund application
                        // with the paid price. After status 1 to 3 opens the refund details for
                        // this order line.
                        2, 3 -> when (afterStatus) {
                            0 -> {
                                val bundle = Bundle()
                                bundle.putInt("orderStatus", orderStatus)
                                bundle.putInt("pId", productId)
                                bundle.putInt("orderId", orderId)
                                bundle.putInt("orderListId", orderListId)
                                bundle.putDouble("payPrice", payPrice)
                                onIntentForResult(
                                    OrderRefundApplyAct::class.java,
                                    bundle,
                                    8888
                                )
                            }
                            1, 2, 3 -> {
                                val bundle = Bundle()
                                bundle.putInt("orderId", orderId)
                                bundle.putInt("orderListId", orderListId)
                                onIntentForResult(
                                    OrderRefundDetailsAct::class.java,
                                    bundle,
                                    8888
                                )
                            }
                        }
                        // For status 4 or 5, a product with after status 0 goes to review: add a
                        // review when is_comment is 0, otherwise view it. Any other after status
                        // opens the refund details.
                        4, 5 -> when (afterStatus) {
                            0 -> {
                                val productBean = goodsBean.info_json
                                //构建评价对象
                                val commentItem = CommentItemResp()
                                // Type 1 reviews use product_id as the return id and info_json's
                                // new_price as the price. Types 2 and 6 below use info_json's id
                                // and price instead.
                                commentItem.commentType = 1
                                commentItem.commentReturnId = productId
                                commentItem.commentOrderId = orderId
                                commentItem.itemTitle = productBean.title
                                commentItem.itemImgUrl = productBean.imgurl
                                commentItem.itemPrice = productBean.new_price
                                commentItem.itemNum = productBean.num
                                val bundle = Bundle()
                                bundle.putSerializable("commentItem", commentItem)
                                //未评价则去评价，否则查看评价
                                if (isComment == 0) {
                                    onIntentForResult(
                                        OrderCommentAddAct::class.java,
                                        bundle,
                                        8888
                                    )
                                } else {
                                    onIntent(
                                        OrderCommentAct::class.java,
                                        bundle
                                    )
                                }
                            }
                            else -> {
                                val bundle = Bundle()
                                bundle.putInt("orderId", orderId)
                                bundle.putInt("orderListId", orderListId)
                                onIntentForResult(
                                    OrderRefundDetailsAct::class.java,
                                    bundle,
                                    8888
                                )
                            }
                        }
                        6 -> {
                            val bundle = Bundle()
                            bundle.putInt("orderId", orderId)
                            bundle.putInt("orderListId", orderListId)
                            onIntentForResult(
                                OrderRefundDetailsAct::class.java,
                                bundle,
                                8888
                            )
                        }
                        -1 -> {
                            val productBean = goodsBean.info_json
                            //判断是否下架
                            if (productBean.kc_status == 1) {
                                showToast("该商品已下架")
                                return
                            }
                            val bundle = Bundle()
                            // The shop page receives info_json's id, not goodsBean.product_id.
                            bundle.putInt("pId", productBean.id)
                            //商品详情
                            onIntentForResult(
                                ShopDetailsAct::class.java,
                                bundle,
                                8888
                            )
                        }
                    }
                    // Order types 2 and 6 go straight to review whatever the order or after-sale
                    // status. commentType is set to the order type itself, and the course fields
                    // (labels, js_list, buy count, hours, xs_info) are filled too.
                    2, 6 -> {
                        val productBean = goodsBean.info_json
                        //构建评价对象
                        val commentItem = CommentItemResp()
                        commentItem.commentType = orderType
                        commentItem.commentReturnId = productBean.id
                        commentItem.commentOrderId = orderId
                        commentItem.itemTitle = productBean.title
                        commentItem.itemImgUrl = productBean.imgurl
                        commentItem.itemPrice = productBean.price
                        commentItem.itemNum = productBean.num
                        commentItem.courseLabelList = productBean.lable
                        commentItem.courseTeacherList = productBean.js_list
                        commentItem.courseBuyNum = productBean.buy_number
                        commentItem.courseClassHour = productBean.hour
                        commentItem.courseXSBean = productBean.xs_info
                        val bundle = Bundle()
                        bundle.putSerializable("commentItem", commentItem)
                        //未评价则去评价，否则查看评价
                        if (isComment == 0) {
                            // Only the add-review screen is opened for result, so only returning
                            // from it reloads the list; viewing a review does not.
                            onIntentForResult(
                                OrderCommentAddAct::class.java,
                                bundle,
                                8888
                            )
                        } else {
                            onIntent(
                                OrderCommentAct::class.java,
                                bundle
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /***
     * 设置品牌数据
     */
    fun setBrandData() {
        // Creates a fresh list on each call, so entries are not duplicated. Index i gets id i and
        // title BRANDS[i]; for example, index 2 gets id 2 and the third title.
        mBrandList = ArrayList()
        for (i in BRANDS.indices) {
            val resp = BrandResp()
            resp.id = i
            resp.title = BRANDS[i]
            mBrandList!!.add(resp)
        }
    }

    /**
     * 获取传递过来的品牌id
     */
    fun getSelectBrandId(): Int {
        // Missing extras and a missing "brandId" key both give 0, the first tab.
        val bundle = intent.extras ?: return 0
        return bundle.getInt("brandId", 0)
    }

    fun showErrorDialog() {
        // Uses its own TipsDialog instead of mTipsDialog and sets no click listener. It never
        // replaces the listener of a pending order action.
        val tipsDialog = TipsDialog(getContext())
        tipsDialog.show()
        tipsDialog.setTipsTitle("温馨提示")
        tipsDialog.tips = "请先下载微信APP，才能使用微信支付"
    }


    fun loadOrderListAction() {
        // The body carries uid, the tab filter as type and the page. Unlike the operation and pay
        // requests, it sends no token.
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["type"] = mSelectBrandId.toString()
        map["page"] = mPage.toString()
        // Set only by the success callback. onRequestFinish reads it to decide whether to roll
        // back a load-more page.
        var loaded = false
        onRequestAction(
            HttpUrls.ORDER_LIST_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String?, response: String?) {
                    loaded = true
                    // Only the "data" field is parsed into orders, and a null result from Gson is
                    // treated as an empty page.
                    val dataStr = JSONObject(response).optString("data")
                    //解析信息
                    var orderList = Gson().fromJson<ArrayList<OrderBean>>(
                        dataStr,
                        object : TypeToken<List<OrderBean?>?>() {}.type
                    )
                    if (orderList == null) { //说明没有更多数据了
                        orderList = ArrayList()
                    }
                    // Page 1 replaces the adapter contents. An empty first page clears the list
                    // and swaps the refresh layout for empty_layout; a non-empty one shows the
                    // list again.
                    if (mPage == 1) {
                        if (orderList.size == 0) {
                            mOrderAdapter!!.clear()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                        } else {
                            mOrderAdapter!!.setData(orderList)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            findViewById<View>(R.id.empty_layout).visibility = View.GONE
                        }
                    } else {
                        // Later pages are appended, even when they are empty.
                        mOrderAdapter!!.addMoreData(orderList)
                    }
                    // Any empty page, including an empty page 1, marks no more data. For example,
                    // page 3 returning [] appends nothing and disables load-more until a tab
                    // change calls resetNoMoreData.
                    if (orderList.size == 0) { //表示加载完成
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onRequestError(errorMsg: String?) {}
                override fun onRequestFinish() {
                    // onRequestError does not run on a network error, so a page that never came
                    // is rolled back here.
                    if (!loaded && mPage > 1) mPage--
                    hideLoading()
                    // Both finish calls run whichever gesture started the request, so the refresh
                    // header and load-more footer both stop.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            },
        )
    }

    /**
     * 操作订单
     *
     * @param orderId
     */
    private fun onOperationOrderAction(
        orderId: Int,
        url: String,
        position: Int
    ) {
        // The loading dialog stays up until onRequestFinish. A reload started on success shows it
        // again for the list request.
        showLoading("")
        // Operation requests carry uid, token and order_id. Only the URL decides whether the
        // server cancels, deletes or accepts the order.
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_id"] = orderId.toString()
        onRequestAction(
            url,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                // The server message decides the follow-up. A message containing the
                // delete-success text removes the row at the captured position locally. Any other
                // success, such as a cancel or accept, refetches page 1 so the order moves to its
                // new status.
                override fun onRequestSuccess(msg: String?, response: String?) {
                    showToast(msg)
                    //成功
                    if (msg!!.contains("删除成功")) { //在列表里面删除掉
                        mOrderAdapter!!.removeItem(position)
                    } else {
                        showLoading("")
                        mPage = 1
                        loadOrderListAction()
                    }
                }

                override fun onRequestError(errorMsg: String?) {}
                override fun onRequestFinish() {
                    hideLoading()
                }
            },
        )
    }

    /**
     * 订单支付接口
     */
    private fun onOrderPayAction(
        orderId: Int,
        orderNumber: String,
        payType: Int,
        orderType: Int,
        payEndTime: Long
    ) {
        // WeChat pay (type 2) is refused before any request when the WeChat app is not installed,
        // and a prompt to install it is shown instead.
        if (payType == 2 && !WXPayUtils.isWxAppInstalled(this)) {
            showErrorDialog()
            return
        }
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_number"] = orderNumber
        map["pay_type"] = payType.toString()
        if (payType == 2) {
            // openid is filled from getWXAppID only for type 2; other pay types send no openid.
            map["openid"] = getWXAppID()
        }
        map["data_type"] = "1"
        map["screen_type"] = "2"
        onRequestAction(
            HttpUrls.ORDER_PAY_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String?, response: String?) {
                    // The order id and payment deadline are stored in PayContact's shared fields
                    // before payment starts. They outlive this callback and this screen.
                    PayContact.ORDER_ID = orderId
                    PayContact.ORDER_PAY_ENDTIME = payEndTime
                    val dataStr = JSONObject(response).optString("data")
                    // The callback given to PayUtils covers Alipay results. Both outcomes open
                    // WXPayEntryActivity with payType 1 and payStatus 1 for success or -1 for
                    // failure.
                    val payUtils = PayUtils(this@OrderListAct, orderType, object : IAliPayCallback {
                        override fun aliPaySuccess() {
                            val bundle = Bundle()
                            bundle.putInt("payType", 1)
                            bundle.putInt("payStatus", 1)
                            onIntent(
                                WXPayEntryActivity::class.java,
                                bundle
                            )
                        }
                        override fun aliPayFail(result: AliPayResult) {
                            val bundle = Bundle()
                            bundle.putInt("payType", 1)
                            bundle.putInt("payStatus", -1)
                            onIntent(
                                WXPayEntryActivity::class.java,
                                bundle
                            )
                        }
                    })
                    // The data field is passed to PayUtils unparsed, and PayUtils starts payment
                    // for the chosen type with it.
                    payUtils.onPayAction(payType, dataStr)
                }

                override fun onRequestError(errorMsg: String?) {}
                override fun onRequestFinish() {
                    hideLoading()
                }
            },
        )
    }
}
