/*
 * Shows a centered dialog that lists video speed or quality grades, one inflated TextView row per
 * entry, and reports the row the user taps to the listener before closing. The caller builds it
 * with an OnSpeedChangedListener and then calls setSpeedList to fill the parent_layout container
 * and choose which row starts selected. mCurrentCheckedIndex is shared between setSpeedList and
 * the row click handlers, so each tap can clear the row that was selected before it.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog
import com.yc.video.config.VideoInfoBean

class CourseSpeedDialog(context: Context?, private val mListener: OnSpeedChangedListener) : ProDialog(context) {

    /**
     * Index of the row that is marked selected. Rows are added in list order, so this index is
     * also a position in the list given to setSpeedList.
     */
    private var mCurrentCheckedIndex: Int = 0

    override fun initLayoutId(): Int {
        return R.layout.custom_video_player_speed_dialog
    }

    override fun initWindow() {
        // The width is two fifths of the phone width, with the integer division done first: a
        // width of 1080 gives 1080 / 5 * 2 = 432.
        windowDeploy((Apps.getPhoneWidth() / 5 * 2).toFloat(), ViewGroup.LayoutParams.MATCH_PARENT.toFloat(), Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {

    }

    override fun onViewClick(v: View?) {

    }

    /**
     * defaultChecked must be a valid row index, because a later tap reads the child at that index
     * to clear its selection. Rows are appended to parent_layout, so calling this twice adds a
     * second set of rows.
     */
    fun setSpeedList(speedList: List<VideoInfoBean>, defaultChecked: Int) {
        this.mCurrentCheckedIndex = defaultChecked
        val speedCount = speedList.size - 1
        for (i in speedList.indices) {
            val speedInfo = speedList[i]
            val speedTv = LayoutInflater.from(this.context).inflate(R.layout.custom_video_player_speed_dialog_item, null) as TextView
            // The tag holds the row's index in the list.
            speedTv.tag = i
            speedTv.text = speedInfo.grade
            speedTv.setOnClickListener {
                // The handler clears the row at the stored index before it selects the tapped row,
                // so only one row stays selected.
                if (mListener != null) {
                    (findViewById<View>(R.id.parent_layout) as LinearLayout).getChildAt(mCurrentCheckedIndex).isSelected = false
                    (findViewById<View>(R.id.parent_layout) as LinearLayout).getChildAt(i).isSelected = true
                    // The listener gets the list entry for this row. The index is updated
                    // afterwards, and then the dialog closes.
                    this@CourseSpeedDialog.mListener.onSpeedChanged(speedList[i])
                    this@CourseSpeedDialog.mCurrentCheckedIndex = i
                    this@CourseSpeedDialog.dismiss()
                }
            }

            if (i == defaultChecked)
                speedTv.isSelected = true
            else
                speedTv.isSelected = false

            (findViewById<View>(R.id.parent_layout) as LinearLayout).addView(speedTv)

            if (i == speedCount)
                break
        }
    }

    override fun initData() {

    }

    interface OnSpeedChangedListener {
        /**
         * 更新速度
         */
        fun onSpeedChanged(speedItem: VideoInfoBean)

        /**
         * 没有更新
         */
        fun onSpeedNotChanged()
    }
}
