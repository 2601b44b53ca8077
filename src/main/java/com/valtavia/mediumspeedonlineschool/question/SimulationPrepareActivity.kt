/*
 * Prepares one simulated exam: it shows the paper's summary, fetches its detail, and then leads to
 * starting the exam, the latest report, or a wrong-question review. The ExamListInfo passed as
 * "questionInfo" drives the screen. initData fills the header from it and posts the detail
 * request, whose reply in handler stores doStatus, volume_id and id. The click listeners and the
 * answer-sheet reply read those fields, so the buttons act on whatever the detail reply last
 * stored, or 0 before it arrives. Starting posts an answer-sheet request, and its reply picks the
 * next screen.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 模拟考试准备
 */
class SimulationPrepareActivity :ProActivity(){
    override fun setContentView(): Int {
        return R.layout.ui_question_prepare
    }

    /**
     * Dispatches on msg.what; each branch hides the loading dialog first, and a non-200 code is
     * silently ignored.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when(msg.what){
            Config.QUESTION_ANSWER_SHEET_CODE -> {//答题卡
                hideLoading()
                val resultObject = JSONObject(result)
                if (resultObject.optInt("code") == 200){
                    // Stored before the branch so the else path can pass its first list entry on.
                    questionAnswerSheetInfo = Gson().fromJson(resultObject.optString("data"), QuestionAnswerSheetInfo::class.java)
                    // doStatus comes from the detail reply; when it is 1 this screen finishes
                    // after launching, otherwise it stays on the back stack beneath
                    // SimulationTypeActivity.
                    if (doStatus==1){//直接进入测评
                        val intent = Intent(this,QuestionExamDetailListActivity::class.java)
                        intent.putExtra("type", 3)
                        intent.putExtra("title", getSimTitle())
                        intent.putExtra("AnswerType", getQuestionAnswerType())
                        intent.putExtra("SimInfo", getSimuInfo())
                        startActivity(intent)
                        finish()
                    }else {
                        val intent = Intent(this, SimulationTypeActivity::class.java)
                        intent.putExtra("SimQuesType", questionAnswerSheetInfo!!.list[0])
                        intent.putExtra("type", 3)
                        intent.putExtra("title", getSimTitle())
                        intent.putExtra("AnswerType", getQuestionAnswerType())
                        intent.putExtra("SimInfo", getSimuInfo())
                        startActivity(intent)
                    }
                }
            }
            // Fills counts and date from the detail, and saves the ids the click listeners use
            // later.
            Config.QUESTION_EXAM_DETAIL_CODE -> {
                hideLoading()
                val resultObject = JSONObject(result)
                if (resultObject.optInt("code") == 200){
                    val exam = JSONObject(resultObject.optString("data"))
                    findViewById<BoldTextView>(R.id.tvNumExam).text = exam.getString("exam_num")
                    findViewById<MediumTextView>(R.id.tvJoinNum).text = exam.getString("volume_num")
                    // getInt and getString throw JSONException on a missing key, unlike the opt
                    // calls used for code, so these keys must be present.
                    doStatus = exam.getInt("do_status")
                    volume_id= exam.getInt("volume_id")
                    id= exam.getInt("id")
                    findViewById<MediumTextView>(R.id.tvQuestionType).text = getSimTitle()
                    findViewById<MediumTextView>(R.id.tvQuestionCreateTime).text = exam.getString("create_date")

                    // A volume_id of 0 hides the result link; any nonzero value shows it, and the
                    // report screen receives that same value.
                    if(volume_id==0){
                        findViewById<MediumTextView>(R.id.tvResult).visibility = View.GONE
                    }else{
                        findViewById<MediumTextView>(R.id.tvResult).visibility = View.VISIBLE
                    }
                }
            }
        }

    }
    private fun getSimTitle():String{
        val title = intent.getStringExtra("title")
        return title ?: "模拟试题"
    }
    /**
     * The non-null cast fails if the "questionInfo" extra is absent, so every caller of this
     * screen must supply it.
     */
    private fun getSimuInfo():ExamListInfo{
        return intent.getSerializableExtra("questionInfo") as ExamListInfo
    }
    /**
     * 问题回答类型
     */
    fun getQuestionAnswerType():Int{
        return intent.getIntExtra("AnswerType", 0)
    }

