/*
 * Binds InformationBean items to act_information_list_item rows: the image loaded from imgurl, the
 * title, and create_time. Clicks on layout_item are reported as item child clicks to whoever
 * listens on the adapter.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean

class InformationAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<InformationBean>(recyclerView, R.layout.act_information_list_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout_item);
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: InformationBean) {
        // The image id comes from the library module's R, while the text ids come from this app's
        // R.
        val iv = helper.getImageView(com.valtavia.library.R.id.image)
        ImageUtil.getInstance().loadImage(mContext, iv, model.imgurl)
        helper.setText(R.id.title, model.title)
        // create_time is shown exactly as the bean holds it, without formatting.
        helper.setText(R.id.time, model.create_time)
    }
}
