/*
 * Shows one exam question inside QuestionExamDetailListActivity, loads its details from the server
 * the first time it becomes visible, and submits the user's answers for its sub-questions.
 * initData wires an adapter to questionChildList and must run before any reply arrives, because
 * handler relies on that adapter and on parentActivity. onVisibleToUser starts the detail request,
 * and both network calls return through handler, which tells them apart by msg.what. A load reply
 * fills in the question header and the list, and a commit reply replaces the list with the graded
 * children and notifies the parent activity. topic_id and volume_id live in the arguments bundle,
 * not in fields.
 */
package com.valtavia.mediumspeedonlineschool.question.fragment

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailImgAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionExamDetailAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.QuestionExamDetailListActivity
import com.valtavia.mediumspeedonlineschool.question.info.AnswerResultInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * Fragment - 单个考试题目
 */
class QuestionExamFragment(topicId: Int = 0) : ProV4Fragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("topic_id", topicId) }
    }

    /**
     * Read from arguments on every access, and 0 when there are no arguments.
     */
    val topic_id: Int
        get() = arguments?.getInt("topic_id") ?: 0

    /**
     * Set in initData by casting the host activity, so any other host throws ClassCastException,
     * and reading it before initData throws UninitializedPropertyAccessException.
     */
    lateinit var parentActivity: QuestionExamDetailListActivity
    /**
     * Stays null until a successful load reply, and that null is what makes onVisibleToUser send
     * the detail request.
     */
    var questionInfo: QuestionInfo? = null
    /**
     * Kept in arguments like topic_id; the setter does nothing when arguments is null.
     */
    var volume_id: Int
        get() = arguments?.getInt("volume_id") ?: 0
        set(value) {
            arguments?.putInt("volume_id", value)
        }
    /**
     * This same list instance is given to the adapter, so handler refills it in place with clear
     * and addAll instead of assigning a new list.
     */
    var questionChildList = arrayListOf<QuestionChildInfo>()
    var adapter: QuestionExamDetailAdapter? = null

    /**
     * Has to be called before the fragment first becomes visible, because queryQuestionDetail
     * sends the current volume_id.
     */
    fun setVolumeId(volume_id: Int) {
        this.volume_id = volume_id
    }

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_question_exam
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    /**
     * Clearing every quesResult lets commitSingleQuestion pass its already-answered check again.
     * The view and the adapter from initData must both already exist.
     */
    fun restartQuestion() {
        for (qci in questionChildList) {
            qci.quesResult = null
        }
        requireView().findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Builds the answer list and commit button once; handler later only changes the list's
     * contents.
     */
    override fun initData() {
        parentActivity = activity as QuestionExamDetailListActivity

        adapter = QuestionExamDetailAdapter(requireContext(), questionChildList)
        requireView().findViewById<RecyclerView>(R.id.recycler_question).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_question).adapter = adapter

        requireView().findViewById<MediumTextView>(R.id.tv_commit).setOnClickListener { commitSingleQuestion() }
    }

    /**
     * Only the first visibility with no loaded question sends a request, and later visits reuse
     * the loaded questionInfo.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (questionInfo == null) {
            queryQuestionDetail()
        }
    }

    override fun handler(msg: Message) {
        // Both reply codes carry a JSON string in msg.obj; for any other what value, nothing
        // happens after this cast.
        val json = (msg.obj as String)
        if (msg.what == Config.QUESTION_DETAIL_CODE) {
            hideLoading()
            val data = JSONObject(json)
            // Only a reply code of 200 is treated as success; any other code shows the server's
            // msg as a toast.
            if (data.optInt("code") == 200) {
                questionInfo = Gson().fromJson(data.optString("data"), QuestionInfo::class.java)

                // Hidden by default, and only type 4 shows this layout again, so a reused view
                // never keeps the header of an earlier type.
                requireView().findViewById<LinearLayout>(R.id.comprehensive_layout).visibility =
                    View.GONE
                when (questionInfo!!.tmType) {
                    1 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text =
                            "单项选择题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_blue_round)
                        // The result of map is ignored and only the side effect on each child's
                        // title is used. For example, selectPostion 2 and title "X" give "3、X".
                        // Types 1 to 3 number the child titles, type 4 numbers topic_title in the
                        // header, and any other tmType changes neither the label nor the titles.
                        questionInfo!!.list.map { it.title = "${(parentActivity.selectPostion + 1)}、${it.title}" }
                    }
                    2 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text =
                            "多项选择题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_blue_round)
                        questionInfo!!.list.map { it.title = "${(parentActivity.selectPostion + 1)}、${it.title}" }
                    }
                    3 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text =
                            "判断题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_red_round)
                        questionInfo!!.list.map { it.title = "${(parentActivity.selectPostion + 1)}、${it.title}" }
                    }
                    4 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text =
                            "综合题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_green_round)
                        requireView().findViewById<LinearLayout>(R.id.comprehensive_layout).visibility =
                            View.VISIBLE
                        requireView().findViewById<BoldTextView>(R.id.tv_question_title).text =
                            "${(parentActivity.selectPostion + 1)}、${questionInfo!!.topic_title}"

                        val icAdapter =
                            QuestionDetailImgAdapter(requireContext(), questionInfo!!.topic_imgarr)
                        requireView().findViewById<RecyclerView>(R.id.recycler_image).adapter =
                            icAdapter
                        requireView().findViewById<RecyclerView>(R.id.recycler_image).layoutManager =
                            LinearLayoutManager(context)
                    }
                }

                // Replaces the list contents so the adapter from initData shows the new children.
                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list)
                adapter!!.notifyDataSetChanged()

                // Lets the parent activity refresh its collect state for this topic_id.
                parentActivity.setCollect(topic_id)

                // test becomes false as soon as one child has a quesResult with non-null
                // optionsInfo. For example, three children where only the second has a result
                // still give GONE.
                var test = true
                for (info in questionInfo!!.list) {
                    if (info.quesResult != null && info.quesResult!!.optionsInfo != null) {
                        test = false
                        break
                    }
                }

                if (test) {
                    requireView().findViewById<MediumTextView>(R.id.tv_commit).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<MediumTextView>(R.id.tv_commit).visibility =
                        View.GONE
                }

                // Posted so the scroll runs after the new items are laid out and the view really
                // returns to the top.
                requireView().findViewById<NestedScrollView>(R.id.scroll).post {
                    requireView().findViewById<NestedScrollView>(R.id.scroll).fullScroll(View.FOCUS_UP)
                }
            } else {
                showToastShort(requireContext(), data.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_SINGLE_COMMIT_CODE) {
            hideLoading()
            val data = JSONObject(json)
            if (data.optInt("code") == 200) {

                // The server reply replaces every child, including the results that hide the
                // commit button. Choice and true/false titles get the same number prefix as on load.
                questionInfo = Gson().fromJson(data.optString("data"), QuestionInfo::class.java)
                when (questionInfo!!.tmType) {
                    1, 2, 3 -> questionInfo!!.list.map { it.title = "${(parentActivity.selectPostion + 1)}、${it.title}" }
                }
                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list)
                adapter!!.notifyDataSetChanged()

                var test = true
                for (info in questionInfo!!.list) {
                    if (info.quesResult != null && info.quesResult!!.optionsInfo != null) {
                        test = false
                        break
                    }
                }
                if (test) {
                    requireView().findViewById<MediumTextView>(R.id.tv_commit).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<MediumTextView>(R.id.tv_commit).visibility =
                        View.GONE
                }

                // Runs only after the list and button reflect the graded answers, so the parent
                // sees the finished state.
                parentActivity.setSingleCommit()
            } else {
                showToastShort(requireContext(), data.optString("msg"))
            }
        }
    }

    /**
     * Sends fixed type 1 along with the arguments' ids; the reply comes back to handler under
     * QUESTION_DETAIL_CODE, where hideLoading closes the spinner.
     */
    private fun queryQuestionDetail() {
        val data = JSONObject()
        data.put("token", Share.getToken(requireContext()))
        data.put("uid", Share.getUid(requireContext()))
        data.put("volume_id", volume_id)
        data.put("topic_id", topic_id)
        data.put("type", 1)
        HttpUtil.getInstance()
            .postJson(Config.QUESTION_DETAIL_URL, data.toString(), Config.QUESTION_DETAIL_CODE, "", handler)
        showLoading("")
    }

    /**
     * If any child already has non-empty optionsInfo, the whole submit stops silently with no
     * request and no toast.
     */
    private fun commitSingleQuestion() {

        val newOptionsInfo = arrayListOf<AnswerResultInfo.Option>()
        for (item in questionChildList) {
            if (item.quesResult != null && item.quesResult!!.optionsInfo != null && item.quesResult!!.optionsInfo!!.size != 0) {
                //已有结果，不上传
                return
            } else {
                // Children with null myOptions are left out. The chosen options' zm values are
                // joined with commas, so picks A and C become "A,C". A null id throws here.
                if (item.myOptions != null) {
                    var options = ""
                    for (idx in item.myOptions!!.indices) {
                        if (idx == item.myOptions!!.size - 1) {
                            options += item.myOptions!![idx].zm
                        } else {
                            options += "${item.myOptions!![idx].zm},"
                        }
                    }
                    newOptionsInfo.add(AnswerResultInfo.Option(item.id!!, options))
                }
            }
        }

        // Runs when no child has myOptions, so nothing would be sent.
        if (newOptionsInfo.size == 0) {
            //未选择答案，提示用户选择答案
            showToastShort(requireContext(), "请选择答案")
            return
        }

        // Gson turns this into the request body, together with the answer type held by the parent
        // activity.
        val info = AnswerResultInfo(
            Share.getToken(requireContext()),
            Share.getUid(requireContext()),
            parentActivity.questionAnswerType,
            volume_id,
            topic_id,
            newOptionsInfo
        )
        // The reply comes back to handler under QUESTION_SINGLE_COMMIT_CODE, where the loading
        // shown below is hidden.
        HttpUtil.getInstance()
            .postJson(Config.QUESTION_SINGLE_COMMIT_URL, Gson().toJson(info), Config.QUESTION_SINGLE_COMMIT_CODE, "", handler)
        showLoading("")

    }

}
