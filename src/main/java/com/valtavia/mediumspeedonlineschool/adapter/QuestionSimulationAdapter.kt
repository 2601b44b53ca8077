/*
 * Shows each mock exam as a row with its title, latest score, an accuracy progress bar, done and
 * total counts, and a status badge. The score and accuracy text share one colour, picked by
 * comparing latelyScore with qualifiedScore. The badge is hidden unless doStatus marks the exam as
 * in progress or finished.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionSimulationAdapter(context: Context, list: java.util.ArrayList<ExamListInfo>) :
    ProBaseAdapter<ExamListInfo>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = getList()[position]

        vh.text_exam_answer.text = String.format(
            context.resources.getString(R.string.str_answer_exam),
            info.total_num,info.doNumber
        )
        vh.text_exam_title.text = info.title
        // Three colour cases: at or above the pass mark, below it but above zero, or exactly zero.
        // Example with qualifiedScore 60: a score of 60 takes the first colour, 59.5 the second
        // and 0.0 the third.
        if(info.latelyScore>=info.qualifiedScore){
            vh.text_exam_score.setTextColor(Color.parseColor("#007CF9"))
            vh.text_exam_rate.setTextColor(Color.parseColor("#007CF9"))
        }else if(info.latelyScore<info.qualifiedScore&&info.latelyScore>0){
            vh.text_exam_score.setTextColor(Color.parseColor("#FF0000"))
            vh.text_exam_rate.setTextColor(Color.parseColor("#FF0000"))
        }else if(info.latelyScore==0.0){
            vh.text_exam_score.setTextColor(Color.parseColor("#999999"))
            vh.text_exam_rate.setTextColor(Color.parseColor("#999999"))
        }

        // Appending an empty string turns the Double into text, so a score of 85.0 shows as
        // "85.0".
        vh.text_exam_score.text = info.latelyScore.toString() + ""

        // The maximum is fixed at 100, so accuracy is read as a percentage, which matches the %
        // suffix added below.
        vh.progress_exam.setMax(100)
        vh.progress_exam.setProgress(info.accuracy!!)

        vh.text_exam_rate.text = info.accuracy.toString() + "%"

        // This second format of the same string passes doNumber before total_num. It replaces the
        // text set at the top of the bind, so it is the one the row shows.
        vh.text_exam_answer.text = String.format(
            context.getString(R.string.str_answer_exam),
            info.doNumber,info.total_num
        )

        // The badge is hidden by default. A doStatus of 1 (in progress) or 2 (finished) sets and
        // shows its icon; any other value leaves it hidden.
        vh.image_exam_state.visibility = View.GONE
        when(info.doStatus){
            1->{//考试进行中
                vh.image_exam_state.setImageResource(R.mipmap.icon_question_examing)
                vh.image_exam_state.visibility = View.VISIBLE
            }
            2->{//已结束
                vh.image_exam_state.setImageResource(R.mipmap.icon_question_examed)
                vh.image_exam_state.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_question_simulation, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_exam_title = view.findViewById<MediumTextView>(R.id.text_exam_title)
        val text_exam_score = view.findViewById<BoldTextView>(R.id.text_exam_score)
        val progress_exam = view.findViewById<ProgressBar>(R.id.progress_exam)
        val text_exam_answer = view.findViewById<MediumTextView>(R.id.text_exam_answer)
        val image_exam_state = view.findViewById<ImageView>(R.id.image_exam_state)
        val text_exam_rate = view.findViewById<MediumTextView>(R.id.text_exam_rate)
    }
}
