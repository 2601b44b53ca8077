/*
 * Shows a paged list of proxies, 10 per request, with pull-to-refresh and load-more. mPage is
 * shared by the two refresh listeners, getRank and handler. The refresh listener resets it to 1,
 * and the load-more listener increments it. handler parses each reply into ProxyRankInfo items. A
 * page-1 reply replaces the list and any later page is appended. A short page marks the end of the
 * data, and a failed page rolls mPage back. Tapping a row opens ProxyDetailActivity for that
 * proxy's uid.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.content.Intent
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.ProxyRankAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.info.ProxyRankInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_proxy_rank.*
import org.json.JSONObject

class ProxyRankActivity : ProActivity() {

    /**
     * The adapter holds this same list instance, so handler changes it in place and then notifies.
     * Assigning a new list would leave the adapter showing the old one.
     */
    var rankList = ArrayList<ProxyRankInfo>()
    var adapter: ProxyRankAdapter? = null
    /**
     * 1-based page number that is sent with each request.
     */
    var mPage = 1

    override fun handler(msg: Message) {
        val body = msg.obj as String
        if (msg.what == Config.PROXY_RANK_CODE) {
            hideLoading()
            val json = JSONObject(body)
            if (json.optInt("code") == 200) {
                val arr: ArrayList<ProxyRankInfo> =
                    gson!!.fromJson(
                        json.optString("data"),
                        object : TypeToken<ArrayList<ProxyRankInfo>>() {}.type
                    )
                refreshLayout_common.finishRefresh()
                // Only page 1 clears the list, so a refresh replaces the contents while load-more
                // appends. For example, page 2 returning 4 items adds them after the first 10.
                if (mPage == 1) {
                    rankList.clear()
                }
                rankList.addAll(arr)
                adapter!!.notifyDataSetChanged()
                // The threshold matches the "num" of 10 sent in getRank. With 4 items, 4 < 10, so
                // load-more is disabled.
                if (arr.size < 10) {
                    refreshLayout_common.finishLoadMoreWithNoMoreData()
                }
                refreshLayout_common.finishLoadMore()
            } else {
                val msg = json.optString("msg")
                showToastShort(msg)
                refreshLayout_common.finishRefresh()
                refreshLayout_common.finishLoadMore()
                // This undoes the increment from load-more, so a failed page is requested again.
                // If page 3 fails, mPage returns to 2 and the next load-more asks for 3 again.
                if (mPage > 1) {
                    mPage -= 1
                }
            }
        }
    }

    override fun initView() {
        setToolbarTitle("代理列表")
        refreshLayout_common.setOnRefreshListener {
            mPage = 1
            getRank()
        }
        refreshLayout_common.setOnLoadMoreListener {
            mPage += 1
            getRank()
        }
    }

    override fun initData() {
        recycler_rank.layoutManager = LinearLayoutManager(this)
        adapter = ProxyRankAdapter(this, rankList)
        recycler_rank.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val intent = Intent(this@ProxyRankActivity, ProxyDetailActivity::class.java)
                // Converts the row's uid to an Int and passes it under the "proxyId" extra.
                intent.putExtra("proxyId", rankList[pos].uid.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
        // Loads the first page once the adapter is attached, since mPage starts at 1.
        getRank()
    }

    private fun getRank() {
        val jsonMap = JSONObject()
        jsonMap.put("page", mPage)
        jsonMap.put("num", 10)
        HttpUtil.getInstance()
            .postJson(Config.PROXY_RANK_URL, jsonMap.toString(), Config.PROXY_RANK_CODE, "", handler)
        showLoading("")
    }

    override fun initListener() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_rank
    }
}
