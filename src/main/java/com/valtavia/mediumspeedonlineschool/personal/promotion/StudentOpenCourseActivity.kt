/*
 * Shows a paged list of courses that can be opened for the student passed in the intent, filtered
 * by a brand and a child category picked in a dialog. Pull-to-refresh, load-more, onResume and a
 * confirmed filter each set mPage and call onLoadCourseListAction, which replaces the list on page
 * 1 and appends to it otherwise. The brand dialog is built lazily. Its brands are fetched once
 * with pid 99, then the first brand's children are fetched, and only that response shows the
 * dialog. mBrandId, mChildId and mPage are shared state read by every course request, so they must
 * be set before the request is sent.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.StudentCourseOpenAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderConfirmAct
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseBrandDialog
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.json.JSONObject

class StudentOpenCourseActivity:ProAct() {

    /**
     * Created on the first showCategory call and reused after that; onLoadBrandAction dereferences
     * it with !!, which holds because showCategory creates it before any brand request.
     */
    var mBrandDialog: CourseBrandDialog? = null

    var courseList = ArrayList<CourseBean>()
    /**
     * Brand cache filled once from the pid 99 request; each brand's childList is filled in later
     * and reused, so a brand is requested again only while its childList is empty.
     */
    var mBrandList = ArrayList<CourseBrand>()
    var courseAdapter: StudentCourseOpenAdapter? = null
    var mChildList = ArrayList<CourseChild>()

    /**
     * Page number sent to the server; on page 1 the results replace courseList instead of being
     * appended.
     */
    var mPage = 1
    /**
     * Zero means no filter: onLoadCourseListAction leaves out type1 and type2 while these are 0.
     */
    var mBrandId = 0
    var mChildId = 0

    override fun getLayoutId(): Int {
        return R.layout.ui_student_open_course
    }

    override fun init() {
        setTitle(student.nickname)
        initRefreshLayout()
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_course_open).layoutManager = LinearLayoutManager(this)
        courseAdapter = StudentCourseOpenAdapter(this,courseList,object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The tag is read as an Int index into courseList, so it must be the row's
                // position; a non-Int tag throws ClassCastException.
                if (v!!.id == R.id.text_open){
                    val id = v.tag as Int
                    val bundle = Bundle()
                    bundle.putInt("courseId",courseList[id].id)
                    bundle.putSerializable("student",student)
                    onIntent(CourseOrderConfirmAct::class.java,bundle)
                }
            }

        })
        findViewById<RecyclerView>(R.id.recycler_course_open).adapter = courseAdapter
    }

    private fun initRefreshLayout(){
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPage = 1
                    onLoadCourseListAction()
                }
            })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is advanced before the request; onRequestFinish steps it back if
                    // the request did not succeed, so a failed load-more retries the same page.
                    mPage ++
                    onLoadCourseListAction()
                }
            })
    }

    /**
     * Read from the intent on every access instead of stored; the cast throws if the "student"
     * extra is missing, and every course request reads student.id.
     */
    val student: MyStudentInfo.ListDTO
        get() {
            return intent.getSerializableExtra("student") as MyStudentInfo.ListDTO
        }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.tv_course).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                showCategory()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1, discarding any later pages that were loaded before.
        mPage = 1
        onLoadCourseListAction()
    }

    private fun showCategory(){
        if (mBrandDialog == null) {
            mBrandDialog = CourseBrandDialog(context,object :CourseBrandDialog.OnClick{
                override fun onSelectBrand(position: Int) {
                    val brandId = mBrandList[position].id
                    val childList = mBrandList[position].childList
                    // An empty childList is taken as not yet loaded, so a brand whose children
                    // really are empty is requested again on every selection.
                    if (childList.size == 0){
                        onLoadBrandAction(brandId)
                    }else{
                        mBrandDialog!!.setChildList(childList)
                    }
                }

                override fun onConfirmClick(brandId: Int, childTitle: String, childId: Int) {
                    findViewById<MediumTextView>(R.id.tv_course).text = childTitle
                    mChildId = childId
                    mBrandId = brandId
                    // A new filter starts again at page 1, so the old results are replaced and not
                    // appended.
                    mPage = 1
                    showLoading("")
                    onLoadCourseListAction()
                }

            })

        }
        // With no cached brands the dialog is not shown here; the pid 99 response chains into the
        // first brand's children request, and that request's success shows it.
        if (mBrandList.size == 0) {
            showLoading("")
            onLoadBrandAction(99)
        }else{
            mBrandDialog!!.show()
            mBrandDialog!!.setBrandList(mBrandList)
        }
    }

    // pid 99 loads the top-level brands; any other id loads that brand's children
    private fun onLoadBrandAction(brandId:Int) {
        val map = HashMap<String, String>()
        map["pid"] = brandId.toString()
        onRequestAction(HttpUrls.COURSE_BRAND_URL,HttpUrls.getRequestBody(map),object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val data = JSONObject(response).optString("data")
                if (brandId == 99) {
                    val mBrands =
                        Gson().fromJson<ArrayList<CourseBrand>>(
                            data,
                            BrandListTypeToken().type
                        ) ?: ArrayList()
                    mBrandList.addAll(mBrands)

                    // Loads the first brand's children so the dialog opens with a child list; if
                    // no brands came back, the return ends here and the dialog is not shown.
                    onLoadBrandAction(mBrandList.firstOrNull()?.id ?: return)
                }else{
                    val mChild =
                        Gson().fromJson<ArrayList<CourseChild>>(
                            data,
                            ChildListTypeToken().type
                        ) ?: ArrayList()
                    // Stores the children on the matching brand so later selections of that brand
                    // skip the request.
                    for (brand in mBrandList){
                        if (brand.id == brandId){
                            brand.childList = mChild
                        }
                    }
                    mBrandDialog!!.show()
                    mBrandDialog!!.setBrandList(mBrandList)
                    mBrandDialog!!.setChildList(mChild)
                }
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String?) {

            }

        })
    }

    private fun onLoadCourseListAction() {
        val map = HashMap<String, String>()
        if (mBrandId != 0) {
            map["type1"] = mBrandId.toString()
        }
        if (mChildId != 0) {
            map["type2"] = mChildId.toString()
        }
        map["page"] = mPage.toString()
        map["student_id"] = "${student.id}"
        // This page size must match the 15 in the end-of-paging check below.
        map["num"] = "15"

        onRequestAction(HttpUrls.COURSE_OPEN_URL, HttpUrls.getRequestBody(map),object : IRequestCallback {
            // A per-request flag that is set only on success, so onRequestFinish can tell a failed
            // request from a successful one.
            var loaded = false
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val data = JSONObject(response).optString("data")
                val lists = Gson().fromJson<ArrayList<CourseBean>>(
                    data,
                    CourseListTypeToken().type
                )
                if (mPage == 1) {
                    courseList.clear()
                    courseList.addAll(lists)
                    courseAdapter!!.notifyDataSetChanged()
                } else {
                    courseList.addAll(lists)
                    // Later pages are appended to the shared list, and the whole list is handed to
                    // the adapter again.
                    courseAdapter!!.updateData(courseList)
                }
                // This counts only this page's courses. Paging ends when a page returns fewer
                // than 15, e.g. 12 results.
                if (lists.size < 15) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }

            }

            override fun onRequestFinish() {
                // Example: load-more raised mPage from 2 to 3 and the request failed, so mPage
                // goes back to 2; page 1 is never lowered.
                if (!loaded && mPage > 1) mPage--
                hideLoading()
                // Both the refresh and the load-more indicators are ended, whichever gesture
                // started the request.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onRequestError(response: String?) {

            }

        })
    }
}
