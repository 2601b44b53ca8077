/*
 * Lists the current user's students. Each resume posts the stored token and uid, and the handler
 * parses the reply into a shared list that a StudentAdapter renders, showing an empty-state layout
 * when no students come back. Row buttons and row taps open course, question or detail screens,
 * each given the chosen student as the "student" extra. Pull-to-refresh and load-more both re-send
 * the same request, and the handler finishes both indicators whatever the outcome.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.StudentAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class MyStudentActivity :ProActivity(){

    /**
     * Backs the adapter; it is cleared and refilled in place on each successful reply, so the
     * adapter keeps the same list reference.
     */
    var studentList=ArrayList<MyStudentInfo.ListDTO>()
    var mPage=1
    /**
     * Reset to 1 by pull-to-refresh and incremented by load-more before each fetch.
     */
    var page=1
    var adapter:StudentAdapter?=null

    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }

    override fun handler(msg: Message) {
        val result=msg.obj as String
        // Only replies tagged with the student request code are processed; the loading dialog
        // shown by getCourseData is hidden here.
        if (msg.what== Config.MY_STUDENT_CODE){
            hideLoading()
            val jsonObject=JSONObject(result)
            if (jsonObject.optInt("code")==200){
                // On code 200 the data field is parsed as MyStudentInfo; for example, a reply with
                // three students replaces whatever rows were shown with exactly those three.
                val info=gson!!.fromJson(jsonObject.optString("data"),
                    MyStudentInfo::class.java)
                studentList.clear()
                studentList.addAll(info.list)
                adapter!!.notifyDataSetChanged()
                if(info.list.size==0){
                    findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility=View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility=View.GONE
                }
                // Both indicators are finished because the same reply answers either a refresh or
                // a load-more.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
            }else{
                // Any other code shows the server's msg text and still stops the indicators, so
                // the spinners don't hang.
                val msg=jsonObject.optString("msg")
                showToastShort(msg)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
            }
        }
    }

    override fun initView() {
        setToolbarTitle("我的学员")
        getToolbarRightText()!!.text="开课记录"
        getToolbarRightText()!!.visibility=View.VISIBLE
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager=LinearLayoutManager(this@MyStudentActivity)
        adapter=StudentAdapter(this@MyStudentActivity,
            studentList,object :View.OnClickListener{
                override fun onClick(v: View) {
                    // The adapter stores the row position in the clicked view's tag; the view id
                    // picks which screen opens.
                    val position=v.tag as Int
                    when(v.id){
                        R.id.text_open_course->{//开课
                            val intent= Intent(this@MyStudentActivity,
                                StudentOpenCourseActivity::class.java)
                            intent.putExtra("student",studentList[position])
                            startActivity(intent)
                        }
                        R.id.text_open_question->{//搜题
                            val intent= Intent(this@MyStudentActivity,
                                StudentOpenQuestionActivity::class.java)
                            intent.putExtra("student",studentList[position])
                            startActivity(intent)
                        }
                    }
                }
            })
        findViewById<RecyclerView>(R.id.recycler_address).adapter=adapter
        // Taps on a whole row open the detail screen, which reads the same "student" extra back
        // with getSerializableExtra.
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent= Intent(this@MyStudentActivity,
                    MySudentDetailActivity::class.java)
                intent.putExtra("student",studentList[position])
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    override fun initListener() {
        getToolbarRightText()!!.setOnClickListener {
            startActivity(Intent(this@MyStudentActivity,
                StudentOpenHistoryActivity::class.java))
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnLoadMoreListener {
            page++
            getCourseData()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnRefreshListener {
            page=1
            getCourseData()
        }
    }

    //获取数据
    private fun getCourseData() {
        val jsonObject=JSONObject()
        jsonObject.put("token",Share.getToken(this@MyStudentActivity))
        jsonObject.put("uid", Share.getUid(this@MyStudentActivity))
        // The reply arrives asynchronously as a Message on getHandler() with what set to
        // MY_STUDENT_CODE, which is what handler() matches.
        HttpUtil.getInstance().postJson(Config.MY_STUDENT_URL,
            jsonObject.toString(),Config.MY_STUDENT_CODE,"",getHandler())

        showLoading("")
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the list when the user returns from the screens opened
        // above.
        getCourseData()
    }


}
