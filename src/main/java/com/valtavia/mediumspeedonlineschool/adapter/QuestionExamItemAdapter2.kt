/*
 * Shows the options of one question, one row per option with its letter and either text or an
 * image. A row is marked as selected in one of two ways. When OptionYou is set, a row is marked if
 * its letter appears in that list; otherwise the option's own check flag decides. answer_type and
 * OptionYou are read at every bind, so the values current at bind time decide each row's look.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class QuestionExamItemAdapter2(
    context: Context,
    list: ArrayList<QuestionChildInfo.OptionsDTO>
) :
    ProBaseAdapter<QuestionChildInfo.OptionsDTO>(context, list) {
    /**
     * At each bind, 2 loads title as an image; any other value shows title as text.
     */
    var answer_type = 1 //1为文字 2为图片

    /**
     * 正确的答案
     */
    var OptionRight: ArrayList<String>? = null

    /**
     * 你的答案
     */
    var OptionYou: ArrayList<String>? = null
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            inflater.inflate(
                R.layout.item_question_answer,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        //选项字符
        vh.text_answer_options.text = info!!.zm
        //文本、图片
        vh.iv_answer.visibility = View.GONE
        // iv_answer is hidden just above, so a recycled row that last showed an image does not
        // keep it in text mode; title is the image source only when answer_type is 2.
        if (answer_type == 2) {
            ImageUtil.getInstance().loadImage(context, vh.iv_answer, info.title)
            vh.iv_answer.visibility = View.VISIBLE
        } else {
            vh.text_answer.text = info.title
        }
        //如果有OptionYou的数据，是查看已做过的试题，有对号的题目，用OptionYou来对选项是否有对号
        if (OptionYou != null) {
            // Each row starts unchecked so a recycled holder drops an earlier mark; then any
            // OptionYou entry equal to zm marks it, e.g. OptionYou ["B","D"] marks rows B and D.
            vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_uncheck)
            vh.text_answer_options.isChecked = false
            vh.text_answer_options.setTextColor(context.resources.getColor(R.color.black))
            for (i in OptionYou!!.indices) {
                if (info.zm == OptionYou!![i]) {
                    vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked)
                    vh.text_answer_options.isChecked = true
                    vh.text_answer_options.setTextColor(context.resources.getColor(R.color.white))
                }
            }
        } else {
            // Without OptionYou, the option's check flag picks the same checked or unchecked
            // style.
            if (info.check) {
                vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked)
                vh.text_answer_options.isChecked = true
                vh.text_answer_options.setTextColor(context.resources.getColor(R.color.white))
            } else {
                vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_uncheck)
                vh.text_answer_options.isChecked = false
                vh.text_answer_options.setTextColor(context.resources.getColor(R.color.black))
            }
        }
    }

    /**
     * Payload updates do nothing; rows change only through a full bind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {}
    /**
     * Child views are found once per holder.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_answer_options: CheckedTextView
        val layout_answer: LinearLayout
        val text_answer: MediumTextView
        val iv_answer: ImageView

        init {
            text_answer_options = itemView.findViewById(R.id.text_answer_options)
            layout_answer = itemView.findViewById(R.id.layout_answer)
            text_answer = itemView.findViewById(R.id.text_answer)
            iv_answer = itemView.findViewById(R.id.iv_answer)
        }
    }
}
