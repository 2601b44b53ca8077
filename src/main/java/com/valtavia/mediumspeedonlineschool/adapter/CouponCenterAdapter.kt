/*
 * Shows coupons in a RecyclerView, one item_coupon_center row per CouponInfo, on top of
 * BaseAdapter, which supplies the inflater, the list and the click listener passed in.
 * onCreateView inflates a row and wraps it in VH, whose fields look up the text views once.
 * onBindViewHolder then fills those views from the item at that position. The shared listener is
 * attached to each row's tvGet view, and that view's tag carries the position so the listener can
 * tell which coupon was tapped.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class CouponCenterAdapter constructor(context: Context, list: ArrayList<CouponInfo>, click: View.OnClickListener):
    BaseAdapter<CouponInfo>(context,list,click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_coupon_center, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info: CouponInfo = list.get(position)
        vh.tvDeductionAmount.text = info.`val`.toDouble().toString()
        vh.tvDeductionName.text = info.title
        vh.tvDeductionOverTime.text = "有效期至" + info.endTime
        // The tag is rewritten on every bind because a recycled holder moves between positions, so
        // the listener has to read the tag at click time rather than hold a position of its own.
        vh.tvGet.tag = position
        vh.tvGet.setOnClickListener(click)
    }

    override fun onUpdateHolder( holder: RecyclerView.ViewHolder, position: Int,payloads: List<Any>) {

    }
    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view){
        val tvGet = view.findViewById<MediumTextView>(R.id.tvGet)
        val tvDeductionAmount = view.findViewById<MediumTextView>(R.id.tvDeductionAmount)
        val tvDeductionName = view.findViewById<MediumTextView>(R.id.tvDeductionName)
        val tvDeductionType = view.findViewById<MediumTextView>(R.id.tvDeductionType)
        val tvDeductionOverTime = view.findViewById<MediumTextView>(R.id.tvDeductionOverTime)
    }

}
