/*
 * Lists a course's teachers. Each row shows a head image, a name, an introduction and a wrapping
 * row of colored labels. The teacher list is copied into the arguments bundle and read back
 * through mTeacherList. initView creates the adapter and initData gives it the list. The nested
 * TeacherAdapter binds one TeacherResp per row and rebuilds that row's label views on every bind.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.google.android.flexbox.FlexboxLayout
import com.kproduce.roundcorners.RoundTextView
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp
import com.valtavia.mediumspeedonlineschool.pro.ProFragment

import kotlinx.android.synthetic.main.fragment_course_teacher.*

/**
 * Description：课程详情-老师
 */
class CourseTeacherFragment(teacherList: List<TeacherResp> = ArrayList()) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putSerializable("teacherList", ArrayList(teacherList)) }
    }

    var mAdapter: TeacherAdapter? = null
    // Read from the arguments on each access. The cast is unchecked, so the element type is not
    // verified here.
    val mTeacherList: List<TeacherResp>
        get() = requireArguments().getSerializable("teacherList") as List<TeacherResp>
    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_course_teacher
    }

    override fun initView() {
        initRecyclerView()
    }

    override fun initData() {
        mAdapter!!.setData(mTeacherList)
    }

    override fun initListener() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    private fun initRecyclerView() {
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        mAdapter = TeacherAdapter(recyclerView)
        recyclerView.setAdapter(mAdapter)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        mAdapter!!.setOnItemChildClickListener(BGAOnItemChildClickListener { parent, view, position ->
            val item = mAdapter!!.getData()
                .get(position)
            when (view.getId()) {
            }
        })

    }

    class TeacherAdapter(recyclerView: RecyclerView) :
        BGARecyclerViewAdapter<TeacherResp>(recyclerView, R.layout.fragment_course_details_teacher_item) {

        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            // Registers rl_item as a child-click target, so taps on it reach the listener set up
            // in initRecyclerView.
            helper.setItemChildClickListener(R.id.rl_item)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: TeacherResp) {
            val headImage: ImageView = helper.getImageView(R.id.iv_head_image)
            ImageUtil.getInstance().loadImage(mContext, headImage, model.getImgurl())
            helper.setText(R.id.tv_name, model.getTitle())
            helper.setText(R.id.tv_introduce, model.getContent())
            val flowLayoutGroup: FlexboxLayout = helper.getView(R.id.flow_layout) as FlexboxLayout
            // Recycled view holders keep the labels from their previous teacher. Clearing the
            // container first stops labels from piling up across binds.
            flowLayoutGroup.removeAllViews()
            for (lable in model.getLabelList()) {
                val llItemOwnBg =
                    LayoutInflater.from(mContext).inflate(R.layout.item_course_details_teacher_label, null)
                var textLabel = llItemOwnBg.findViewById<View>(R.id.text_label) as RoundTextView

                textLabel!!.text = lable.getLabelTitle()
                HHLog.e("color："+lable.getLabelColor());
                // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot parse.
                textLabel!!.setBackgroundColor(Color.parseColor(lable.getLabelColor()))
                flowLayoutGroup.addView(llItemOwnBg)
            }
        }
    }
}
