/*
 * Shows a course's chapter list and sends a tap on a chapter's practice action to one of three
 * outcomes: a purchase prompt, a closed-bank prompt that offers to call the support number, or the
 * question list screen. Constructor values are stored in the fragment arguments and read back
 * through getter properties, so every read sees the bundle rather than a field. initRecyclerView
 * builds the adapter and connects both the child-click listener and the adapter's do-question
 * callback to goToAnswer. initData then fills that adapter, so initView must run first. A support
 * call starts either straight from the dialog or later in onPermissionsGranted under request code
 * 5555.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseChapterAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChapterBean
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.question.QuestionBuyActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionDetailListActivity
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.wt.weiutils.utils.CallPhoneUtil


import pub.devrel.easypermissions.EasyPermissions

/**
 *    access for class: 课程章节列表
 */
class CourseChapterFragment(
    isBuy: Boolean = false,
    isClose: Boolean = false,
    questionChildId: Int = 0,
    questionList: List<CourseChapterBean> = ArrayList()
) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply {
            putBoolean("isBuy", isBuy)
            putBoolean("isClose", isClose)
            putInt("questionChildId", questionChildId)
            // Copied into an ArrayList because putSerializable needs a Serializable and the List
            // interface is not one; the mQuestionList getter casts it back to a List.
            putSerializable("questionList", ArrayList(questionList))
        }
    }

    /**
     * Each getter reads the bundle on every access. Without a bundle these give false or 0, but
     * mQuestionList uses requireArguments and throws instead.
     */
    val isBuy: Boolean
        get() = arguments?.getBoolean("isBuy") ?: false
    val isClose: Boolean
        get() = arguments?.getBoolean("isClose") ?: false
    val mQuestionChildId: Int
        get() = arguments?.getInt("questionChildId") ?: 0
    val mQuestionList: List<CourseChapterBean>
        get() = requireArguments().getSerializable("questionList") as List<CourseChapterBean>

    override fun getRootLayoutResID() = R.layout.fragment_course_chapter

    override fun initView() {
        initRecyclerView()
    }

    override fun initData() {
        // An empty list shows the shared empty layout in place of the recycler. Otherwise the list
        // goes into the adapter created in initRecyclerView, which must already exist or the !!
        // throws.
        if (mQuestionList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.VISIBLE
            mAdapter!!.data = mQuestionList
        }
    }

    override fun initListener() {

    }

    override fun processLogic(savedInstanceState: Bundle?) {}

    var mAdapter: CourseChapterAdapter? = null
    /**
     * Two routes reach goToAnswer: the child-click listener, which builds the chapter info from
     * the tapped bean, and the adapter's own IDOQuestionListener, which passes an info object the
     * adapter already holds.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        mAdapter = CourseChapterAdapter(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { group, view, position ->
            val bean: CourseChapterBean = mAdapter!!.data[position]
            if (view.id == R.id.text_do) //开始练习按钮
            {
                // Copies id, title, counts and accuracy into the ChapterInfo type that goToAnswer
                // and the question screen take, mapping do_number onto doNumber.
                val mBean = ChapterInfo.DataDTO.TwolistDTO()
                mBean.id = bean.id
                mBean.title = bean.title
                mBean.number = bean.number
                mBean.doNumber = bean.do_number
                mBean.accuracy = bean.accuracy
                goToAnswer(mBean)
            }
        }
        mAdapter!!.setOnDoQuestionListener(object : CourseChapterAdapter.IDOQuestionListener {
            override fun doQuestion(item: ChapterInfo.DataDTO.TwolistDTO) {
                goToAnswer(item)
            }

        })
    }

    fun goToAnswer(item: ChapterInfo.DataDTO.TwolistDTO) {
        // The checks run in order and each returns early, so an unbought chapter wins over a
        // closed one. For example, isBuy=false with isClose=true shows only the purchase prompt.
        if (!isBuy) {
            var mDialog =
                TipsDialog(context, TipsDialog.OnClick { view ->
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            val intent = Intent(context, QuestionBuyActivity::class.java)
                            // The purchase screen receives the fragment's questionChildId, not the
                            // tapped chapter's id.
                            intent.putExtra("questionId", mQuestionChildId)
                            startActivity(intent)
                        }
                    }
                })
            mDialog.show()
            mDialog.setTipsTitle("温馨提示")
            mDialog.setTips("请先购买章节练习")
            mDialog.setCancelText("取消")
            mDialog.setConfirmText("去购买")
            return
        }
        if (isClose) {
            var mDialog =
                TipsDialog(context, TipsDialog.OnClick { view ->
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            // When the permission check passes, it dials at once. Otherwise
                            // EasyPermissions asks, and a grant comes back through
                            // onPermissionsGranted with code 5555.
                            if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                                //具有权限 直接执行操作
                                onCallAction()
                            } else {
                                //不具有获取权限，需要进行权限申请
                                EasyPermissions.requestPermissions(
                                    this, "中速网校申请拨打电话",
                                    5555, Manifest.permission.CALL_PHONE
                                )
                            }
                        }
                    }
                })
            mDialog.show()
            mDialog.setTips("该题库已被关闭，   ！")
            mDialog.setConfirmText("联系客服")
            mDialog.setCancelText("取消")
            return
        }
        // Only a bought, open chapter reaches this point. type 2 and AnswerType 1 are passed
        // unchanged to QuestionDetailListActivity together with the chapter info.
        val mIntent = Intent(context, QuestionDetailListActivity::class.java)
        mIntent.putExtra("type", 2)
        mIntent.putExtra("AnswerType", 1)
        mIntent.putExtra("chapterInfo", item)
        startActivity(mIntent)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 5555 must match the request code passed to requestPermissions in goToAnswer; grants
        // under any other code are ignored here.
        if (requestCode == 5555) {
            onCallAction()
        }
    }

    fun onCallAction() {
        // The support number is looked up with the application context, but dialing uses the
        // fragment's own context.
        val application: Context = Apps.getAppContext()
        val kefu = Share.getKefu(application)
        CallPhoneUtil.callPhoneToDial(context, kefu)
    }
}
