/*
 * Binds each LiveBean in a RecyclerView list to a row of act_living_item, filling in the cover
 * image, title, viewer count, start–end time, formatted price and teacher. Unlike
 * LiveReadyAdapter, it has no status-dependent styling, and taps on the collection and watch icons
 * are reported as child clicks.
 */
package com.valtavia.mediumspeedonlineschool.live.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean

class LivingAdapter(recyclerView: RecyclerView)
    : BGARecyclerViewAdapter<LiveBean>(recyclerView, R.layout.act_living_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.img_collection)
        helper.setItemChildClickListener(R.id.img_look)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LiveBean) {
        val img_live = helper.getImageView(R.id.img_live)
        ImageUtil.getInstance().loadImage(mContext,img_live,model.imgurl)
        helper.setText(R.id.text_title, model.title)
        // look_num goes through a string template, so a count of 0 shows as “观看人数：0”.
        helper.setText(R.id.text_look_num,"观看人数：${model.look_num}")
        helper.setText(R.id.text_live_time,"直播时间：${model.start_time}-${model.over_time}")
        helper.setText(R.id.text_price,model.stringToFormat(model.new_price.toString()))
        val imgHeader = helper.getImageView(R.id.img_header)
        // The avatar loads the same imgurl as the cover image above.
        ImageUtil.getInstance().loadImage(mContext,imgHeader,model.imgurl)
        helper.setText(R.id.text_username,model.teacher)
        helper.setText(R.id.text_position,"主讲老师")
    }
}
