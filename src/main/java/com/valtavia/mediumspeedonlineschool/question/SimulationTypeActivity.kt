/*
 * Shows the intro screen for one section of a simulated exam, using the title, exam info and
 * section info that the launching screen put in the intent. The section's tmType picks the heading
 * text and colour, and its desc fills the content view. Pressing start opens
 * QuestionExamDetailListActivity with type 3 and forwards the title, answer type and exam info,
 * but not the section info. It then closes SimulationPrepareActivity through AppManager and
 * finishes this screen.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.graphics.Color
import android.os.Message
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.AppManager

class SimulationTypeActivity : ProActivity() {
    override fun initView() {
        // The toolbar title comes from the "title" extra; when that extra is absent, getSimTitle
        // falls back to its fixed default text.
        setToolbarTitle(getSimTitle())
        findViewById<BoldTextView>(R.id.tvTitle).text=getSimuInfo().title
        // Only tmType values 1 to 4 change the heading, so any other value leaves the layout's own
        // text and colour in place.
        when(getTypeInfo().tmType){
            1->{
                findViewById<MediumTextView>(R.id.tvQuesitonType).text="第一部分 单项选择题"
                findViewById<MediumTextView>(R.id.tvQuesitonType).setTextColor(resources.getColor(R.color.colorBlueLogin))
            }
            2->{
                findViewById<MediumTextView>(R.id.tvQuesitonType).text="第二部分 多项选择题"
                findViewById<MediumTextView>(R.id.tvQuesitonType).setTextColor(resources.getColor(R.color.colorBlueLogin))
            }
            3->{
                findViewById<MediumTextView>(R.id.tvQuesitonType).text="第三部分 判断题"
                // Section 3 is the only one coloured by a literal hex value; the other sections
                // use colour resources.
                findViewById<MediumTextView>(R.id.tvQuesitonType).setTextColor(Color.parseColor("#EA3131"))

            }
            4->{
                findViewById<MediumTextView>(R.id.tvQuesitonType).text="第四部分 综合题"
                findViewById<MediumTextView>(R.id.tvQuesitonType).setTextColor(resources.getColor(R.color.colorTextRight))

            }
        }
        findViewById<MediumTextView>(R.id.tvContent).text=getTypeInfo().desc
    }
    private fun getSimTitle():String{
        val title=intent.getStringExtra("title")
        return title?:"模拟试题"
    }
    fun getTypeInfo():QuestionAnswerSheetInfo.ListDTO {
        // The cast throws if the "SimQuesType" extra is missing or holds another type, so every
        // launcher must supply it before initView runs.
        return intent.getSerializableExtra("SimQuesType") as  QuestionAnswerSheetInfo.ListDTO
    }
    private fun getSimuInfo():ExamListInfo{
        return intent.getSerializableExtra("SimInfo") as  ExamListInfo
    }
    fun getQuestionAnswerType():Int{
        // The answer type defaults to 0 when the launcher did not put it in the intent.
        return intent.getIntExtra("AnswerType",0)
    }
    override fun initData() {

    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.tv_start).setOnClickListener {
          var intent=Intent(this,QuestionExamDetailListActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("title",getSimTitle())
            intent.putExtra("AnswerType", getQuestionAnswerType())
            intent.putExtra("SimInfo", getSimuInfo())
            startActivity(intent)
            // Closing the prepare screen and then this one means neither stays in the back stack
            // beneath the detail list.
            AppManager.getInstance().finishActivity(SimulationPrepareActivity::class.java)
            finish()
        }
    }

    override fun handler(msg: Message) {

    }

    override fun setContentView(): Int {
        return R.layout.ui_question_simtype
    }
}
