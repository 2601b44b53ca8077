/*
 * Shows a bottom-anchored answer sheet. A RecyclerView lists the entries of
 * questionAnswerSheetInfo.list through AnswerSheetAdapter, which receives the SelectListener and
 * the showCommit flag. showCommit switches between two modes. In answering mode, the commit button
 * and an answered count are shown. In review mode, the right and wrong markers, a correct count
 * and an accuracy percentage are shown. showCommit is read only inside initView, so callers must
 * set it before the dialog's view is built.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.AnswerSheetAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionAnswerSheetDialog(info: QuestionAnswerSheetInfo, click: View.OnClickListener, selectListener_: SelectListener) : BaseDialogFragment(click) {
    /**
     * Set from the constructor argument in the init block below. It supplies the list and all
     * counts shown.
     */
    var questionAnswerSheetInfo: QuestionAnswerSheetInfo
    /**
     * Handed to the adapter, which calls seletItem with a topic id.
     */
    var selectListener: SelectListener
    /**
     * Defaults to false, which means review mode. It is copied into the adapter and read once per
     * initView, so changing it later does not update a shown sheet.
     */
    var showCommit: Boolean = false

    override fun initView() {
        // isBottomShow and the bottom gravity belong to the base dialog's window handling.
        isBottomShow = true
        window!!.setGravity(Gravity.BOTTOM)
        mView.findViewById<View>(R.id.tvClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes 0, the root layout's current height and true to the base class's
                // startAnimation instead of dismissing directly.
                startAnimation(0, mView.findViewById<View>(R.id.ll_root).height, true)
            }

        })

        val recyclerAnswer = mView.findViewById<RecyclerView>(R.id.recycler_answer)

        val tvCommit = mView.findViewById<MediumTextView>(R.id.tvCommit)
        // This id comes from the com.valtavia.library module's R, not the app's.
        val tvError = mView.findViewById<MediumTextView>(com.valtavia.library.R.id.tv_error)
        val llRoot = mView.findViewById<LinearLayout>(R.id.ll_root)
        val tvAnswerNumber = mView.findViewById<MediumTextView>(R.id.tvAnswerNumber)
        val tvAccuracy = mView.findViewById<MediumTextView>(R.id.tvAccuracy)
        val tvAnswered = mView.findViewById<MediumTextView>(R.id.tv_answered)
        val tvRight = mView.findViewById<MediumTextView>(R.id.tv_right)

        val answerSheetAdapter = AnswerSheetAdapter(context!!, questionAnswerSheetInfo.list)
        answerSheetAdapter.selectListener = selectListener
        answerSheetAdapter.showCommit = showCommit
        recyclerAnswer.setAdapter(answerSheetAdapter)
        recyclerAnswer.setLayoutManager(LinearLayoutManager(context))

        // Commit forwards the view to mClick without dismissing, so the caller decides whether to
        // close the sheet.
        tvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClick.onClick(v)
            }

        })

        if (showCommit) {
            tvAnswered.visibility = View.VISIBLE
            tvError.visibility = View.GONE
            tvRight.visibility = View.GONE
            tvCommit.visibility = View.VISIBLE

            val format = resources.getString(R.string.str_answer_sheet)
            // The answering-mode format gets two arguments: totalNum, then yiNum.
            val answerNum = String.format(format, questionAnswerSheetInfo.totalNum, questionAnswerSheetInfo.yiNum)
            tvAnswerNumber.text = answerNum
            tvAccuracy.visibility = View.GONE
            mView.findViewById<View>(R.id.tvAccuracyWord).visibility = View.GONE
        } else {
            tvAccuracy.visibility = View.VISIBLE
            tvAnswered.visibility = View.GONE
            tvError.visibility = View.VISIBLE
            tvRight.visibility = View.VISIBLE
            tvCommit.visibility = View.GONE

            val format = resources.getString(R.string.str_answer_sheet2)
            // The review-mode format gets a third argument, successNum. Its placeholders must
            // match this order.
            val answerNum2 = String.format(format, questionAnswerSheetInfo.totalNum, questionAnswerSheetInfo.yiNum, questionAnswerSheetInfo.successNum)
            tvAnswerNumber.text = answerNum2
            // Shows the accuracy value with a percent sign, so accuracy 80 reads "80%".
            tvAccuracy.text = "${questionAnswerSheetInfo.accuracy}%"
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_question_answer_sheet
    }

    interface SelectListener {
        /**
         * Receives the topic_id of the entry picked in the sheet.
         */
        fun seletItem(topic_id: Int)
    }

    /**
     * Runs at construction, so both properties hold the constructor values before initView runs.
     */
    init {
        this.questionAnswerSheetInfo = info
        this.selectListener = selectListener_
    }
}
