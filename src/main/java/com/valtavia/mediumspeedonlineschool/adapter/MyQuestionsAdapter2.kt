/*
 * Binds each question-set entry into a row of fragment_my_question_item, showing the cover image,
 * title, a question count and average accuracy summary, the personal correct rate as a bar and a
 * percentage, the answered count and an end time. The base adapter inflates the rows and calls
 * fillData for each position. setItemChildListener registers the start button, so its taps reach
 * the adapter's item-child click listener rather than being handled here.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.info.MyQuestionListInfo

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class MyQuestionsAdapter2(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<MyQuestionListInfo>(recyclerView, R.layout.fragment_my_question_item) {
    var showOver = true

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.tvStartTest)
    }

    override fun fillData(
        helper: BGAViewHolderHelper,
        position: Int,
        model: MyQuestionListInfo
    ) {
        val imgUrl = mDatas[position].imgurl
        val imageView: ImageView = helper.getImageView(R.id.ivImg)
        ImageUtil.getInstance().loadImage(mContext, imageView, imgUrl)
        helper.setText(R.id.tvTitle, mDatas[position].title)

        // Builds the summary line. For example, count 20 and p_correct 75 give "（共20题  平均正确率
        // 75%）".
        val stringBuilder = StringBuilder()
        stringBuilder.append("（共")
        stringBuilder.append(mDatas[position].count)
        stringBuilder.append("题  平均正确率 ")
        stringBuilder.append(mDatas[position].p_correct)
        stringBuilder.append("%）")
        helper.setText(R.id.tvQuestionCount, stringBuilder.toString())

        val pbProgress = helper.getView(R.id.pbProgress) as ZzHorizontalProgressBar
        // correct must be non-null here because the !! throws otherwise. The same value is also
        // shown as text with a percent sign.
        val progress = mDatas[position].correct
        pbProgress.setProgress(progress!!)
        helper.setText(R.id.tvProgressCount, mDatas[position].correct.toString() + "%")
        helper.setText(R.id.tvFinishCount, "已答 " + mDatas[position].do_number)

        val textView: TextView = helper.getTextView(R.id.tvEndTime)
        textView.text = "到期时间：" + mDatas[position].end_time
        // Color and background are set on every bind, so a recycled row always gets the same
        // end-time style.
        textView.setTextColor(Color.parseColor("#5E6784"))
        textView.setBackgroundResource(R.drawable.bg_course_end_time)
        // The second end-time view is shown only when expire_title is a non-empty string. Both
        // null and "" hide it with GONE, so it takes no space.
        if (mDatas[position].expire_title != null && mDatas[position].expire_title != "") {
            helper.setVisibility(R.id.tvEndTime2, View.VISIBLE)
        } else {
            helper.setVisibility(R.id.tvEndTime2, View.GONE)
        }
    }
}
