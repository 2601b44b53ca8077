/*
 * Shows a bottom sheet listing coupons in a RecyclerView, where at most one coupon is selected by
 * a tap. Each tap reports the selected coupon, or null, to OnClick. initView creates mAdapter, and
 * setCouponList and setSelectCouponId dereference it with !!, so they must run after initView. The
 * selection lives in each CouponInfo's isSelect flag. The tap handler and setSelectCouponId
 * rewrite these flags across the list and refresh every row. ItemAdapter.fillData then turns each
 * flag into the visibility of its check icon.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

class OrderSubmitCouponDialog(context: Context?, private val onClick: OnClick) : ProDialog(context) {

    /**
     * This is null until initView builds the adapter.
     */
    private var mAdapter: ItemAdapter? = null

    override fun initLayoutId(): Int {
        return R.layout.dialog_order_submit_coupon
    }

    override fun initWindow() {
        val wValue: Int = Apps.getPhoneHeight() / 2
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        // setHasFixedSize tells the RecyclerView that changes to its items do not change its own
        // size. Nested scrolling is turned off for the list.
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mAdapter = ItemAdapter(findViewById<RecyclerView>(R.id.recyclerView))

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        // A tap clears every other coupon by comparing ids and then toggles the tapped one. For
        // example, if A is selected and B is tapped, A is cleared and B is reported. Tapping B
        // again clears it, and null is reported.
        mAdapter!!.setOnItemChildClickListener { group, childView, position ->
            val couponInfo = mAdapter!!.data[position]
            when(childView.id) {
                R.id.rl_select_parent -> {
                    for (info in mAdapter!!.data) {
                        if (couponInfo.id != info.id) {
                            info.isSelect = false
                        }
                    }
                    couponInfo.isSelect = !couponInfo.isSelect
                    // The whole list is refreshed because up to two rows change on each tap.
                    mAdapter!!.notifyDataSetChanged()
                    if (onClick != null) {
                        if (couponInfo.isSelect) {
                            onClick.click(couponInfo)
                        }else {
                            onClick.click(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The list replaces the adapter's data, and the isSelect flags that come in are shown as they
     * are.
     */
    fun setCouponList(couponList: ArrayList<CouponInfo>) {
        mAdapter!!.data = couponList
    }

    /**
     * Every flag is reset first, and then any coupon whose id matches couponId is selected. An id
     * that is not in the list leaves nothing selected. This method does not notify OnClick.
     */
    fun setSelectCouponId(couponId: Int) {
        for (info in mAdapter!!.data) {
            info.isSelect = false
            val id = info.id
            // Coupons with a null id never match. The id is turned into an Int with toInt() before
            // the comparison.
            if (id != null && couponId == id.toInt()) {
                info.isSelect = true
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun initData() {
        setOnClickListener(R.id.img_close)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.img_close -> {
                dismiss()
            }
            else -> {

            }
        }
    }

    interface OnClick {
        fun click( coupon: CouponInfo?)
    }

    /**
     * Binds each CouponInfo to a dialog_order_submit_coupon_item row.
     */
    class ItemAdapter(recyclerView: RecyclerView?) :
        BGARecyclerViewAdapter<CouponInfo>(recyclerView, R.layout.dialog_order_submit_coupon_item) {

        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            // Registering rl_select_parent here is what makes the dialog's item-child listener
            // fire when that view in a row is tapped.
            helper.setItemChildClickListener(R.id.rl_select_parent)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CouponInfo) {
            // The coupon value is shown as a Double, so a value of 5 appears as "5.0".
            helper.setText(R.id.tv_price_s,model.`val`.toDouble().toString())
            helper.setText(R.id.tv_coupon_name,model.title)
            helper.setText(R.id.tv_term_validity,"有效期至" + model.endTime)
            val imgSelect = helper.getImageView(R.id.img_select)
            // Visibility is set in both branches because a recycled row would otherwise keep the
            // check icon state of the coupon it showed before.
            if (model.isSelect) {
                imgSelect.visibility = View.VISIBLE
            }else {
                imgSelect.visibility = View.GONE
            }
        }

    }
}
