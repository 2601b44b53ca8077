/*
 * Binds each OpenQuestionInfo to an item_student_question_open row for opening a question bank to
 * a student. Each row shows the icon through Glide, the raw price, the title, and an income line
 * from `agent_price`. The open button stores the row position in its tag and passes taps to the
 * shared listener, which uses the tag to find the item.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.info.OpenQuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 学员题库开通
 */
class StudentQuestionOpenAdapter(context: Context, list: ArrayList<OpenQuestionInfo>, click: View.OnClickListener) :
    BaseAdapter<OpenQuestionInfo>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_student_question_open, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // A new options object is built on each bind. The transforms run in order: the image is
        // first fitted inside the view, then its corners are rounded with a radius of 10 pixels.
        var options: RequestOptions = RequestOptions()
            .transforms(
                FitCenter(), RoundedCorners(10)
            )

        // The load is tied to the adapter's context, and a cross-fade plays when the image
        // arrives.
        Glide.with(context)
            .load(info.icon)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(vh.iv_question)
        // Prepending "" turns the price into text with no formatting, unlike the course adapter; a
        // price of 99.0 shows as "99.0".
        vh.tv_course_price.setText("" + info.price)
        vh.tvTitle.setText(info.title)
        // `agent_price` is passed to the str_income format string without going through a
        // formatting helper first.
        vh.tv_income.setText(String.format(context.resources.getString(R.string.str_income),info.agent_price))
        //开通
        vh.text_open.tag = position
        vh.text_open.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                click.onClick(v)
            }
        })
    }

    /**
     * Payload updates do nothing here, so changes need a full rebind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        //题库图标
        val iv_question = view.findViewById<ImageView>(R.id.iv_question)

        //题库名称
        val tvTitle = view.findViewById<MediumTextView>(R.id.tvTitle)

        //题库价格
        val tv_course_price = view.findViewById<MediumTextView>(R.id.tv_course_price)

        //收益
        val tv_income = view.findViewById<MediumTextView>(R.id.tv_income)

        //开通
        val text_open = view.findViewById<MediumTextView>(R.id.text_open)

    }

}
