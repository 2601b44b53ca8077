/*
 * Bottom-anchored dialog with two picker wheels, one listing brands and one listing the courses of
 * a brand. initView creates the backing lists and configures both wheels; callers then fill them
 * through setBrandList and setChildList, which rely on those lists already existing. Turning the
 * brand wheel drops the chosen course, returns the course wheel to its first item and reports the
 * index through OnClick.onSelectBrand, so the caller can supply matching courses via setChildList.
 * Confirm passes the brand id and the course title and id to onConfirmClick, then dismisses.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

import kotlinx.android.synthetic.main.dialog_course_brand.*

class CourseBrandDialog(context: Context?, click: OnClick) : ProDialog(context) {

    private val onClick: OnClick = click

    private var mSelectBrand: CourseBrand? = null//选中品牌
    private var mSelectChild: CourseChild? = null//选中课程
    // Created in initView; the setters refill it in place and the wheel listener indexes into it,
    // so it must hold exactly what the brand wheel's adapter shows.
    private var mBrandList: ArrayList<CourseBrand>? = null//品牌列表
    private var mChildList: ArrayList<CourseChild>? = null//课程列表

    override fun initWindow() {
        val height = Apps.getPhoneHeight() / 2
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }


    override fun initView() {
        mBrandList = ArrayList()
        wv_brand.textSize = 16f
        wv_brand.isCyclic = false
        wv_brand.setCurrentItem(0)
        wv_brand.typeface = Typeface.DEFAULT_BOLD
        wv_brand.dividerColor = Color.parseColor("#00000000")
        wv_brand.setTextColorCenter(ContextCompat.getColor(context, R.color.theme_color))
        wv_brand.itemsVisibleCount = 5
        wv_brand.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The index is a position in the adapter built over mBrandList, so it stays valid
                // only while that adapter and this list hold the same items.
                mSelectBrand = mBrandList!![index]
                // The chosen course belonged to the previous brand, so it is discarded and the
                // course wheel returns to the top until new courses are set.
                mSelectChild = null
                wv_child.setCurrentItem(0)
                if (onClick != null) {
                    onClick!!.onSelectBrand(index)
                }
            }
        })
        mChildList = ArrayList()
        wv_child.textSize = 16f
        wv_child.isCyclic = false
        wv_child.setCurrentItem(0)
        wv_child.typeface = Typeface.DEFAULT_BOLD
        wv_child.dividerColor = Color.parseColor("#00000000")
        wv_child.setTextColorCenter(ContextCompat.getColor(context, R.color.theme_color))
        wv_child.itemsVisibleCount = 5
        wv_child.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The course choice is not reported here; it only leaves the dialog through
                // onConfirmClick.
                mSelectChild = mChildList!![index]
            }
        })
    }

    override fun initData() {
        // These are the two ids that onViewClick handles.
        setOnClickListener(R.id.text_cancle)
        setOnClickListener(R.id.text_confirm)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_course_brand
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.text_cancle -> dismiss()
            R.id.text_confirm -> {
                // A wheel that was never moved leaves its selection null, so confirm falls back to
                // the first entry. An empty list leaves the dialog open without confirming.
                if (mSelectBrand == null) {
                    mSelectBrand = mBrandList!!.getOrNull(0) ?: return
                }
                if (mSelectChild == null) {
                    mSelectChild = mChildList!!.getOrNull(0) ?: return
                }
                if (onClick != null) {
                    // Brand id goes first, then the course's title and id; for example brand 3
                    // with course 12 gives onConfirmClick(3, title, 12).
                    onClick!!.onConfirmClick(mSelectBrand!!.id, mSelectChild!!.title, mSelectChild!!.id)
                }
                dismiss()
            }
        }
    }

    /**
     * 设置品牌列表数据
     */
    fun setBrandList(brandList: List<CourseBrand>) {
        // The caller's items are copied into the list created in initView, and a new adapter is
        // built over it, so the wheel and the listener read the same entries.
        mBrandList!!.clear()
        mBrandList!!.addAll(brandList)
        wv_brand.adapter = ArrayWheelAdapter<CourseBrand>(mBrandList)
    }

    /***
     * 设置课程列表数据
     */
    fun setChildList(childList: List<CourseChild>) {
        // Refilled in place for the same reason as the brand list, keeping the course wheel's
        // positions aligned with mChildList indices.
        mChildList!!.clear()
        mChildList!!.addAll(childList)
        wv_child.adapter = ArrayWheelAdapter<CourseChild>(mChildList)
    }

    // onSelectBrand fires on every brand wheel turn with its index; onConfirmClick fires once,
    // only when both lists had at least one entry.
    interface OnClick {
        fun onSelectBrand(position: Int)
        fun onConfirmClick(brandId: Int, childTitle: String, childId: Int)
    }
}
