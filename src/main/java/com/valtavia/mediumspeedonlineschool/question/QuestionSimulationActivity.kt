/*
 * Shows a server-supplied list of exam papers and opens a preparation screen for the one the user
 * taps. The title, answer type and second-type id all come from the launching intent. initData
 * binds an adapter over the shared questionList. Every onResume posts a request, and its reply
 * reaches handler, which refills that same list and switches between the empty layout and the
 * list. Pull-to-refresh and load-more are disabled, so resuming the screen is what reloads the
 * papers.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionSimulationAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class QuestionSimulationActivity:ProActivity() {
    /**
     * Backing list shared with the adapter; handler clears and refills it in place so the adapter
     * keeps pointing at the same object.
     */
    var questionList: ArrayList<ExamListInfo> = ArrayList()
    /**
     * Set in initData; handler dereferences it with !!, so it assumes initData has already run
     * when a reply arrives.
     */
    var adapter: QuestionSimulationAdapter? = null
    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }

    /**
     * Falls back to a fixed default title when the intent carries no "title" extra.
     */
    private fun getSimTitle():String{
        val title = intent.getStringExtra("title")
        return title ?: "模拟试题"
    }

    /**
     * 问题回答类型
     */
    fun getQuestionAnswerType():Int{
        return intent.getIntExtra("AnswerType", 0)
    }
    /**
     * A missing extra yields 0, and that 0 is still sent as second_type in the request.
     */
    fun getSecondTypeId():Int{
        return intent.getIntExtra("second_type", 0)
    }
    /**
     * Reacts only to the exam-list reply code; any other message code is ignored.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.QUESTION_EXAM_LIST_CODE) {
            hideLoading()
            val resultObject = JSONObject(result)
            // Any code other than 200 shows the server's msg as a toast and leaves the current
            // list and visibility untouched.
            if (resultObject.optInt("code") == 200) {
                val data = resultObject.optString("data")
                val list = getGson()!!.fromJson<ArrayList<ExamListInfo>>(data, object :
                    TypeToken<ArrayList<ExamListInfo>>() {

                }.type)

                questionList.clear()
                questionList.addAll(list)
                adapter!!.notifyDataSetChanged()
                // An empty data array such as "[]" hides the RecyclerView and shows the empty
                // layout; one or more items does the reverse.
                if (questionList.size == 0) {
                    findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_address).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_address).visibility = View.VISIBLE
                }
            } else {
                showToastShort(resultObject.optString("msg"))
            }
        }
    }

    override fun initView() {
        setToolbarTitle(getSimTitle())
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(this)
        adapter = QuestionSimulationAdapter(this, questionList)
        findViewById<RecyclerView>(R.id.recycler_address).adapter = adapter
        // position indexes questionList directly, which relies on the adapter displaying this same
        // list.
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@QuestionSimulationActivity, SimulationPrepareActivity::class.java)
                intent.putExtra("title", getSimTitle())
                // SimulationPrepareActivity reads this back with getSerializableExtra, so
                // ExamListInfo has to stay Serializable.
                intent.putExtra("questionInfo", questionList[position])
                intent.putExtra("AnswerType", getQuestionAnswerType())
                startActivity(intent)

            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setDisableContentWhenRefresh(true) //列表刷新时拉动禁止，默认为false
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableOverScrollBounce(true) //是否启用越界回弹
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableRefresh(false) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(false) //是否启用上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableAutoLoadMore(false) //是否启用列表惯性滑动到底部时自动加载更多
    }

    /**
     * Reloads on every resume, so coming back from a later screen fetches the list again.
     */
    override fun onResume() {
        super.onResume()
        getExamData()
    }

    /**
     * Sends the session token and uid from Share plus the filters; HttpUtil routes the reply back
     * to handler under QUESTION_EXAM_LIST_CODE.
     */
    private fun getExamData(){
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("uid", Share.getUid(this))
        param.put("type", getQuestionAnswerType())

        // type2 comes from the app-wide second-level category in Apps, not from the intent.
        param.put("type2", Apps.getQuestionCate2().id)
        param.put("second_type", getSecondTypeId())
        HttpUtil.getInstance().postJson(Config.QUESTION_EXAM_LIST_URL, param.toString(), Config.QUESTION_EXAM_LIST_CODE, "", handler)
        showLoading("")
    }
}
