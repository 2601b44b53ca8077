/*
 * Shows the outcome of an exam query from a QueryExamInfo. The message becomes the title, and two
 * status flags pick either a success image alone or a failure image with the education and year
 * rows filled in.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.info.QueryExamInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QueryExamResultDialog(var info: QueryExamInfo, click: View.OnClickListener) : BaseDialogFragment(click) {
    override fun initView() {
        val tvCancel = mView.findViewById<View>(R.id.tvCancel)
        val tvTitle = mView.findViewById<MediumTextView>(R.id.tvTitle)

        val layout_eduction = mView.findViewById<LinearLayout>(R.id.layout_eduction)
        val text_eduction = mView.findViewById<MediumTextView>(R.id.text_eduction)

        val layout_year = mView.findViewById<LinearLayout>(R.id.layout_year)
        val text_year = mView.findViewById<MediumTextView>(R.id.text_year)

        val ivState = mView.findViewById<ImageView>(R.id.ivState)

        tvTitle.text = info.msg
        val education_status = info.data.education_status
        val g_year_status = info.data.g_year_status
        // Success needs both flags to equal 1. For example, education_status 1 with g_year_status
        // 0 takes the else branch and shows both detail rows.
        if (education_status == 1 && g_year_status == 1) {
            ivState.setImageResource(R.mipmap.pic_order_pay_success)
            layout_eduction.visibility = View.GONE
            layout_year.visibility = View.GONE
        } else {
            ivState.setImageResource(R.mipmap.pic_order_pay_failed)
            layout_eduction.visibility = View.VISIBLE
            layout_year.visibility = View.VISIBLE
            text_eduction.text = info.data.education
            // Adds the year character after the raw g_year value.
            text_year.text = "${info.data.g_year}年"
        }

        // Cancel only dismisses. The click listener passed to the constructor is never called in
        // this dialog.
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }

        })
    }

    override fun setContentView(): Int {
        return R.layout.dialog_query_exam
    }
}
