/*
 * Shows a centered dialog after a refund succeeds, with a close button and a query button. Each of
 * the two buttons passes the tapped View to OnClick and then dismisses the dialog. The caller
 * tells the buttons apart by the view's id.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.valtavia.library.R
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

/**
 * R is imported from com.valtavia.library, so iv_close resolves there. The layout and tv_query are
 * fully qualified to the app's R.
 */
class OrderRefundSuccessDialog(context: Context?,private val onClick: OnClick) : ProDialog(context) {
    override fun initLayoutId(): Int {
        return com.valtavia.mediumspeedonlineschool.R.layout.dialog_order_refund_success
    }

    override fun initWindow() {
        val wValue: Int = Apps.getPhoneHeight() / 2
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {

    }

    override fun initData() {
        // Registering these ids is what sends their taps to onViewClick. Taps on any other view
        // fall through to the empty else branch.
        setOnClickListener(R.id.iv_close)
        setOnClickListener(com.valtavia.mediumspeedonlineschool.R.id.tv_query)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Both branches do the same work, so any difference in what happens next is left to
            // the caller's click handler.
            R.id.iv_close -> {
                onClick?.click(v)
                dismiss()
            }
            com.valtavia.mediumspeedonlineschool.R.id.tv_query -> {
                onClick?.click(v)
                dismiss()
            }
            else -> {

            }
        }
    }

    interface OnClick {
        fun click( v: View)
    }
}
