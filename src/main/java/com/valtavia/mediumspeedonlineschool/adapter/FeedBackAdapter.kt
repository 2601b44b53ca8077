/*
 * Shows a list of submitted feedback entries, each with its type, time, text, a three-column grid
 * of attached photos and a processing status. onCreateView inflates item_feedback into VH, and
 * onBindViewHolder fills it from the FeedBackInfo at that position. For every bind it builds a new
 * SelectPhotoAdapter from the entry's image URLs and passes photo taps on to mListener. The
 * listener gets the entry's full image list and the tapped index.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.FeedBackInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import java.util.ArrayList

class FeedBackAdapter constructor(context: Context, list: ArrayList<FeedBackInfo>) :
    ProBaseAdapter<FeedBackInfo>(context, list) {

    /**
     * Read at tap time, not at bind time, so it can be set after rows are bound; while it is null,
     * photo taps do nothing.
     */
    var mListener: IImgItemClickListener? = null

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_feedback, parent, false))
    }

    /**
     * Left empty, so all row content is written in onBindViewHolder.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = (holder as VH)
        val data = (list[position] as FeedBackInfo)!!
        // A new layout manager and photo adapter replace the old ones on every bind, so a recycled
        // row never keeps the previous entry's photos.
        mHolder.rv_feedback_photo.layoutManager = GridLayoutManager(context, 3);
        var imgList = ArrayList<String>()
        // Only the URLs go to the photo grid; for example, 4 images give 4 URLs laid out as a row
        // of 3 and a row of 1.
        for (entity in data.imgarr) {
            imgList!!.add(entity.imgurl)
        }
        var adapter = SelectPhotoAdapter(context, imgList)
        mHolder.rv_feedback_photo.adapter = adapter
        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // imgList is built in the same order as data.imgarr, so the grid position also
                // indexes the DTO list handed to the listener.
                mListener?.onImgItemClick(data.imgarr, position)
            }

            override fun onLongClick(position: Int) {
            }
        })
        // The type title is wrapped in full-width brackets.
        mHolder.text_feedback_type.text = "【" + data.typeTitle + "】"
        mHolder.text_feedback_time.text = data.createTime
        mHolder.text_feedback_content.text = data.content
        // A null checkStatus or any value other than 1 counts as pending, shown in blue with a
        // fixed waiting message. For example, 0 or 2 shows as pending, and only 1 shows as
        // processed with checkReason as the result text.
        if (data.checkStatus == null || data.checkStatus != 1) {
            mHolder.text_feedback_state.setTextColor(context.resources.getColor(R.color.colorBlue))
            mHolder.text_feedback_state.text = "处理中"
            mHolder.text_feedback_result.text = "请您耐心等待"
        } else {
            mHolder.text_feedback_state.text = "已处理"
            mHolder.text_feedback_state.setTextColor(context.resources.getColor(R.color.colorText2))
            mHolder.text_feedback_result.text = data.checkReason
        }
    }

    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view) {
        val text_feedback_type = view.findViewById<MediumTextView>(R.id.text_feedback_type)//反馈类型
        val text_feedback_time = view.findViewById<RegularTextView>(R.id.text_feedback_time)//反馈时间
        val text_feedback_content = view.findViewById<RegularTextView>(R.id.text_feedback_content)//反馈内容
        val rv_feedback_photo = view.findViewById<RecyclerView>(R.id.rv_feedback_photo)//图片
        val text_feedback_state = view.findViewById<MediumTextView>(R.id.text_feedback_state)//处理状态
        val text_feedback_result = view.findViewById<RegularTextView>(R.id.text_feedback_result)//处理结果
    }

    /**
     * Callback for a tap on one photo inside a feedback entry.
     */
    interface IImgItemClickListener {
        /**
         * 点击反馈中的某张图片
         */
        fun onImgItemClick(
            imgList: List<FeedBackInfo.ImgarrDTO>,
            position: Int
        )
    }

}
