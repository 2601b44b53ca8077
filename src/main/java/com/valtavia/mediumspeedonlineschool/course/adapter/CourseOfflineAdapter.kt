/*
 * Shows a two-level course list. Each outer row shows a title and an expandable nested list of its
 * son_list children, drawn by a fresh ChildAdapter. Each child row shows its download state, which
 * comes from downloadMediaInfo. Taps on a child's play button and long presses on its body are
 * turned into calls on the shared mListener, picked by the status ordinal. updateData copies new
 * progress and status into a matching child and redraws only that row.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean

class CourseOfflineAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CourseDirectoryBean>(recyclerView, R.layout.fragment_course_directory_item) {

    /**
     * Every nested adapter's callbacks read this field only when a click happens, so rows that are
     * already bound pick up a listener set later. It must be set before a play tap whose status is
     * 1 to 6, because those taps dereference it with !!.
     */
    var mListener: IChildItemClickListener? = null

    fun setOnItemClickListener(listener: IChildItemClickListener) {
        mListener = listener
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // Registers only the outer row's body for this adapter's item-child clicks. The nested
        // list's play and long-press handling is wired separately in fillData.
        helper.setItemChildClickListener(R.id.body)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseDirectoryBean?) {
        // A null model throws here, so the later model!! on the openChild check never sees null.
        helper.setText(R.id.text_title, model!!.title)
        val mData = getData()
        val rcChild = helper.getView(R.id.recyclerView) as RecyclerView
        // Nested scrolling is switched off so the outer RecyclerView handles scrolling for the
        // whole nested list.
        rcChild.setHasFixedSize(true)
        rcChild.setNestedScrollingEnabled(false)
        rcChild.setFocusableInTouchMode(false)
        rcChild.layoutManager = LinearLayoutManager(mContext)
        // A new child adapter and new listeners are created on every bind, so a rebound row never
        // keeps handlers from a recycled view.
        val childAdapter = ChildAdapter(rcChild)
        val ivSwitch = helper.getView(R.id.ivSwitch) as ImageView

        // The expand icon is hidden when a chapter has no children. It is shown again when the
        // list is non-empty, because the view may be recycled.
        if (model.son_list == null || model.son_list.size == 0) {
            ivSwitch.visibility = View.GONE
        } else {
            ivSwitch.visibility = View.VISIBLE
        }
        // openChild alone decides the icon and whether the nested list shows. It is not checked
        // against son_list, so an empty chapter with openChild true shows an empty, visible list.
        if (model!!.openChild) {
            ivSwitch.setImageResource(R.mipmap.icon_question_close)
            rcChild.visibility = View.VISIBLE
        } else {
            ivSwitch.setImageResource(R.mipmap.icon_question_open)
            rcChild.visibility = View.GONE
        }

        val son_list = model.son_list

        childAdapter.data = son_list
        rcChild.adapter = childAdapter
        rcChild.itemAnimator = DefaultItemAnimator()
        childAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(group: ViewGroup?, childView: View?, childPosition: Int) {
                // childPosition indexes this chapter's child data, not the outer list.
                val bean = childAdapter.data[childPosition]
                when (childView!!.id) {
                    R.id.img_play -> {
                        // A child with no download info ignores taps on its play button.
                        val mediaInfo = bean.downloadMediaInfo ?: return
                        // The status ordinal picks a code: 1, 2, 4 and 6 send 0, 3 sends 1, and 5
                        // sends 2. For example, a child with ordinal 5 calls onItemClick(bean, 2).
                        // Ordinal 0 and any other value send nothing.
                        when (mediaInfo.status.ordinal) {
                            1, 2, 4, 6 -> {
                                mListener!!.onItemClick(bean, 0)
                            }
                            3 -> {
                                mListener!!.onItemClick(bean, 1)
                            }
                            5 -> {
                                mListener!!.onItemClick(bean, 2)
                            }
                        }
                    }
                }
            }

        })
        childAdapter!!.setOnItemChildLongClickListener(object : BGAOnItemChildLongClickListener {
            override fun onItemChildLongClick(group: ViewGroup?, childView: View?, position: Int): Boolean {
                val bean = childAdapter.data[position]
                val mediaInfo = bean.downloadMediaInfo
                // Long presses send no callback when there is no download info or when the ordinal
                // is 1 or 2. Every other ordinal, including 0, calls onDeleteClick with the
                // position in the child list, if a listener is set.
                when (mediaInfo?.status?.ordinal) {
                    null -> {
                    }
                    1, 2 -> {
                    }
                    else -> {
                        if (mListener != null) {
                            mListener!!.onDeleteClick(bean, position)
                        }
                    }
                }
                // The long press is reported as consumed in every case, including the ones that
                // send no callback.
                return true
            }

        })
    }


    class ChildAdapter(recyclerView: RecyclerView?) : BGARecyclerViewAdapter<CourseDirectoryBean.ChildBean>(recyclerView, R.layout.fragment_course_directory_child_offline_item) {
        override fun setItemChildListener(helper: BGAViewHolderHelper?, viewType: Int) {
            helper!!.setItemChildClickListener(R.id.img_play)
            helper.setItemChildLongClickListener(R.id.body)
        }

        override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: CourseDirectoryBean.ChildBean?) {
            helper!!.setText(R.id.text_video_time, model!!.video_time)
            helper.setText(R.id.text_video_title, model.title)
            val ivPlayer = helper.getImageView(R.id.img_play)
            val videoStatus = helper.getTextView(R.id.text_video_status)
            val downloadBar = helper.getView(R.id.download_bar) as BGAProgressBar
            // The isCache branch below sets a baseline of play button versus status text. The
            // descriptor branch after it then overrides that baseline.
            val descriptor = model.downloadMediaInfo
            //判断视频本地状态

            if (model.isCache) {
                ivPlayer.visibility = View.VISIBLE
                videoStatus.visibility = View.GONE
            } else {
                ivPlayer.visibility = View.GONE
                videoStatus.visibility = View.VISIBLE
                videoStatus.text = "未缓存"
                videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
            }
            if (descriptor != null) {
                // Progress is written even when the bar ends up hidden. The blue colour replaces
                // the red set in the uncached branch for every child that has a descriptor.
                downloadBar.progress = descriptor.progress
                videoStatus.setTextColor(Color.parseColor("#2589ff"))
                HHLog.e("状态>>>>>>>>>>>>>${descriptor.status.ordinal}")
                // Ordinals 1, 2, 4 and 6 show the bar and the resume text, 3 shows the bar and the
                // downloading text, and 5 shows only the play button. Ordinal 0 or values above 6
                // leave the visibility from the isCache baseline.
                when (descriptor.status.ordinal) {
                    1 -> {
                        ivPlayer.visibility = View.GONE
                        videoStatus.visibility = View.VISIBLE
                        downloadBar.visibility = View.VISIBLE
                        videoStatus.text = "继续下载"
                    }
                    2 -> {
                        ivPlayer.visibility = View.GONE
                        videoStatus.visibility = View.VISIBLE
                        downloadBar.visibility = View.VISIBLE
                        videoStatus.text = "继续下载"
                    }
                    3 -> {
                        ivPlayer.visibility = View.GONE
                        videoStatus.visibility = View.VISIBLE
                        downloadBar.visibility = View.VISIBLE
                        videoStatus.text = "正在下载"
                    }
                    4 -> {
                        ivPlayer.visibility = View.GONE
                        videoStatus.visibility = View.VISIBLE
                        downloadBar.visibility = View.VISIBLE
                        videoStatus.text = "继续下载"
                    }
                    5 -> {
                        ivPlayer.visibility = View.VISIBLE
                        videoStatus.visibility = View.GONE
                        downloadBar.visibility = View.GONE
                    }
                    6 -> {
                        ivPlayer.visibility = View.GONE
                        videoStatus.visibility = View.VISIBLE
                        downloadBar.visibility = View.VISIBLE
                        videoStatus.text = "继续下载"
                    }
                }
            } else {
                //未缓存
                downloadBar.visibility = View.GONE
                // A child without download info is drawn as uncached even when isCache is true,
                // because this branch replaces the earlier one.
                ivPlayer.visibility = View.GONE
                videoStatus.visibility = View.VISIBLE
                videoStatus.text = "未缓存"
                videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
            }

        }

        /**
         * Finds the stored child by equals(), and does nothing if it is not found. A progress of
         * 100 sets the stored status to Complete, whatever status the item carries. Otherwise the
         * item's status is copied. Progress is copied in both cases. For example, item progress
         * 100 with ordinal 3 stores Complete and 100. The item must have non-null
         * downloadMediaInfo, or reading its progress throws.
         */
        public fun updateData(item: CourseDirectoryBean.ChildBean) {
            val mData = getData()
            val positionDataIndex = mData.indexOf(item)
            if (positionDataIndex < 0 || positionDataIndex >= mData.size) {
                return
            }
            val descriptor = item.downloadMediaInfo
            if (descriptor.progress == 100) {
                //下载完成了
                getData().get(positionDataIndex).downloadMediaInfo.status = AliyunDownloadMediaInfo.Status.Complete
            } else {
                getData().get(positionDataIndex).downloadMediaInfo.status = item.downloadMediaInfo.status
            }
            getData().get(positionDataIndex).downloadMediaInfo.progress = item.downloadMediaInfo.progress
            // Passing the item as the payload redraws only this position and leaves the rest of
            // the nested list untouched.
            notifyItemChanged(positionDataIndex, item)
        }


    }

    /**
     * status is the 0, 1 or 2 code chosen from the play-tap ordinal. position in onDeleteClick
     * indexes the chapter's child list.
     */
    interface IChildItemClickListener {
        fun onItemClick(item: CourseDirectoryBean.ChildBean, status: Int)
        fun onDeleteClick(item: CourseDirectoryBean.ChildBean, position: Int)
    }
}
