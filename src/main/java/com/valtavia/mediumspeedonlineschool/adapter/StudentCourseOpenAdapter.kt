/*
 * Binds each CourseBean to an item_student_course_open row for opening a course to a student. Each
 * row shows the title, a flow of label tags, a flow of teacher cards, the price, and an income
 * line built from `agent_price`. Both flows are emptied and rebuilt from the bean on every bind,
 * because holders are recycled. The open button carries the row position as its tag and passes
 * taps to the shared listener, which uses the tag to find the course.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.XFlowLayout
import com.wt.weiutils.utils.StringUtils

/**
 * 学员开通
 */
class StudentCourseOpenAdapter(context: Context, list: ArrayList<CourseBean>, click: View.OnClickListener) :
    BaseAdapter<CourseBean>(context, list, click) {

    /**
     * The row is inflated against its parent without attaching it; the RecyclerView adds the view
     * itself.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_student_course_open, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]

        vh.tvTitle.text = info.title

        // Without this clear, a recycled row would keep the previous course's tags and add new
        // ones after them.
        vh.xflow1.removeAllViews()
        // An empty label list hides the flow with GONE. For example, 0 labels leave no empty gap,
        // and 3 labels add three tag views.
        if (info.lable.size == 0) {
            vh.xflow1.visibility = View.GONE
        } else {
            vh.xflow1.visibility = View.VISIBLE
            for (item in info.lable) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_my_course_item1, null)
                val tvTag = view.findViewById<MediumTextView>(R.id.tvTag)
                tvTag.text = item.title
                vh.xflow1.addView(view)
            }
        }

        // The teacher flow is cleared for the same reason as the label flow, and it is hidden when
        // `js_list` is empty.
        vh.xflow2.removeAllViews()
        if (info.js_list.size == 0) {
            vh.xflow2.visibility = View.GONE
        } else {
            vh.xflow2.visibility = View.VISIBLE
            for (item in info.js_list) {
                // Each teacher card shows the teacher's `title` as the name, `lab_title` as the
                // position, and a circular avatar from `imgurl`.
                val view = LayoutInflater.from(context).inflate(R.layout.item_my_course_item2, null)
                val tvTeacher = view.findViewById<MediumTextView>(R.id.tvTeacher)
                tvTeacher.text = item.title
                val text_position = view.findViewById<MediumTextView>(R.id.text_position)
                text_position.text = item.lab_title

                //设置头像
                ImageUtil.getInstance().loadCircleImage(context, view.findViewById<ImageView>(R.id.ivTeacher), item.imgurl, 0)
                vh.xflow2.addView(view)
            }
        }
        // The price and `agent_price` both go through the same StringUtils helper before they are
        // shown.
        vh.tv_course_price.setText(StringUtils.doubelTo0String(info.price))
        // str_income is used as a format string, and the formatted `agent_price` fills its
        // placeholder.
        vh.tv_income.text =
            String.format(context.resources.getString(R.string.str_income), StringUtils.doubelTo0String(info.agent_price))
        //开通
        vh.text_open.tag = position
        // The listener gets the tapped view, and the position is read from its tag set just above.
        vh.text_open.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click.onClick(v)
            }
        })
    }

    /**
     * Payload updates are ignored; the row only changes on a full rebind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        //课程名称
        val tvTitle = view.findViewById<MediumTextView>(R.id.tvTitle)

        //课程价格
        val tv_course_price = view.findViewById<MediumTextView>(R.id.tv_course_price)

        //收益
        val tv_income = view.findViewById<MediumTextView>(R.id.tv_income)

        //开通
        val text_open = view.findViewById<MediumTextView>(R.id.text_open)

        /**
         * This flow holds the course's label tags, filled from `lable`.
         */
        val xflow1 = view.findViewById<XFlowLayout>(R.id.xflow1)

        /**
         * This flow holds the teacher cards, filled from `js_list`.
         */
        val xflow2 = view.findViewById<XFlowLayout>(R.id.xflow2)

    }
}
