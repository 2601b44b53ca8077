/*
 * Shows a student's course list in pages of ten, with pull-to-refresh and load-more. initView
 * connects both gestures to getCourseData and sends the first request. The reply reaches handler
 * tagged STUDENT_COURSE_CODE, which replaces the rows on page 1 or appends them on later pages.
 * The page field is shared state: gestures set it before a request, handler reads it, and a failed
 * load-more steps it back. The student field and the adapter must exist before these run.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion.fragment

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.MyCourseAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.info.MyCourseInfo
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class StudentCourseFragment : ProV4Fragment() {
    var questionAdapter: MyCourseAdapter? = null
    /**
     * Must be assigned before initView runs, because getCourseData dereferences it with !! and
     * sends its id as uid.
     */
    var student:MyStudentInfo.ListDTO?=null
    /**
     * Holds the one-based page of the request in flight. Load-more raises it from 1 to 2 first,
     * and a failed reply drops it back to 1, so the next swipe asks for page 2 again.
     */
    var page=1
    var questionList= arrayListOf<MyCourseInfo>()
    override fun getRootLayoutResID(): Int {
        return R.layout.ui_recycler_common
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Load-more raises the page before fetching, and refresh resets it to 1, so handler treats
        // that reply as a replacement.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnLoadMoreListener { page++;getCourseData()}
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnRefreshListener {page=1;getCourseData()}
        // The first request fires here, and its reply goes through questionAdapter!!, so initData
        // must have created the adapter before handler runs.
        getCourseData()
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(context!!)
        questionAdapter = MyCourseAdapter(context!!, questionList,object: View.OnClickListener {
            override fun onClick(p0:View?) {

            }
        }).apply {
            type = 1
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_address).adapter = questionAdapter
        questionAdapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }
            override fun onItemClick(position: Int) {

            }

        })
    }
    /**
     * Only STUDENT_COURSE_CODE responses are handled, and msg.obj must be a String. A body whose
     * code is not 200 changes no data; it hides the loading indicator, ends the refresh or
     * load-more, and steps a load-more page back.
     */
    override fun handler(msg: Message) {
        val `object` = msg.obj
        val result = `object` as String
        when (msg.what) {
            Config.STUDENT_COURSE_CODE -> {
                hideLoading()
                val res = JSONObject(result)
                if (res.optInt("code") == 200) {
                    val data = res.optString("data")
                    val mGson = gson
                    // data is a JSON array string, and the anonymous TypeToken keeps the generic
                    // element type so Gson can build MyCourseInfo items.
                    val list: ArrayList<MyCourseInfo> = mGson!!.fromJson<ArrayList<MyCourseInfo>>(data,
                        object : TypeToken<ArrayList<MyCourseInfo>?>() {}.type
                    )
                    // page still holds the value sent with this request, so 1 means replace and
                    // any higher value means append.
                    if(page==1){
                        questionAdapter!!.updateDataClear(list)
                        // An empty first page shows the empty-state layout instead of the list and
                        // leaves the load-more setting unchanged.
                        if (list.size == 0) {
                            requireView().findViewById<RecyclerView>(R.id.recycler_address).visibility= View.GONE
                            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility= View.VISIBLE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.recycler_address).visibility= View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility= View.GONE
                            // fewer than a full page of 10 means there is nothing more to load
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(list.size>=10)
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                    }else{
                        questionAdapter!!.updateData(list)
                        // A short page, such as 7 rows, ends loading for good. Exactly 10 rows
                        // keeps load-more open even if the next page is empty.
                        if(list.size<10){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMoreWithNoMoreData()
                        }else{
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
                        }
                    }
                } else if(page==1){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                } else {
                    // This undoes the listener's increment so the same page is requested again.
                    page--
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
                }
            }
            else -> {

            }
        }
    }
    /**
     * Requests one page with type 1, which separates courses from the questions list that posts to
     * the same URL and code.
     */
    private fun getCourseData(){
        var param= JSONObject()
        param.put("uid",student!!.id.toInt())
        param.put("page",page)
        param.put("type",1)
        param.put("num",10)
        HttpUtil.getInstance()
            .postJson(Config.STUDENT_COURSE_URL, param.toString(), Config.STUDENT_COURSE_CODE, "", handler)
        showLoading("")
    }
}
