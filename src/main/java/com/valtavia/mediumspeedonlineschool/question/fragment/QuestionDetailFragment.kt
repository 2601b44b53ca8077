/*
 * Shows one practice topic, lets the user answer it, and handles notes and likes on notes from
 * other users. The detail request, the single-topic submit and the note like each post JSON
 * through HttpUtil with a request code. handler() then matches on msg.what and rebuilds the UI
 * from the reply. The topic and volume ids live in the fragment arguments, and questionInfo holds
 * the last parsed reply. The child questions and the note list are copied into lists that the two
 * adapters show. initData must run before any reply arrives, because handler() uses parentActivity
 * and both adapters it creates.
 */
package com.valtavia.mediumspeedonlineschool.question.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView as FontMediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionCommentAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailImgAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.QuestionDetailListActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionNotesActivity
import com.valtavia.mediumspeedonlineschool.question.info.AnswerResultInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 练习
 * 查询习题详情数据
 */
class QuestionDetailFragment(topicId: Int = 0) : ProV4Fragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("topic_id", topicId) }
    }

    /**
     * Reads back the id passed to the constructor, and gives 0 if the arguments bundle is missing.
     */
    val topic_id: Int
        get() = arguments?.getInt("topic_id") ?: 0

    /**
     * Set in initData by casting the host activity, so the fragment must be hosted by
     * QuestionDetailListActivity. It supplies the position number used in titles, the answer type
     * sent on submit, and setCollect.
     */
    lateinit var parentActivity: QuestionDetailListActivity

    /**
     * Backed by the arguments bundle like topic_id, so a value set through setVolumeId survives
     * re-creation. While arguments is null, the setter does nothing and the getter returns 0.
     */
    var volume_id: Int               //题册id
        get() = arguments?.getInt("volume_id") ?: 0
        set(value) {
            arguments?.putInt("volume_id", value)
        }
    /**
     * The last parsed reply from the detail or submit request. It stays null until the first
     * detail reply, and onVisibleToUser checks that null to load only once.
     */
    var questionInfo: QuestionInfo? = null
    var adapter: QuestionDetailAdapter? = null
    /**
     * Never reassigned. Each reply clears and refills it and then notifies the adapter that
     * initData built over it.
     */
    var questionChildList = arrayListOf<QuestionChildInfo>()

    var commentAdapter: QuestionCommentAdapter? = null
    /**
     * Likewise refilled in place from note_list, but only when the topic has been answered and
     * note_list is not empty.
     */
    var commentLit = arrayListOf<QuestionInfo.CommentInfo>()
    /**
     * Index into commentLit saved on a like click. sendCommentLike reads it for the request id,
     * and the like reply reads it again to update the same entry, so it ties a request to its
     * reply.
     */
    var commentLikesPostion = 0  //评论点赞点击的item

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_question_exam
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    /**
     * Wires both lists and the buttons. It has to run before any request reply, since handler()
     * dereferences parentActivity, adapter and commentAdapter with !!.
     */
    override fun initData() {
        //考试模式
        parentActivity = activity as QuestionDetailListActivity
        adapter = QuestionDetailAdapter(context!!, questionChildList)
        view!!.findViewById<RecyclerView>(R.id.recycler_question).layoutManager = LinearLayoutManager(context!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_question).adapter = adapter

        //评论数据
        commentAdapter = QuestionCommentAdapter(context!!, commentLit,
            View.OnClickListener {v ->
                //点赞
                if (v!!.id == R.id.tvLikes) {
                    // The clicked view's tag must hold the item position as an Int, or this cast
                    // throws.
                    commentLikesPostion = v.tag as Int
                    sendCommentLike()
                }
            })
        view!!.findViewById<RecyclerView>(R.id.recycler_notes).layoutManager = LinearLayoutManager(context!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_notes).adapter = commentAdapter

        view!!.findViewById<MediumTextView>(R.id.tv_commit).setOnClickListener {
            //提交
            commitSingleQuestion()
        }

        // Reads questionInfo, so it relies on a detail reply having arrived. It opens the notes
        // editor with the current note text, if any, and the topic id. onActivityResult matches
        // request code 1111 to reload the topic.
        view!!.findViewById<MediumTextView>(R.id.tv_edit_notes).setOnClickListener {
            //修改编辑
            startActivityForResult(Intent(context!!, QuestionNotesActivity::class.java).apply {
                if (questionInfo!!.note != null) {
                    putExtra("note", questionInfo!!.note.content)
                }
                putExtra("topicId", questionInfo!!.topicId)
            }, 1111)
        }

    }

    /**
     * The stored value is read each time a request is built, so set it before the first query or
     * submit.
     */
    fun setVolumeId(volumeId: Int) {
        volume_id = volumeId
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        //查询数据
        if (questionInfo == null) {
            queryQuestionDetail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the notes editor refetches, so the saved note and the note
        // list come back from the server.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            queryQuestionDetail()
        }
    }

    override fun handler(msg: Message) {
        // Every reply body is expected as a String, and msg.what tells which request it answers.
        val mStr = msg.obj  as String
        if (msg.what == Config.QUESTION_DETAIL_CODE) {
            //题目详情
            hideLoading()
            val jsonObject = JSONObject(mStr)
            if (jsonObject.optInt("code") == 200) {
                // Stops before touching the layout if tv_commit cannot be found in the current
                // view.
                if (view!!.findViewById<MediumTextView>(R.id.tv_commit) == null) {
                    return
                }
                // Starts from the unanswered state; the blocks below switch it if any child
                // already has a result.
                view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.GONE
                questionInfo = Gson().fromJson(jsonObject.optString("data"), QuestionInfo::class.java)

                if (questionInfo!!.list != null && questionInfo!!.list.size != 0) {
                    //判断之前是否已经回答过， 回答过在展示笔记和评论
                    var isAnswer = false
                    // A child counts as answered when its quesResult carries optionsInfo.
                    // return@forEach ends only that one lambda call, so every child is visited,
                    // but the flag still ends true if any child matches.
                    questionInfo!!.list.forEach {
                        if (it.quesResult != null && it.quesResult.optionsInfo != null) {
                            isAnswer = true
                            return@forEach
                        }
                    }
                    log("isAnswer : $isAnswer")
                    if (isAnswer) {
                        view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.VISIBLE

                        if (questionInfo!!.note != null) {
                            //之前编辑过   显示修改编辑， 我的笔记
                            view!!.findViewById<MediumTextView>(R.id.tv_edit_notes).text = "修改笔记"
                            view!!.findViewById<FontMediumTextView>(R.id.tvMyNotes).text = questionInfo!!.note.content
                        } else {
                            view!!.findViewById<MediumTextView>(R.id.tv_edit_notes).text = "添加笔记"
                            view!!.findViewById<FontMediumTextView>(R.id.tvMyNotes).text = ""
                        }

                        //网友笔记
                        if (questionInfo!!.note_list == null || questionInfo!!.note_list.size <= 0) {
                            view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.VISIBLE
                            // Entries are copied in only here, so when note_list is empty the
                            // earlier entries stay in commentLit while the section is hidden.
                            commentLit.clear()
                            commentLit.addAll(questionInfo!!.note_list)
                            commentAdapter!!.notifyDataSetChanged()
                        }

                    } else {
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.GONE
                        view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
                    }
                }

                // Hidden by default and shown only for type 4, which has its own stem title and
                // images.
                view!!.findViewById<LinearLayout>(R.id.comprehensive_layout).visibility = View.GONE
                // Types 1 to 3 prefix each child title with the page number: selectPostion 2 puts
                // "3、" before the title. Type 4 puts the number on topic_title instead. Any other
                // value leaves the type label as it was. Each reply is freshly parsed, so a reload
                // does not double the prefix.
                when (questionInfo!!.tmType) {
                    1 -> {
                        //1单项题   ，2多项题   ，3判断题   ，4综合题
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type).text = "单项选择题"
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_blue_round)
                        questionInfo!!.list.forEach {
                            it.title = "${parentActivity.selectPostion + 1}、" + it.title
                        }
                    }
                    2 -> {
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type).text = "多项选择题"
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_blue_round)
                        questionInfo!!.list.forEach {
                            it.title = "${parentActivity.selectPostion + 1}、" + it.title
                        }
                    }
                    3 -> {
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type).text = "判断题"
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_red_round)
                        questionInfo!!.list.forEach {
                            it.title = "${parentActivity.selectPostion + 1}、" + it.title
                        }
                    }
                    4 -> {
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type).text = "综合题"
                        view!!.findViewById<MediumTextView>(R.id.tv_question_type)
                            .setBackgroundResource(R.drawable.bg_green_round)
                        view!!.findViewById<LinearLayout>(R.id.comprehensive_layout).visibility = View.VISIBLE
                        view!!.findViewById<BoldTextView>(R.id.tv_question_title).text =
                            "${parentActivity.selectPostion + 1}、" + questionInfo!!.topic_title
                        // Images come from getTopic_imgarr on the parsed topic, and each detail
                        // reply builds a new adapter for them.
                        val imgAdapter = QuestionDetailImgAdapter(context!!, questionInfo!!.getTopic_imgarr())
                        view!!.findViewById<RecyclerView>(R.id.recycler_image).adapter = imgAdapter
                        view!!.findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(context)

                    }
                }

                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list)
                adapter!!.notifyDataSetChanged()
                // Reports the topic id to the host activity. Only the detail reply does this; the
                // submit reply does not.
                parentActivity.setCollect(topic_id)

                //判断之前是否已经回答过,  隐藏底部练习结果
                var isAnswer = true
                questionInfo!!.list.forEach {
                    if (it.quesResult != null && it.quesResult.optionsInfo != null) {
                        isAnswer = false
                        return@forEach
                    }
                }
                if (isAnswer) {
                    view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.GONE
                } else {
                    view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.VISIBLE
                }

                // Posted to the view's queue so the scroll to the top runs after this handler
                // returns, once the changes above have been queued.
                view!!.findViewById<NestedScrollView>(R.id.scroll).post {
                    // 滑到顶部
                    view!!.findViewById<NestedScrollView>(R.id.scroll).fullScroll(View.FOCUS_UP)
                }

            } else {
                // Any code other than 200 shows the server's msg text and leaves the current UI as
                // it was.
                showToastShort(context!!, jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_SINGLE_COMMIT_CODE) {
            //练习提交
            hideLoading()
            val jsonObject = JSONObject(mStr)
            if (jsonObject.optInt("code") == 200) {
                // The submit reply carries the whole topic again, now with results, and replaces
                // questionInfo.
                questionInfo = Gson().fromJson(jsonObject.optString("data"), QuestionInfo::class.java)
                // Only types 1 to 3 get the number prefix here. The type label and the type 4
                // title set by the detail reply are left unchanged.
                if (questionInfo!!.tmType in 1..3) {
                    questionInfo!!.list.forEach {
                        it.title = "${parentActivity.selectPostion + 1}、" + it.title
                    }
                }
                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list)
                adapter!!.notifyDataSetChanged()

                //判断之前是否已经回答过， 回答过在展示笔记和评论
                if (questionInfo!!.list != null && questionInfo!!.list.size != 0) {
                    var isAnswer = false
                    questionInfo!!.list.forEach {
                        if (it.quesResult != null && it.quesResult.optionsInfo != null) {
                            isAnswer = true
                            return@forEach
                        }
                    }
                    log("isAnswer : $isAnswer")
                    if (isAnswer) {
                        view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.VISIBLE

                        if (questionInfo!!.note != null) {
                            //之前编辑过   显示修改编辑， 我的笔记
                            view!!.findViewById<MediumTextView>(R.id.tv_edit_notes).text = "修改笔记"
                            view!!.findViewById<FontMediumTextView>(R.id.tvMyNotes).text = questionInfo!!.note.content
                        } else {
                            view!!.findViewById<MediumTextView>(R.id.tv_edit_notes).text = "添加笔记"
                            view!!.findViewById<FontMediumTextView>(R.id.tvMyNotes).text = ""
                        }

                        //网友笔记
                        if (questionInfo!!.note_list == null || questionInfo!!.note_list.size <= 0) {
                            view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.VISIBLE
                            commentLit.clear()
                            commentLit.addAll(questionInfo!!.note_list)
                            commentAdapter!!.notifyDataSetChanged()
                        }

                    } else {
                        view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.layout_notes_other).visibility = View.GONE
                    }
                }


                //判断之前是否已经回答过,  隐藏底部练习结果
                var isAnswer = true
                questionInfo!!.list.forEach {
                    if (it.quesResult != null && it.quesResult.optionsInfo != null) {
                        isAnswer = false
                        return@forEach
                    }
                }
                if (isAnswer) {
                    view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.GONE
                } else {
                    view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.layout_answer).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.layout_notes_my).visibility = View.VISIBLE
                }
            } else {
                showToastShort(context!!, jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_NOTE_LIKE_CODE){
            //评论点赞
            hideLoading()
            val jsonObject = JSONObject(mStr)
            // The server reply only confirms the like; the toggle is applied locally. is_zan 1
            // with zan_num 5 becomes 0 and 4, and is_zan 0 with zan_num 5 becomes 1 and 6. zan_num
            // must not be null here.
            if (jsonObject.optInt("code") == 200) {
                //点赞
                if (commentLit[commentLikesPostion].is_zan != 0) {
                    commentLit[commentLikesPostion].is_zan = 0
                    commentLit[commentLikesPostion].zan_num = commentLit[commentLikesPostion].zan_num!! - 1
                } else {
                    commentLit[commentLikesPostion].is_zan = 1
                    commentLit[commentLikesPostion].zan_num = commentLit[commentLikesPostion].zan_num!! + 1
                }
                commentAdapter!!.notifyDataSetChanged()
            } else {
                showToastShort(context!!, jsonObject.optString("msg"))
            }

        }
    }

    /**
     * 评论点赞
     */
    private fun sendCommentLike() {
        // Sends the id of the note at commentLikesPostion. handler() applies the outcome under
        // QUESTION_NOTE_LIKE_CODE.
        val jsonObject = JSONObject().apply {
            put("token", Share.getToken(context!!))
            put("uid", Share.getUid(context!!))
            put("id", commentLit[commentLikesPostion].id)
        }
        // The request code passed here is the msg.what value that handler() matches to route the
        // reply.
        HttpUtil.getInstance().postJson(
            Config.QUESTION_NOTE_LIKE_URL,
            jsonObject.toString(),
            Config.QUESTION_NOTE_LIKE_CODE,
            "",
            handler
        )
        // Each reply branch in handler() calls hideLoading before checking the code.
        showLoading("")
    }

    /**
     * 查询习题详情列表数据
     */
    fun queryQuestionDetail() {
        // Sends both ids and the constant type 1. topic_id falls back to 0 when the arguments are
        // missing.
        val jsonObject = JSONObject().apply {
            put("token", Share.getToken(context!!))
            put("uid", Share.getUid(context!!))
            put("volume_id", volume_id)
            put("topic_id", topic_id)
            put("type", 1)
        }
        HttpUtil.getInstance().postJson(
            Config.QUESTION_DETAIL_URL,
            jsonObject.toString(),
            Config.QUESTION_DETAIL_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Clears each child's result locally so the topic can be answered again, then shows the submit
     * button; nothing is sent to the server. The children are the same objects held in
     * questionInfo.list, so those results are cleared too.
     */
    fun restartQuestion() {
        //恢复为未做
        questionChildList.forEach {
            it.quesResult = null
        }
        view!!.findViewById<MediumTextView>(R.id.tv_commit).visibility = View.VISIBLE
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 提交
     */
    private fun commitSingleQuestion() {

        val checkedList = arrayListOf<AnswerResultInfo.Option>()
        // The plain return inside this inline lambda leaves commitSingleQuestion itself. If any
        // child already has a non-empty optionsInfo, nothing is sent.
        questionChildList.forEach {
            //判断之前是否已经回答过， 回答过的不能再回答
            if (it.quesResult != null && it.quesResult.optionsInfo != null && it.quesResult.optionsInfo.size != 0) {
                return
            }

            // Joins the zm values of the chosen options in order with commas: A and C give "A,C".
            // A child with a null myOptions is left out, while an empty myOptions adds an entry
            // with an empty string.
            var mstr = ""
            if (it.myOptions != null) {
                for (item in 0 until it.myOptions.size) {
                    mstr = if (item == it.myOptions.size - 1) {
                        mstr + it.myOptions[item].zm
                    } else {
                        mstr + it.myOptions[item].zm + ","
                    }
                }
                checkedList.add(AnswerResultInfo.Option(it.id, mstr))
            }
        }

        // Stops with a prompt when no child contributed an entry.
        if (checkedList.size == 0) {
            showToastShort(context!!, "请选择答案")
            return
        }

        // The answer type comes from the host activity, and the ids are the ones stored in the
        // arguments.
        val info = AnswerResultInfo(
            Share.getToken(context!!),
            Share.getUid(context!!),
            parentActivity.getQuestionAnswerType(),
            volume_id,
            topic_id,
            checkedList
        )

        // The body is built with Gson from AnswerResultInfo, and handler() takes the reply under
        // QUESTION_SINGLE_COMMIT_CODE.
        HttpUtil.getInstance().postJson(
            Config.QUESTION_SINGLE_COMMIT_URL,
            Gson().toJson(info),
            Config.QUESTION_SINGLE_COMMIT_CODE,
            "",
            handler
        )

        showLoading("")
    }

}
