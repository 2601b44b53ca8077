/*
 * RecyclerView adapter for live-room messages, built on BGARecyclerViewAdapter with a single item
 * layout.
 */
package com.valtavia.mediumspeedonlineschool.live.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp

/**
 * Binds a live room's messages: who wrote each one and what.
 */
class LiveMessageAdapter(recyclerView: RecyclerView)
    : BGARecyclerViewAdapter<CommentResp>(recyclerView, R.layout.fragment_living_message_item) {

    /**
     * Only nickname and content are bound; the avatar, date and images on CommentResp are not
     * shown in this row.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CommentResp) {
        helper.setText(R.id.text_username, model.nickname)
        helper.setText(R.id.text_content, model.content)
    }
}
