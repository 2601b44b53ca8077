/*
 * Binds each LiveBean in a RecyclerView list to a row of act_live_ready_item. fillData writes the
 * title, a schedule line made from open_date, start_time and over_time, the formatted price, the
 * cover image, the teacher and a reservation button styled by status. Taps on the collection icon
 * and the reservation button are passed to whoever listens for the adapter's child clicks.
 */
package com.valtavia.mediumspeedonlineschool.live.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean

class LiveReadyAdapter(recyclerView: RecyclerView)
    : BGARecyclerViewAdapter<LiveBean>(recyclerView, R.layout.act_live_ready_item) {

    /**
     * Registers the two child ids with the holder, so their taps are reported as child clicks
     * instead of being handled in this adapter.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.img_collection)
        helper.setItemChildClickListener(R.id.text_subscribe)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LiveBean) {
        helper.setText(R.id.text_title, model.title)
        helper.setText(R.id.text_live_time,
                "开播时间：${model.open_date}   ${model.start_time}-${model.over_time}")
        helper.setText(R.id.text_price,model.stringToFormat(model.new_price.toString()))
        val imgHeader = helper.getImageView(R.id.img_header)
        ImageUtil.getInstance().loadImage(mContext,imgHeader,model.imgurl)
        helper.setText(R.id.text_username,model.teacher)
        helper.setText(R.id.text_position,"主讲老师")
        val text_subscribe = helper.getTextView(R.id.text_subscribe)
        // Only status 1 gives the theme-colored “立即预约” button, and any other value gives the gray
        // “已预约” style. Both branches set text, color and background, so a recycled row never keeps
        // the look of the other state.
        if (model.status == 1){
            //等于1为无预约状态
            text_subscribe.text = "立即预约"
            text_subscribe.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color))
            text_subscribe.setBackgroundResource(R.drawable.base_circle_theme)
        } else{
            //其他为已预约
            text_subscribe.text = "已预约"
            text_subscribe.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            text_subscribe.setBackgroundResource(R.drawable.base_circle_gray_fill)
        }
    }
}
