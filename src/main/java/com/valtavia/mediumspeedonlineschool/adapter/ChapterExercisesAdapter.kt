/*
 * Binds the chapter practice list. Each row shows a chapter's title, its accuracy as a 0–100
 * progress bar with a coloured percentage, and a done-of-total answer count. Rows with
 * is_second_level equal to 1 expand or collapse in place to reveal a nested list, driven by
 * ChapterExercisesChildAdapter over twolist. Any other row opens ChapterPrepareActivity directly.
 * Both that path and a tap on a child row put a TwolistDTO under the "chapterInfo" extra, so the
 * activity receives one type either way.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.ChapterPrepareActivity
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView


/**
 * 章节练习
 */
class ChapterExercisesAdapter(context: Context, list: ArrayList<ChapterInfo.DataDTO>) :
    ProBaseAdapter<ChapterInfo.DataDTO>(context, list) {


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_chapter_exercises, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position] as ChapterInfo.DataDTO
        // Every bind starts the row collapsed, because the holder may be recycled from a row the
        // user had expanded. The click handler below toggles from this state.
        vh.image_chapter.setImageResource(R.mipmap.icon_question_open)
        vh.line_chapter.visibility = View.GONE
        vh.layout_child.visibility = View.GONE
        vh.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // is_second_level 1 marks a chapter with sub-chapters, so a tap only toggles the
                // arrow icon, divider and child list. The current visibility of layout_child
                // decides which way it toggles.
                when (info.is_second_level) {
                    1 -> {
                        if (vh.layout_child.visibility == View.VISIBLE) {
                            vh.image_chapter.setImageResource(R.mipmap.icon_question_open)
                            vh.line_chapter.visibility = View.GONE
                            vh.layout_child.visibility = View.GONE
                        } else {
                            vh.image_chapter.setImageResource(R.mipmap.icon_question_close)
                            vh.line_chapter.visibility = View.VISIBLE
                            vh.layout_child.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // A leaf chapter is copied field by field into a TwolistDTO, so the
                        // activity gets the same type under the same key as a child-row tap.
                        val intent=Intent(context,ChapterPrepareActivity::class.java)
                        val chapterInfo= ChapterInfo.DataDTO.TwolistDTO()
                        chapterInfo.id=info.id
                        chapterInfo.title=info.title
                        chapterInfo.number=info.number
                        chapterInfo.doNumber=info.doNumber
                        chapterInfo.accuracy=info.accuracy
                        intent.putExtra("chapterInfo", chapterInfo)
                        context.startActivity(intent)
                    }
                }
            }
        })

        vh.text_exam_title.text = info.title
        vh.progress_exam.max = 100
        // Progress max is fixed at 100, so accuracy reads as a percentage: accuracy 75 fills three
        // quarters of the bar and shows "75%".
        vh.progress_exam.progress = info.accuracy!!
        vh.text_exam_rate.text = info.accuracy.toString() + "%"
        vh.text_exam_answer.text = context.resources.getString(R.string.str_answer_exam)
            .format(info.doNumber, info.number)

        // Branches are tested in order. 75 takes the first (bar1, blue text), 0 takes the second
        // (grey text, drawable untouched), and 40 takes the last (bar2, red text).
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


        // The more arrow shows only on rows that open the activity directly; expandable rows rely
        // on image_chapter instead.
        if (info.is_second_level == 1) {
            vh.imgMore.visibility = View.GONE
        } else {
            vh.imgMore.visibility = View.VISIBLE
        }

        // A new child adapter and layout manager are attached on each bind, so the nested list
        // always reflects this row's twolist.
        val childAdapter = ChapterExercisesChildAdapter(context, info.twolist)
        vh.recycler_child.layoutManager = LinearLayoutManager(context)
        vh.recycler_child.adapter = childAdapter

        // Positions reported by the child list index into the same info.twolist the child adapter
        // was built from. That entry is sent as the "chapterInfo" extra.
        childAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent=Intent(context,ChapterPrepareActivity::class.java)
                intent.putExtra("chapterInfo", info.twolist[position])
                context.startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })

    }


    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: LinearLayout = view.findViewById(R.id.itemLayout)
        val image_chapter: ImageView = view.findViewById(R.id.image_chapter)
        val line_chapter: View = view.findViewById(R.id.line_chapter)
        val text_exam_title: MediumTextView = view.findViewById(R.id.text_exam_title)
        val progress_exam: ProgressBar = view.findViewById(R.id.progress_exam)
        val text_exam_rate: MediumTextView = view.findViewById(R.id.text_exam_rate)
        val text_exam_answer: MediumTextView = view.findViewById(R.id.text_exam_answer)
        val layout_child: RelativeLayout = view.findViewById(R.id.layout_child)
        val recycler_child: RecyclerView = view.findViewById(R.id.recycler_child)
        val imgMore: ImageView = view.findViewById(R.id.img_more)
    }
}
