/*
 * Shows a paged, pull-to-refresh list of search results for the type and keywords given to the
 * constructor, and opens a details screen when a row is tapped. initView sets up the refresh
 * listeners and then the recycler view and adapter. onVisibleToUser loads page 1 only while the
 * adapter is empty. Refresh resets mPage to 1 and load-more raises it, and both call
 * onSearchDataAction, which posts page, type and any keywords to HOME_SEARCH_URL. The response
 * field it reads depends on mType. Rows are replaced on page 1 and appended afterwards, and
 * onRequestFinish rolls back a page that never loaded.
 */
package com.valtavia.mediumspeedonlineschool.main.home.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.HomeDataAdapter
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationDetailsAct
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_recyclerview.*
import org.json.JSONObject
import java.io.Serializable
import java.util.HashMap

/**
 * type defaults to 0 and keywords to empty, and both are stored in the arguments by the init
 * block.
 */
class HomeSearchDataFragment(type: Int = 0, keywords: String = "") : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("type", type); putString("keywords", keywords) }
    }

    /**
     * Read from the arguments each time; 0 when the arguments are missing, and 0 is also what
     * getInt gives for an absent key.
     */
    val mType: Int
        get() = arguments?.getInt("type") ?: 0
    /**
     * Page of the latest request, starting at 1; raised before a load-more request and lowered in
     * onRequestFinish when that request delivered nothing, and never lowered below 1.
     */
    var mPage = 1
    val mKeyWords: String
        get() = arguments?.getString("keywords") ?: ""
    /**
     * Null until initRecyclerView runs; later uses dereference it with !!.
     */
    var mDataAdapter: HomeDataAdapter? = null


    override fun getRootLayoutResID(): Int {
        return R.layout.layout_recyclerview
    }

    override fun initData() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Fetches only when the list is empty, so a list that already has rows is not reloaded on
        // every visit; showLoading is matched by hideLoading in onRequestFinish.
        if (mDataAdapter!!.data.size == 0) {
            showLoading("")
            mPage = 1
            onSearchDataAction()
        }
    }

    // 初始化刷新控件
    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPage = 1
                onSearchDataAction()
            }
        })

        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mPage = mPage + 1
                onSearchDataAction()
            }
        })
    }

    fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mDataAdapter = HomeDataAdapter(recyclerView)
        recyclerView.adapter = mDataAdapter
        // A tap on layout_item builds a BrandResp from the row's typeid, type_title and type_icon
        // and sends it as serializable along with the row id, a fixed title and type 100 to
        // InformationDetailsAct.
        mDataAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {
                val mData = mDataAdapter!!.data[position]
                when (childView.id) {
                    R.id.layout_item -> {
                        var mBrand = BrandResp()
                        mBrand.id = mData.typeid
                        mBrand.title = mData.type_title
                        mBrand.icon = mData.type_icon
                        var mBundle = Bundle()
                        mBundle.putInt("id", mData.id)
                        mBundle.putString("title", "资料详情")
                        mBundle.putInt("type", 100)
                        mBundle.putSerializable("brand", mBrand)
                        onIntent(InformationDetailsAct::class.java, mBundle)
                    }
                }
            }
        })
    }

    private fun onSearchDataAction() {
        // Per-request flag captured by the callback; it stays false unless onRequestSuccess runs.
        var loaded = false
        var map = HashMap<String, String>()
        map["page"] = mPage.toString()
        map["type"] = mType.toString()
        // An empty keyword is left out of the map entirely rather than sent as an empty value.
        if (mKeyWords.isNotEmpty()) {
            map["keywords"] = mKeyWords
        }
        onRequestAction(HttpUrls.HOME_SEARCH_URL, HttpUrls.getRequestBody(map), object :
            IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val mObject = JSONObject(response)
                val mDataObj = mObject.optJSONObject("data")
                // Type 3 reads material_info and every other type reads standard_info; for
                // example, type 2 reads standard_info.
                val array = if (mType == 3) mDataObj.optString("material_info") else mDataObj.optString("standard_info")
                // A missing field gives an empty string, which Gson parses to null, and the check
                // below replaces that null with an empty list.
                var menuBean =
                    Gson().fromJson<ArrayList<InformationBean>>(array, object :
                        TypeToken<List<InformationBean>>() {}.type)

                if (menuBean == null) {
                    menuBean = ArrayList()
                }

                // Only page 1 swaps the whole data set and chooses between the list and the empty
                // layout; later pages append to what is already shown.
                if (mPage == 1) {
                    mDataAdapter!!.setData(menuBean)

                    if (menuBean.size == 0) {
                        base_empty_layout_common.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        base_empty_layout_common.visibility = View.GONE
                    }
                } else {
                    mDataAdapter!!.addMoreData(menuBean)
                }

                // Any empty page, including an empty page 1, marks the list as having no more
                // data, which stops further load-more.
                if (menuBean.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRequestError(response: String) {

            }

            // Runs after both success and failure, so the rollback and the closing of all
            // indicators happen exactly once per request.
            override fun onRequestFinish() {
                // onRequestError does not run on a network error, so a page that never came is
                // rolled back here.
                if (!loaded && mPage > 1) {
                    mPage = mPage - 1
                }
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

}
