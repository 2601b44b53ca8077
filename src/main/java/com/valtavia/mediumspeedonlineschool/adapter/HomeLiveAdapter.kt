/*
 * Fills home-screen live rows from each LiveBean with its icon, title, teacher, viewer count and
 * price. The teacher, viewer count and price get fixed Chinese labels or a currency sign in front.
 * Taps on layout_item go to the item-child click listener.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean

class HomeLiveAdapter constructor(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<LiveBean>(recyclerView, R.layout.item_home_live) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout_item)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LiveBean) {
        val img = helper.getImageView(R.id.img_icon)
        ImageUtil.getInstance().loadImage(mContext, img, model.icon)
        helper.setText(R.id.text_title, model.title)
        helper.setText(R.id.text_teacher, "主讲老师：" + model.teacher)
        helper.setText(R.id.text_look_num, "观看人数：" + model.look_num)
        // new_price is turned into a string and formatted by LiveBean.stringToFormat, then the ￥
        // sign is put in front.
        helper.setText(R.id.text_new_price, "￥" + model.stringToFormat(model.new_price.toString()))
    }

}
