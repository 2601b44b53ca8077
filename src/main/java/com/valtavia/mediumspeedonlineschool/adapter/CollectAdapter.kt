/*
 * Binds the favourite-question list, one row per QuestionErrorInfo showing its title and its
 * collect_num count. The count's colour shows whether any questions are collected.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 收藏题
 */
class CollectAdapter(context: Context, list: ArrayList<QuestionErrorInfo>) :
    ProBaseAdapter<QuestionErrorInfo>(context, list) {


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            inflater.inflate(R.layout.item_collect_question,parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val errorInfo = list[position] as QuestionErrorInfo
        vh.tv_type_2.text = errorInfo.title
        vh.tv_question_number_2.text = "${errorInfo.collect_num}"
        // A count above zero shows in red, so 3 is red while 0 falls back to the colorText5 grey.
        // Both branches set a colour because a recycled holder keeps the last one.
        if (errorInfo.collect_num!! > 0) {
            vh.tv_question_number_2.setTextColor(Color.parseColor("#FF0000"))
        } else {
            vh.tv_question_number_2.setTextColor(context.resources.getColor(R.color.colorText5))
        }

    }


    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    /**
     * Looks up the two text views once per holder.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_type_2: MediumTextView = view.findViewById(R.id.tv_type_2)
        val tv_question_number_2: MediumTextView = view.findViewById(R.id.tv_question_number_2)
    }
}
