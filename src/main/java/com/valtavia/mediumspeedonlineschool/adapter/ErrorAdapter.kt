/*
 * Shows question-error rows, one per QuestionErrorInfo, with its title and its error count.
 * onCreateView inflates item_error_question into a VH that holds the two text views.
 * onBindViewHolder writes the item at the position into them and picks the count's color from
 * error_num.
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

import java.util.ArrayList

class ErrorAdapter constructor(context: Context, list: ArrayList<QuestionErrorInfo>): ProBaseAdapter<QuestionErrorInfo>(context, list){

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_error_question, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info: QuestionErrorInfo = list.get(position)
        vh.tv_type_2.text = info.title
        // The string template turns the number into text; passing an Int straight to a TextView's
        // setText would be read as a string resource id instead.
        vh.tv_question_number_2.text = "${info.error_num}"
        // An error_num of 3 turns red, while 0 or a negative count gets colorText5. Both branches
        // set a color so a recycled holder does not keep red from an earlier row.
        if (info.error_num > 0){
            vh.tv_question_number_2.setTextColor(Color.parseColor("#FF0000"))
        }else{
            vh.tv_question_number_2.setTextColor(context.resources.getColor(R.color.colorText5))

        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {

    }
    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view){
        val tv_type_2: MediumTextView = view.findViewById(R.id.tv_type_2)
        val tv_question_number_2: MediumTextView = view.findViewById(R.id.tv_question_number_2)

    }

}
