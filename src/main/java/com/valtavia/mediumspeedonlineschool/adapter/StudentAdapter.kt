/*
 * Binds each student in the list to an item_my_student row, showing the avatar, the nickname and
 * the `count` value. Rows are inflated once in onCreateView and filled again in onBindViewHolder
 * on every reuse. Both "open" buttons send taps to the one listener passed in, with the row
 * position stored in the view's tag, so the listener reads the tag to find the student and checks
 * which view was tapped to tell the two actions apart. The buttons are shown only when the stored
 * user type is 2.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 我的学生
 */
class StudentAdapter(context: Context, list: ArrayList<MyStudentInfo.ListDTO>, click: View.OnClickListener) : BaseAdapter<MyStudentInfo.ListDTO>(context, list, click) {
    /**
     * The parent is passed so the row's XML layout params are kept, and attachToRoot is false
     * because RecyclerView adds the view itself.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_student, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // The avatar is loaded as a circle from `head_icon`, and the same bind also refills the
        // nickname and count.
        ImageUtil.getInstance().loadCircleImage(context, vh.iv_head, info.head_icon, 0)
        vh.tvStudentName.text = info.nickname
        // `count` goes only into the course-number field; `text_question_number` and the two
        // layouts are looked up but never filled here.
        vh.text_course_number.text = info.count.toString()
        // The tags are reset on every bind because holders are recycled; a stale tag would make
        // the listener act on the student who used the row before.
        vh.text_open_question.tag = position
        vh.text_open_course.tag = position
        vh.text_open_question.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click.onClick(v)
            }
        })
        vh.text_open_course.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click.onClick(v)
            }
        })
        // The user type is read on every bind. Only the value 2 shows both buttons; any other
        // value hides them with GONE so they take no space.
        if (Share.getUserType(Apps.getAppContext()) == 2) {
            vh.text_open_question.visibility = View.VISIBLE
            vh.text_open_course.visibility = View.VISIBLE
        } else {
            vh.text_open_question.visibility = View.GONE
            vh.text_open_course.visibility = View.GONE
        }
    }

    /**
     * Payload updates do nothing here, so changing an item needs a full rebind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Views are found once when the holder is created and reused on each bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        //头像
        val iv_head = view.findViewById<ImageView>(R.id.iv_head)

        //学生名称
        val tvStudentName = view.findViewById<MediumTextView>(R.id.tvStudentName)

        //课程布局
        val layout_course = view.findViewById<LinearLayout>(R.id.layout_course)

        //课程已购数量
        val text_course_number = view.findViewById<MediumTextView>(R.id.text_course_number)

        //题库布局
        val layout_question = view.findViewById<LinearLayout>(R.id.layout_question)

        //题库已购数量
        val text_question_number = view.findViewById<MediumTextView>(R.id.text_question_number)

        //开通题库
        val text_open_question = view.findViewById<MediumTextView>(R.id.text_open_question)

        //开通课程
        val text_open_course = view.findViewById<MediumTextView>(R.id.text_open_course)
    }
}
