/*
 * Shows a tip message with a custom confirm label. Cancel only dismisses. Confirm forwards the
 * view to mClick and leaves the dialog open.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.view.View

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionTipsDialog(content_: String, sure: String, click: View.OnClickListener) : BaseDialogFragment(click) {
    var sure: String
    var content: String
    /**
     * Read once in initView. The default 0 hides the image view, so any other value must be set
     * before the view is built to keep it visible.
     */
    var type: Int = 0

    override fun initView() {
        val tvCancel: View = mView.findViewById(R.id.tvCancel)
        val imIv = mView.findViewById<View>(R.id.iv)
        val tvSure: MediumTextView = mView.findViewById(R.id.tvSure)
        val tvTitle: MediumTextView = mView.findViewById(R.id.tvTitle)

        tvTitle.setText(content)
        tvSure.setText(sure)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        tvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClick.onClick(v)
            }
        })
        if (type == 0) {
            imIv.visibility = View.GONE
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_question_tips
    }

    /**
     * Stores the constructor text and label, which initView puts on the title and confirm views.
     */
    init {
        this.content = content_
        this.sure = sure
    }
}
