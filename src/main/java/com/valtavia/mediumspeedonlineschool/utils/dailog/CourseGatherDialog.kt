/*
 * Shows a course directory as a right-side panel, two thirds of the screen wide and full height.
 * Unlike the cache variant, it has no continue button and no expand toggle. initView creates the
 * CourseGatherAdapter and wires its listeners, and the list setters must run after it because they
 * dereference that adapter with !!. A lesson tap checks the network first. Offline, only cached
 * lessons play; online, an unbought lesson whose try_see is not 1 opens a purchase prompt, and any
 * other lesson calls onPlayVideo and closes the panel.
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
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseGatherAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

import kotlinx.android.synthetic.main.dialog_course_gather.*

import java.util.ArrayList

class CourseGatherDialog(context: Context?, click: OnClick) : ProDialog(context) {
    private val onClick: OnClick = click

    // 设置屏幕比例
    override fun initWindow() {
        // The integer division runs before the multiply: a 1080 px wide screen gives 360 * 2 =
        // 720, and a 1000 px screen gives 333 * 2 = 666.
        val i = Apps.getPhoneWidth() / 3 * 2
        windowDeploy(i, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
    }

    /**
     * Null until initView assigns it.
     */
    var mAdapter: CourseGatherAdapter? = null

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_course_gather
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = CourseGatherAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View, position: Int) {
                val item = mAdapter!!.data[position]
                when (childView.id) {
                }
            }
        })
        mAdapter!!.setOnItemClickListener(object : CourseGatherAdapter.IChildItemClickListener {
            override fun onItemClick(isBuy: Boolean, item: CourseDirectoryBean.ChildBean) {
                // Without a connection the buy status is not checked, and a lesson that is not
                // cached is ignored.
                if (!NetworkHelper.isNetworkConnected(context)) {
                    if (item.isCache) {
                        // 播放视频
                        onClick.onPlayVideo(item)
                        dismiss()
                    }
                } else {
                    // Bought lessons, and unbought ones with try_see == 1, skip the prompt and go
                    // straight to playback.
                    if (!isBuy && item.try_see != 1) {
                        // 未购买且不可试看，提示购买
                        TipsDialog(context, object : TipsDialog.OnClick {
                            override fun click(view: View?) {
                                // Only the confirm button leads to onBuyClick; cancel or any other
                                // view does nothing in this callback.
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
     * Copies the entries into a new list and sets the buy status first, so the status is already
     * in the adapter when setData refreshes the rows.
     */
    fun setDirectorytList(directorytList: List<CourseDirectoryBean>, isBuy: Int) {
        val list = ArrayList<CourseDirectoryBean>()
        list.addAll(directorytList)
        mAdapter!!.setCourseBuyStatus(isBuy);
        mAdapter!!.setData(list)
    }

    /**
     * Works like setDirectorytList but also passes the cache flag, again before the data.
     */
    fun setDirectorytListCache(directorytList: List<CourseDirectoryBean>, isBuy: Int, isCache: Boolean) {
        val list = ArrayList<CourseDirectoryBean>()
        list.addAll(directorytList)
        mAdapter!!.setCourseBuyStatus(isBuy)
        mAdapter!!.setCacheStatus(isCache)
        mAdapter!!.setData(list)
    }

    // 事件回调
    interface OnClick {
        fun onPlayVideo(video: CourseDirectoryBean.ChildBean)//播放视频
        fun onBuyClick()//去购买
    }

    override fun initData() {

    }

}
