/*
 * Binds refund records into a RecyclerView list. Each row shows the refund number, plus the
 * product image, title, quantity and price from info_json. It also shows an action text whose
 * label and style follow the record's after_status. Taps on that text are forwarded as item-child
 * clicks for the owner to handle.
 */
package com.valtavia.mediumspeedonlineschool.order.adapter

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.order.bean.OrderRefundResp

class OrderRefundAdapter(recyclerView: RecyclerView?) : BGARecyclerViewAdapter<OrderRefundResp>(recyclerView,R.layout.act_order_refund_item) {
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.text_after_status)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderRefundResp) {
        // Prefixes the number with "退款编号：" (refund number), so an order_number of 123 is shown as
        // "退款编号：123".
        helper.setText(R.id.text_order_number, "退款编号："+model.order_number)
        val info_json = model.info_json
        val textAfterStatus = helper.getTextView(R.id.text_after_status)
        val image = helper.getImageView(com.valtavia.library.R.id.image)
        // Set visible on every bind, so the image shows no matter what state a reused holder was
        // left in.
        image.visibility = View.VISIBLE
        // info_json here and after_status below are dereferenced with !!, so a null in either
        // throws a NullPointerException during binding.
        ImageUtil.getInstance().loadImage(mContext, image, info_json!!.imgurl)

        helper.setText(R.id.text_title, info_json.title)
        helper.setText(R.id.text_num, "x "+info_json.num)
        helper.setText(R.id.text_price, info_json.stringToFormat(info_json.new_price.toString()))

        // Made visible first because only the final else branch hides it, so a reused row that was
        // hidden before shows again for a known status.
        textAfterStatus.visibility = View.VISIBLE
        val after_status = model.after_status
        // Statuses -2 and 1 to 5 all display the server-provided msg2; only status 1 gets the
        // #007CF9 text and theme background, and the rest get black text on base_circle_black. Any
        // other status, such as 0 or -1, hides the text.
        if (after_status!!.status == -2) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#000000"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
        } else if (after_status.status == 1) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#007CF9"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_theme)
        } else if (after_status.status == 2) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#000000"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
        } else if (after_status.status == 3) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#000000"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
        } else if (after_status.status == 4) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#000000"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
        } else if (after_status.status == 5) {
            textAfterStatus.text = after_status.msg2
            textAfterStatus.setTextColor(Color.parseColor("#000000"))
            textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
        } else {
            textAfterStatus.visibility = View.GONE
        }
    }
}
