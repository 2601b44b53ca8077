/*
 * Shows the question ranking for the current second-level category together with the user's own
 * rank. initData binds an adapter to rankList and then calls getRank. getRank posts token, uid and
 * the category id. handler parses the reply's "data" into RankInfo, writes the user's ranking and
 * refills rankList. The adapter must exist before the reply arrives because handler dereferences
 * it with !!, and initData creates it before sending the request.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionRankAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.RankInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionRankActivity: ProActivity() {
    var adapter: QuestionRankAdapter? = null
    /**
     * The adapter holds this same list instance, so handler clears and refills it in place instead
     * of assigning a new list.
     */
    var rankList = ArrayList<RankInfo.ListDTO>()

    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.QUESTION_RANK_CODE) {
            // The loading indicator is hidden whether the reply succeeds or not.
            hideLoading()
            val jsonObject = JSONObject(result)
            val code: Int = jsonObject.optInt("code")

            if (code == 200) {
                val info = Gson().fromJson(jsonObject.optString("data"), RankInfo::class.java)
                // Concatenating with the empty string turns ranking into text for the view.
                findViewById<MediumTextView>(R.id.text_my_rank).text = "" + info.ranking
                rankList.clear()
                // Throws if the parsed data has no list, so a success reply must carry one.
                rankList.addAll(info.list!!)
                adapter!!.notifyDataSetChanged()
            }else{
                // On a non-200 code the old list stays on screen and only the server message is
                // shown.
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun initView() {
        setToolbarTitle("刷题排行")
    }

    override fun initData() {
        val recycleRank = findViewById<RecyclerView>(R.id.recycler_rank)
        recycleRank.layoutManager = LinearLayoutManager(this)
        adapter = QuestionRankAdapter(this, rankList)
        recycleRank.adapter = adapter
        getRank()
    }

    /**
     * This screen registers no listeners.
     */
    override fun initListener() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_question_rank
    }

    private fun getRank(){
        val body = JSONObject()
        body.put("token", Share.getToken(this))
        body.put("uid", Share.getUid(this))
        // The ranking is scoped to the category returned by Apps.getQuestionCate2().
        body.put("type2", Apps.getQuestionCate2().id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_RANK_URL,
            body.toString(),
            Config.QUESTION_RANK_CODE,
            "",
            handler
        )
        showLoading("")
    }
}
