/*
 * Shows a list of open-course records, one item_open_history row per OpenCourseListInfo, with
 * creation time, nickname, type title, course title, agent price and paid price. ProBaseAdapter
 * supplies the inflater, context and list. onCreateView builds a VH for every view type, and
 * onBindViewHolder copies the entry's strings into the views that VH holds.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.OpenCourseListInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

/**
 * 代购详情adapter
 */
class OpenStudentAdapter(
     context: Context,list:ArrayList<OpenCourseListInfo>
):ProBaseAdapter<OpenCourseListInfo>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_open_history,parent,false)
        return VH(view)
    }
    /**
     * Looks up all six text views once per row, so binding only has to assign text.
     */
    inner class VH(item_view: View) :
        RecyclerView.ViewHolder(item_view) {
        val text_open_time:MediumTextView = item_view.findViewById(R.id.text_open_time)
        val text_student_name:MediumTextView = item_view.findViewById(R.id.text_student_name)
        val text_open_type:MediumTextView = item_view.findViewById(R.id.text_open_type)
        val text_open_name:MediumTextView = item_view.findViewById(R.id.text_open_name)
        val text_open_income:MediumTextView = item_view.findViewById(R.id.text_open_income)
        val text_open_price:MediumTextView = item_view.findViewById(R.id.text_open_price)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView returns only VH instances, whatever the view type.
        val vh = holder as VH
        val  info = list[position] as OpenCourseListInfo
        vh.text_open_time.text = info.create_time
        vh.text_student_name.text = info.nickname
        vh.text_open_type.text = info.type_title
        vh.text_open_name.text = info.title
        // agent_price goes to the income view and pay_price goes to the price view.
        vh.text_open_income.text = info.agent_price
        vh.text_open_price.text = info.pay_price
    }
}
