/*
 * Shows a paged list of course-opening records in a recycler view and fetches them from the server
 * ten at a time. initData gives the adapter the shared studentList. It also hooks pull-to-refresh,
 * which resets page to 1, and load-more, which advances page, to getOpenHistory. getOpenHistory
 * posts a JSON body and shows a loading indicator. The reply comes back through handler under
 * STUDENT_OPEN_HISTORY_CODE, and page decides whether the rows are replaced or appended.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.os.Message
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.OpenStudentAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.OpenCourseListInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_recycler_common.*
import org.json.JSONObject

class StudentOpenHistoryActivity : ProActivity() {
    /**
     * The adapter holds this same list instance, so the list is only changed in place and the
     * adapter is notified afterwards.
     */
    var studentList: ArrayList<OpenCourseListInfo> = ArrayList<OpenCourseListInfo>()

    var adapter: OpenStudentAdapter? = null


    override fun setContentView(): Int {
        return R.layout.ui_recycler_common;
    }

    override fun initView() {
        this.setToolbarTitle("开课记录");
    }

    /**
     * Pages start at 1. Load-more increments page before it sends the request, and a failed reply
     * decrements it again.
     */
    var page = 1;
    override fun initData() {
        this.recycler_address.layoutManager = LinearLayoutManager(this);
        adapter = OpenStudentAdapter(this,studentList);
        this.recycler_address.adapter = adapter;
        this.adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }

        })
        this.refreshLayout_common.setOnLoadMoreListener { page++;getOpenHistory() }
        this.refreshLayout_common.setOnRefreshListener { page=1;getOpenHistory() }
        getOpenHistory()
    }


    override fun initListener() {
    }

    private fun getOpenHistory(){

        var jsonObject = JSONObject();
        jsonObject.put("token",Share.getToken(this));
        jsonObject.put("uid",Share.getUid(this));
        jsonObject.put("page",page);
        // The size of 10 is tied to the check in handler: a reply with fewer than 10 items is
        // treated as the last page.
        jsonObject.put("num",10);

        HttpUtil.getInstance().postJson(Config.STUDENT_OPEN_HISTORY_URL,jsonObject.toString(),Config.STUDENT_OPEN_HISTORY_CODE,"",handler);
        showLoading("");

    }

    override fun handler(msg: Message) {
        val json = msg.obj as String;
        when(msg.what){
            Config.STUDENT_OPEN_HISTORY_CODE -> {
                hideLoading();
                var jsonObject = JSONObject(json);
                if(jsonObject.optInt("code") == 200){
                    val arrayList: ArrayList<OpenCourseListInfo> =
                        getGson()!!.fromJson(jsonObject.optString("data"),
                            object : TypeToken<ArrayList<OpenCourseListInfo>>() {}.type)


                    refreshLayout_common.finishRefresh();

                    // On page 1 the old rows are cleared, and the empty view is shown only when
                    // the first page has no items. Later pages just append and leave the empty
                    // view as it is.
                    if(page==1){
                        studentList.clear();
                        if(arrayList.size==0){
                            base_empty_layout_common.visibility = LinearLayout.VISIBLE;
                        }else{
                            base_empty_layout_common.visibility = LinearLayout.GONE;
                        }

                    }
                    studentList.addAll(arrayList);
                    adapter!!.notifyDataSetChanged();
                    // For example, if page 3 returns 4 items, load-more is closed with no more
                    // data. A full 10 leaves it open for the next page.
                    if(arrayList.size<10){
                        refreshLayout_common.finishLoadMoreWithNoMoreData();
                    }
                    refreshLayout_common.finishLoadMore();
                }else{
                    var message = jsonObject.optString("msg");
                    showToastShort(message);
                    refreshLayout_common.finishRefresh();
                    refreshLayout_common.finishLoadMore();
                    // Steps back so the next load-more asks for the failed page again. The check
                    // keeps page from dropping below 1.
                    if(page>1){
                        page--;
                    }
                }
            }
        }
    }


}
