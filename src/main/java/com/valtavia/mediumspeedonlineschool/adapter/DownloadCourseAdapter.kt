/*
 * Shows download-course rows from a String list via ProBaseAdapter, inflating item_download_course
 * and keeping its views in VH, which looks them up once in its init block. Each bind builds a
 * CornerTransform from the context and a radius from DensityUtil.dp2px, then has Glide decode a
 * mipmap resource as a bitmap with that transform. The result goes into the row's course image,
 * and the bind then sets the video-count text.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.image.CornerTransform
import com.wt.weiutils.utils.DensityUtil

import java.util.ArrayList

class DownloadCourseAdapter constructor(context: Context, list: ArrayList<String>) :
    ProBaseAdapter<String>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_download_course, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data: String = list.get(position)
        // A new transform is built on every bind, and each load gets its own instance.
        val transform =
            CornerTransform(
                context,
                DensityUtil.dp2px(context, 10f)
            )
        transform.setExceptCorner(false, false, true, true)
        // Glide.into on an ImageView cancels any earlier request still pending for that view, so a
        // recycled row does not get a late image meant for its old position. dontAnimate turns off
        // the fade-in, and the placeholder is shown while the load is pending.
        Glide.with(context)
            .asBitmap()
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions().transform(transform).placeholder(R.mipmap.ic_launcher).dontAnimate())
            .into(vh.iv_course)
        vh.textCourseNum.text = "2 个视频"
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    /**
     * The fields are vals assigned in init, which Kotlin allows as long as each one is set exactly
     * once before construction ends.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val iv_course: ImageView
        val text_course_title: MediumTextView
        val text_course_people: MediumTextView
        val text_course_expire: MediumTextView
        val textCourseNum: MediumTextView

        init {
            iv_course = view.findViewById(R.id.iv_course)
            text_course_title = view.findViewById(R.id.text_course_title)
            text_course_people = view.findViewById(R.id.text_course_people)
            text_course_expire = view.findViewById(R.id.text_course_expire)
            textCourseNum = view.findViewById(R.id.text_course_num)
        }
    }
}
