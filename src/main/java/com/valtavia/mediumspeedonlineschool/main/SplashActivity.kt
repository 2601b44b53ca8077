/*
 * Shows the launch screen. On the first launch a dialog must be answered before the TBS SDK is
 * initialized. A one-second timing thread then counts down, opens MainActivity and finishes the
 * splash half a second later. The first-launch flag in SPUtils is cleared only when the confirm
 * button is pressed, and onDestroy stops the thread.
 */
package com.valtavia.mediumspeedonlineschool.main

import android.os.Handler
import android.view.View

import com.valtavia.library.utils.SPUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.dialog.FirstLauncherDialog
import com.valtavia.mediumspeedonlineschool.pro.ProAct

class SplashActivity : ProAct(), TimingThread.ITimingThreadListener {

    private var timingThread: TimingThread? = null
    /**
     * Countdown ticks left, checked and decremented in onLoading.
     */
    private var mEndTime = 2

    override fun init() {
        hideToolbar();

        // The default true makes a missing flag count as a first launch.
        var firstLauncher = SPUtils.get("firstLauncher", true)
        if (firstLauncher as Boolean) {
            var dialog = FirstLauncherDialog(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only the confirm button saves the flag and initializes the SDK; any other
                    // button still starts the countdown, and the dialog returns on the next
                    // launch.
                    if (v!!.id == R.id.tvSure) {
                        SPUtils.put("firstLauncher", false)
                        Apps.initTbsSdk()
                    }
                    onStartTimeThreadAction()
                }
            })
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, this@SplashActivity::class.java.name)
        } else {
            Apps.initTbsSdk()
            onStartTimeThreadAction()
        }
    }

    /**
     * 开启计时线程
     */
    private fun onStartTimeThreadAction() {
        // The thread is created once and reused if this is called again.
        if (timingThread == null) {
            timingThread = TimingThread()
            timingThread?.setThreadDelayMillis(1000)
            timingThread?.setLoadListener(this)
        }
        timingThread!!.startThread()
    }

    override fun onLoading() {
        HHLog.w("倒计时：$mEndTime")
        // Starting from 2, the first tick only drops the count to 1, and the second tick opens
        // MainActivity and stops the thread.
        if (mEndTime <= 1) {
            onIntent(MainActivity::class.java)
            timingThread!!.stopThread()

            Handler().postDelayed(object : Runnable {
                override fun run() {
                    finish()
                }
            }, 500)

        }
        mEndTime--
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticking so onLoading cannot open MainActivity after the splash is gone.
        if (timingThread != null) {
            timingThread?.stopThread()
            timingThread = null
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.ui_splash
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
