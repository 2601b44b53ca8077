/*
 * Fills home-screen information rows with an icon, a title and a creation time from each
 * InformationBean. Taps on the layout_item child view are reported through the BGA adapter's
 * item-child click listener.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean

class HomeDataAdapter constructor(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<InformationBean>(recyclerView, R.layout.item_home_data) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // Registers layout_item so a tap on it reaches the item-child click listener.
        helper.setItemChildClickListener(R.id.layout_item)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: InformationBean) {
        // The image view is found by an id from the library module's R, not this app's R.
        val img = helper.getImageView(com.valtavia.library.R.id.image)
        ImageUtil.getInstance().loadImage(mContext, img, model.icon)
        helper.setText(R.id.text_title, model.title)
        helper.setText(R.id.text_time, model.create_time)
    }

}
