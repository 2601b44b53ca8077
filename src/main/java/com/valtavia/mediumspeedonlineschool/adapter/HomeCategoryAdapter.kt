package com.valtavia.mediumspeedonlineschool.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp

/**
 * Home category grid built from BannerResp items. Each cell shows an icon and a title.
 */
class HomeCategoryAdapter constructor(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<BannerResp>(recyclerView, R.layout.item_home_category) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // Clicks on the child view with this id are reported through the adapter's item-child
        // click listener. HomeDataAdapter and HomeLiveAdapter use the same id.
        helper.setItemChildClickListener(R.id.layout_item)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BannerResp) {
        val img = helper.getImageView(R.id.img_category_icon)
        ImageUtil.getInstance().loadImage(mContext, img, model.icon)
        helper.setText(R.id.text_category_title, model.title)
    }

}
