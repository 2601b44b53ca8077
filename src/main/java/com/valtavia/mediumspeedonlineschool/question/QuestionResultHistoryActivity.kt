package com.valtavia.mediumspeedonlineschool.question

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionResultHistoryAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.HistoryInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * Lists the user's answer-history records for one chapter and lets each record be deleted after
 * confirmation. getdata posts token, uid, the answer type and the chapter id taken from the
 * launching intent. handler then replaces historyList and refreshes the adapter. Tapping a row's
 * delete icon stores that row's index in position and opens the confirmation dialog. Confirming
 * sends removeHistory for historyList[position]. A 200 reply to the delete triggers getdata again,
 * so the list is reloaded from the server rather than edited locally. position is the shared state
 * linking the row click to the dialog's callback.
 */
class QuestionResultHistoryActivity: ProActivity() {
    /**
     * Created on the first delete request and reused afterwards; later requests only change its
     * text.
     */
    var questionDailog: QuestionTipsDialog? = null
    var adapter: QuestionResultHistoryAdapter? = null
    var historyList = ArrayList<HistoryInfo>()
    /**
     * Index of the row whose delete icon was tapped last; the dialog callback reads it at confirm
     * time.
     */
    var position = 0
    override fun handler(msg: Message) {
        val result = msg.obj as String
        val what = msg.what
        if (what == Config.QUESTION_EXAM_HISTORY_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code: Int = jsonObject.optInt("code")

            if (code == 200) {
                val gson = getGson()!!
                // The TypeToken keeps the generic element type so that Gson builds HistoryInfo
                // objects rather than untyped maps.
                val list = gson.fromJson<ArrayList<HistoryInfo>>(
                    jsonObject.optString("data"),
                    object : TypeToken<ArrayList<HistoryInfo>>() {}.type
                )
                // The list is refilled in place because the adapter was given this same instance.
                historyList.clear()
                historyList.addAll(list)
                adapter!!.notifyDataSetChanged()
            }else{
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (what == Config.QUESTION_EXAM_HISTORY_DELETE_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code: Int = jsonObject.optInt("code")

            if (code == 200) {
               // A successful delete reloads the whole list, so the screen matches the server's
               // records.
               getdata()
            }else{
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun initView() {
        setToolbarTitle("历史纪录")
    }

    private fun showQuestionDialog(id: Int, content: String) {
        if (questionDailog == null) {
            questionDailog = QuestionTipsDialog(
                content,
                "确认删除",
                View.OnClickListener { v ->
                    if (v.id == R.id.tvSure) {
                        // The row is chosen by position at confirm time. For example, tapping
                        // delete on row 2 and then confirming removes historyList[2].id.
                        removeHistory(historyList[position].id)
                        questionDailog!!.dismiss()
                    }
                })
        } else {
            // On reuse the existing dialog and listener are kept and only the shown strings are
            // replaced.
            questionDailog!!.content = content
            questionDailog!!.sure = "确认删除"
        }

        questionDailog!!.show(supportFragmentManager, this.javaClass.name)
    }

    override fun initData() {
        val recyclerAddress = findViewById<RecyclerView>(R.id.recycler_address)
        recyclerAddress.layoutManager = LinearLayoutManager(this)
        adapter = QuestionResultHistoryAdapter(this, historyList, View.OnClickListener { v ->
            if (v?.id == com.wt.weiutils.R.id.iv_delete) {
                // The adapter is expected to tag the delete icon with its row index as an Int; any
                // other tag makes this cast throw.
                position = v.tag as Int
                val id = historyList[position].id
                showQuestionDialog(id, "是否确认删除该错题？")
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_address)
        recyclerView.adapter = adapter
        getdata()
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)
            .setOnLoadMoreListener { }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)
            .setOnRefreshListener{}
    }

    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }

    private fun removeHistory(id:Int?){
        val body = JSONObject()
        body.put("token", Share.getToken(this))
        body.put("uid", Share.getUid(this))
        body.put("id", id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_EXAM_HISTORY_DELETE_URL,
            body.toString(),
            Config.QUESTION_EXAM_HISTORY_DELETE_CODE,
            "",
            handler
        )
        showLoading("")
    }

    fun getQuestionAnswerType():Int{
        // Defaults to 0 when the launching intent has no "AnswerType" extra.
        return intent.getIntExtra("AnswerType",0)
    }

    fun getSimInfo(): ExamListInfo {
        // Throws when the intent lacks a "SimInfo" extra, so every launch of this screen must pass
        // one.
        return intent.getSerializableExtra("SimInfo") as ExamListInfo
    }

    private fun getdata(){
        val body = JSONObject()
        body.put("token", Share.getToken(this))
        body.put("uid", Share.getUid(this))
        body.put("type", getQuestionAnswerType())
        // History is filtered to the chapter whose id comes from the passed ExamListInfo.
        body.put("chapter_id", getSimInfo().id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_EXAM_HISTORY_URL,
            body.toString(),
            Config.QUESTION_EXAM_HISTORY_CODE,
            "",
            handler
        )
        showLoading("")
    }
}
