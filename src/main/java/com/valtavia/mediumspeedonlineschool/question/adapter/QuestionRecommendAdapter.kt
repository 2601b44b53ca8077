/*
 * Shows recommended course bundles from QuestionPrepareOrderInfo as cards, one per CollocationDTO,
 * each with an image, a title, the validity in months, a price and a struck-through old price. The
 * adapter inflates item_question_recommend into VH holders and fills each row in onBindViewHolder.
 * Taps on a row's buy icon go to the click listener passed to the constructor. Partial updates
 * with payloads change nothing.
 */
package com.valtavia.mediumspeedonlineschool.question.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionPrepareOrderInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionRecommendAdapter(
    context: Context,
    list: ArrayList<QuestionPrepareOrderInfo.CollocationDTO>,
    click: View.OnClickListener
) : BaseAdapter<QuestionPrepareOrderInfo.CollocationDTO>(context, list, click) {
    var type = 0

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_question_recommend, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder0: RecyclerView.ViewHolder, position: Int) {
        val holder = holder0 as VH
        // Both the list and the row's entry are asserted non-null, so a null entry throws here.
        val c = list!![position]
        holder.tvCourseTitle.text = c!!.title
        val options = RequestOptions()
        // FitCenter runs before RoundedCorners, so the 10-pixel corner radius is cut on the
        // already scaled image.
        options.transforms(FitCenter(), RoundedCorners(10))
        Glide.with(context!!).load(c.imgurl).apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.ivCourse)
        holder.tvCourseTime.text = "有效期" + c.days + "个月"!!
        holder.tvPrice.text = "￥" + c.price
        // Only the exact string "0.00" counts as no old price and blanks the field. A value such
        // as "0" still shows as "￥0".
        if (c.old_price != "0.00") holder.tvPriceOld.text =
            "￥" + c.old_price else holder.tvPriceOld.text = ""
        holder.tvPriceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间划线
        // All rows forward to the same listener, so the row index in the tag is how that listener
        // tells which item was tapped.
        holder.ivBuy.tag = position
        holder.ivBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                click.onClick(v)
            }
        })
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    inner class VH(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ivCourse: ImageView = itemView.findViewById(R.id.ivCourse)
        val tvCourseTitle: MediumTextView = itemView.findViewById(R.id.tvCourseTitle)
        val tvCourseTime: TextView = itemView.findViewById(R.id.tvCourseTime)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvPriceOld: TextView = itemView.findViewById(R.id.tvPriceOld)
        val ivBuy: ImageView = itemView.findViewById(R.id.ivBuy)
    }
}
