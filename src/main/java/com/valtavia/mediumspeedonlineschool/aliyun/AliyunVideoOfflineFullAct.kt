/*
 * Plays a locally stored course video in full screen. init hides the toolbar and builds an
 * AliyunVideoFullHelper from videoView, the "video" extra and the "directoryList" extra. initData
 * starts local playback 500 ms later through mHandler. Its !! needs init to have already created
 * the helper. Lifecycle callbacks are passed on to the helper and the player view.
 */
package com.valtavia.mediumspeedonlineschool.aliyun

import android.os.Handler
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.helper.AliyunVideoFullHelper
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean.ChildBean
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import kotlinx.android.synthetic.main.act_video_full_aliyun.*

class AliyunVideoOfflineFullAct : ProAct() {

    private var mVideoHelper: AliyunVideoFullHelper? = null

    // With no Looper argument, the Handler binds to the thread that creates the activity, so the
    // delayed start runs on that thread.
    private val mHandler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.act_video_full_aliyun
    }

    override fun init() {
        hideToolbar()
        initVideoPlayer()
    }

    override fun initData() {
        mHandler.postDelayed({
            mVideoHelper!!.startLocalSource()
        }, 500)
    }

    override fun initListener() {
    }


    private fun initVideoPlayer() {
        mVideoHelper = AliyunVideoFullHelper(this, videoView, getVideo(), getDirectoryList())
    }

    private fun getVideo(): ChildBean {
        // The "video" extra is required: missing extras throw at !!, and a value of another type
        // throws at the cast.
        return intent.extras!!.getSerializable("video") as ChildBean
    }

    private fun getDirectoryList(): List<CourseDirectoryBean> {
        // With no extras at all, an empty directory list is passed to the helper.
        val extras = intent.extras ?: return ArrayList()
        return extras.getSerializable("directoryList") as List<CourseDirectoryBean>
    }

    override fun onResume() {
        super.onResume()
        mVideoHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Only the player view is paused here; the helper is not notified until onStop.
        videoView?.pause()
    }

    override fun onStop() {
        // The helper and the view are stopped before the superclass's onStop runs.
        mVideoHelper?.onStop()
        videoView?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Clearing every callback drops the pending startLocalSource call if the activity closes
        // within the 500 ms delay.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        mVideoHelper?.onDestroy()
        videoView?.onDestroy()
    }
}
