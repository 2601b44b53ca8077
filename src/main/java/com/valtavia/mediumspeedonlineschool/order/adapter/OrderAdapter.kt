/*
 * Binds one order per row: the creation date, the status text coloured by status, the formatted
 * total price, and a nested product list. Each bind builds a new OrderProductAdapter, configured
 * from the order's type, status and comment flag. Within it, only clicks on a product's
 * text_after_status are passed to the IProductAfterClickListener, together with the order-level
 * type and status. The six row action buttons are registered as item child click targets, so their
 * clicks arrive through the adapter's item child click listener. fillData first hides all six
 * buttons, then shows a set chosen by order_type and status.
 */
package com.valtavia.mediumspeedonlineschool.order.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.order.bean.OrderBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderProductBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderStatusBean

class OrderAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<OrderBean>(recyclerView, R.layout.act_order_item) {

    /**
     * The listener is read at click time, so it may be set after rows are bound; while it is null,
     * after-sale clicks are ignored.
     */
    fun setOnProductAfterClickListener(listener: IProductAfterClickListener) {
        mListener = listener
    }

    private var mListener: IProductAfterClickListener? = null

    /**
     * Only these six ids report item child clicks; product-level clicks go through the nested
     * adapter instead.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.text_again_buy)
        helper.setItemChildClickListener(R.id.text_cancel)
        helper.setItemChildClickListener(R.id.text_check_logistics)
        helper.setItemChildClickListener(R.id.text_details)
        helper.setItemChildClickListener(R.id.text_see_invoice)
        helper.setItemChildClickListener(R.id.text_wait_go_pay)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderBean) {
        helper.setText(R.id.text_order_date, model.create_date)
        val statusBean = model.order_status_info
        val statusTextView = helper.getTextView(R.id.text_order_status)
        statusTextView.text = statusBean.msg2
        statusTextView.setTextColor(statusBean.getProductTextColorByStatus())
        helper.setText(R.id.text_total_price, model.stringToFormat(model.pay_price.toString()))
        // The nested list gets a new layout manager and adapter on every bind, so a recycled row
        // never keeps the previous order's products.
        val recyclerView = helper.getView(R.id.rv_product) as RecyclerView
        recyclerView.setHasFixedSize(true)
        // Turning off nested scrolling and touch focus on the inner list leaves scrolling and
        // focus to the outer order list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Type, status and comment flag are set before setData at the end, so the product rows
        // bind with this order's values.
        val pAdapter = OrderProductAdapter(recyclerView)
        pAdapter.setOrderType(model.order_type)
        pAdapter.setOrderStatus(statusBean.status)
        pAdapter.setISShowComment(model.isShowComment())
        recyclerView.adapter = pAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        pAdapter.setOnItemChildClickListener { parent, view, position ->
            val productBean = pAdapter.data[position] as OrderProductBean
            // Here position indexes the product list, not the order list. Status and type are
            // captured from the model bound in this call.
            if (view.id == R.id.text_after_status) {
                val status = statusBean.status
                val orderType = model.order_type
                val buyAfter = productBean.son_buyafter_info.after_status
                val productId = productBean.product_id
                val orderId = productBean.order_id
                val detailsId = productBean.id
                val payPrice = productBean.pay_price
                mListener?.onProductClick(orderType, status, productBean)
            }
        }
        pAdapter.setData(model.product_list)
        // Every button is hidden first because row views are recycled. Without this, a row bound
        // after a status-1 order would keep its pay and cancel buttons.
        val textAgainBuy = helper.getTextView(R.id.text_again_buy)
        textAgainBuy.visibility = View.GONE
        val textCancel = helper.getTextView(R.id.text_cancel)
        textCancel.visibility = View.GONE
        val textCheckLogistics = helper.getTextView(R.id.text_check_logistics)
        textCheckLogistics.visibility = View.GONE
        val textDetails = helper.getTextView(R.id.text_details)
        textDetails.visibility = View.GONE
        val textInvoice = helper.getTextView(R.id.text_see_invoice)
        textInvoice.visibility = View.GONE
        val textWaiPay = helper.getTextView(R.id.text_wait_go_pay)
        textWaiPay.visibility = View.GONE
        // Order type 1. For example, status 3 shows logistics, details and invoice, and status 6
        // shows buy-again and details. Any status not listed leaves all six hidden.
        if (model.order_type == 1) {
            when (statusBean.status) {
                1 -> {
                    textWaiPay.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                    textCancel.visibility = View.VISIBLE
                }
                -1, 5, 6 -> {
                    textAgainBuy.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
                2 -> {
                    textDetails.visibility = View.VISIBLE
                }
                3 -> {
                    textCheckLogistics.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                    textInvoice.visibility = View.VISIBLE
                }
                4 -> {
                    textCheckLogistics.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
            }
        } else if (model.order_type == 2 || model.order_type == 4 || model.order_type == 6) {
            when (statusBean.status) {
                -1 -> {
                    textAgainBuy.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
                1 -> {
                    textWaiPay.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                    textCancel.visibility = View.VISIBLE
                }
                else -> {
                    textAgainBuy.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
            }
        } else {
            when (statusBean.status) {
                -1 -> {
                    textAgainBuy.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
                1 -> {
                    textWaiPay.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                    textCancel.visibility = View.VISIBLE
                }
                2 -> {
                    textDetails.visibility = View.VISIBLE
                }
                3 -> {
                    textCheckLogistics.visibility = View.VISIBLE
                    textInvoice.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
                4 -> {
                    textCheckLogistics.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
                5 -> {
                    textAgainBuy.visibility = View.VISIBLE
                    textDetails.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The single callback for after-sale clicks on a product; it receives the order's type and
     * status along with the clicked product.
     */
    interface IProductAfterClickListener {
        abstract fun onProductClick(
            orderType: Int, orderStatus: Int,
            product: OrderProductBean
        )
    }
}
