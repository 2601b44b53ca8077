/*
 * Shows a course directory as a side panel on the right, two thirds of the screen wide and full
 * height. It turns taps into continue, play or buy callbacks on the OnClick passed to the
 * constructor. initView creates the CourseGatherCacheAdapter, and setDirectorytList or
 * setDirectorytListCache then give it the buy status, the optional cache flag and the entries, so
 * those setters must come after initView. Offline, only cached lessons play. Online, an unbought
 * lesson without trial viewing opens a purchase prompt, and any other lesson plays and closes the
 * panel.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.valtavia.library.utils.network.NetworkHelper
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseGatherCacheAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

import kotlinx.android.synthetic.main.dialog_course_gather.*

import java.util.ArrayList

class CourseGatherCacheDialog(context: Context?, click: OnClick) : ProDialog(context) {
    private val onClick: OnClick = click

    // 设置屏幕比例
    override fun initWindow() {
        // The integer division runs before the multiply, so a 1080 px screen gives 360 * 2 = 720
        // and a 1000 px screen gives 333 * 2 = 666.
        val i = Apps.getPhoneWidth() / 3 * 2
        windowDeploy(i, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
    }

    /**
     * Stays null until initView runs, and every later use dereferences it with !!.
     */
    var mAdapter: CourseGatherCacheAdapter? = null

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_course_gather
    }

    override fun initView() {
        // 继续学习
        findViewById<MediumTextView>(R.id.tvContinue).visibility = View.VISIBLE
        findViewById<MediumTextView>(R.id.tvContinue).setOnClickListener {
            onClick.onContinue()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = CourseGatherCacheAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View, position: Int) {
                val item = mAdapter!!.data[position]
                when (childView.id) {
                    // 展开或收起子目录
                    R.id.tv_choose -> {
                        // Flips a flag on the caller's own bean, because the setters copy only the
                        // list and not the beans; notifyDataSetChanged then rebinds every row.
                        item.openChild = !item.openChild
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
        mAdapter!!.setOnItemClickListener(object : CourseGatherCacheAdapter.IChildItemClickListener {
            override fun onItemClick(isBuy: Boolean, item: CourseDirectoryBean.ChildBean) {
                // Offline, tapping a lesson that is not cached does nothing and leaves the panel
                // open.
                if (!NetworkHelper.isNetworkConnected(context)) {
                    if (item.isCache) {
                        // 播放视频
                        onClick.onPlayVideo(item)
                        dismiss()
                    }
                } else {
                    // Only this pair blocks playback: a bought lesson, or one with try_see == 1,
                    // plays.
                    if (!isBuy && item.try_see != 1) {
                        // 未购买且不可试看，提示购买
                        TipsDialog(context, object : TipsDialog.OnClick {
                            override fun click(view: View?) {
                                // Acts only on the confirm button; any other view, such as cancel,
                                // does nothing here.
                                if (view!!.id == R.id.tv_confirm) {
                                    // 去购买
                                    onClick.onBuyClick()
                                    dismiss()
                                }
                            }
                        }).apply {
                            show()
                            setTips("请先购买课程")
                            setCancelText("取消")
                            setConfirmText("去购买")
                        }
                    } else {
                        // 播放视频
                        onClick.onPlayVideo(item)
                        dismiss()
                    }
                }
            }

        })
    }

    override fun onViewClick(v: View?) {

    }




    /**
     * Wraps the entries in a fresh ArrayList and sets the buy status before the data, so it is in
     * place when the rows refresh.
     */
    fun setDirectorytList(directorytList: List<CourseDirectoryBean>, isBuy: Int) {
        val list = ArrayList<CourseDirectoryBean>()
        list.addAll(directorytList)
        mAdapter!!.setCourseBuyStatus(isBuy)
        mAdapter!!.setData(list)
    }

    fun setDirectorytListCache(directorytList: List<CourseDirectoryBean>, isBuy: Int, isCache: Boolean) {
        val list = ArrayList<CourseDirectoryBean>()
        list.addAll(directorytList)
        mAdapter!!.setCourseBuyStatus(isBuy)
        // Differs from setDirectorytList only by handing the cache flag to the adapter before the
        // data.
        mAdapter!!.setCacheStatus(isCache)
        mAdapter!!.setData(list)
    }

    // 事件回调
    interface OnClick {
        fun onContinue()
        fun onPlayVideo(video: CourseDirectoryBean.ChildBean)//播放视频
        fun onBuyClick()//去购买
    }

    override fun initData() {

    }

}
