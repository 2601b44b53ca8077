/*
 * Binds CourseBean items to item_my_course rows through BGARecyclerViewAdapter, which calls
 * setItemChildListener for each holder and fillData for each bind. fillData writes the title, the
 * learner count and the lesson hours. It then rebuilds two flow layouts of inflated child views,
 * one for the entries in lable and one for the teacher names and avatars in js_list. It shows the
 * expiry line only for bought courses. Clicks on layout_item and img_delete are reported through
 * the adapter's item-child click listener, and tvDeleteWord forwards its own click to img_delete.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp
import com.valtavia.mediumspeedonlineschool.weight.XFlowLayout

class CourseCacheAdapter constructor(recyclerView: RecyclerView?) : BGARecyclerViewAdapter<CourseBean>(recyclerView,R.layout.item_my_course) {


    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.layout_item)
        helper.setItemChildClickListener(R.id.img_delete)
        // performClick on img_delete sends a tap on the word through the same item-child path, so
        // the handler only has to match the img_delete id to catch both.
        helper.getView<View>(R.id.tvDeleteWord).setOnClickListener { helper.getView<View>(R.id.img_delete).performClick() }
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseBean) {
        helper.setText(R.id.tv_course_name, model.title)
        helper.setText(R.id.tv_course_ke, model.number.toString() + "人已学习")
        helper.setText(R.id.tv_course_class, model.hour.toString() + "课时")
        val lay_label = helper.getView(R.id.lay_label) as XFlowLayout
        // The layout is cleared first because the holder may be recycled from another course;
        // without this, labels from earlier binds would pile up next to the new ones.
        lay_label.removeAllViews()
        for (resp: BrandResp in model.lable) {
            // The row is inflated with a null parent, so the layout_ attributes on the root of
            // item_course_details_label are not kept when it is added to the flow layout.
            val cv = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_label, null)
            (cv.findViewById<View>(R.id.text_title) as MediumTextView).text = resp.title
            lay_label.addView(cv)
        }
        val xflowlayout_person = helper.getView(R.id.xflowlayout_person) as XFlowLayout
        // The teacher list is cleared for the same reason as the labels: a recycled holder still
        // holds the previous course's teachers.
        xflowlayout_person.removeAllViews()
        for (resp: TeacherResp in model.js_list) {
            HHLog.e(">>>>头像地址：" + resp.imgurl)
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_course_item2, null)
            (view.findViewById<View>(R.id.tvTeacher) as com.valtavia.mediumspeedonlineschool.weight.MediumTextView).text = resp.title
            ImageUtil.getInstance().loadCircleImage(mContext, view.findViewById<View>(R.id.ivTeacher) as ImageView, resp.imgurl, 0)
            xflowlayout_person.addView(view)
        }
        val tvCourseOver: TextView = helper.getTextView(R.id.tvCourseOver)
        // An is_buy of 0 hides the expiry line, and any other value, such as 1, shows end_time
        // after the label. Both branches set the visibility because a recycled row keeps whatever
        // the last bind left.
        if (model.is_buy == 0) {
            tvCourseOver.visibility = View.GONE
        } else {
            tvCourseOver.visibility = View.VISIBLE
            tvCourseOver.text = "到期时间：" + model.end_time
        }
        // The delete icon and its word are made visible on every bind.
        helper.setVisibility(R.id.img_delete, View.VISIBLE)
        helper.setVisibility(R.id.tvDeleteWord, View.VISIBLE)
    }
}
