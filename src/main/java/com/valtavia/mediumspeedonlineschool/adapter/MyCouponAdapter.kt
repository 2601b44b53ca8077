/*
 * Shows coupons grouped by the date they were claimed. Each row has a date label and a nested
 * vertical list that MyCouponItemAdapter builds from the group's sonList. onUpdateHolder is left
 * empty, so all row content is written in onBindViewHolder.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.MyCouponInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import java.util.ArrayList

class MyCouponAdapter constructor(context: Context, list: ArrayList<MyCouponInfo>) :
    ProBaseAdapter<MyCouponInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_my_deduction, parent, false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = (holder as VH)
        val data = (list[position] as MyCouponInfo)!!
        val getDate = data.getDate//时间
        // This local list hides the adapter's own list for the rest of the method.
        val list = data.sonList//数据列表
        mHolder.tvDeductionTime.text = "领取日期：" + getDate
        // A new item adapter and LinearLayoutManager are set on every bind, so a recycled row
        // shows only the current group's coupons. The adapter is set before the layout manager,
        // and RecyclerView accepts either order.
        val adapter = MyCouponItemAdapter(context, list)
        mHolder.recyclerView_coupon.adapter = adapter
        mHolder.recyclerView_coupon.setLayoutManager(LinearLayoutManager(context))
    }

    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view) {
        val tvDeductionTime = view.findViewById<MediumTextView>(R.id.tvDeductionTime)//领取日期
        val recyclerView_coupon = view.findViewById<RecyclerView>(R.id.recyclerView_coupon)//优惠卷列表item
    }
}
