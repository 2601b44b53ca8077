/*
 * Binds brand rows for a selectable list: the row shows the title, and when isSelect is true it
 * gets a white background with the cursor image shown. Otherwise the background is transparent and
 * the cursor is hidden.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp

class CourseBrandAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<BrandResp>(
    recyclerView,
    R.layout.fragment_course_brand_item
) {

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // The clickable R.id.relate view is also the view whose background marks the selection.
        helper.setItemChildClickListener(R.id.relate)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BrandResp) {
        helper.setText(R.id.text_brand, model.title)
        val relate = helper.getView(R.id.relate) as RelativeLayout
        val coursor = helper.getImageView(R.id.img_coursor)
        // Both branches set the background and the visibility, so a recycled row never keeps a
        // previous row's selected look.
        if (model.isSelect) {
            relate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            coursor.setVisibility(View.VISIBLE)
        } else {
            relate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
            coursor.setVisibility(View.GONE)
        }
    }
}
