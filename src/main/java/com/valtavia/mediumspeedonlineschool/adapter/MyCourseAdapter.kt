/*
 * Binds MyCourseInfo entries to course rows that show labels, teachers, title, learner count,
 * expiry and hours. BaseAdapter supplies the list, the inflater and the click listener shared by
 * all rows. onCreateView builds VH, and onBindViewHolder fills it, rebuilding both XFlowLayout
 * strips on every bind. The type field picks one of two display modes and is read during binding,
 * so it should be set before rows are bound.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.info.MyCourseInfo
import com.valtavia.mediumspeedonlineschool.weight.XFlowLayout

class MyCourseAdapter(
    context: Context, list: ArrayList<MyCourseInfo>, click: View.OnClickListener
) : BaseAdapter<MyCourseInfo>(context, list, click) {

    /**
     * With 0, the hour count is shown on a themed background. With 1, the hour count and text_look
     * are hidden, and tv_timeOver shows only when expire_title is non-empty.
     */
    var type = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH)
        list[position].apply {
            // Rows are recycled, so child views left from an earlier bind must be removed before
            // new ones are added.
            holder.xflow1.removeAllViews()
            holder.xflow1.removeAllViews()
            // An entry with no title is bound as a blank row. Its texts are cleared, the teacher
            // strip is emptied and the tag is updated, and the method returns before any click
            // listener is attached.
            if (title == null){
                holder.xflow2.removeAllViews()
                holder.tvTitle.text = ""
                holder.tvStudyNumber.text = ""
                holder.tvCourseOver.text = ""
                holder.tvCourseTime.text = ""
                holder.text_look.tag = position
                return
            }
            lable.forEach {
                // One view is inflated per label, so three labels give three children in xflow1.
                var v = LayoutInflater.from(context).inflate(R.layout.item_course_details_label,null)
                v.findViewById<MediumTextView>(R.id.text_title).text = it.title
                holder.xflow1.addView(v)
            }

            holder.xflow2.removeAllViews()
            jsList.forEach {
                var v = LayoutInflater.from(context).inflate(R.layout.item_my_course_item2,null)
                v.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvTeacher).text = it.title
                // Each teacher's image is loaded as a circle into that teacher's own inflated
                // item.
                ImageUtil.getInstance().loadCircleImage(context,v.findViewById<ImageView>(R.id.ivTeacher),it.imgurl,0)
                holder.xflow2.addView(v)
            }

            holder.tvTitle.text = title
            holder.tvStudyNumber.text = "${number}人已学习"
            holder.tvCourseOver.visibility = View.VISIBLE
            holder.tvCourseOver.text = "到期时间：${endTime}"
            if (type == 1){
                if (expire_title ==null || expire_title.equals("")){
                    holder.tv_timeOver.visibility = View.GONE
                }else{
                    holder.tv_timeOver.visibility = View.VISIBLE
                }
                holder.text_look.visibility = View.GONE
                holder.tvCourseTime.visibility = View.GONE
            }else{
                holder.tvCourseTime.text = "${hour}课时"
                holder.tvCourseTime.setBackgroundResource(R.drawable.base_radius_theme_fill_5)
            }
            // The tag is reset on every bind because a recycled view may still hold an older
            // position, and it lets a click be traced back to the current entry.
            holder.text_look.tag = position
            holder.text_look.setOnClickListener {
                click.onClick(it)
            }
        }
    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflater.inflate(R.layout.item_my_course, parent, false).run { VH(this) }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {

    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<BoldTextView>(R.id.tvTitle)
        val tvStudyNumber = itemView.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvStudyNumber)
        val tvCourseTime = itemView.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvCourseTime)
        val text_look = itemView.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.text_look)
        val xflow1 = itemView.findViewById<XFlowLayout>(R.id.xflow1)
        val xflow2 = itemView.findViewById<XFlowLayout>(R.id.xflow2)
        val tv_timeOver = itemView.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tv_timeOver)
        val tvCourseOver = itemView.findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvCourseOver)
    }

}
