/*
 * Binds leaderboard rows, deriving each rank purely from the row position, so the list must arrive
 * already sorted. The first row shows a champion image instead of a number. The next two rows get
 * coloured number badges and the rest get a grey one. Each row also shows the user's nickname and
 * correct-answer count.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.RankInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class QuestionRankAdapter(context: Context, list: ArrayList<RankInfo.ListDTO>) : ProBaseAdapter<RankInfo.ListDTO>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as VH) {
            val item = list[position]
            // Every branch sets both views' visibility, so a recycled row never keeps the other
            // state.
            if (position == 0) {
                image_champion.visibility = View.VISIBLE
                text_rank_NO.visibility = View.GONE
            } else {
                image_champion.visibility = View.GONE
                text_rank_NO.visibility = View.VISIBLE
                // Ranks are one-based: position 3 shows "4".
                text_rank_NO.text = "" + (position + 1)
                // Positions 1 and 2 (ranks 2 and 3) get blue and green badges with white text;
                // rank 4 onward is grey with black text.
                if (1 == position) {
                    text_rank_NO.setBackgroundResource(R.drawable.bg_blue_point)
                    text_rank_NO.setTextColor(context.resources.getColor(R.color.white))
                } else if (2 == position) {
                    text_rank_NO.setBackgroundResource(R.drawable.bg_green_point)
                    text_rank_NO.setTextColor(context.resources.getColor(R.color.white))
                } else {
                    text_rank_NO.setBackgroundResource(R.drawable.bg_grey_point)
                    text_rank_NO.setTextColor(context.resources.getColor(R.color.black))
                }
            }
            text_tank_username.text = item.nickname
            // The count comes from success_num placed inside a fixed label.
            text_rank_number.text = "答对" + item.success_num + "题"
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_rank, parent, false))
    }

    /**
     * Empty, so payload-based updates dispatched here change nothing.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {}

    internal inner class VH(item: View) : RecyclerView.ViewHolder(item) {
        val image_champion: ImageView = item.findViewById(R.id.image_champion)
        val text_rank_NO: MediumTextView = item.findViewById(R.id.text_rank_NO)
        val text_tank_username: MediumTextView = item.findViewById(R.id.text_tank_username)
        val text_rank_number: MediumTextView = item.findViewById(R.id.text_rank_number)
    }

}
