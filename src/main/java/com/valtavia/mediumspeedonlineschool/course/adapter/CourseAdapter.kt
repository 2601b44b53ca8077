/*
 * Binds each course row from a CourseBean: title, label chips, teacher cards, study count, an
 * optional validity line, and prices plus a countdown when the course is time-limited. A
 * TimingThread, started by onStartTimeThread with a 1000 ms delay, calls onLoading on every tick.
 * onLoading lowers surplus_time on each time-limited item in mData and posts a partial change
 * carrying a payload. The payload overload of onBindViewHolder then rewrites only the countdown
 * text. The owner stops the ticks with onDestroyTimeThread.
 */
package com.valtavia.mediumspeedonlineschool.course.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGARecyclerViewHolder
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean

class CourseAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CourseBean>(
    recyclerView,
    R.layout.fragment_course_item
), TimingThread.ITimingThreadListener {

    /**
     *  线程更新
     */
    private var mTimingThread: TimingThread? = null

    /**
     *  是否显示有效期
     */
    var isShowValidity: Boolean = false


    /**
     * Only the R.id.relate view in each row reports clicks to the adapter's item-child click
     * listener.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.relate)
    }


    /**
     * All binding happens in the two onBindViewHolder overrides, which do not call the base
     * implementation, so this body is never needed and stays empty.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CourseBean) {
    }


    /**
     * 开启更新线程
     */
    fun onStartTimeThread() {
        // Stopping any running thread first means repeated calls never leave two threads ticking,
        // and it leaves the reference null so a fresh thread is always built below.
        onDestroyTimeThread()
        if (mTimingThread == null) {
            mTimingThread = TimingThread()
            mTimingThread!!.setLoadListener(this)
            // The tick spacing of 1000 ms matches onLoading, which subtracts one second per tick.
            mTimingThread!!.setThreadDelayMillis(1000)
        }
        mTimingThread!!.startThread()
    }

    /**
     * 摧毁线程
     */
    fun onDestroyTimeThread() {
        if (mTimingThread != null) {
            // The old thread is stopped before the reference is dropped so that it no longer calls
            // onLoading.
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
    }

    override fun onBindViewHolder(holder: BGARecyclerViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. Any payload, such as the "update-time" that
        // onLoading sends, refreshes only text_time and avoids re-inflating the chip and teacher
        // views every second.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bean = mData[position]
            holder.getViewHolderHelper()
                .setText(R.id.text_time, getTimeFormat(bean.xs_info.surplus_time))
        }
    }

    override fun onBindViewHolder(viewHolder: BGARecyclerViewHolder, position: Int) {
        val bean = mData[position]
        val vh = viewHolder.getViewHolderHelper()
        vh.setText(R.id.text_title, bean.title)
        val textTag = vh.getTextView(R.id.text_tag)
        val labelLayout = vh.getView(R.id.label_layout) as FlexboxLayout
        // Row views are recycled, so chips from the previous row are removed before the new ones
        // are added; without this they would pile up.
        labelLayout.removeAllViews()
        val intro = bean.lable
        if (intro.size == 0) {
            labelLayout.setVisibility(View.GONE)
        } else {
            labelLayout.setVisibility(View.VISIBLE)
            for (i in intro) {
                // The view is inflated with no parent, so it gets the FlexboxLayout's default
                // layout params when added.
                val labelView: View = LayoutInflater.from(mContext).inflate(R.layout.item_course_label, null)
                val textLabel = labelView.findViewById<TextView>(R.id.text_title)
                textLabel.text = i.title
                labelLayout.addView(labelView)
            }
        }

        val teacherLayout = vh.getView(R.id.teacher_layout) as FlexboxLayout
        // Cleared for the same recycling reason as the label chips.
        teacherLayout.removeAllViews()
        val js_list = bean.js_list
        if (js_list.size == 0) {
            teacherLayout.setVisibility(View.GONE)
        } else {
            teacherLayout.setVisibility(View.VISIBLE)
            for (i in js_list) {
                val labelView: View = LayoutInflater.from(mContext).inflate(R.layout.fragment_course_teacher_item, null)
                val avatar = labelView.findViewById<BGAImageView>(R.id.coursorteacher_avatar)
                ImageUtil.getInstance().loadImage(mContext, avatar, i.imgurl)
                val tvLabel = labelView.findViewById<TextView>(R.id.text_position)
                tvLabel.text = i.lab_title

                val name = labelView.findViewById<TextView>(R.id.text_username)
                name.text = i.title

                teacherLayout.addView(labelView)
            }
        }

        // For example, a number of 25 shows "25人已学习".
        vh.setText(R.id.text_study_num, bean.number.toString() + "人已学习")


        //是否显示有效期
        val tvEndtime = vh.getTextView(R.id.tv_end_time)
        // For example, with days = 6 the row shows "有效期6个月".
        if (isShowValidity) {
            tvEndtime.text = ("有效期" + bean.days + "个月")
            tvEndtime.visibility = View.VISIBLE
        } else {
            tvEndtime.visibility = View.GONE
        }


        val textOldprice = vh.getTextView(R.id.text_oldprice)

        val textNewprice = vh.getTextView(R.id.text_newprice)


        val xsInfo = bean.xs_info

        // Only is_xs == 0 takes the regular-price branch; any other value shows the limited-time
        // layout, while onLoading counts down only when is_xs == 1.
        if (xsInfo.is_xs == 0) {
            //不是限时
            vh.setVisibility(R.id.class_hour_layout, View.GONE)

            textTag.visibility = View.GONE
            textOldprice.visibility = View.GONE
            textNewprice.text = "￥" + bean.stringToFormat(bean.price.toString())


            vh.setVisibility(R.id.time_layout, View.GONE)

        } else {
            //是限时
            vh.setVisibility(R.id.class_hour_layout, View.VISIBLE)
            textTag.visibility = View.VISIBLE
            textOldprice.visibility = View.VISIBLE
            // In limited-time mode the regular price becomes the struck-through old price, and
            // xs_price is shown as the current price.
            textOldprice.text = "￥" + bean.stringToFormat(bean.price.toString())
            // Strike-through is added to the existing paint flags on this TextView, keeping the
            // others.
            textOldprice.paint.flags = textOldprice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            textNewprice.text = "￥" + bean.stringToFormat(xsInfo.xs_price.toString())

            vh.setVisibility(R.id.time_layout, View.VISIBLE)
            // Sets the initial countdown; later ticks update this same view through the payload
            // path.
            vh.setText(R.id.text_time, getTimeFormat(xsInfo.surplus_time))
        }
        vh.setText(R.id.text_class_hour, bean.hour.toString() + "课时")


    }


    /**
     * 格式化时间
     */
    fun getTimeFormat(time: Long): String {
        //天
        val d = time / (24 * 3600)
        //时
        val h = time % (24 * 3600) / 3600
        //分
        val m = time % 3600 / 60
        //秒
        val s = time % 60
        // Splits a count of seconds into days, hours, minutes and seconds and pads each value
        // below 10 with a zero. For example, 90061 gives d=1 and h=3661/3600=1, m=61/60=1 and s=1,
        // so the result is "01天 01:01:01".
        return "${if (d < 10) "0$d" else d}天 ${if (h < 10) "0$h" else h}:${if (m < 10) "0$m" else m}:${if (s < 10) "0$s" else s}"
    }


    /**
     * Called on each TimingThread tick through the listener registered in onStartTimeThread.
     */
    override fun onLoading() {
        //线程更新
        val size = mData.size - 1
        // size is the last index; for an empty list it is -1, and no work is done.
        if (size >= 0) {
            for (i in 0..size) {
                val xs = mData[i].xs_info
                if (xs.is_xs == 1) {
                    //是限时
                    var time = xs.surplus_time - 1
                    // The value is clamped at 0, so the countdown stops at "00天 00:00:00", but
                    // such items are still notified on every tick.
                    if (time <= 0) {
                        time = 0
                    }
                    xs.surplus_time = time
                    // The payload makes RecyclerView use the partial bind above instead of a full
                    // rebind.
                    notifyItemChanged(i, "update-time")
                }

                if (i == size) {
                    break
                }
            }
        }
    }

}
