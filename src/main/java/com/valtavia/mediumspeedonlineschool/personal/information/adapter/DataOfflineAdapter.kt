/*
 * Binds BrandResp items to brand rows, showing the image, title and dataNum count. The icon and
 * suffix text are chosen by the type passed at construction. Clicks on layout_item reach the
 * adapter's listener as item child clicks.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp

class DataOfflineAdapter(recyclerView: RecyclerView, type: Int) : BGARecyclerViewAdapter<BrandResp>(recyclerView, R.layout.fragment_data_offline_brand_item) {

    /**
     * Read on every bind, so a change affects only rows bound afterwards.
     */
    var mType = type

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout_item)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BrandResp) {
        val iv = helper.getImageView(com.valtavia.library.R.id.image)
        ImageUtil.getInstance().loadImage(mContext, iv, model.imgurl)
        helper.setText(R.id.title, model.title)
        // dataNum is shown as its decimal string, e.g. 12 becomes "12", and the suffix in
        // view_download follows it.
        helper.setText(R.id.book_num, model.dataNum.toString())
        val iv1 = helper.getImageView(R.id.icon)
        // Type 100 selects the download-data icon and the first suffix; every other value selects
        // the norm icon and the second suffix.
        if (mType == 100) {
            iv1.setImageResource(R.mipmap.icon_download_data)
            helper.setText(R.id.view_download, " 篇资料")
        } else {
            iv1.setImageResource(R.mipmap.icon_download_norm)
            helper.setText(R.id.view_download, " 篇规范")
        }
    }
}
