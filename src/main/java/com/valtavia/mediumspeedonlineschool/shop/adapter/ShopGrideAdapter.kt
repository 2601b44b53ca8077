/*
 * Lays out product cards (ProductBean) in a grid. Margins that depend on position draw thin gaps
 * between cards, the image is sized to a square taken from the screen width, and sales counts
 * above 10000 are shortened with the 万 unit. Only taps on the whole card are registered.
 */
package com.valtavia.mediumspeedonlineschool.shop.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean

/**
 *  功    能：商页-gride
 */

class ShopGrideAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<ProductBean>(recyclerView, R.layout.fragment_shop_item) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout)
    }

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: ProductBean) {
        val layout = helper!!.getView(R.id.layout) as LinearLayout
        val marginLeft = Apps.dp2px(0f)
        val marginTop = Apps.dp2px(0f)
        val marginRight = Apps.dp2px(1f)
        val marginBottom = Apps.dp2px(1f)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // 是否是偶数 设置margin
        var index = position + 1
        var margin_right: Int
        // index is position + 1, so cards at positions 1, 3, 5 get a right margin of 0, and cards
        // at positions 0, 2, 4 get 1dp. Alternating cards therefore leave a single 1dp gap between
        // each pair.
        if (index % 2 == 0) {
            margin_right = Apps.dp2px(0f)
        } else {
            margin_right = Apps.dp2px(1f)
        }
        // 第一行的两个view 顶边距离为1，其余为0
        if (position == 0 || position == 1) {
            layoutParams.setMargins(marginLeft, Apps.dp2px(1f), margin_right, marginBottom)
        } else {
            layoutParams.setMargins(marginLeft, marginTop, margin_right, marginBottom)
        }
        layout.layoutParams = layoutParams
        layout.visibility = View.VISIBLE

        helper?.setText(R.id.text_title,model.title)
        helper?.setText(R.id.text_rmb,model.stringToFormat(model.new_price.toString()))

        // 销量
        val sale_num = model.sale_num
        // Counts above 10000 show one truncated decimal of 万: 12345 gives 12345/10000 = 1 and
        // 2345/1000 = 2, so the text reads "1.2万". Exactly 10000 is not above the limit and stays
        // "10000".
        helper?.setText(R.id.text_buy_num,(if (sale_num > 10000) "${sale_num/10000}.${sale_num%10000/1000}万" else "${model.sale_num}")+"人已购买")

        val img = helper!!.getImageView(R.id.img)
        ImageUtil.getInstance().loadImage(mContext,img,model.imgurl)

        // 设置图片大小
        var lp = img.getLayoutParams() as ViewGroup.LayoutParams
        // The square side is half the screen width minus 20dp; for example, a width of 1080 with
        // dp2px(20f) returning 60 gives 480 for each side.
        val size = Apps.getPhoneWidth() / 2 - Apps.dp2px(20f)
        lp.width = size
        lp.height = size
        img.setLayoutParams(lp)

        layout.setPadding(Apps.dp2px(10f), Apps.dp2px(6f), Apps.dp2px(10f), Apps.dp2px(20f))
    }
}
