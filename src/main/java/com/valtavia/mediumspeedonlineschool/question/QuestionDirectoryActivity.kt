/*
 * Lists the sub-sections of one error or collect question group and opens the detail list for the
 * tapped one. Its inputs come from the launching intent: the mode in type, the QuestionErrorInfo
 * group in errorInfo and the category in cateID. Each onResume posts the list request again and
 * picks the error or collect endpoint by mode. The handler then replaces dirList with the reply,
 * which the adapter shows.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDirectoryAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorListInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionDirectoryActivity : ProActivity(){
    var adapter: QuestionDirectoryAdapter? = null
    override fun setContentView(): Int = R.layout.ui_recycler_common

    /**
     * Shared by reference with the adapter; handler clears and refills it, so a reload replaces
     * the items instead of appending to them.
     */
    var dirList = arrayListOf<QuestionErrorListInfo>()
    override fun initView() {
        val info = getQuestionErrorInfo()
        setToolbarTitle(info.title)

    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(this)
        adapter = QuestionDirectoryAdapter(this, dirList, getSimType())
        findViewById<RecyclerView>(R.id.recycler_address).adapter=adapter
        adapter?.type = getSimType()
        adapter?.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                var intent=Intent(this@QuestionDirectoryActivity,QuestionErrorDetailListActivity::class.java)
                // The mode, the tapped sub-section and the parent group are all forwarded to the
                // detail screen.
                intent.putExtra("type",getSimType())
                intent.putExtra("info",dirList[position])
                intent.putExtra("errorInfo",getQuestionErrorInfo())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    override fun initListener() {
        // Pull-to-refresh and load-more are switched off, so the list reloads only from onResume.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)!!.setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)!!.setEnableOverScrollBounce(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)!!.setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)!!.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common)!!.setEnableAutoLoadMore(false)
    }
    private fun getSimType(): Int {
        // Mode 1 selects the error endpoint. Any other value selects the collect endpoint,
        // including the default 0 when the extra is missing.
        return intent.getIntExtra("type", 0)
    }
    private fun getQuestionErrorInfo(): QuestionErrorInfo {
        // The cast throws if the extra is missing, so each launcher must put a QuestionErrorInfo
        // under errorInfo, as the collect screen does.
        return intent.getSerializableExtra("errorInfo") as QuestionErrorInfo
    }
    fun getCateType():Int{
        // Falls back to 0 when the launcher sent no cateID.
        return intent.getIntExtra("cateID",0)
    }

    override fun onResume() {
        super.onResume()
        getData()
    }
    private fun getData() {

        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("uid", Share.getUid(this))

        obj.put("type2", getCateType())
        // type comes from the parent group, while type2 is the category id.
        obj.put("type",getQuestionErrorInfo().type)
        if (getSimType()==1){
            HttpUtil.getInstance().postJson(
                Config.QUESTION_ERROR_LIST_URL,
                obj.toString(),
                Config.QUESTION_ERROR_LIST_CODE,
                "",
                handler
            )
        }
        else{
            // Both endpoints reply under QUESTION_ERROR_LIST_CODE, so a single handler branch
            // parses either list.
            HttpUtil.getInstance().postJson(
                Config.QUESTION_COLLECT_LIST_URL,
                obj.toString(),
                Config.QUESTION_ERROR_LIST_CODE,
                "",
                handler
            )
        }


        showLoading("")
    }
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {

            Config.QUESTION_ERROR_LIST_CODE -> {
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val dataStr = obj.optString("data")
                    val list = Gson().fromJson<ArrayList<QuestionErrorListInfo>>(
                        dataStr,
                        object : TypeToken<List<QuestionErrorListInfo>>(){}.type
                    )

                    dirList.clear()
                    dirList.addAll(list)
                    adapter!!.notifyDataSetChanged()

                } else {
                    val msgStr = obj.optString("msg")
                    showToastShort(msgStr)
                }
            }

        }
    }


}
