/*
 * Read-only list of cart items (CarBean) for order submission, showing image, title, formatted
 * price and quantity; only taps on the whole row are registered.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.shop.bean.CarBean

/**
 *  功    能：提交订单
 */

class OrderSubmitAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CarBean>(recyclerView,R.layout.act_shop_order_submit_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
    }

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: CarBean) {
        val img = helper!!.getImageView(R.id.img)
        ImageUtil.getInstance().loadImage(mContext,img,model.imgurl)
        helper?.setText(R.id.text_title,model.title)
        // The price goes through CarBean.stringToFormat, the same call CarAdapter uses, so both
        // screens show it in the same format.
        helper?.setText(R.id.text_rmb,model.stringToFormat(model.new_price.toString()))
        // The quantity gets an "x " prefix, so num 3 shows as "x 3".
        helper?.setText(R.id.text_car_num,"x "+model.num.toString())
    }
}
