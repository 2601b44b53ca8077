/*
 * Builds the answer sheet as one item_answer_sheet row per question type, each with a title and a
 * nested six-column grid of numbered cells. For each row a fresh AnswerSheetChildAdapter is made
 * over that type's son list and given the current showCommit. Its item clicks are turned into a
 * question id that is passed to selectListener. showCommit is copied into each child adapter at
 * bind time, so a later change reaches a grid only when its row binds again.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.dialog.QuestionAnswerSheetDialog
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView

import java.util.ArrayList

/**
 *@describe:答题卡适配器
 */
class AnswerSheetAdapter: ProBaseAdapter<QuestionAnswerSheetInfo.ListDTO> {

    var showCommit: Boolean = false

    var selectListener: QuestionAnswerSheetDialog.SelectListener? = null

    constructor(context: Context, list: ArrayList<QuestionAnswerSheetInfo.ListDTO>) : super(
        context,
        list
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        vh.tvQuestionType.text = info.tmTypeTitle

        // A new child adapter is built on every bind, so a recycled row never keeps the grid of
        // another question type. context is forced non-null, so binding without a context throws.
        val adapter = AnswerSheetChildAdapter(context!!, info.son)
        adapter.showCommit = showCommit
        vh.recycler_answer_index.adapter = adapter
        // The grid has six columns, so a type with 14 questions lays out as rows of 6, 6 and 2.
        vh.recycler_answer_index.layoutManager =
            GridLayoutManager(context!!, 6)

        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The child position indexes the same son list the child adapter shows, captured
                // for each row through info. selectListener is forced non-null, so a click before
                // it is set throws a NullPointerException.
                val id = info.son[position].id;
                selectListener!!.seletItem(id)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_answer_sheet, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuestionType: BoldTextView
        val recycler_answer_index: RecyclerView

        init {
            tvQuestionType = view.findViewById(R.id.tvQuestionType)
            recycler_answer_index = view.findViewById(R.id.recycler_answer_index)
        }
    }



}
