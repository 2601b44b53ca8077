/*
 * Shows a dialog listing the player's clarity (quality) choices, one text row per track.
 * setClarityList fills the dialog's parent_layout, so the layout from initLayoutId must already be
 * in place. Clicking a row moves the selected state to it, passes its label and track to the
 * listener, and closes the dialog. mCurrentCheckedIndex is shared between setClarityList and the
 * click handlers so that each click knows which row to clear.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.player.alivcplayerexpand.view.control.CustomTrackInfo
import com.aliyun.player.alivcplayerexpand.view.quality.QualityItem
import com.aliyun.player.nativeclass.TrackInfo
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

/**
 * 文件描述：清晰度弹框
 */
class ClarityDialog(
    context: Context,
    private val mListener: OnClarityChangedListener
) : ProDialog(context) {
    /**
     * Position of the row that is currently selected; each click clears the row at this position
     * before selecting its own.
     */
    private var mCurrentCheckedIndex: Int = 0

    override fun initWindow() {
        // Width is two fifths of the phone width, with integer division done first: 1083 / 5 =
        // 216, then 216 * 2 = 432 pixels.
        windowDeploy(Apps.getPhoneWidth() / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * Uses the speed dialog layout, which must contain the LinearLayout parent_layout that the
     * rows are added to.
     */
    override fun initLayoutId(): Int = R.layout.custom_video_player_speed_dialog

    override fun onViewClick(v: View?) {
    }

    /**
     * 设置清晰度数据
     *
     * @param clarityList   清晰度列表
     * @param defaultChecked 默认选中列表的index
     */
    fun setClarityList(clarityList: List<CustomTrackInfo>, defaultChecked: Int) {
        // Stored so that the first click clears the default row.
        mCurrentCheckedIndex = defaultChecked
        for (trackInfo in clarityList) {
            HHLog.e(
                ">清晰度>>>>>>>>>>>>${trackInfo.trackInfo.vodDefinition}" +
                        ">>>>index>>>>>>>${trackInfo.index}"
            )
        }
        // Rows are appended in list order, so child i of parent_layout matches clarityList[i] only
        // when the layout starts with no children.
        for (i in 0..clarityList.size - 1) {
            val trackInfo = clarityList[i].trackInfo
            // For on-demand tracks the label comes from QualityItem, looked up by vodDefinition;
            // all other tracks get an empty label.
            val name = if (trackInfo.type == TrackInfo.Type.TYPE_VOD) {
                //点播的用这个
                val qualityItem: QualityItem =
                    QualityItem.getItem(context, trackInfo.vodDefinition, false)
                qualityItem.name
            } else {
                //非点播的标题为空
                ""
            }
            // Inflated with no parent because addView attaches it further down.
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.custom_video_player_speed_dialog_item, null) as TextView
            textView.tag = i
            textView.text = name
            textView.setOnClickListener {
                //回调
                if (mListener != null) {
                    // With default 1, a click on row 3 deselects child 1, selects child 3, reports
                    // the row, and sets the index to 3 before the dialog closes.
                    findViewById<LinearLayout>(R.id.parent_layout).getChildAt(mCurrentCheckedIndex).isSelected =
                        false
                    findViewById<LinearLayout>(R.id.parent_layout).getChildAt(i).isSelected = true;
                    // Sends the same label shown on the row, which is empty for tracks that are
                    // not on-demand.
                    mListener.onClarityChanged(name, clarityList[i].trackInfo)
                    mCurrentCheckedIndex = i
                    dismiss()
                }
            }
            //设置默认选中
            if (i == defaultChecked) {
                // Only the row whose index equals defaultChecked starts selected; if
                // defaultChecked is outside the list, no row starts selected.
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
        fun onClarityChanged(title: String, trackInfo: TrackInfo)

        /**
         * 清晰度没有改变
         */
        fun onSpeedNotChanged()
    }
}
