/*
 * Shows comments on the product details screen with avatar, nickname, date and text only. Unlike
 * CommentAdapter it builds no image grid, though it still registers the row and img_look for
 * item-child clicks.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp

/**
 *  功    能：商品详情-评论
 */

class ProductCommentAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CommentResp>(recyclerView,R.layout.act_product_details_commet_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
        helper.setItemChildClickListener(R.id.img_look)
    }

    /**
     * The avatar loads through ImageUtil with the adapter's mContext, the same call CommentAdapter
     * makes for head_img.
     */
    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: CommentResp) {
        val img = helper!!.getImageView(R.id.img)
        ImageUtil.getInstance().loadImage(mContext,img,model.head_img)
        helper?.setText(R.id.text_title,model.nickname)
        helper?.setText(R.id.text_time,model.create_date)
        helper?.setText(R.id.text_content,model.content)
    }
}
