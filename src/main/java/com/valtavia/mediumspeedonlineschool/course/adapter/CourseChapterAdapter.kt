/*
 * Binds chapter rows for a course. A chapter with an empty twolist shows its own text_do button,
 * and its clicks go to the adapter's item-child click listener. A chapter with sub-items shows a
 * nested list through ChildAdapter. Each nested row shows its accuracy as a percentage and
 * progress bar along with answered counts. Clicks on a nested text_do are passed to
 * mListener.doQuestion with that sub-item, and they are ignored while no listener is set.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChapterBean
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo.DataDTO.TwolistDTO

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class CourseChapterAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CourseChapterBean>(
    recyclerView,
    R.layout.fragment_course_details_chapter_item
) {

    /**
     * This value may be null; in that case clicks on nested rows do nothing.
     */
    var mListener: IDOQuestionListener? = null
    fun setOnDoQuestionListener(listener: IDOQuestionListener) {
        mListener = listener
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.text_do)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseChapterBean) {
        helper.setText(R.id.text_title, model.title)
        // The nested list's id comes from com.wt.weiutils.R, not from this app's R class.
        val recycle = helper.getView(com.wt.weiutils.R.id.recyclerView) as RecyclerView
        //判斷是否有子集
        val twoList = model.twolist
        // An empty twolist means the chapter itself is answered, so the button is shown in place
        // of the nested list.
        if (twoList.size == 0) {
            //沒有子集，顯示"去做題"按鈕，隱藏子集列表
            helper.setVisibility(R.id.text_do, View.VISIBLE)
            recycle.visibility = View.GONE
        } else {
            //有子集，顯示子集列表
            helper.setVisibility(R.id.text_do, View.GONE)
            recycle.visibility = View.VISIBLE

            // Nested scrolling and touch focus are turned off so that the outer list handles
            // scrolling and the inner list does not grab focus.
            recycle.setHasFixedSize(true)
            recycle.setNestedScrollingEnabled(false)
            recycle.setFocusableInTouchMode(false)
            recycle.layoutManager = LinearLayoutManager(mContext)
            // A new ChildAdapter is built on every bind, so a recycled row always shows the
            // current chapter's twolist.
            val mAdapter2 = ChildAdapter(recycle)
            mAdapter2.data = twoList
            recycle.adapter = mAdapter2
            recycle.itemAnimator = (DefaultItemAnimator())
            //點擊做題事件
            mAdapter2.setOnItemChildClickListener { parent, itemView, position ->
                val dto = mAdapter2.data[position]
                // Only text_do is registered as a child click view in ChildAdapter; this check
                // keeps other ids from triggering a question.
                if (itemView.id == R.id.text_do) {
                    //做題
                    if (mListener != null) {
                        mListener!!.doQuestion(dto)
                    }
                }
            }
        }
    }


    /**
     * 章节内子集
     */
    class ChildAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<TwolistDTO>(
        recyclerView,
        R.layout.fragment_course_details_chapter_child_item
    ) {

        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.text_do)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: TwolistDTO) {
            // Rows are numbered from 1, so position 0 shows "1".
            helper.setText(R.id.text_num, (position + 1).toString())
            helper.setText(R.id.text_title, model.title)
            val probability = model.accuracy
            val textProbability = helper.getTextView(R.id.text_probability)
            textProbability.text = "$probability%"
            val pb = helper.getView(R.id.pb) as ZzHorizontalProgressBar
            // accuracy is used directly as the bar's progress value. Values below 50 are drawn in
            // red, so 49 is red and 50 is blue.
            pb.setProgress(probability)
            if (probability < 50) {
                pb.setProgressColor(Color.parseColor("#FF0000"))
                textProbability.setTextColor(Color.parseColor("#FF0000"))
            } else {
                pb.setProgressColor(Color.parseColor("#007CF9"))
                textProbability.setTextColor(Color.parseColor("#007CF9"))
            }
            // For example, doNumber = 3 and number = 10 show "已答3/10".
            helper.setText(R.id.text_do_msg, "已答${model.doNumber}/${model.number}")
        }
    }

    /**
     * The host implements this interface to start answering questions for the chosen sub-chapter.
     */
    interface IDOQuestionListener {
        fun doQuestion(item: TwolistDTO)
    }
}
