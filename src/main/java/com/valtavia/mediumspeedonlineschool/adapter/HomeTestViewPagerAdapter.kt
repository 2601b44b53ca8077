/*
 * Pages through views that were built outside the adapter, one per test, and pairs each view with
 * the TestInfo at the same index. instantiateItem writes the title and remaining time into a page
 * before adding it. notifyData rewrites the text of every page in place, so the caller can refresh
 * the countdown without rebuilding pages. The caller must update remain_time before calling
 * notifyData. The data list must have at least as many entries as the view list.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.info.TestInfo
import java.util.ArrayList

class HomeTestViewPagerAdapter(viewList: List<View>, dataList: ArrayList<TestInfo>) :
    PagerAdapter() {

    //定义一个ViewList来放置Viewpager页面数组
    private var mTestViewList: List<View>? = viewList
    private var mTestDataList: ArrayList<TestInfo>? = dataList

    //返回页面的个数
    override fun getCount(): Int {
        // The page count comes only from the view list.
        return if (mTestViewList == null) 0 else mTestViewList!!.size
    }

    /**
     * 将剩余秒数格式化为“天小时分秒”
     */
    fun getTimeFormat(time: Long): String {
        // Splits the seconds into days, hours, minutes and seconds by repeated division and
        // remainder. For example, 90061 gives 1 day, remainder 3661, then 1 hour, remainder 61,
        // then 1 minute and 1 second, which shows as "1天01小时01分01秒". Days are never zero-padded,
        // but the other three parts are padded to two digits.
        var time = time
        val DAY = 24 * 3600
        val HOUR = 3600
        val MINUTE = 60
        val day = time / DAY
        time %= DAY.toLong()
        val hour = time / HOUR
        time %= HOUR.toLong()
        val minute = time / MINUTE
        time %= MINUTE.toLong()
        val second = time
        return (if (day < 10) day.toString() else day.toString()) + "天" +
                (if (hour < 10) "0" + hour else hour.toString()) + "小时" +
                (if (minute < 10) "0" + minute else minute.toString()) + "分" +
                (if (second < 10) "0" + second else second.toString()) + "秒"
    }

    /**
     * 刷新当前UI数据（倒计时）
     **/
    fun notifyData() {
        // Updates every page, including pages not currently attached, so they show current values
        // when the pager adds them again.
        for (position in 0..mTestViewList!!.size - 1) {
            val data = mTestDataList!![position]
            val mNextView = mTestViewList!![position]
            val title = mNextView.findViewById<TextView>(R.id.text_title)
            title.text = data.title
            val time = mNextView.findViewById<TextView>(R.id.text_time_count_time)
            time.text = getTimeFormat(data.remain_time)
        }
    }

    //判断是否由对象生成界面
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page is keyed by its own view, because instantiateItem returns that view.
        return view == `object`
    }

    //销毁一个页面
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only detaches the view; it stays in the list so the same view can be added again later.
        container.removeView(mTestViewList!![position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //实例化一个页面时为页面设置数据 从数据集合中获取数据
        val data = mTestDataList!![position]
        val mNextView = mTestViewList!![position]
        val title = mNextView.findViewById<TextView>(R.id.text_title)
        title.text = data.title
        val time = mNextView.findViewById<TextView>(R.id.text_time_count_time)
        time.text = getTimeFormat(data.remain_time)
        // The text is set before the view is added, so a page never shows stale values.
        container.addView(mTestViewList!![position])
        return mTestViewList!![position]
    }
}
