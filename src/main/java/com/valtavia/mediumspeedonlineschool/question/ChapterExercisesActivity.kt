/*
 * Lists the chapter exercises of a question category. Each onResume posts the token, category id
 * and uid through HttpUtil. The reply comes back as a Message to handler, which parses it with
 * Gson into ChapterInfo. It then refills chapterList, the same list object the adapter holds, and
 * notifies the adapter. initData must create the adapter before any reply arrives, because handler
 * uses adapter!!.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.ChapterExercisesAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * 章节练习列表
 */
class ChapterExercisesActivity : ProActivity() {
    var adapter: ChapterExercisesAdapter? = null
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    var chapterList: ArrayList<ChapterInfo.DataDTO> = ArrayList()

    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }

    /**
     * Only messages with QUESTION_CHAPTER_CODE are handled, and their obj is expected to be the
     * response String.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.QUESTION_CHAPTER_CODE) {
            hideLoading()
            val info = Gson().fromJson(result, ChapterInfo::class.java)
            // A missing or non-200 code shows the message and leaves the current list untouched.
            if (info.code == null || info.code != 200) {
                showToastShort(info.msg)
            } else {
                // Null or empty data shows the empty layout, and the list is still cleared below
                // so stale rows disappear.
                if (info.data == null || info.data.size == 0) {
                    showNullLayout()
                } else {
                    hideNullLayout()
                }
                chapterList.clear()
                if (info.data != null) {
                    chapterList.addAll(info.data)
                }
                adapter!!.notifyDataSetChanged()

            }

        }


    }

    override fun initView() {
        setToolbarTitle("章节练习")

    }

    /**
     * Returns the "cateID" extra, or 0 when it is absent.
     */
    fun getCateId(): Int {
        val ID = intent.getIntExtra("cateID", 0)
        return intent.getIntExtra("cateID", 0)
    }
    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager =
            LinearLayoutManager(this)
        adapter = ChapterExercisesAdapter(this, chapterList)
        findViewById<RecyclerView>(R.id.recycler_address).adapter = adapter

        // Both click handlers are empty, so item clicks trigger nothing from this activity.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(mark: Int) {
            }

            override fun onLongClick(position: Int) {

            }

        })

    }

    /**
     * With refresh and load more both off, the list only reloads through onResume.
     */
    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setDisableContentWhenRefresh(true) //防止快速刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableOverScrollBounce(true) //是否覆盖滚动越界的效果
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableRefresh(false) //禁止刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(false) //禁止加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableAutoLoadMore(false) //禁止自动加载
    }

    /**
     * Re-requests the list every time the activity comes to the foreground, including its first
     * start.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        // A cateID of 0 falls back to the id from Apps.getQuestionCate2(). With no extra, type2 is
        // that id; with cateID 7, type2 is 7.
        if (getCateId() == 0) {
            obj.put("type2", Apps.getQuestionCate2().id)
        } else {
            obj.put("type2", getCateId())
        }
        obj.put("uid", Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.QUESTION_CHAPTER_URL, obj.toString(),
                Config.QUESTION_CHAPTER_CODE, "", handler)
        // The loading view stays until handler receives the reply.
        showLoading("")
    }

}
