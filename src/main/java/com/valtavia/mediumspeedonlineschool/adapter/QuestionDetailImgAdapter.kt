/*
 * Shows a question's images as a RecyclerView list, one ImageView row per ImageDTO. On each bind,
 * Glide loads that entry's imgurl into the row's view.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo

class QuestionDetailImgAdapter (context: Context, list: ArrayList<QuestionChildInfo.ImageDTO>) :
    ProBaseAdapter<QuestionChildInfo.ImageDTO>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_question_image, parent, false)

        return VH(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]

        // Loading into the same ImageView makes Glide cancel any request left from an earlier bind
        // of a recycled holder, so an old image does not appear late.
        Glide.with(context).load(info.imgurl).into(vh.image)
    }

    /**
     * Payload updates do nothing; rows are only rebound in full.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image=view.findViewById<ImageView>(R.id.image)
    }
}
