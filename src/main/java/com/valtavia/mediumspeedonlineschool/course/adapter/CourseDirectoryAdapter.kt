/*
 * Renders a two-level course directory, where each outer row shows a section title above a nested
 * RecyclerView that lists that section's child entries. setCourseBuyStatus turns an integer into a
 * purchase flag, and each bind passes it into a fresh ChildAdapter, so the flag must be set before
 * rows are bound or refreshed. A tap on a child's tv_video_show view goes up through the outer
 * adapter to IChildItemClickListener, together with that flag. Whether a section's children show
 * is read from the model's openChild flag on every bind.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean

class CourseDirectoryAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<CourseDirectoryBean>(recyclerView, R.layout.fragment_course_directory_item) {

    /**
     * Receives child-row taps forwarded from fillData; while it is null, those taps are ignored.
     */
    var mListener: IChildItemClickListener? = null
    var isBuy=false

    /**
     * Any nonzero value counts as purchased, so 0 gives false and 1 or 2 give true. Rows already
     * on screen keep the old value until they are rebound.
     */
    fun setCourseBuyStatus( b: Int) {
        isBuy = b!=0
    }
    fun setOnItemClickListener(listener: IChildItemClickListener) {
        mListener = listener
    }

    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.tv_link)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseDirectoryBean) {
        val categoryRelationLayout = helper.getView<LinearLayout>(R.id.layout_ucl_relation)
        // Only the first section hides its divider, so the list does not start with a separator.
        if (position == 0) {
            helper.getView<View>(R.id.layoutLine).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.layoutLine).visibility = View.VISIBLE
        }
        // An empty title hides the whole title block instead of showing a blank header.
        if (model.title.isEmpty()) {
            categoryRelationLayout.visibility = View.GONE
        } else {
            helper.setText(R.id.tv_lable_title, model.title)
            categoryRelationLayout.visibility = View.VISIBLE
        }
        val rc_child = helper.getView<RecyclerView>(com.wt.weiutils.R.id.recyclerView)
        rc_child.setHasFixedSize(true)
        rc_child.isNestedScrollingEnabled = false
        rc_child.isFocusableInTouchMode = false
        rc_child.layoutManager = LinearLayoutManager(mContext)
        // A new ChildAdapter is built on each bind because recycled rows may show another section,
        // and it takes the purchase flag as it stands at bind time.
        val childAdapter = ChildAdapter(rc_child)
        childAdapter.setCourseBuyStatus(isBuy)
        val ivSwitch = helper.getView<ImageView>(R.id.ivSwitch)
        // The toggle icon appears only when the section has children, and a null list is treated
        // the same as an empty one.
        if (model.son_list == null || model.son_list.size == 0) {
            ivSwitch.visibility = View.GONE
        } else {
            ivSwitch.visibility = View.VISIBLE
        }
        // Expansion follows model.openChild alone, so showing or hiding children needs the model
        // updated and the row rebound.
        if (model.openChild) {
            ivSwitch.setImageResource(R.mipmap.icon_question_close)
            rc_child.visibility = View.VISIBLE
        } else {
            rc_child.visibility = View.GONE
            ivSwitch.setImageResource(R.mipmap.icon_question_open)
        }
        childAdapter.setData(model.son_list)
        rc_child.adapter = childAdapter
        rc_child.itemAnimator = DefaultItemAnimator()
        childAdapter.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(group: ViewGroup?, view: View?, position: Int) {
                // This position is the child's index within this section's son_list, not the outer
                // row position.
                val item = childAdapter.data[position]
                if (view?.id == R.id.tv_video_show) {
                    if (mListener != null) {
                        mListener!!.onItemClick(isBuy,item)
                    }
                }
            }
        })
    }

    /**
     * The host implements this to act on a child tap, and isBuy carries the outer adapter's
     * purchase flag from bind time.
     */
    interface IChildItemClickListener {
        fun onItemClick(isBuy:Boolean,item: CourseDirectoryBean.ChildBean)
    }


    /**
     * Lists one section's child entries, each showing its time and title, then either a play icon
     * or a status label.
     */
    class ChildAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CourseDirectoryBean.ChildBean>(
        recyclerView,
        R.layout.fragment_course_directory_child_item
    ){
        var isBuy=false

        fun setCourseBuyStatus( b: Boolean) {
            isBuy = b
        }
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.tv_video_show)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseDirectoryBean.ChildBean) {
            helper.setText(R.id.text_video_time, model.video_time)
            helper.setText(R.id.text_video_title, model.title)
            val imgPlay = helper.getImageView(R.id.img_play)
            val videoStatus = helper.getTextView(R.id.text_video_status)
            // When purchased, every entry shows the play icon. Otherwise the label is blue for
            // try_see == 1 and red for any other value, so try_see 0 gives the red label.
            if (isBuy){
                imgPlay.visibility=View.VISIBLE
                videoStatus.visibility=View.GONE
            }else{
                imgPlay.visibility=View.GONE
                videoStatus.visibility=View.VISIBLE
                if (model.try_see==1){
                    videoStatus.text="可试看"
                    videoStatus.setTextColor(Color.parseColor("#2589FF"))
                }else{
                    videoStatus.text="未购买"
                    videoStatus.setTextColor(Color.parseColor("#EA3B3B"))
                }
            }
        }

    }
}
