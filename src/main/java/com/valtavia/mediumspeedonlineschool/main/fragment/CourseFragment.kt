/*
 * Shows a paged list of courses that can be filtered by a brand and a sub-category picked in a
 * dialog. The refresh layout, the fragment becoming visible and the dialog's confirm button all
 * set mPage and call onLoadCourseListAction. That method sends the stored filter ids and page
 * number, then either replaces or appends the adapter data. The brand dialog is filled by
 * onLoadBrandAction, which fetches brands with pid 99 and then the children of one brand, caching
 * them on that brand. A timer on the adapter starts when any loaded course has is_xs equal to 1
 * and is stopped in onDestroy.
 */
package com.valtavia.mediumspeedonlineschool.main.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseBrandDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class CourseFragment : ProFragment() {

    /**
     * Assigned in initCourseRecyclerView and read everywhere with !!, so every path that touches
     * it needs initView to have run first.
     */
    var mCourseAdapter: CourseAdapter? = null
    /**
     * Built on the first tap of brand_layout and reused afterwards; the child branch of
     * onLoadBrandAction dereferences it, which holds because that branch is only reached after the
     * tap has created it.
     */
    var mBrandDialog: CourseBrandDialog? = null

    //品牌集合
    var mBrandList: MutableList<CourseBrand>? = null
    //子分类集合
    var mChildList: MutableList<CourseChild>? = null

    //品牌子分类id
    var mBrandId = 0
    /**
     * A value of 0 means no filter: onLoadCourseListAction leaves out type1 or type2 when the
     * matching id is 0.
     */
    var mChildId = 0

    /**
     * One-based page number; 1 makes the next response replace the list, anything higher appends
     * to it.
     */
    var mPage = 1

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_course
    }

    override fun initView() {
        // Pads the bar by the status bar height so its content sits below the status bar.
        view!!.findViewById<LinearLayout>(R.id.bar_layout).setPadding(0, getStatusBarHeight(), 0, 0)

        initRefreshLayout()
        initCourseRecyclerView()
        // The click handler reads mBrandList with !!, so these lists must exist before
        // brand_layout can be tapped.
        mBrandList = ArrayList()
        mChildList = ArrayList()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()

        // Loads only while the adapter is empty, so showing the fragment again keeps the list it
        // already has.
        if (mCourseAdapter!!.data.size == 0) {
            showLoading("")
            mPage = 1
            onLoadCourseListAction()
        }
    }

    override fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.brand_layout).setOnClickListener {
            //品牌子分类弹窗
            if (mBrandDialog == null) {
                mBrandDialog = CourseBrandDialog(
                    context,
                    object : CourseBrandDialog.OnClick {
                        //选择品牌分类
                        override fun onSelectBrand(position: Int) {
                            // position indexes mBrandList, which is the same list handed to the
                            // dialog through setBrandList.
                            val brandId = mBrandList!![position].id
                            val childList = mBrandList!![position].childList

                            // An empty childList means this brand's children have not been cached
                            // yet, so they are fetched. The fetch then shows the dialog again with
                            // the new children.
                            if (childList.size == 0) {
                                onLoadBrandAction(brandId)
                            } else {
                                mBrandDialog!!.setChildList(childList)
                            }
                        }

                        //品牌分类 与 子分类 选择后
                        override fun onConfirmClick(brandId: Int, childTitle: String, childId: Int) {
                            // The label shows only the child title, while both ids are stored for
                            // the next request.
                            view!!.findViewById<MediumTextView>(R.id.text_brand).text = childTitle
                            mBrandId = brandId
                            mChildId = childId

                            showLoading("")
                            mPage = 1
                            onLoadCourseListAction()
                        }
                    }
                )
            }

            //初次加载品牌数据
            if (mBrandList!!.size == 0) {
                // First tap: fetch brands with pid 99. The success callback then fetches the first
                // brand's children, and the dialog is shown from there rather than here.
                showLoading("")
                onLoadBrandAction(99)
            } else {
                // Brands are already cached, so the dialog opens at once without a request.
                mBrandDialog!!.show()
                mBrandDialog!!.setBrandList(mBrandList!!)
            }
        }
    }

    override fun initData() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    /**
     * 刷新
     */
    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh goes back to page 1, so the response replaces the list.
            mPage = 1
            onLoadCourseListAction()
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Incremented before the request; onRequestFinish moves it back if no data arrived.
            mPage++
            onLoadCourseListAction()
        }
    }

    /**
     * 视频列表
     */
    private fun initCourseRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // The adapter takes the RecyclerView itself as well as being set as its adapter.
        mCourseAdapter =
            CourseAdapter(view!!.findViewById(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mCourseAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()

        mCourseAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {
                val bean = mCourseAdapter!!.data[position]
                when (childView!!.id) {
                    //选择课程
                    R.id.relate -> {
                        // Without a token the user is sent to login and the course is not opened.
                        if (getToken().isEmpty()) {
                            onIntent(LoginActivity::class.java)
                            return
                        }

                        val bundle = Bundle()
                        // The detail screen receives the course id under the key courseId.
                        bundle.putInt("courseId", bean.id)
                        onIntent(AliyunCourseDetailsAct::class.java, bundle)
                    }
                }
            }

        })
    }

    /**
     * 品牌与子分类数据
     */
    fun onLoadBrandAction(brandId: Int) {
        val map = HashMap<String, String>()
        // pid selects what comes back: 99 returns the brand list, any other id returns that
        // brand's sub-categories.
        map["pid"] = brandId.toString()

        onRequestAction(
            HttpUrls.COURSE_BRAND_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val data = JSONObject(response).optString("data")
                    //pid 为 99 时返回品牌列表, 其余返回该品牌的子分类
                    if (brandId == 99) {
                        val brand =
                            Gson().fromJson<ArrayList<CourseBrand>>(
                                data,
                                object : TypeToken<List<CourseBrand>>() {}.type
                            )
                        // A null parse result becomes an empty list, so addAll never receives
                        // null.
                        mBrandList!!.addAll(brand ?: ArrayList())
                        if (mBrandList!!.isNotEmpty()) {
                            // Chains a second request for the first brand's children. For example,
                            // brands with ids 5 and 8 lead to onLoadBrandAction(5), and that call
                            // opens the dialog. If no brands come back, the dialog is not shown.
                            onLoadBrandAction(mBrandList!![0].id)
                        }
                    } else {
                        val childList =
                            Gson().fromJson<ArrayList<CourseChild>>(
                                data,
                                object : TypeToken<List<CourseChild>>() {}.type
                            ) ?: ArrayList()
                        // Caches the children on every brand whose id matches, so onSelectBrand
                        // can reuse them later without a request.
                        for (index in 0 until mBrandList!!.size) {
                            if (mBrandList!![index].id == brandId) {
                                mBrandList!![index].childList = childList
                            }
                        }

                        // The dialog is filled with both lists here, so its child list shows the
                        // brand that was just fetched.
                        mBrandDialog!!.show()
                        mBrandDialog!!.setBrandList(mBrandList!!)
                        mBrandDialog!!.setChildList(childList)
                    }
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(response: String) {
                }
            }
        )
    }

    /**
     * 视频列表
     */
    fun onLoadCourseListAction() {
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        // Filters are sent only when set. With mBrandId 4 and mChildId 0, the body has type1=4 and
        // no type2.
        if (mBrandId != 0) map["type1"] = mBrandId.toString()
        if (mChildId != 0) map["type2"] = mChildId.toString()
        map["page"] = mPage.toString()
        // The page size is fixed at 15 items per request.
        map["num"] = "15"
        // Set only in onRequestSuccess and read in onRequestFinish to decide whether a load-more
        // page must be rolled back.
        var loaded = false

        onRequestAction(
            HttpUrls.COURSE_LIST_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    loaded = true
                    val data = JSONObject(response).optString("data")
                    val list = Gson().fromJson<ArrayList<CourseBean>>(
                        data,
                        object : TypeToken<List<CourseBean>>() {}.type
                    ) ?: ArrayList()

                    // Page 1 replaces the data and switches between the list and the empty layout.
                    // An empty first page hides the refresh layout and shows
                    // base_empty_layout_common.
                    if (mPage == 1) {
                        mCourseAdapter!!.setData(list)

                        if (list.size == 0) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                View.GONE
                            view!!.findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility =
                                View.VISIBLE
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility =
                                View.GONE
                        }

                    } else {
                        // Later pages append to the existing data.
                        mCourseAdapter!!.addMoreData(list)
                    }

                    // Scans all loaded items, not just the new page, and starts the timer once
                    // when the first item with is_xs equal to 1 is found. Items whose xs_info is
                    // null are skipped.
                    for (bean in mCourseAdapter!!.data) {
                        if (bean.xs_info?.is_xs == 1) {
                            mCourseAdapter!!.onStartTimeThread()
                            break
                        }
                    }

                    // An empty page stops further load-more. For example, if page 3 returns 0
                    // items, mPage stays at 3 and load-more is switched off.
                    if (list.size == 0) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onRequestFinish() {
                    // onRequestError does not run on a network error, so a page that never came
                    // is rolled back here.
                    if (!loaded && mPage > 1) mPage--
                    hideLoading()
                    // Both the refresh and load-more animations are ended whichever gesture
                    // started the request. For example, a failed load-more from page 2 to 3 drops
                    // mPage back to 2, so the next attempt requests 3 again.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }

                override fun onRequestError(response: String) {
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCourseAdapter != null) {
            // Stops the timer thread that the list callback may have started.
            mCourseAdapter!!.onDestroyTimeThread()
        }
    }
}
