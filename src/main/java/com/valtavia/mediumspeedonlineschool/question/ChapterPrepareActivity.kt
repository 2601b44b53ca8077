/*
 * Start screen for one chapter's practice. It reads a TwolistDTO from the "chapterInfo" extra and
 * shows the title, an accuracy bar, the done and total counts, and a start or continue button. The
 * button opens QuestionDetailListActivity with the chapter and fixed type extras, then closes this
 * screen.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 章节练习准备页
 */
class ChapterPrepareActivity : ProActivity() {


    override fun setContentView(): Int {
        return R.layout.ui_chapter_prepare
    }

    override fun handler(msg: Message) {
    }

    override fun initView() {
    }

    var chapterInfo: ChapterInfo.DataDTO.TwolistDTO? = null

    override fun initData() {
        setToolbarTitle("章节练习")
        // The non-null cast throws if the "chapterInfo" extra is missing or of another type.
        chapterInfo = intent.getSerializableExtra("chapterInfo") as ChapterInfo.DataDTO.TwolistDTO
        findViewById<MediumTextView>(R.id.text_exam_title).setText(chapterInfo!!.title)
        // A maximum of 100 lets accuracy be used directly as a percentage.
        findViewById<ProgressBar>(R.id.progress_exam).setMax(100)
        findViewById<ProgressBar>(R.id.progress_exam).progress = chapterInfo!!.accuracy !!
        findViewById<MediumTextView>(R.id.text_exam_rate).setText("${chapterInfo!!.accuracy}%")
        // str_answer_exam is filled with doNumber first and then number.
        findViewById<MediumTextView>(R.id.text_exam_answer).setText(String.format(this.resources.getString(R.string.str_answer_exam), chapterInfo!!.doNumber, chapterInfo!!.number))
        // 60 or more uses the first bar drawable and blue text. Exactly 0 only greys the text and
        // keeps the default drawable. 1 to 59 uses the second drawable and red text, so 75 is blue
        // and 30 is red.
        if (chapterInfo!!.accuracy!! >= 60) { // 做题正确率
            findViewById<ProgressBar>(R.id.progress_exam).setProgressDrawable(this.resources.getDrawable(R.drawable.question_progress_bar1))
            findViewById<MediumTextView>(R.id.text_exam_rate).setTextColor(this.resources.getColor(R.color.colorBlueLogin))
        } else if (chapterInfo!!.accuracy == 0) {
            findViewById<MediumTextView>(R.id.text_exam_rate).setTextColor(this.resources.getColor(R.color.colorText5))
        } else {
            findViewById<ProgressBar>(R.id.progress_exam).setProgressDrawable(this.resources.getDrawable(R.drawable.question_progress_bar2))
            findViewById<MediumTextView>(R.id.text_exam_rate).setTextColor(this.resources.getColor(R.color.red))
        }
        // With no questions done the button reads as a start; otherwise it reads as a continue.
        if (chapterInfo!!.doNumber == 0) { // 做题数量
            findViewById<MediumTextView>(R.id.tvStartChapter).setText("开始练习")
        } else {
            findViewById<MediumTextView>(R.id.tvStartChapter).setText("继续练习")
        }
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.tvStartChapter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@ChapterPrepareActivity, QuestionDetailListActivity::class.java)
                // Passes type 2 and AnswerType 1 along with the chapter object.
                intent.putExtra("type", 2)
                intent.putExtra("AnswerType", 1)
                intent.putExtra("chapterInfo", chapterInfo) // 章节
                startActivity(intent)
                // Finishing here means going back from the question list skips this screen.
                finish()
            }
        })
    }
}
