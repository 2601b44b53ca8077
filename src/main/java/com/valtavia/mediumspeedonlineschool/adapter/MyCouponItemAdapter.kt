/*
 * Shows coupon entries in a RecyclerView, one row per MyCouponInfo.SonListDTO. ProBaseAdapter
 * supplies the inflater and the list. onCreateView inflates a row and wraps it in VH, which looks
 * up the text views once. onBindViewHolder then copies each entry's `val`, title and endTime into
 * those views.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.MyCouponInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class MyCouponItemAdapter(context: Context, list: ArrayList<MyCouponInfo.SonListDTO>):ProBaseAdapter<MyCouponInfo.SonListDTO>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflater.inflate(R.layout.item_my_coupon_item,parent,false).run { VH(this) }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH)
        list[position].run {
            holder.tvDeductionAmount.text = `val`
            holder.tvDeductionName.text = title
            // endTime goes into a Kotlin string template after a fixed prefix, so a null endTime
            // would appear as the text null.
            holder.tvDeductionOverTime.text = "有效期至${endTime}"
        }
    }

    /**
     * Finds the row's views once per inflated row, so binding a recycled row does not search the
     * layout again.
     */
    inner class VH(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvDeductionAmount = itemView.findViewById<MediumTextView>(R.id.tvDeductionAmount)
        val tvDeductionName = itemView.findViewById<MediumTextView>(R.id.tvDeductionName)
        val tvDeductionType = itemView.findViewById<MediumTextView>(R.id.tvDeductionType)
        val tvDeductionOverTime = itemView.findViewById<MediumTextView>(R.id.tvDeductionOverTime)
    }
}