    override fun initView() {
        setToolbarTitle(getSimTitle())
    }

    /**
     * Filled by the detail and answer-sheet replies and read later by the listeners; until then
     * they hold null or 0.
     */
    var questionAnswerSheetInfo: QuestionAnswerSheetInfo? = null
    var doStatus: Int = 0
    var volume_id : Int = 0
    var id : Int = 0
    override fun initData() {
        findViewById<BoldTextView>(R.id.text_simulation_title).text = getSimuInfo().title
        findViewById<BoldTextView>(R.id.tvNumTotal).text = "" + getSimuInfo().total_num
        findViewById<BoldTextView>(R.id.tv_score_last).text = "" + getSimuInfo().latelyScore
        // Colours the last score in three cases: at or above the pass mark, positive but below it,
        // or exactly 0.0. For example, with a pass mark of 60 a score of 45 takes the second
        // branch, and a negative score matches none and keeps the default colour.
        if (getSimuInfo().latelyScore >= getSimuInfo().qualifiedScore) {
            findViewById<BoldTextView>(R.id.tv_score_last).setTextColor(Color.parseColor("#007CF9"))
        } else if (getSimuInfo().latelyScore < getSimuInfo().qualifiedScore && getSimuInfo().latelyScore > 0) {
            findViewById<BoldTextView>(R.id.tv_score_last).setTextColor(Color.parseColor("#FF0000"))
        } else if (getSimuInfo().latelyScore == 0.0) {
            findViewById<BoldTextView>(R.id.tv_score_last).setTextColor(Color.parseColor("#999999"))
        }
        if (getQuestionAnswerType() == 4) {//是否显示错题本
            findViewById<MediumTextView>(R.id.tv_exercise).visibility = View.VISIBLE
        } else {
            findViewById<MediumTextView>(R.id.tv_exercise).visibility = View.GONE
        }
        getExamDetail()
    }

    /**
     * Requests the detail by the paper id from the intent; the reply comes back as
     * QUESTION_EXAM_DETAIL_CODE.
     */
    private fun getExamDetail(){
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("uid", Share.getUid(this))
        param.put("id", getSimuInfo().id)
        HttpUtil.getInstance().postJson(Config.QUESTION_EXAM_DETAIL_URL, param.toString(), Config.QUESTION_EXAM_DETAIL_CODE, "", handler)
        showLoading("")
    }

    override fun initListener() {
        // Opens the report with the volume_id saved from the detail reply and closes this screen.
        findViewById<MediumTextView>(R.id.tvResult).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SimulationPrepareActivity, TestReportActivity::class.java)
                intent.putExtra("SimInfo", getSimuInfo())
                intent.putExtra("title", getSimTitle())
                intent.putExtra("AnswerType", getQuestionAnswerType())
                intent.putExtra("volume_id", volume_id)
                startActivity(intent)
                finish()
            }
        })
        findViewById<MediumTextView>(R.id.tv_start).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                queryQuestionAnswerSheet()
            }

        })
        // Builds a minimal chapter from the detail reply's id and the paper title. It then opens
        // the question list with AnswerType fixed at 6, whatever this screen's own answer type is.
        findViewById<MediumTextView>(R.id.tv_exercise).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SimulationPrepareActivity, QuestionDetailListActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("AnswerType", 6)
                val chapter = ChapterInfo.DataDTO.TwolistDTO()
                chapter.id = id
                chapter.title = getSimuInfo().title
                intent.putExtra("chapterInfo", chapter)
                startActivity(intent)
                finish()
            }

        })
    }
    /**
     * Sends the paper id as chapter_id and an empty volume_id; the reply is handled in the
     * QUESTION_ANSWER_SHEET_CODE branch.
     */
    private fun queryQuestionAnswerSheet(){
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("uid", Share.getUid(this))
        param.put("type", getQuestionAnswerType())
        param.put("chapter_id", getSimuInfo().id)
        param.put("volume_id","")
        HttpUtil.getInstance().postJson(Config.QUESTION_ANSWER_SHEET_URL, param.toString(), Config.QUESTION_ANSWER_SHEET_CODE, "", handler)
        showLoading("")
    }
}
