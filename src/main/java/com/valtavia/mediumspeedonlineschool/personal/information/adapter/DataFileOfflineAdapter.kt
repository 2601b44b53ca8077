/*
 * Binds InformationBean items to rows of fragment_data_offline_file_item, loading imgurl into the
 * image view and showing the title. Clicks on layout_item are registered as item child clicks, so
 * whoever listens on the adapter receives them.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean

class DataFileOfflineAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<InformationBean>(recyclerView, R.layout.fragment_data_offline_file_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout_item)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: InformationBean) {
        // The image id comes from the library module's R, not this app's R.
        val iv = helper.getImageView(com.valtavia.library.R.id.image)
        ImageUtil.getInstance().loadImage(mContext, iv, model.imgurl)
        helper.setText(R.id.title, model.title)
    }
}
