/*
 * Shows the payment-success screen without a toolbar. Its text_order click asks the host
 * WXPayEntryActivity to query the order.
 */
package com.valtavia.mediumspeedonlineschool.order.fragment

import android.os.Bundle
import android.view.View
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import kotlinx.android.synthetic.main.fragment_order_pay_success.*

class OrderPaySuccssFragment(orderType: Int = 0) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("orderType", orderType) }
    }

    // Read from the arguments on every access, and 0 when the arguments or the key are absent.
    val mOrderType: Int
        get() = arguments?.getInt("orderType") ?: 0


    override fun initView() {
        hideToolbar()

        // Type 1 shows the tip title, and types 2 and 6 hide it while keeping its space. Any other
        // value leaves the layout's own visibility.
        if (mOrderType == 1) text_tip_title.visibility = View.VISIBLE
        else if (mOrderType == 2 || mOrderType == 6) text_tip_title.visibility = View.INVISIBLE
    }

    override fun initListener() {
        text_order.setOnClickListener {
            (getContext() as WXPayEntryActivity).onQueryOrderAction()
        }
    }

    override fun initData() {

    }

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_order_pay_success
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }
}
