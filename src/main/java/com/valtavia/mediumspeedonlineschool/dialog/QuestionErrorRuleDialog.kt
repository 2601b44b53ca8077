/*
 * Shows an editable error-rule number, prefilled from Apps.QUESTION_ERROR_RULE_NUM. Both buttons
 * hand the tapped view to mClick and neither dismisses the dialog, so the caller reads edit,
 * closes the dialog and tells the buttons apart by view id.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.view.View

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.weight.BoldEditView

class QuestionErrorRuleDialog(click: View.OnClickListener) : BaseDialogFragment(click) {
    /**
     * Null until initView runs, which is when callers can read the entered value.
     */
    var edit: BoldEditView? = null

    override fun initView() {
        val cancel = mView.findViewById<View>(R.id.tvCancel)
        val sure = mView.findViewById<View>(R.id.tvSure)
        edit = mView.findViewById(R.id.edit)
        edit!!.setText(Apps.QUESTION_ERROR_RULE_NUM)
        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })

        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClick.onClick(v)
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.dialog_question_error_rule
    }
}
