/*
 * Shows a course's chapter directory in a list and loads it from the server when the fragment
 * becomes visible while the adapter still holds no rows. The course bean is stored in the fragment
 * arguments and read back through mDetails, which gives the purchase flag for the adapter and the
 * course id for the request. initView builds mAdapter, and both the visibility check and the
 * response handler use it. Tapping a chapter's link row expands or collapses it. Tapping a lesson
 * either hands it to the host details activity for playback or opens a dialog whose confirm button
 * starts the host's buy flow.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseDirectoryAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_course_directory.*

import org.json.JSONObject

/**
 * Because the parameter has a default, Kotlin also generates a no-argument constructor, so the
 * class can be created without a course.
 */
class CourseDirectoryFragment(details: CourseBean = CourseBean()) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putSerializable("details", details) }
    }

    var mAdapter: CourseDirectoryAdapter? = null
    /**
     * Read from the arguments on every access rather than cached, and cast back to CourseBean.
     */
    val mDetails: CourseBean
        get() = requireArguments().getSerializable("details") as CourseBean
    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_course_directory
    }

    override fun initView() {
        initRecyclerView()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // The load runs only while the adapter is empty, so a non-empty result is not fetched
        // again. An empty result never reaches the adapter (see setDirectorytList), so each later
        // visit requests it again.
        if (mAdapter!!.getData().size == 0) {
            showLoading("")
            onLoadDirectoryAction()
        }
    }

    private fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setFocusableInTouchMode(false)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        mAdapter = CourseDirectoryAdapter(recyclerView)
        // The purchase flag comes from the course bean held in the arguments.
        mAdapter!!.setCourseBuyStatus(mDetails.getIs_buy())
        recyclerView.setAdapter(mAdapter)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        mAdapter!!.setOnItemChildClickListener(BGAOnItemChildClickListener { parent, view, position ->
            val item = mAdapter!!.getData()
                .get(position)

            // Only taps on tv_link toggle the chapter. notifyDataSetChanged rebinds every row so
            // the changed openChild state shows.
            if ((view.getId() == R.id.tv_link)) {
                item.openChild = !item.openChild
                mAdapter!!.notifyDataSetChanged()
            }
        })
        mAdapter!!.setOnItemClickListener(object : CourseDirectoryAdapter.IChildItemClickListener {
            override fun onItemClick(isBuy: Boolean, item: CourseDirectoryBean.ChildBean) {
                // A lesson plays when the course is bought or its try_see value is 1. For example,
                // isBuy false with try_see 0 falls through to the buy dialog. Playback receives
                // the whole directory list along with the chosen lesson.
                if (isBuy || item.getTry_see() == 1) {
                    (context as AliyunCourseDetailsAct).showVideoViews(
                        item,
                        mAdapter!!.getData() as ArrayList<CourseDirectoryBean>
                    )
                } else {
                    var tipsDialog = TipsDialog(context,
                        object : TipsDialog.OnClick {
                            override fun click(view: View?) {
                                // Only the confirm button starts the host activity's buy flow. Any
                                // other click reported by the dialog does nothing here.
                                if (view!!.getId() == R.id.tv_confirm) {
                                    (mActivity as AliyunCourseDetailsAct).onBuyAction()
                                }
                            }
                        })
                    tipsDialog.show()
                    tipsDialog.setTips("请先购买课程")
                    tipsDialog.setCancelText("取消")
                    tipsDialog.setConfirmText("去购买")
                }
            }

        })
    }


    /**
     * 课程目录
     */
    private fun setDirectorytList(list: List<CourseDirectoryBean>) {
        // On an empty list the shared empty layout replaces the list, and the adapter keeps
        // whatever data it had before.
        if (list.size == 0) {
            base_empty_layout_common.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.GONE)
        } else {
            base_empty_layout_common.setVisibility(View.GONE)
            recyclerView.setVisibility(View.VISIBLE)
            mAdapter!!.setData(list)
        }
    }

    /**
     * 获取课程目录
     */
    private fun onLoadDirectoryAction() {
        // The form body sends the user id, token and course id, all as strings.
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["course_id"] = mDetails.getId().toString()
        onRequestAction(HttpUrls.COURSE_DIRECTORY_URL,
            HttpUrls.getRequestBody(map),
            object : IRequestCallback {

                override fun onRequestSuccess(msg: String?, response: String?) {
                    // The directory array sits under the response's "data" key and is parsed as a
                    // list of CourseDirectoryBean through a TypeToken.
                    var mData = JSONObject(response).optString("data")
                    var parsed = Gson().fromJson<List<CourseDirectoryBean>>(mData,
                        object : TypeToken<List<CourseDirectoryBean>>(
                        ) {}.type)
                    // A null parse result becomes an empty list, which shows the empty layout.
                    val list = parsed?: ArrayList<CourseDirectoryBean>()
                    setDirectorytList(list)
                }

                // Errors leave the view as it is. The adapter stays empty, so the next visibility
                // change retries.
                override fun onRequestError(response: String?) {
                }

                override fun onRequestFinish() {
                    // This is the only place that hides the loading indicator shown in
                    // onVisibleToUser.
                    hideLoading()
                }
            })
    }
}
