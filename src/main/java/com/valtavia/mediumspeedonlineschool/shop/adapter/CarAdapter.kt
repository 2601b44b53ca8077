/*
 * Binds cart rows (CarBean) to act_car_item, showing the image, title, formatted price, quantity,
 * a stock badge and a selection icon. The adapter-wide isEditor flag, switched through
 * setCheckEditor, decides whether the selection icon ignores stock state. Taps on the row, the
 * icon and the two quantity buttons are reported to whatever item-child listener the host sets on
 * the adapter.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.shop.bean.CarBean

/**
 *  功    能：购物车 adapter
 */

class CarAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CarBean>(recyclerView,R.layout.act_car_item) {

    /**
     * Shared by all rows and read only in fillData, so assigning it directly does not redraw rows
     * already on screen.
     */
    var isEditor = false

    /**
     * Sets the flag and rebinds every visible row, so each icon switches mode at once.
     */
    fun setCheckEditor(isEdit: Boolean) {
        isEditor = isEdit
        notifyDataSetChanged()
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
        helper.setItemChildClickListener(R.id.img_status)
        helper.setItemChildClickListener(R.id.img_jian)
        helper.setItemChildClickListener(R.id.img_add)
    }

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: CarBean) {
        val img = helper!!.getImageView(R.id.img)
        ImageUtil.getInstance().loadImage(mContext,img,model.imgurl)
        helper?.setText(R.id.text_title,model.title)
        helper?.setText(R.id.text_rmb,model.stringToFormat(model.new_price.toString()))

        helper?.setText(R.id.text_car_num,model.num.toString())

        val img_status = helper.getImageView(R.id.img_status)
        val img_stock = helper.getImageView(R.id.img_stock)

        val kc_status = model.kc_status//			kc_status = 1，已售罄；2，库存不足。
        // Every branch sets the badge's visibility because rows are recycled: without the GONE
        // case, a reused row would keep the previous item's badge.
        if (kc_status==1){
            img_stock.visibility = View.VISIBLE
            img_stock.setImageResource(R.mipmap.pic_car_sold_out)
        } else if (kc_status==2){
            img_stock.visibility = View.VISIBLE
            img_stock.setImageResource(R.mipmap.pic_car_stock_no_enough)
        }else{
            img_stock.visibility = View.GONE
        }

        // In edit mode the icon always mirrors isSelect, so items with kc_status 1 or 2 can still
        // be picked. Outside edit mode those items get the disabled icon whatever isSelect holds.
        if (isEditor){
            if (model.isSelect){
                img_status.setImageResource(R.mipmap.icon_pay_selected)
            }else{
                img_status.setImageResource(R.mipmap.icon_pay_unselect)
            }
        }else{
            if (kc_status==1 || kc_status==2){
                img_status.setImageResource(R.mipmap.icon_pay_enable_false)
            }else{
                if (model.isSelect){
                    img_status.setImageResource(R.mipmap.icon_pay_selected)
                }else{
                    img_status.setImageResource(R.mipmap.icon_pay_unselect)
                }
            }
        }

    }
}
