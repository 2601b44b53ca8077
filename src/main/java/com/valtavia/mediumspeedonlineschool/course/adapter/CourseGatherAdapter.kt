/*
 * Renders grouped course sections, each with a title and a collapsible nested RecyclerView of
 * child entries. Two flags held by the outer adapter, purchase status and cache mode, are copied
 * into a new ChildAdapter each time a row binds, so both must be set before binding. In cache
 * mode, a tap on an entry without downloadMediaInfo ends at a toast. Any other tap on
 * tv_video_show reaches IChildItemClickListener along with the purchase flag. Each child row picks
 * a play icon or a status label from cache mode, network state, purchase status and the entry's
 * own fields.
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
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.library.utils.network.NetworkHelper
import com.valtavia.library.utils.toast.ToastManager
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean

class CourseGatherAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CourseDirectoryBean>(recyclerView, R.layout.fragment_course_gather_brand_item) {

    var mListener: IChildItemClickListener? = null
    var isBuy:Boolean=false
    /**
     * When true, entries can be played only if their downloadMediaInfo is present.
     */
    var isCache:Boolean=false

    /**
     * Nonzero means purchased, so 3 gives true and 0 gives false.
     */
    fun setCourseBuyStatus( b: Int) {
        isBuy = b!=0
    }
    fun setCacheStatus( b:Boolean){
        isCache=b
    }

    fun setOnItemClickListener(listener: IChildItemClickListener) {
        mListener = listener
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.tv_link)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseDirectoryBean) {
        helper.setText(R.id.tv_lable_title, model.title)
        val rc_child = helper.getView<RecyclerView>(com.wt.weiutils.R.id.recyclerView)
        rc_child.setHasFixedSize(true)
        rc_child.isNestedScrollingEnabled = false
        rc_child.isFocusableInTouchMode = false
        rc_child.layoutManager = LinearLayoutManager(mContext)
        // A fresh child adapter is built per bind, so a recycled row never keeps another section's
        // entries or old flags.
        val childAdapter = ChildAdapter(rc_child)
        childAdapter.setCourseBuyStatus(isBuy)
        childAdapter.setCacheStatus(isCache)
        val ivSwitch = helper.getView<ImageView>(R.id.ivSwitch)
        if (model.son_list == null || model.son_list.size == 0) {
            ivSwitch.visibility = View.GONE
        } else {
            ivSwitch.visibility = View.VISIBLE
        }
        // Every bind resets the section to expanded, so a collapse made with ivSwitch is lost once
        // the row scrolls away and is rebound.
        rc_child.visibility = View.VISIBLE
        ivSwitch.setImageResource(R.mipmap.icon_question_close)
        // The toggle reads the current visibility of this row's nested list, so the expanded state
        // lives only in the view and not in the model.
        ivSwitch.setOnClickListener {
            if (rc_child.visibility != View.VISIBLE) {
                ivSwitch.setImageResource(R.mipmap.icon_question_close)
                rc_child.visibility = View.VISIBLE
            } else {
                ivSwitch.setImageResource(R.mipmap.icon_question_open)
                rc_child.visibility = View.GONE
            }
        }
        childAdapter.setData(model.son_list)
        rc_child.adapter = childAdapter
        rc_child.itemAnimator = DefaultItemAnimator()
        childAdapter.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(group: ViewGroup?, view: View?, position: Int) {
                // This position is the index within this section's son_list.
                val item = childAdapter.data[position]
                if (view?.id == R.id.tv_video_show) {
                    // In cache mode, an entry without downloaded media is blocked with a toast,
                    // and the listener is not called.
                    if (isCache){
                        if (childAdapter.data[position].downloadMediaInfo==null){
                            ToastManager.showShortText(this@CourseGatherAdapter.mContext,"该视频暂未缓存")
                            return@onItemChildClick
                        }
                    }
                    // Reached for downloaded entries in cache mode and for every entry otherwise.
                    if (mListener != null) {
                        mListener!!.onItemClick(isBuy,item)
                    }
                }
            }
        })
    }

    interface IChildItemClickListener {
        fun onItemClick(isBuy:Boolean,item: CourseDirectoryBean.ChildBean)
    }


    /**
     * Child rows for one section, where the flags set on this adapter decide whether the play icon
     * or the status label is visible.
     */
    class ChildAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CourseDirectoryBean.ChildBean>(
        recyclerView,
        R.layout.fragment_course_gather_child_item
    ){

        var isBuy:Boolean=false
        var isCache:Boolean=false
         fun setCourseBuyStatus( b: Boolean) {
            isBuy = b
        }
         fun setCacheStatus( b:Boolean){
            isCache=b
        }
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.tv_video_show)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseDirectoryBean.ChildBean) {
            helper.setText(R.id.text_video_time, model.video_time)
            helper.setText(R.id.text_video_title, model.title)
            val imgPlay = helper.getImageView(R.id.img_play)
            val videoStatus = helper.getTextView(R.id.text_video_status)
                // Cache mode comes first: only downloadMediaInfo matters here, and network and
                // purchase state are ignored.
                if (isCache){
                    if(model.downloadMediaInfo==null){
                        imgPlay.visibility=View.GONE
                        videoStatus.visibility=View.VISIBLE
                        videoStatus.text="未缓存"
                        videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
                    }else{
                        imgPlay.visibility=View.VISIBLE
                        videoStatus.visibility=View.GONE
                    }
                }else{
                    // When online, the purchase flag decides, and the early return leaves the
                    // status label hidden for purchased courses.
                    if (NetworkHelper.isNetworkConnected(mContext)){
                        if (isBuy){
                            imgPlay.visibility=View.VISIBLE
                            videoStatus.visibility=View.GONE
                            return
                        }
                        imgPlay.visibility=View.GONE
                        videoStatus.visibility=View.VISIBLE
                        // Unpurchased entries get blue text when try_see is 1 and red text for any
                        // other value.
                        if (model.try_see==1){
                            videoStatus.text="可试看"
                            videoStatus.setTextColor(Color.parseColor("#2589FF"))
                        }else{
                            videoStatus.text="未购买"
                            videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
                        }
                    }else{
                        // When offline outside cache mode, the entry's own isCache field decides,
                        // so even a purchased course shows the red label for entries not marked
                        // cached.
                        if (model.isCache){
                            imgPlay.visibility=View.VISIBLE
                            videoStatus.visibility=View.GONE
                        }else{
                            imgPlay.visibility=View.GONE
                            videoStatus.visibility=View.VISIBLE
                            videoStatus.text="未缓存"
                            videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
                        }
                    }
                }
        }

    }
}
