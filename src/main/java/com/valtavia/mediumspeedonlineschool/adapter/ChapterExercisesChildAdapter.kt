/*
 * Binds the sub-chapter rows inside an expanded chapter of ChapterExercisesAdapter, one row per
 * TwolistDTO. Each row repeats the parent row's display: the title, accuracy on a 0–100 progress
 * bar with a coloured percentage, and a done-of-total answer count. The parent adapter registers
 * the listener that opens each row.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 章节 子类
 */
class ChapterExercisesChildAdapter(
    context: Context,
    list: ArrayList<ChapterInfo.DataDTO.TwolistDTO>,
) : ProBaseAdapter<ChapterInfo.DataDTO.TwolistDTO>(context, list) {


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_chapter_exercises_child, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position] as ChapterInfo.DataDTO.TwolistDTO
        // The divider is hidden only under the final row: with 3 sub-chapters, positions 0 and 1
        // show it and position 2 does not. Both branches set it because holders are recycled.
        if (position == list.size - 1) {
            vh.line_chapter.visibility = View.GONE
        } else {
            vh.line_chapter.visibility = View.VISIBLE
        }
        vh.text_exam_title.text = info.title
        vh.progress_exam.max = 100
        // Accuracy is taken as a percentage of the fixed max of 100; for example, 60 fills 60% of
        // the bar and shows "60%".
        vh.progress_exam.progress = info.accuracy!!
        vh.text_exam_rate.text = info.accuracy.toString() + "%"
        vh.text_exam_answer.text = context.resources.getString(R.string.str_answer_exam)
            .format(info.doNumber, info.number)

        // These use the same thresholds as the parent row. 60 or more uses bar1 with blue text,
        // exactly 0 only greys the text, and anything else, such as 30, uses bar2 with red text.
        when {
            info.accuracy!! >= 60 -> {
                vh.progress_exam.progressDrawable =
                    context.resources.getDrawable(R.drawable.question_progress_bar1)
                vh.text_exam_rate.setTextColor(context.resources.getColor(R.color.colorBlueLogin))
            }
            info.accuracy == null || info.accuracy == 0 -> {
                vh.text_exam_rate.setTextColor(context.resources.getColor(R.color.colorText5))
            }
            else -> {
                vh.progress_exam.progressDrawable =
                    context.resources.getDrawable(R.drawable.question_progress_bar2)
                vh.text_exam_rate.setTextColor(context.resources.getColor(R.color.red))
            }
        }
    }


    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_chapter: ImageView = view.findViewById(R.id.image_chapter)
        val line_chapter: View = view.findViewById(R.id.line_chapter)
        val line_chapter2: View = view.findViewById(R.id.line_chapter2)
        val text_exam_title: MediumTextView = view.findViewById(R.id.text_exam_title)
        val progress_exam: ProgressBar = view.findViewById(R.id.progress_exam)
        val text_exam_rate: MediumTextView = view.findViewById(R.id.text_exam_rate)
        val text_exam_answer: MediumTextView = view.findViewById(R.id.text_exam_answer)
    }
}
