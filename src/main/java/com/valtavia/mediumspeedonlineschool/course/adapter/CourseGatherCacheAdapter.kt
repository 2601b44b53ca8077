/*
 * Shows course directory sections, each holding a nested list of lessons whose status depends on
 * purchase, cache mode and network state. The outer adapter keeps two flags and copies them into a
 * new ChildAdapter every time a section is bound. So the flags must be set before the list is
 * bound or refreshed, or rows already on screen keep the old values. Lesson clicks are handled in
 * the outer adapter: choose clicks toggle a lesson's selection in place, and play clicks go to the
 * registered IChildItemClickListener.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.library.utils.network.NetworkHelper
import com.valtavia.library.utils.toast.ToastManager
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean

/**
 * Binds one directory section per row and builds that section's lesson list inside the row.
 */
class CourseGatherCacheAdapter(recyclerView: RecyclerView?) :
    BGARecyclerViewAdapter<CourseDirectoryBean>(
        recyclerView,
        R.layout.fragment_course_gather_brand_item
    ) {
    var isBuy = false
    var isCache = false
    /**
     * Converts an integer purchase flag to a Boolean. Any nonzero value counts as bought, so both
     * 1 and 2 give true, and 0 gives false.
     */
    fun setCourseBuyStatus(isBuy: Int) {
        this.isBuy = isBuy != 0
    }

    fun setCacheStatus(isCache: Boolean) {
        this.isCache = isCache
    }

    /**
     * Receives play clicks together with the current isBuy value; while null, play clicks are
     * ignored after the cache check.
     */
    var mListener: IChildItemClickListener? = null
    fun setOnItemClickListener(listener: IChildItemClickListener) {
        mListener = listener
    }

    /**
     * Only the choose view is registered for child clicks on section rows.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.tv_choose)
    }

    override fun fillData(
        helper: BGAViewHolderHelper,
        position: Int,
        model: CourseDirectoryBean,
    ) {
        helper.setText(R.id.text_title, model.title)
        // The nested list is set up again on every bind, so a recycled row never keeps a previous
        // section's adapter or layout manager.
        val recyclerView = helper.getView(R.id.recyclerView) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // A fresh adapter per bind takes a snapshot of isBuy and isCache as they are at this
        // moment.
        val adapter = ChildAdapter(recyclerView)
        adapter.setCourseBuyStatus(isBuy)
        adapter.setCacheStatus(isCache)
        val ivSwitch: ImageView = helper.getView(R.id.ivSwitch) as ImageView
        // The expand icon is hidden when the section has no lessons, whether son_list is null or
        // empty.
        if (model.son_list == null || model.son_list.size == 0) {
            ivSwitch.visibility = View.GONE
        } else {
            ivSwitch.visibility = View.VISIBLE
        }
        // openChild only controls visibility here; the lesson list is filled either way.
        if (model.openChild) {
            ivSwitch.setImageResource(R.mipmap.icon_question_close)
            recyclerView.visibility = View.VISIBLE
        } else {
            ivSwitch.setImageResource(R.mipmap.icon_question_open)
            recyclerView.visibility = View.GONE
        }
        val childs: List<CourseDirectoryBean.ChildBean>? = model.getSon_list()
        adapter.setData(childs)
        recyclerView.setAdapter(adapter)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        adapter.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {
                // The clicked lesson is looked up by position in the nested adapter, not in the
                // outer list.
                val child: CourseDirectoryBean.ChildBean = adapter.getData()[position]
                if (childView.id == R.id.tv_choose) {
                    // A lesson that already has download info cannot be selected again; a toast is
                    // shown and the selection is left as it is.
                    if (child.getDownloadMediaInfo() != null) {
                        ToastManager.showShortText(mContext, "该小节已在下载列表中，请勿重复添加")
                        return
                    }
                    // XOR with true flips the flag, so each click toggles between selected and
                    // unselected.
                    child.select = child.select xor true
                    // A full refresh redraws every lesson in this section, because select changes
                    // which status views are shown.
                    adapter.notifyDataSetChanged()
                } else if (childView.id == R.id.img_play) {
                    // In cache mode, playback is refused for lessons without download info.
                    // Outside cache mode, play clicks go straight to the listener.
                    if (isCache) {
                        if (adapter.getData().get(position).getDownloadMediaInfo() == null) {
                            ToastManager.showShortText(mContext!!, "该视频暂未缓存")
                            return
                        }
                    }
                    if (mListener != null) {
                        mListener!!.onItemClick(isBuy, child)
                    }
                }
            }
        })
    }

    interface IChildItemClickListener {
        fun onItemClick(isBuy: Boolean, item: CourseDirectoryBean.ChildBean)
    }

    /**
     * Draws one lesson row and picks which status view to show from flags handed down by the outer
     * adapter.
     */
    class ChildAdapter(recyclerView: RecyclerView?) :
        BGARecyclerViewAdapter<CourseDirectoryBean.ChildBean>(
            recyclerView,
            R.layout.fragment_course_gather_child_item
        ) {
        var isBuy = false
        var isCache = false
        fun setCourseBuyStatus(isBuy: Boolean) {
            this.isBuy = isBuy
        }

        fun setCacheStatus(isCache: Boolean) {
            this.isCache = isCache
        }

        /**
         * As in the outer adapter, only tv_choose is registered for child clicks on lesson rows.
         */
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.tv_choose)
        }

        override fun fillData(
            helper: BGAViewHolderHelper,
            position: Int,
            model: CourseDirectoryBean.ChildBean,
        ) {
            helper.setText(R.id.text_video_time, model.getVideo_time())
            helper.setText(R.id.text_video_title, model.getTitle())
            // The play icon is reset on every bind before the branches below decide whether it is
            // shown.
            val imgPlay = helper.getImageView(R.id.img_play)
            imgPlay.setImageResource(R.mipmap.pic_true_theme)
            val textStatus = helper.getTextView(R.id.text_video_status)
            // The first bind stores the status text's original colors in its tag. Each later bind
            // restores those colors, so a red color set for one lesson does not carry over to
            // another lesson that reuses the same recycled view.
            if (textStatus.tag == null) {
                textStatus.tag = textStatus.textColors
            }
            textStatus.setTextColor(textStatus.tag as ColorStateList)
            // A lesson flagged as cached always shows the status text and hides play, whatever the
            // other flags are.
            if (model.isCache) {
                imgPlay.visibility = View.GONE
                textStatus.visibility = View.VISIBLE
                textStatus.text = "已缓存"
            } else {
                // In cache mode the result depends only on download info: with it, a downloaded
                // label appears; without it, a red label appears.
                if (isCache) {
                    if (model.getDownloadMediaInfo() != null) {
                        imgPlay.visibility = View.GONE
                        textStatus.visibility = View.VISIBLE
                        textStatus.text = "已下载"
                    } else {
                        imgPlay.visibility = View.GONE
                        textStatus.visibility = View.VISIBLE
                        textStatus.text = "未缓存"
                        textStatus.setTextColor(Color.parseColor("#EA3B3B"))
                    }
                } else {
                    // The network state is checked on each bind, so scrolling after the connection
                    // changes can give different results for the same lesson.
                    if (NetworkHelper.isNetworkConnected(mContext)) {
                        // For a purchased course, a lesson without download info shows play only
                        // while it is selected.
                        if (isBuy) {
                            if (model.getDownloadMediaInfo() != null) {
                                imgPlay.visibility = View.GONE
                                textStatus.visibility = View.VISIBLE
                                textStatus.text = "已下载"
                            } else {
                                imgPlay.visibility = View.VISIBLE
                                textStatus.visibility = View.GONE
                                if (model.select) {
                                    imgPlay.visibility = View.VISIBLE
                                } else {
                                    imgPlay.visibility = View.GONE
                                }
                            }
                        } else {
                            // For an unpurchased course, the status text is shown by default. Only
                            // lessons with try_see equal to 1 can use the purchased-course logic;
                            // every other value gets a red label.
                            imgPlay.visibility = View.GONE
                            textStatus.visibility = View.VISIBLE
                            if (model.getTry_see() == 1) {
                                if (model.getDownloadMediaInfo() != null) {
                                    imgPlay.visibility = View.GONE
                                    textStatus.visibility = View.VISIBLE
                                    textStatus.text = "已下载"
                                } else {
                                    imgPlay.visibility = View.VISIBLE
                                    textStatus.visibility = View.GONE
                                    if (model.select) {
                                        imgPlay.visibility = View.VISIBLE
                                    } else {
                                        imgPlay.visibility = View.GONE
                                    }
                                }
                            } else {
                                textStatus.text = "未购买"
                                textStatus.setTextColor(Color.parseColor("#EA3B3B"))
                            }
                        }
                    } else {
                        // Offline and outside cache mode, the lesson's own cache flag decides
                        // whether play is shown or the red status label appears.
                        if (model.isCache()) {
                            imgPlay.visibility = View.VISIBLE
                            textStatus.visibility = View.GONE
                        } else {
                            imgPlay.visibility = View.GONE
                            textStatus.visibility = View.VISIBLE
                            textStatus.text = "未缓存"
                            textStatus.setTextColor(Color.parseColor("#EA3B3B"))
                        }
                    }
                }
            }
        }
    }
}
