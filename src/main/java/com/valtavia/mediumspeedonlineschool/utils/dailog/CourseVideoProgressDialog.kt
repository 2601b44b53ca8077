/*
 * Shows a full-screen dialog holding one download progress bar on a 0 to 100 scale. The caller
 * pushes new values through updateProgress as the download moves forward.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import cn.bingoogolapple.progressbar.BGAProgressBar

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

class CourseVideoProgressDialog(context: Context) : ProDialog(context) {

    override fun initLayoutId(): Int {
        return R.layout.dialog_video_download_progress
    }

    override fun initWindow() {
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            Gravity.CENTER
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        // With the maximum set to 100, updateProgress takes a percentage: a value of 45 fills 45
        // percent of the bar.
        findViewById<BGAProgressBar>(R.id.download_progressBar).max = 100
    }

    /**
     * The progress bar is looked up on each call. The value is passed straight through, with no
     * clamping.
     */
    fun updateProgress(progress: Int) {
        findViewById<BGAProgressBar>(R.id.download_progressBar).setProgress(progress)
    }

    override fun initData() {

    }

    override fun onViewClick(v: View?) {

    }
}
