/*
 * Binds tracking entries as a vertical timeline. Each row shows the entry time split across lines,
 * its description, and a point with line segments above and below. Which segments show and how the
 * point is coloured depend only on the row's place in the list: the first row is highlighted and
 * the last row closes the line.
 */
package com.valtavia.mediumspeedonlineschool.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.LogisticsResp

class OrderLogisticsAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<LogisticsResp>(recyclerView, R.layout.act_order_logistics_item) {

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LogisticsResp) {
        // Every space becomes a line break, so a time of the form "D T" shows D above T.
        val text = model.ftime.replace(" ", "\n")
        helper.setText(R.id.text_date, text)
        helper.setText(R.id.text_desc, model.context)
        val lineTop = helper.getView<View>(R.id.top_line)
        val point = helper.getView<View>(R.id.point)
        val lineBottom = helper.getView<View>(R.id.bottom_line)
        // The first-row check comes before the last-row one, so a list with one entry takes this
        // branch and keeps its bottom line visible.
        if (position == 0) {
            lineTop.visibility = View.INVISIBLE
            point.setBackgroundResource(R.drawable.base_point_theme)
            lineBottom.visibility = View.VISIBLE
        } else if (position == (mData.size - 1)) {
            lineTop.visibility = View.VISIBLE
            point.setBackgroundResource(R.drawable.base_point_gray)
            lineBottom.visibility = View.INVISIBLE
        } else {
            lineTop.visibility = View.VISIBLE
            point.setBackgroundResource(R.drawable.base_point_gray)
            lineBottom.visibility = View.VISIBLE
        }
    }

    /**
     * No child views are registered for clicks, so timeline rows do not report any.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {

    }
}
