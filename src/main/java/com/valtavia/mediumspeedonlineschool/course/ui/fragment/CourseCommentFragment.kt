/*
 * Loads a course's comments from the server when the fragment becomes visible and its list is
 * still empty, then shows them in a list, or shows the empty layout when page 1 returns nothing.
 * The course id travels in the fragment arguments. mPage picks the page and decides whether
 * results replace or extend the adapter data. initRecyclerView, called from initView, must run
 * before onVisibleToUser, because the visibility check reads the adapter. The nested
 * CommentAdapter binds each comment's avatar, name, date and text, and it registers the praise and
 * image children for clicks.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment

import org.json.JSONObject

/**
 *    access for class: 课程评论
 */
class CourseCommentFragment(courseId: Int = 0) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("courseId", courseId) }
    }

    /**
     * Read from the bundle on each access. With no arguments it is 0, and that 0 is sent as
     * return_id.
     */
    val mCourseId: Int
        get() = arguments?.getInt("courseId") ?: 0

    override fun getRootLayoutResID() = R.layout.fragment_course_comment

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
        // Loads only while the adapter is empty, so coming back after comments are shown does not
        // refetch. An empty page 1 leaves the adapter empty, so each later visit requests again.
        if (mCommentAdapter!!.data.size == 0) {
            onLoadCommentListAction()
        }
    }

    /**
     * Page number sent with each request. Page 1 replaces the list and shows the empty layout when
     * there are no results; higher pages append.
     */
    var mPage = 1
    var mCommentAdapter: CommentAdapter? = null
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        mCommentAdapter = CommentAdapter(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mCommentAdapter!!
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        // The ids handled here must match those registered in CommentAdapter.setItemChildListener,
        // or these clicks never arrive.
        mCommentAdapter!!.setOnItemChildClickListener { group, view, position ->
            val bean: CommentResp = mCommentAdapter!!.data[position]
            when (view.id) {
                R.id.img_look -> {
                }
                R.id.praise_layout -> {
                }
            }
        }
    }

    private fun onLoadCommentListAction() {
        // showLoading is paired with hideLoading in onRequestFinish, not in the success or error
        // handlers.
        showLoading("")
        val params = HashMap<String, String>()
        // uid and token identify the user and return_id names the course; see_type and type are
        // fixed values sent as they are.
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["see_type"] = "1"
        params["type"] = "2"
        params["page"] = mPage.toString()
        params["return_id"] = mCourseId.toString()
        onRequestAction(HttpUrls.COMMENT_LIS_URL, HttpUrls.getRequestBody(params),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // The comments sit in data.list. optString returns that array as text so Gson
                    // can parse it into CommentResp items, and a null parse result becomes an
                    // empty list.
                    val data = JSONObject(response).optJSONObject("data")
                    val dataList = data.optString("list")
                    val mList = Gson().fromJson<ArrayList<CommentResp>>(
                        dataList,
                        object : TypeToken<List<CommentResp>>() {}.type
                    ) ?: ArrayList()
                    // There are four cases. An empty page 1 shows the empty layout, and an empty
                    // later page keeps the list visible. A non-empty page 1 replaces the adapter
                    // data, and a non-empty later page appends through addMoreData.
                    if (mList.size == 0) {
                        if (mPage == 1) {
                            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                                .visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                                .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                        }
                    } else {
                        if (mPage == 1) {
                            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                                .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                            mCommentAdapter!!.data = mList
                        } else {
                            mCommentAdapter!!.addMoreData(mList)
                        }
                    }
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(response: String) {
                }

            })

    }

    /**
     * Each row is inflated from fragment_course_details_commet_item. Children registered in
     * setItemChildListener report clicks to the listener set in initRecyclerView.
     */
    class CommentAdapter(recyclerView: RecyclerView) :
        BGARecyclerViewAdapter<CommentResp>(recyclerView, R.layout.fragment_course_details_commet_item) {
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.praise_layout)
            helper.setItemChildClickListener(R.id.img_look)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CommentResp) {
            // 下载图片
            val imageView: ImageView = helper.getImageView(R.id.image_head)
            // Loads the head_img avatar into image_head through ImageUtil, using the adapter's
            // context.
            ImageUtil.getInstance().loadImage(mContext, imageView, model.head_img)
            helper.setText(R.id.text_name, model.nickname)
            helper.setText(R.id.text_time, model.create_date)
            helper.setText(R.id.text_content, model.content)
        }

    }
}
