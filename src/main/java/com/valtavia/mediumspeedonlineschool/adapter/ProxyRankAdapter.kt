/*
 * Renders a ranking list in item_question_rank rows, taking the name and rank number from each
 * ProxyRankInfo. Row styling depends on the adapter position, not on the ranking value. The first
 * row shows the champion image in place of the number. The second and third rows get blue and
 * green badges with white text, and later rows get a grey badge with black text.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.ProxyRankInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class ProxyRankAdapter(
    context: Context,
    list:ArrayList<ProxyRankInfo>
):ProBaseAdapter<ProxyRankInfo>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_rank,parent,false))
    }
    /**
     * Holds the champion image, rank number, name, a count view that this adapter always hides,
     * and the more arrow for one row.
     */
    inner class VH(item_view: View)
        : RecyclerView.ViewHolder(item_view){
        val image_champion = item_view.findViewById<ImageView>(R.id.image_champion)
        val text_rank_NO = item_view.findViewById<MediumTextView>(R.id.text_rank_NO)
        val text_tank_username = item_view.findViewById<MediumTextView>(R.id.text_tank_username)
        val text_rank_number = item_view.findViewById<MediumTextView>(R.id.text_rank_number)
        val ivMore = item_view.findViewById<ImageView>(R.id.ivMore)

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // Each branch sets both visibilities because rows are recycled. Without this, a row that
        // once showed the champion image could keep it at a later position.
        if (position == 0) {
            vh.image_champion.visibility=View.VISIBLE
            vh.text_rank_NO.visibility=View.GONE
        } else {
            vh.image_champion.visibility=View.GONE
            vh.text_rank_NO.visibility=View.VISIBLE
            if (1 == position) {
                vh.text_rank_NO.setBackgroundResource(R.drawable.bg_blue_point)
                vh.text_rank_NO.setTextColor(context.resources.getColor(R.color.white))
            } else if (2 == position) {
                vh.text_rank_NO.setBackgroundResource(R.drawable.bg_green_point)
                vh.text_rank_NO.setTextColor(context.resources.getColor(R.color.white))
            } else {
                vh.text_rank_NO.setBackgroundResource(R.drawable.bg_grey_point)
                vh.text_rank_NO.setTextColor(context.resources.getColor(R.color.black))
            }
        }
        // The count is hidden and the arrow is shown for every row, whatever its position.
        vh.text_rank_number.visibility = View.GONE
        vh.ivMore.visibility = View.VISIBLE
        vh.text_tank_username.text = info.real_name
        // The number text comes from info.ranking, while the badge color comes from position. For
        // example, an entry with ranking 5 at position 1 shows "5" on the blue badge.
        vh.text_rank_NO.text = "${info.ranking}"
    }
}
