/*
 * Colours each numbered cell of one answer sheet grid by the question's status. showCommit picks
 * between two schemes. With it on, the grid shows only answered versus unanswered, and with it
 * off, right, wrong and the rest are told apart. Each branch sets both the background and the text
 * colour, so a recycled cell never keeps colours from its previous question.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

/**
 *@describe:答题卡适配器子级
 */
class AnswerSheetChildAdapter :
    ProBaseAdapter<QuestionAnswerSheetInfo.ListDTO.SonDTO> {

    /**
     * AnswerSheetAdapter sets this from its own flag before attaching this adapter to the grid.
     */
    var showCommit: Boolean = false

    // 0 为错  1为对
    constructor(context: Context, list: ArrayList<QuestionAnswerSheetInfo.ListDTO.SonDTO>) : super(
        context,
        list
    )

    // status 0  1  2
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // The number shown is the question's own index from the data, not the adapter position.
        vh.text_index.text = info.index.toString()
        // With showCommit on, status 2 gives a grey outlined cell and any other value, null
        // included, gives a blue one, so status 0 and status 1 both show blue.
        if (showCommit) {
            if (info.status == null || info.status != 2) {
                vh.text_index.setBackgroundResource(R.drawable.bg_blue_point)
                vh.text_index.setTextColor(context.resources.getColor(R.color.white))
            } else {
                //没有做
                vh.text_index.setBackgroundResource(R.drawable.bg_grey_line_round)
                vh.text_index.setTextColor(context.resources.getColor(R.color.colorText6))
            }
        } else {
            // With showCommit off, status 0 gives red and status 1 gives green, while null, 2 or
            // any other value falls through to grey.
            if (info.status == null || info.status != 0) {
                if (info.status == null || info.status != 1) {
                    vh.text_index.setBackgroundResource(R.drawable.bg_grey_line_round)
                    vh.text_index.setTextColor(context.resources.getColor(R.color.colorText6))
                } else {
                    vh.text_index.setBackgroundResource(R.drawable.bg_green_point)
                    vh.text_index.setTextColor(context.resources.getColor(R.color.white))
                }
            } else {
                vh.text_index.setBackgroundResource(R.drawable.bg_red_point)
                vh.text_index.setTextColor(context.resources.getColor(R.color.white))
            }
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_answer_sheet_child, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_index: MediumTextView

        init {
            text_index = view.findViewById(R.id.text_index)
        }
    }

}
