/*
 * Lists question search results, one row per QuestionSearchInfo, showing a question-type label
 * picked from tm_type and the question title. Rows are inflated from item_search_question and
 * bound straight from the list held by ProBaseAdapter.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionSearchInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionSearchAdapter(context: Context, list: java.util.ArrayList<QuestionSearchInfo>) :
    ProBaseAdapter<QuestionSearchInfo>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = getList()[position]

        // tm_type values 1 to 4 map to the single choice, multiple choice, true/false and
        // comprehensive labels. Any other value sets no text, so a recycled row keeps its earlier
        // label.
        when(info.tm_type){
            1->{
                vh.text_question_type.text = "单项选择题"
            }
            2->{
                vh.text_question_type.text = "多项选择题"
            }
            3->{
                vh.text_question_type.text = "判断题"
            }
            4->{
                vh.text_question_type.text = "综合题"
            }
        }

        vh.text_question_content.text = info.title
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_search_question, parent, false)
        return VH(view)
    }

    /**
     * Payload updates do nothing in this adapter.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_question_type = view.findViewById<MediumTextView>(R.id.text_question_type)
        val text_question_content = view.findViewById<MediumTextView>(R.id.text_question_content)
        val text_question_answer = view.findViewById<MediumTextView>(R.id.text_question_answer)
    }
}
