/*
 * Binds one answer option per row on a question result screen, showing its letter and either its
 * text or an image. Each option is styled against the learner's chosen letters and the correct
 * letters. Callers set OptionYou, OptionRight and answer_type before binding. Every bind first
 * resets the row to the unchecked look, then marks chosen letters as wrong, and last marks correct
 * letters as right.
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

/**
 * 答题结果选项界面
 */
class QuestionResultItemAdapter2(context: Context, list: java.util.ArrayList<QuestionChildInfo.OptionsDTO>) :
    ProBaseAdapter<QuestionChildInfo.OptionsDTO>(context, list) {
    /**
     * Letters the learner picked; when null, the wrong-answer styling is skipped entirely.
     */
    var OptionYou:ArrayList<String>? = null
    /**
     * Correct letters, matched against each option's zm.
     */
    var OptionRight:ArrayList<String>? = null
    /**
     * A value of 2 treats each option's title as an image address loaded into iv_answer; any other
     * value shows title as text.
     */
    var answer_type = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as VH
        val info = getList()[position]
        vh.text_answer_options.text = info.zm

        // Hidden first so a recycled row from an image question stops showing its old image.
        vh.iv_answer.visibility = View.GONE

        if(answer_type == 2){
            ImageUtil.getInstance().loadImage(context,vh.iv_answer,info.title)
            vh.iv_answer.visibility = View.VISIBLE
        }else{
            vh.text_answer.text = info.title
        }

        // The row is reset to the unchecked look before styling, because holders are recycled and
        // would otherwise keep an earlier option's marks.
        vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_uncheck)
        vh.text_answer_options.isChecked = false
        vh.text_answer_options.background = vh.default_options_bg
        vh.text_answer_options.setTextColor(context.resources.getColor(R.color.black))

        //所选答案标为错误样式
         if (OptionYou != null){
            for (i in 0 until OptionYou!!.size){
                OptionYou!![i]
                if(info.zm == OptionYou!![i] ){
                    vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked_error)
                    vh.text_answer_options.isChecked = true
                    vh.text_answer_options.setBackgroundResource(R.drawable.cb_question_answered_error)
                    vh.text_answer_options.setTextColor(context.resources.getColor(R.color.white))
                }
            }
        }
        //正确答案标为正确样式
        for (i in 0 until OptionRight!!.size){
            OptionRight!![i]
            // This loop runs after the chosen-answer loop, so a letter that is both chosen and
            // correct ends with the right style. Example: OptionYou [A, C] and OptionRight [C]
            // leave A wrong, C right and the rest unchecked.
            if(info.zm == OptionRight!![i] ){
                vh.layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked_right)
                vh.text_answer_options.isChecked = true
                vh.text_answer_options.setBackgroundResource(R.drawable.cb_question_answered_right)
                vh.text_answer_options.setTextColor(context.resources.getColor(R.color.white))
            }
        }



    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_question_answer, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_answer_options = view.findViewById<CheckedTextView>(R.id.text_answer_options)
        /**
         * Captured once when the holder is created, so the reset in onBindViewHolder can restore
         * the layout's own background after a drawable resource has replaced it.
         */
        val default_options_bg = text_answer_options.background
        val layout_answer = view.findViewById<LinearLayout>(R.id.layout_answer)
        val text_answer = view.findViewById<MediumTextView>(R.id.text_answer)
        val iv_answer = view.findViewById<ImageView>(R.id.iv_answer)
    }


}
