/*
 * Lists the user's purchased courses ten per request and opens a course's details when its look
 * button is tapped, unless the course is taken down or closed. courseData is a property whose
 * getter posts token, uid, page and num each time it is read; onResume, refresh and load-more set
 * page and then read it. handler takes the MY_COURSE_CODE reply, replaces or appends the adapter's
 * data, toggles the empty view and turns off load-more when a page holds fewer than ten items. For
 * a closed course a dialog offers to dial customer service, requesting CALL_PHONE with code 5555
 * when needed, and onPermissionsGranted finishes the call.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.MyCourseAdapter
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.MyCourseInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.CallPhoneUtil
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class MyCoursesActivity : ProActivity() {
    var adapter: MyCourseAdapter? = null
    /**
     * Starts at 0, but onResume sets it to 1 before the first fetch; load-more increments it and a
     * failed reply rolls it back for pages above 1.
     */
    var page = 0
    var courseList: ArrayList<MyCourseInfo> = java.util.ArrayList()


    override fun handler(msg: Message) {
        val body = msg.obj as String
        if (msg.what == Config.MY_COURSE_CODE) {
            hideLoading()
            val `object` = JSONObject(body)
            if (`object`.optInt("code") == 200) {
                val string = `object`.optString("data")
                val list = gson!!.fromJson<ArrayList<MyCourseInfo>>(string, object : TypeToken<ArrayList<MyCourseInfo?>?>() {}.type)
                // Both spinners are stopped whichever gesture started the request.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
                if (page == 1) {
                    // Re-enabled on page 1 because a short earlier page may have turned load-more
                    // off.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(true)
                    adapter!!.updateDataClear(list)
                    if (list.size == 0) {
                        findViewById<View>(R.id.recycler_address).visibility = View.GONE
                        findViewById<View>(R.id.base_empty_layout_common).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.recycler_address).visibility = View.VISIBLE
                        findViewById<View>(R.id.base_empty_layout_common).visibility = View.GONE
                        if (list.size < 10) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(false)
                        }
                    }
                } else {
                    adapter!!.updateData(list)
                    if (list.size < 10) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableLoadMore(false)
                    }
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMore()
                // Example: load-more asks for page 3 and fails, page goes back to 2, so the next
                // load-more asks for page 3 again; page 1 is never decremented.
                if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun initView() {
        if ("" == courseTitle) {
            setToolbarTitle("我的课程")
        } else {
            setToolbarTitle(courseTitle)
        }
        // initData dereferences adapter with !!, so initView must create it first.
        initAdapter()
    }

    override fun initData() {
        adapter!!.notifyDataSetChanged()
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnLoadMoreListener {
            // Reading courseData is what sends the request for the new page.
            page++
            courseData
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setOnRefreshListener {
            page = 1
            courseData
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(this)
        // One listener serves every item view; only text_look is handled, and the view's tag must
        // be an Int position into the adapter's list.
        adapter = MyCourseAdapter(this, courseList, View.OnClickListener { v: View ->
            when (v.id) {
                R.id.text_look -> {
                    val position = v.tag as Int
                    val itemInfo: MyCourseInfo = adapter!!.getList().get(position) as MyCourseInfo
                    // The status check comes first, so a course that is taken down gets a toast
                    // and never the closed-course dialog.
                    if (null != itemInfo.status && 2 == itemInfo.status) {
                        showToast("当前课程已下架")
                        return@OnClickListener
                    }
                    // course_status 2 shows the contact-service dialog and stops before
                    // navigation.
                    if (2 == itemInfo.course_status) {
                        val dialog = TipsDialog(this, object : TipsDialog.OnClick {
                            override fun click(v: View) {
                                if (v.id == R.id.tv_confirm) {
                                    // If CALL_PHONE is already granted, dialing starts at once;
                                    // otherwise the request uses code 5555, which
                                    // onPermissionsGranted checks.
                                    if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                                        onCallAction()
                                    } else {
                                        EasyPermissions.requestPermissions(this@MyCoursesActivity, "中速网校申请拨打电话", 5555, Manifest.permission.CALL_PHONE)
                                    }
                                }
                            }
                        })
                        dialog.show()
                        dialog.setTips("该课程已被关闭，请联系客服！")
                        dialog.setConfirmText("联系客服")
                        dialog.setCancelText("取消")
                        return@OnClickListener
                    }
                    val bundle = Bundle()
                    // id!! throws if the item has no id; the details screen receives it as
                    // "courseId".
                    bundle.putInt("courseId", itemInfo.id!!)
                    val intent = Intent(this, AliyunCourseDetailsAct::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                else -> {
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_address).adapter = (adapter)
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private val courseTitle: String
        get() = if (null != intent.getStringExtra("CourseTitle")) {
            intent.getStringExtra("CourseTitle")!!
        } else {
            ""
        }
    private val courseInfo: String
        get() = intent.getStringExtra("CourseInfo")!!

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only the call-phone request code leads to dialing; other granted requests are ignored
        // here.
        if (requestCode == 5555) {
            onCallAction()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page, so returning from course details refreshes the
        // list.
        page = 1;
        courseData
    }

    fun onCallAction() {
        // The customer service number comes from Share, read with the application context.
        val kefuPhone: String = Share.getKefu(Apps.getAppContext())
        CallPhoneUtil.callPhoneToDial(this, kefuPhone)
    }

    /**
     * Typed as Unit: the getter exists only for its side effect, so each read posts a new request
     * for the current page without changing page.
     */
    private val courseData: Unit
        get() {
            val json = JSONObject()
            json.put("token", Share.getToken(this))
            json.put("uid", Share.getUid(this))
            json.put("page", page)
            json.put("num", 10)
            HttpUtil.getInstance().postJson(Config.MY_COURSE_URL,
                json.toString(), Config.MY_COURSE_CODE, "", handler)
            // Shown after posting; handler hides it when the MY_COURSE_CODE reply arrives.
            showLoading("")
        }

    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }

}
