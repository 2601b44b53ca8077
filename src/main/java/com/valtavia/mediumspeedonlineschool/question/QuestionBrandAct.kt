/*
 * Shows a list of question brands for one past-paper or mock-exam category and opens a practice
 * screen for a chosen brand. The "type", "questionBrandId" and "questionChildId" intent extras
 * drive everything: init sets the title from type and wires the refresh layout and adapter, then
 * initData and each pull-to-refresh call onLoadBrandListAction. That call posts the ids to the
 * server and fills the adapter from the "data" array. Tapping an item's add icon opens
 * QuestionSimulationActivity, or login when there is no token.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.question.adapter.QuestionBrandAdapter

import kotlinx.android.synthetic.main.act_question_brand.*

import org.json.JSONObject

// 品牌
class QuestionBrandAct : ProAct() {

    /**
     * Created in initBrandRecyclerView during init and later accessed with !!, so init must run
     * before any load result or item click arrives.
     */
    var mBrandAdapter: QuestionBrandAdapter? = null

    override fun init() {
        // Type 1 means past papers and any other value means mock exams; a missing extra counts as
        // 1.
        if (getShowType() == 1) setTitle("历年真题") else setTitle("押题模拟")
        initRefreshLayout()
        initBrandRecyclerView()
    }

    override fun initData() {
        showLoading("")
        onLoadBrandListAction()
    }

    override fun initListener() {

    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener {
            onLoadBrandListAction()
        }
    }

    private fun initBrandRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mBrandAdapter = QuestionBrandAdapter(recyclerView, getShowType())
        recyclerView.adapter = mBrandAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mBrandAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View, position: Int) {
                // The row model is read before the clicked child's id is checked, so the position
                // must be valid for the current data.
                val model = mBrandAdapter!!.data[position]
                when (childView.id) {
                    R.id.iv_item_game_icon_add -> {
                        // With an empty token the user is sent to login and nothing else opens.
                        if (getToken().isEmpty()) {
                            onIntent(LoginActivity::class.java)
                            return
                        }
                        val intent = Intent(context!!, QuestionSimulationActivity::class.java)
                        if (getShowType() == 1) { // 历年真题
                            // AnswerType 4 or 5 mirrors the "type" value sent in
                            // onLoadBrandListAction, so the practice screen gets the same category
                            // as the list.
                            intent.putExtra("AnswerType", 4)
                        } else { // 押题模拟
                            intent.putExtra("AnswerType", 5)
                        }
                        intent.putExtra("title", model.title)
                        // The brand's id travels as second_type, and its title labels the next
                        // screen.
                        intent.putExtra("second_type", model.id)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    private fun getShowType(): Int {
        // extras!! throws if the activity was started with no extras at all; only a missing key
        // falls back to the default.
        return intent.extras!!.getInt("type", 1)
    }

    private fun getQuestionBrandId(): Int {
        // -1 marks a missing id and makes onLoadBrandListAction stop before any request.
        return intent.extras!!.getInt("questionBrandId", -1)
    }

    private fun getQuestionChildId(): Int {
        return intent.extras!!.getInt("questionChildId", -1)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_question_brand
    }

    private fun onLoadBrandListAction() {
        val brandId = getQuestionBrandId()
        // No request is made here, so loading and the refresh spinner are cleared by hand instead
        // of by onRequestFinish.
        if (brandId == -1) {
            showToast("题库一级分类有误！")
            hideLoading()
            smartRefreshLayout.finishRefresh()
            return
        }
        val childId = getQuestionChildId()
        if (childId == -1) {
            showToast("题库二级分类有误！")
            hideLoading()
            smartRefreshLayout.finishRefresh()
            return
        }
        val param: HashMap<String, String> = HashMap()
        param["uid"] = getUId().toString()
        param["token"] = getToken()
        // For example, type 1 sends "4" and type 2 sends "5", matching the AnswerType extras.
        param["type"] = if (getShowType() == 1) "4" else "5"
        param["type1"] = brandId.toString()
        param["type2"] = childId.toString()
        onRequestAction(HttpUrls.QUESTION_BRAND_URL, HttpUrls.getRequestBody(param), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                val jsonData = jsonObject.optString("data")
                // Gson returns null for an empty string, as optString gives when "data" is absent,
                // so that case becomes an empty list.
                val list: ArrayList<BrandResp> = Gson().fromJson(jsonData, object : TypeToken<List<BrandResp>>() {}.type)
                    ?: ArrayList()
                // On an empty result only the views are swapped; the adapter keeps whatever rows
                // it held before.
                if (list.size == 0) {
                    smartRefreshLayout.visibility = View.GONE
                    base_empty_layout_common.visibility = View.VISIBLE
                } else {
                    smartRefreshLayout.visibility = View.VISIBLE
                    base_empty_layout_common.visibility = View.GONE
                    mBrandAdapter!!.data = list
                }
            }

            override fun onRequestError(response: String) {
            }

            // The whole list comes back in one response, so load-more is closed with no more data
            // each time.
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }
}
