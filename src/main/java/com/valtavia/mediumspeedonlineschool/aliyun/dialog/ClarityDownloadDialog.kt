/*
 * Shows a dialog listing download clarity titles given as plain strings, one text row per title.
 * setClarityList fills the dialog's parent_layout, so the layout must already be in place.
 * Clicking a row moves the selected state to it, passes its title to the listener, and closes the
 * dialog, with mCurrentCheckedIndex tracking which row to clear.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.dialog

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

/**
 * 文件描述：清晰度弹框
 */
class ClarityDownloadDialog(
    context: Context,
    private val mListener: OnClarityChangedListener
) : ProDialog(context) {
    /**
     * Position of the selected row; each click clears this row first.
     */
    private var mCurrentCheckedIndex: Int = 0

    override fun initWindow() {
        // Width is two fifths of the phone width: 1080 / 5 * 2 = 432.
        windowDeploy(Apps.getPhoneWidth() / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int = R.layout.custom_video_player_speed_dialog

    override fun onViewClick(v: View?) {
    }

    /**
     * 设置清晰度数据
     *
     * @param clarityList   清晰度列表
     * @param defaultChecked 默认选中列表的index
     */
    fun setClarityList(clarityList: List<String>, defaultChecked: Int) {
        // Stored so that the first click clears the default row.
        mCurrentCheckedIndex = defaultChecked
        // Row i holds clarityList[i], as long as parent_layout starts empty.
        for (i in 0..clarityList.size - 1) {
            val title = clarityList[i]
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.custom_video_player_speed_dialog_item, null) as TextView
            textView.tag = i
            textView.text = title
            textView.setOnClickListener {
                //回调
                if (mListener != null) {
                    // With default 0, a click on row 2 deselects child 0, selects child 2, reports
                    // the title, and stores 2.
                    findViewById<LinearLayout>(R.id.parent_layout).getChildAt(mCurrentCheckedIndex).isSelected =
                        false
                    findViewById<LinearLayout>(R.id.parent_layout).getChildAt(i).isSelected = true;
                    mListener.onClarityChanged(title)
                    mCurrentCheckedIndex = i
                    dismiss()
                }
            }
            //设置默认选中
            if (i == defaultChecked) {
                // Only the row at defaultChecked starts selected.
                textView.isSelected = true
            } else {
                textView.isSelected = false
            }
            findViewById<LinearLayout>(R.id.parent_layout).addView(textView);
            if (i == clarityList.size - 1) {
                break;
            }
        }
    }

    interface OnClarityChangedListener {
        /**
         * 清晰度发生改变
         */
        fun onClarityChanged(title: String)

        /**
         * 清晰度没有改变
         */
        fun onSpeedNotChanged()
    }
}
