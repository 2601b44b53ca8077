/*
 * Shows a question's answer options as rows with a letter badge and a text or image body. While
 * OptionYou is null, each row reflects its own check flag. Once the caller sets OptionYou and
 * OptionRight, the user's picks are styled as wrong and the correct options as right. answer_type
 * chooses text or image for the body, and the holder keeps the badge's default background so each
 * bind can restore it.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.graphics.drawable.Drawable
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

import java.util.ArrayList

class QuestionItemAdapter2(context: Context, list: ArrayList<QuestionChildInfo.OptionsDTO>) : ProBaseAdapter<QuestionChildInfo.OptionsDTO>(context, list) {
    /**
     * Holds the values compared with each option's zm to find the correct options; it must be set
     * whenever OptionYou is, since the answered branch dereferences it with !!.
     */
    var OptionRight: ArrayList<String>? = null
    /**
     * Null means not answered yet; once set, it holds the zm values the user picked and switches
     * binding to the answered styling.
     */
    var OptionYou: ArrayList<String>? = null
    /**
     * A value of 2 makes each option's title an image source; any other value shows the title as
     * text.
     */
    var answer_type = 1
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_answer, parent, false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as VH) {
            val item = list[position]
            text_answer_options.text = item.zm
            // Restores the badge drawable saved when the holder was made, because the answered
            // branch replaces it with a right or error resource that a recycled row would
            // otherwise keep.
            text_answer_options.background = optionsBackground
            // Hidden first so only image-type rows show it, even on a recycled holder.
            iv_answer.visibility = View.GONE
            if (answer_type == 2) {
                ImageUtil.getInstance().loadImage(context, iv_answer, item.title)
                iv_answer.visibility = View.VISIBLE
            } else {
                text_answer.text = item.title
            }
            // Answered: mark the user's choices as wrong, then the correct ones as right
            if (OptionYou != null) {
                // Neutral styling comes first, so an option found in neither list ends up
                // unchecked with black text.
                layout_answer.setBackgroundResource(R.drawable.bg_question_cb_uncheck)
                text_answer_options.isChecked = false
                text_answer_options.setTextColor(context.resources.getColor(R.color.black))
                for (i in OptionYou!!.indices) {
                    if (item.zm == OptionYou!![i]) {
                        layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked_error)
                        text_answer_options.isChecked = true
                        text_answer_options.setBackgroundResource(R.drawable.cb_question_answered_error)
                        text_answer_options.setTextColor(context.resources.getColor(R.color.white))
                    }
                }
                // Runs after the wrong pass so it wins: with OptionYou ["A","C"] and OptionRight
                // ["A"], A ends with the right background and C keeps the error one.
                for (i in OptionRight!!.indices) {
                    if (item.zm == OptionRight!![i]) {
                        layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked_right)
                        text_answer_options.isChecked = true
                        text_answer_options.setBackgroundResource(R.drawable.cb_question_answered_right)
                        text_answer_options.setTextColor(context.resources.getColor(R.color.white))
                    }
                }
            } else {
                if (item.check) {
                    layout_answer.setBackgroundResource(R.drawable.bg_question_cb_checked)
                    text_answer_options.isChecked = true
                    text_answer_options.setTextColor(context.resources.getColor(R.color.white))
                } else {
                    layout_answer.setBackgroundResource(R.drawable.bg_question_cb_uncheck)
                    text_answer_options.isChecked = false
                    text_answer_options.setTextColor(context.resources.getColor(R.color.black))
                }

            }


        }
    }


    internal inner class VH(item: View) : RecyclerView.ViewHolder(item) {
        val text_answer_options: CheckedTextView = item.findViewById(R.id.text_answer_options)
        /**
         * Read once at creation, before any bind changes it, so it holds the layout's default
         * badge background.
         */
        val optionsBackground: Drawable? = text_answer_options.background
        val layout_answer: LinearLayout = item.findViewById(R.id.layout_answer)
        val text_answer: MediumTextView = item.findViewById(R.id.text_answer)
        val iv_answer: ImageView = item.findViewById(R.id.iv_answer)


    }
}
