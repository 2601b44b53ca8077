/*
 * Shows a paged, pull-to-refresh list of courses that match the keywords given to the constructor,
 * and opens a course's details when a row is tapped. initView wires the refresh listeners and the
 * adapter. onVisibleToUser loads page 1 only while the adapter is empty. Refresh resets mPage to 1
 * and load-more raises it, and both then call onSearchCourseDataAction, which posts the page, a
 * fixed type of 1 and any keywords to HOME_SEARCH_URL. The callback replaces or appends rows
 * depending on mPage, and onRequestFinish ends every loading indicator. mPage is the state shared
 * by the listeners and the request callback, so each request reads the page number that was set
 * just before it.
 */
package com.valtavia.mediumspeedonlineschool.main.home.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_recyclerview.*
import org.json.JSONObject
import java.util.HashMap

/**
 * An empty keywords string is the default, and it leads to a request that carries no keywords
 * field at all.
 */
class HomeSearchCourseFragment(keywords: String = "") : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putString("keywords", keywords) }
    }

    /**
     * Holds the page of the latest request, starting at 1; load-more raises it before sending, and
     * onRequestFinish lowers it if nothing arrived, so a failed page 3 falls back to 2 and the
     * next load-more asks for page 3 again.
     */
    var mPage = 1
    /**
     * Read from the arguments on every access, so it still holds after the fragment is recreated;
     * it is empty when the arguments or the key are missing.
     */
    val mKeyWords: String
        get() = arguments?.getString("keywords") ?: ""
    /**
     * Stays null until initView runs; every later use dereferences it with !!.
     */
    var mCourseAdapter: CourseAdapter? = null


    override fun getRootLayoutResID(): Int {
        return R.layout.layout_recyclerview
    }

    override fun initData() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        initRefreshLayout()
        recyclerView.layoutManager = LinearLayoutManager(context)
        mCourseAdapter = CourseAdapter(recyclerView)
        recyclerView.adapter = mCourseAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Only taps on the relate child react; the row's id is passed as courseId to the course
        // details screen.
        mCourseAdapter!!.setOnItemChildClickListener(object :
            BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {
                val mData = mCourseAdapter!!.data[position]
                when (childView.id) {
                    R.id.relate -> {
                        var mBundle = Bundle()
                        mBundle.putInt("courseId", mData.id)
                        onIntent(AliyunCourseDetailsAct::class.java, mBundle)
                    }
                }
            }
        })
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Fetches only while the list is empty, so coming back to a filled list does not reload
        // it; the showLoading here is matched by hideLoading in onRequestFinish.
        if (mCourseAdapter!!.data.size == 0) {
            showLoading("")
            mPage = 1
            onSearchCourseDataAction()
        }
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPage = 1
                onSearchCourseDataAction()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mPage = mPage + 1
                onSearchCourseDataAction()
            }
        })
    }

    private fun onSearchCourseDataAction() {
        // A fresh flag for each request, captured by the callback, so onRequestFinish can tell
        // whether this particular request delivered data.
        var loaded = false
        var map = HashMap<String, String>()
        map["page"] = mPage.toString()
        map["type"] = 1.toString()
        if (mKeyWords.isNotEmpty()) {
            map["keywords"] = mKeyWords
        }
        onRequestAction(HttpUrls.HOME_SEARCH_URL, HttpUrls.getRequestBody(map), object :
            IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val mObject = JSONObject(response)
                val mDataObj = mObject.optJSONObject("data")
                // optString returns an empty string when course_info is absent, and Gson parses an
                // empty string to null, which the null check below turns into an empty list.
                val array = mDataObj.optString("course_info")
                var menuBean =
                    Gson().fromJson<ArrayList<CourseBean>>(array, object :
                        TypeToken<List<CourseBean>>() {}.type)

                if (menuBean == null) {
                    menuBean = ArrayList()
                }

                // Page 1 replaces the rows and decides between the list and the empty layout;
                // later pages only append, so the empty layout is never shown once page 1 had
                // rows.
                if (mPage == 1) {
                    mCourseAdapter!!.setData(menuBean)

                    if (menuBean.size == 0) {
                        base_empty_layout_common.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        base_empty_layout_common.visibility = View.GONE
                    }
                } else {
                    mCourseAdapter!!.addMoreData(menuBean)
                }

                // An empty page from either refresh or load-more stops further load-more.
                if (menuBean.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Scans every row held by the adapter, earlier pages included, and starts the
                // adapter's timer thread once when any row has is_xs equal to 1.
                for (item in mCourseAdapter!!.data) {
                    if (item.xs_info.is_xs == 1) {
                        mCourseAdapter!!.onStartTimeThread()
                        break
                    }
                }
            }

            override fun onRequestError(response: String) {

            }

            override fun onRequestFinish() {
                // onRequestError does not run on a network error, so a page that never came is
                // rolled back here.
                if (!loaded && mPage > 1) {
                    mPage = mPage - 1
                }
                // Both refresh and load-more are finished whichever one started the request, since
                // this callback does not know which gesture triggered it.
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

}
