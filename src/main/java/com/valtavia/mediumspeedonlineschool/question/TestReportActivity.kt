/*
 * Shows the report for a finished simulated exam and handles the follow-up actions. initData posts
 * a history request, and handler later sorts each server reply by its message code. The history
 * reply fills the score views from the first record and stores that record's id in volume_id. A
 * successful restart reply starts an answer-sheet query, and that reply opens
 * SimulationTypeActivity with the sheet's first section. All three requests send the token, uid,
 * answer type and the chapter_id taken from the "SimInfo" extra, and each one shows the loading
 * indicator until a reply hides it.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.HistoryInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class TestReportActivity : ProActivity() {
    /**
     * Id of the first history record. It stays 0 until the history reply arrives, so tapping
     * tv_all before then sends volume_id 0.
     */
    var volume_id=0
    override fun handler(msg: Message) {
        // Every message is assumed to carry the response body as a String in obj.
        var s = msg.obj as String
        when (msg.what) {
            Config.QUESTION_EXAM_HISTORY_CODE -> {
                hideLoading()
                // The JSONObject constructor throws if the body is not valid JSON.
                var json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    var list =
                        getGson()!!.fromJson<ArrayList<HistoryInfo>>(json.optString("data"),
                            object : TypeToken<ArrayList<HistoryInfo>>() {}.type)
                    // When the list is empty the loading indicator is already hidden and the score
                    // views keep their layout defaults.
                    if(list==null||list.size==0){
                        return
                    }
                    var accuracy=list!![0].accuracy
                    volume_id=list!![0].id
                    findViewById<BoldTextView>(R.id.tvScore).text = list!![0].score.toString()
                    findViewById<BoldTextView>(R.id.tv_right_number).text = list!![0].success_num.toString()
                    findViewById<BoldTextView>(R.id.tv_error_number).text = list!![0].error_num.toString()
                    findViewById<BoldTextView>(R.id.tv_time).text = list!![0].duration
                    // The total is the sum of right and wrong answers, for example 18 right plus 2
                    // wrong shows 20. Either count being null throws here.
                    findViewById<BoldTextView>(R.id.tv_total).text = (list!![0].success_num!!+list!![0].error_num!!).toString()

                } else {
                    var m = json.optString("msg")
                    showToastShort(m)
                }
            }
            Config.QUESTION_EXAM_RESTART_CODE->{
                var json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    // The loading indicator stays up on success, because queryQuestionAnswerSheet
                    // shows it again and the sheet reply hides it.
                    queryQuestionAnswerSheet()
                } else {
                    hideLoading()
                    var m = json.optString("msg")
                    showToastShort(m)
                }
            }
            Config.QUESTION_ANSWER_SHEET_CODE -> {
                hideLoading()
                var json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    // If the reply's code is not 200, this branch only hides loading and shows no
                    // message.
                    var sheetInfo=Gson().fromJson<QuestionAnswerSheetInfo>(json.optString("data"),QuestionAnswerSheetInfo::class.java)
                    var intent = Intent(this, SimulationTypeActivity::class.java)
                    // A null list throws, and an empty list throws an index error, so the server
                    // must return at least one section.
                    intent.putExtra("SimQuesType", sheetInfo.list!![0])
                    intent.putExtra("type", 3)
                    intent.putExtra("title",getSimTitle())
                    intent.putExtra("AnswerType", getQuestionAnswerType())
                    intent.putExtra("SimInfo", getSimInfo())
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        setToolbarTitle("考试报告")
        getToolbarRightText()!!.text = "历史纪录"
        getToolbarRightText()!!.visibility = View.VISIBLE
        hideToolbar()
    }

    override fun initData() {
        getdata()
    }
    fun getSimInfo():ExamListInfo{
        return intent.getSerializableExtra("SimInfo") as  ExamListInfo
    }
    private fun getSimTitle():String{
        var title=intent.getStringExtra("title")
        return title?:"模拟试题"
    }
    fun getQuestionAnswerType():Int{
        return intent.getIntExtra("AnswerType",0)
    }
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Tapping the text label behaves exactly like the back icon.
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.ivBack).performClick() }
        findViewById<MediumTextView>(R.id.tvHistory).setOnClickListener {
            var intent=Intent(this,QuestionResultHistoryActivity::class.java)
            intent.putExtra("AnswerType", getQuestionAnswerType())
            intent.putExtra("SimInfo", getSimInfo())
            startActivity(intent)
        }
        // The error screen gets no extras. QuestionSimulationActivity and this report are both
        // closed so neither stays in the back stack beneath it.
        findViewById<MediumTextView>(R.id.tv_error).setOnClickListener {
            var intent=Intent(this,QuestionErrorActivity::class.java)
            startActivity(intent)
            AppManager.getInstance()
                .finishActivity(QuestionSimulationActivity::class.java)
            finish()
        }
        findViewById<MediumTextView>(R.id.tv_all).setOnClickListener {
            var intent = Intent(this, QuestionExamDetailResultListActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("title",getSimTitle())
            intent.putExtra("AnswerType", getQuestionAnswerType())
            intent.putExtra("SimInfo", getSimInfo())
            // Passes the history record id so the result list can load that specific attempt.
            intent.putExtra("volume_id",volume_id)
            startActivity(intent)
            finish()

        }
        findViewById<MediumTextView>(R.id.reStart).setOnClickListener {
            questionExamRestart()

        }
    }
    private fun getdata() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("type",getQuestionAnswerType())
        // The chapter id is force-unwrapped, so a "SimInfo" extra whose id is null throws before
        // any request is sent.
        json.put("chapter_id", getSimInfo().id!!)
        HttpUtil.getInstance()
            .postJson(
                Config.QUESTION_EXAM_HISTORY_URL,
                json.toString(),
                Config.QUESTION_EXAM_HISTORY_CODE,
                "",
                handler
            )
        showLoading("")

    }
    private fun queryQuestionAnswerSheet() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("type",getQuestionAnswerType())
        json.put("chapter_id", getSimInfo().id!!)
        // The sheet query sends an empty volume_id rather than the stored one.
        json.put("volume_id", "")
        HttpUtil.getInstance()
            .postJson(
                Config.QUESTION_ANSWER_SHEET_URL,
                json.toString(),
                Config.QUESTION_ANSWER_SHEET_CODE,
                "",
                handler
            )
        showLoading("")
    }
    private fun questionExamRestart() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        // The restart request carries only the chapter and answer type, so the server resets by
        // chapter rather than by a specific attempt.
        json.put("chapter_id", getSimInfo().id!!)
        json.put("type", getQuestionAnswerType())
        HttpUtil.getInstance()
            .postJson(
                Config.QUESTION_EXAM_RESTART_URL,
                json.toString(),
                Config.QUESTION_EXAM_RESTART_CODE,
                "",
                handler
            )
        showLoading("")
    }

    override fun setContentView(): Int {
        return R.layout.ui_test_report
    }
}
