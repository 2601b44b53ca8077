/*
 * Shows a bottom sheet of four share targets. Each target forwards the tapped view to mClick
 * without dismissing, so the caller picks the target by view id and decides when to close. In
 * onStart the window is stretched to full width.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.valtavia.mediumspeedonlineschool.R

class ShareDialog(click: View.OnClickListener) : BaseDialogFragment(click) {

    override fun initView() {
        // Only sets bottom gravity. The full width is applied in onStart below.
        window!!.setGravity(Gravity.BOTTOM)
        mView.findViewById<View>(R.id.tvQQ).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })

        mView.findViewById<View>(R.id.tvQQZoom).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })

        mView.findViewById<View>(R.id.tvWechat).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })

        mView.findViewById<View>(R.id.tvWechatFriend).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })
    }

    /**
     * Layout is set after super.onStart, once the dialog window has been set up, so MATCH_PARENT
     * width with WRAP_CONTENT height takes effect.
     */
    override fun onStart() {
        super.onStart()
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun setContentView(): Int {
        return R.layout.dialog_share;
    }
}
