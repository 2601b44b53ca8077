/*
 * Binds address rows (AddressBean) to act_choose_address_item, showing the name, phone, full
 * address, and a tag that appears only when is_default is 1. When isSelect is true, the row is
 * repainted in the theme colour with a visible check image. Only taps on the whole row are
 * registered for the item-child listener.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.shop.bean.AddressBean

class ChooseAddressAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<AddressBean>(recyclerView,R.layout.act_choose_address_item) {


    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
    }

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: AddressBean) {
        // The cast requires R.id.layout to be a RelativeLayout in this layout file; any other view
        // type there throws ClassCastException.
        val layout = helper!!.getView(R.id.layout) as RelativeLayout
        val text_title = helper!!.getTextView(R.id.text_title)
        text_title.text = model.username

        val text_phone = helper!!.getTextView(R.id.text_phone)
        text_phone.text = model.mobile

        val text_address = helper!!.getTextView(R.id.text_address)
        text_address.text = model.xx_address

        val text_defult = helper!!.getTextView(R.id.text_defult)
        // Visibility is set in both cases so that a recycled row does not keep the tag from an
        // earlier default address.
        if (model.is_default==1) text_defult.visibility = View.VISIBLE else text_defult.visibility = View.GONE

        val img = helper!!.getImageView(R.id.img)
        // Each branch sets the background, the check image's visibility and the three text
        // colours, so recycled rows switch in either direction.
        if (model.isSelect){
            layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.theme_color))
            img.visibility = View.VISIBLE
            text_title.setTextColor(Color.parseColor("#ffffff"))
            text_phone.setTextColor(Color.parseColor("#ffffff"))
            text_address.setTextColor(Color.parseColor("#ffffff"))
            text_defult.setBackgroundResource(R.drawable.base_circle_white_fill)
            text_defult.setTextColor(Color.parseColor("#1989FA"))
        }else{
            layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            img.visibility = View.GONE

            text_title.setTextColor(Color.parseColor("#0F0F0F"))
            text_phone.setTextColor(Color.parseColor("#0F0F0F"))
            text_address.setTextColor(Color.parseColor("#0F0F0F"))
        }
    }
}
