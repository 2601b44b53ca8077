/*
 * Binds each BrandResp to a brand row in a BGA-based RecyclerView adapter, showing its title and
 * set count and picking one of two brand pictures from the type given at construction. Taps on the
 * add icon go out through the adapter's item-child click listener.
 */
package com.valtavia.mediumspeedonlineschool.question.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp

class QuestionBrandAdapter(recyclerView: RecyclerView?,var mType: Int) : BGARecyclerViewAdapter<BrandResp>(recyclerView, R.layout.act_question_brand_item) {
    /**
     * 添加当前RecyclerViewHolder监听器
     *
     * @param helper   BGAViewHolderHelper
     * @param viewType 布局类型
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.iv_item_game_icon_add)
    }


    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BrandResp) {

        helper.setText(R.id.tv_title,model.title)
        helper.setText(R.id.tv_desc,"共${model.count}套")
        val imb_charter = helper.getImageView(R.id.img_brand_icon)
        // mType 1 selects the first picture, and any other value, such as 0 or 2, gets the second.
        if(mType == 1) {
            imb_charter.setImageResource(R.mipmap.pic_question_brand_1)
        }else{
            imb_charter.setImageResource(R.mipmap.pic_question_brand_2)
        }
    }
}
