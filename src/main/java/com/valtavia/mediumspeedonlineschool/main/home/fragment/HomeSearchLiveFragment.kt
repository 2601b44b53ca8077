/*
 * Shows live-session search results for one keyword in a paged list with pull-to-refresh and
 * load-more. Visibility with an empty adapter, refresh and load-more all set the shared page
 * counter mPage and then call onSearchLiveDataAction, which posts the page, type and optional
 * keywords to the search endpoint. On success, page 1 replaces the adapter data and switches
 * between the list and the empty layout, while later pages are appended. The finish callback rolls
 * mPage back when no page arrived and stops both refresh and load-more animations.
 */
package com.valtavia.mediumspeedonlineschool.main.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.HomeLiveAdapter
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.live.act.LiveDetailsAct
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

/**
 * The keyword is only read back through the arguments bundle, and an empty keyword leaves the
 * "keywords" field out of the request.
 */
class HomeSearchLiveFragment constructor(keywords: String = "") : ProFragment() {

    // 当前页码
    var mPage = 1

    //关键词
    val mKeyWords: String
        get() = arguments?.getString("keywords") ?: ""

    //LiveAdapter
    var mLiveAdapter: HomeLiveAdapter? = null

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putString("keywords", keywords) }
    }

    override fun getRootLayoutResID(): Int {
        return R.layout.layout_recyclerview
    }

    override fun initData() {

    }

    override fun initView() {
        initRefreshLayout()
        initLiveRecyclerView()
    }

    override fun initListener() {

    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // mLiveAdapter is created in initView, so that must have run first. Because only an empty
        // adapter triggers a load, a tab that already shows results is not reloaded, but a first
        // page that came back empty loads again on each visit.
        if (mLiveAdapter!!.data.size == 0) {
            showLoading("")
            mPage = 1
            onSearchLiveDataAction()
        }
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPage = 1
            onSearchLiveDataAction()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // The counter is raised before the request. For example, if page 3 fails,
            // onRequestFinish drops mPage back to 2, so the next load-more asks for page 3 again.
            mPage++
            onSearchLiveDataAction()
        }
    }

    /**
     * 初始化 直播 RecyclerView
     */
    fun initLiveRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        mLiveAdapter = HomeLiveAdapter(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mLiveAdapter
        mLiveAdapter!!.setOnItemChildClickListener { _, childView, position ->
            val bean = mLiveAdapter!!.data[position] as LiveBean
            if (childView.id == R.id.layout_item) {
                var bundle = Bundle()
                bundle!!.putInt("liveId",bean.id)
                onIntent(LiveDetailsAct::class.java,bundle)
            }
        }
    }

    /**
     * 搜索直播
     */
    private fun onSearchLiveDataAction() {
        // Set only in onRequestSuccess and read in onRequestFinish, this flag tells whether this
        // particular request delivered its page.
        var loaded = false
        val map = HashMap<String, String>()
        map["page"] = mPage.toString()
        map["type"] = "2"
        if (mKeyWords.isNotEmpty()) {
            map["keywords"] = mKeyWords
        }
        onRequestAction(HttpUrls.HOME_SEARCH_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val data = JSONObject(response).optJSONObject("data")
                // The live_info list inside data is parsed. A null parse result is replaced with
                // an empty list so that the size checks below can run.
                var liveBean = Gson().fromJson<ArrayList<LiveBean>>(data.optString("live_info"), object : TypeToken<List<LiveBean>>() {}.type)
                if (liveBean == null) {
                    liveBean = ArrayList()
                }
                // Page 1 replaces the list outright, and an empty first page shows the common
                // empty layout instead of the RecyclerView.
                if (mPage == 1) {
                    mLiveAdapter!!.data = liveBean
                    if (liveBean.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility = View.GONE
                    }
                } else {
                    mLiveAdapter!!.addMoreData(liveBean)
                }
                // Any empty page, including page 1, marks the list as having no more data, which
                // stops further load-more calls.
                if (liveBean.size == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRequestFinish() {
                // onRequestError does not run on a network error, so a page that never came is
                // rolled back here.
                if (!loaded && mPage > 1) mPage--
                hideLoading()
                // Both finish calls run whichever gesture started the request, so neither spinner
                // is left running.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onRequestError(response: String) {

            }

        })
    }
}
