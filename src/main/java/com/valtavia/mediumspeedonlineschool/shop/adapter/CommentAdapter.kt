/*
 * Binds comment rows (CommentResp) with avatar, nickname, date and text, plus a nested
 * three-column grid of the comment's images. Each bind builds a new ImgItemAdapter for that row's
 * imgarr. A tap on a grid image is forwarded to the optional IImgItemClickListener with the whole
 * image list and the tapped index, while row and img_look taps go through the normal item-child
 * listener.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp

/**
 *  功    能：评论
 */

class CommentAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CommentResp>(recyclerView,R.layout.act_comment_item) {

    /**
     * Optional; while it is null, taps on images in the nested grids do nothing.
     */
    var mListener:CommentAdapter.IImgItemClickListener? = null
    interface IImgItemClickListener {
        fun onImgItemClick(imgList:List<ImgResp>,position: Int)
    }

    /**
     * Works whether it is called before or after rows are bound, since each image click reads
     * mListener at click time.
     */
    fun setOnImgClickListener(listener: IImgItemClickListener){
        this.mListener = listener
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
        helper.setItemChildClickListener(R.id.img_look)
    }

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: CommentResp) {
        val img = helper!!.getImageView(R.id.img)
        ImageUtil.getInstance().loadImage(mContext,img,model.head_img)
        helper?.setText(R.id.text_title,model.nickname)
        helper?.setText(R.id.text_time,model.create_date)
        helper?.setText(R.id.text_content,model.content)

        // imgarr
        val recyclerview = helper?.getView(R.id.recyclerview) as RecyclerView
        // Nested scrolling and touch-mode focus are turned off on the inner grid, so it does not
        // take scrolling or focus from the outer list.
        recyclerview.setHasFixedSize(true)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.isFocusableInTouchMode = false
        // Three images per grid row; for example, five images fill two rows of 3 and 2.
        recyclerview.layoutManager = GridLayoutManager(mContext,3)
        val imgAdapter = ImgItemAdapter(recyclerview)
        imgAdapter.setData(model.imgarr)
        recyclerview.adapter = imgAdapter
        recyclerview.itemAnimator = DefaultItemAnimator()
        imgAdapter.setOnItemChildClickListener(object : BGAOnItemChildClickListener{
            override fun onItemChildClick(parent: ViewGroup?, childView: View, position: Int) {
                val resp = imgAdapter.data.get(position)
                // Copied to a local so that the null check and the call use the same value.
                val listenter = mListener
                if (childView.getId() == R.id.imgItem && listenter!=null) {
                    // Passes model.imgarr, the list captured for this row, together with the
                    // tapped index, so the receiver can start at that image.
                    listenter.onImgItemClick(model.imgarr,position)
                }
            }

        })
    }

    /**
     * Adapter for one comment's images; it only loads each ImgResp.imgurl and registers imgItem,
     * so taps reach the click handler set in fillData.
     */
    class ImgItemAdapter(recyclerView: RecyclerView) :
        BGARecyclerViewAdapter<ImgResp>(recyclerView,R.layout.act_comment_img_item) {

        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.imgItem)
        }

        override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: ImgResp) {
            val img = helper!!.getImageView(R.id.imgItem)
            ImageUtil.getInstance().loadImage(mContext,img,model.imgurl)
        }
    }
}
