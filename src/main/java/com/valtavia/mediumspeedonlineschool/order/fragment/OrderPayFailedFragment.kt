/*
 * Counts down the remaining payment time after a failed payment, starting at
 * PayContact.ORDER_PAY_ENDTIME seconds and showing it as hh:mm:ss in text_endtime. initData shows
 * the starting value at once. It then starts a TimingThread with a 1000 ms delay and this fragment
 * as its listener for the later ticks. When the count is exactly 0, the host, which must be a
 * WXPayEntryActivity, gets onFinishFailed. onDestroy resets the shared end time to 0 and stops the
 * thread.
 */
package com.valtavia.mediumspeedonlineschool.order.fragment

import android.os.Bundle
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity
import kotlinx.android.synthetic.main.fragment_order_pay_failed.*

class OrderPayFailedFragment : ProFragment(), TimingThread.ITimingThreadListener {

    private var mCurrentTime: Long? = 0
    private var timingThread : TimingThread? = null

    override fun initView() {
        hideToolbar()
    }

    override fun initListener() {
        text_order.setOnClickListener {
            (getContext() as WXPayEntryActivity).onQueryOrderAction()
        }
    }

    override fun initData() {
        mCurrentTime = PayContact.ORDER_PAY_ENDTIME
        onLoading()

        // The thread is created once and reused, but startThread runs on every initData call.
        if (timingThread == null){
            timingThread = TimingThread()
            timingThread!!.setThreadDelayMillis(1000)
            timingThread!!.setLoadListener(this)
        }
        timingThread!!.startThread()
    }

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_order_pay_failed
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun onLoading() {

        //结束倒计时
        if (mCurrentTime != null && mCurrentTime == 0L) {
            (getContext() as WXPayEntryActivity).onFinishFailed()
        }

        val content = getTimeFormat(mCurrentTime!!)
        text_endtime.text = content
        mCurrentTime = mCurrentTime!! - 1L

    }

    // For example, 3725 gives 1 h, 2 min and 5 s, shown as "01:02:05". Parts under 10 get a
    // leading zero.
    fun getTimeFormat(time: Long): String {
        val hour = time / 3600
        val min = (time % 3600) / 60
        val second = (time % 3600) % 60

        return "${if (hour < 10) "0$hour" else "$hour"}:${if (min < 10) "0$min" else "$min"}:${if (second < 10) "0$second" else "$second"}"
    }

    override fun onDestroy() {
        super.onDestroy()

        PayContact.ORDER_PAY_ENDTIME = 0
        if (timingThread != null){
            timingThread!!.stopThread()
            timingThread = null
        }
    }
}
