/*
 * Lists the options of a question together with how many times each was chosen, one item_answer
 * row per option. onBindViewHolder picks a right or wrong image from the option's answer flag and
 * writes zm next to its count.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.dialog.QuestionAnswerSheetDialog
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

/**
 *@describe: 选项作答次数适配器
 */
class AnswerAdapter: ProBaseAdapter<QuestionChildInfo.QuesResultDTO.OptionsDTO> {

    var showCommit: Boolean = false

    var selectListener: QuestionAnswerSheetDialog.SelectListener? = null

    constructor(context: Context, list: ArrayList<QuestionChildInfo.QuesResultDTO.OptionsDTO>) : super(
        context,
        list
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // Only the string "1" counts as right, so null, "0" or any other value shows the failed
        // image.
        if (info.answer == "1") {
            vh.ivAnswerRight.setImageResource(R.mipmap.pic_order_pay_success)
        } else {
            vh.ivAnswerRight.setImageResource(R.mipmap.pic_order_pay_failed)
        }
        // Two spaces separate zm from the count and 次 follows the number, so zm "A" with count 3
        // shows as "A  3次".
        vh.tvAnswer.text = "${info.zm}  ${info.count}次"
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_answer, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {


        val ivAnswerRight: ImageView
        val tvAnswer: MediumTextView

        init {
            ivAnswerRight = view.findViewById(R.id.ivAnswerRight)
            tvAnswer = view.findViewById(R.id.tvAnswer)
        }
    }
}
