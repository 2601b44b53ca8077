/*
 * Lists past quiz results, one row per HistoryInfo, showing score, wrong count, total questions,
 * duration and create_date. The delete icon on each row shares the click listener given to the
 * constructor. The row's position is stored in the icon's tag so that listener can tell which
 * entry was tapped.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.HistoryInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class QuestionResultHistoryAdapter(context: Context, list: ArrayList<HistoryInfo>, click: View.OnClickListener) : BaseAdapter<HistoryInfo>(context, list, click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as VH) {
            val item: HistoryInfo = list[position]
            // Set on every bind so a recycled icon carries its current position.
            iv_delete.tag=position
            iv_delete.setOnClickListener(click)
            // Prefixing "" builds a String, so a numeric field is never passed to setText(Int),
            // which would treat it as a string resource id.
            tvScore.text = "" + item.score
            tv_error_number.text = "" + item.error_num
            // The total is right plus wrong answers, so 7 and 3 show 10; error_num must not be
            // null here because of !!.
            tv_total.text = "" + (item.success_num + item.error_num!!.toInt())
            tv_time.text = item.duration
            tvStartTime.text = item.create_date
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_history, parent, false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {}
    internal inner class VH(item: View) : RecyclerView.ViewHolder(item) {
        val iv_delete: ImageView = item.findViewById(R.id.iv_delete)

        val tvStartTime: MediumTextView = item.findViewById(R.id.tvStartTime)
        val tvScore: BoldTextView = item.findViewById(R.id.tvScore)
        val tv_error_number: BoldTextView = item.findViewById(R.id.tv_error_number)
        val tv_total: BoldTextView= item.findViewById(R.id.tv_total)
        val tv_time: BoldTextView = item.findViewById(R.id.tv_time)
    }
}
