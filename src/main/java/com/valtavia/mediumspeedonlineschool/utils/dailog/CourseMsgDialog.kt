/*
 * Shows a bottom sheet, full width and as tall as its content, that lists one section of a
 * course's details under a title with a close button. Callers store the course with setCourseInfo
 * and then choose the section with setShowType. setShowType needs initView to have run and the
 * course to be set, because it reads both the adapter and the stored CourseBean through !!. The
 * section number picks the title text and the BrandResp list together, and ItemAdapter puts each
 * entry's title into a row.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

import kotlinx.android.synthetic.main.dialog_course_details_msg.*

class CourseMsgDialog(context: Context?) : ProDialog(context) {
    // Created in initView and null before that.
    private var mAdapter: ItemAdapter? = null
    // Written only by setCourseInfo and read only by setShowType, so setCourseInfo must come
    // first.
    private var mDetails: CourseBean? = null

    // 设置屏幕比例
    override fun initWindow() {
        val i = Apps.getPhoneHeight() / 3
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ItemAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {

            }

        })
    }

    fun setCourseInfo(details: CourseBean) {
        mDetails = details
    }

    fun setShowType(type: Int) {
        // 1 selects material, 2 selects service, and any other value, for example 0 or 3, falls
        // through to guarantee.
        if (type == 1) {
            findViewById<BoldTextView>(R.id.text_title).text = "配套资料"
            mAdapter!!.setData(mDetails!!.material)
        } else if (type == 2) {
            findViewById<BoldTextView>(R.id.text_title).text = "配套服务"
            mAdapter!!.setData(mDetails!!.service)
        } else {
            findViewById<BoldTextView>(R.id.text_title).text = "课程保障"
            mAdapter!!.setData(mDetails!!.guarantee)
        }
    }

    // Handles only img_close, the id that initData registers; any other id is ignored.
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.img_close -> {
                dismiss()
            }
        }
    }

    override fun initData() {
        setOnClickListener(R.id.img_close)
    }


    override fun initLayoutId(): Int {
        return R.layout.dialog_course_details_msg
    }

    class ItemAdapter(recyclerView: RecyclerView) :
        BGARecyclerViewAdapter<BrandResp>(
            recyclerView,
            R.layout.dialog_course_details_msg_item
        ) {

        /**
         * Each row shows only model.title, set into the row layout's text_title.
         */
        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BrandResp) {
            helper.setText(R.id.text_title, model.title)
        }

        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        }

    }
}
