/*
 * Shows one exam question with the user's recorded answers, the user's own note and other users'
 * notes, and lets the user resubmit answers or like a note. The question is fetched once, when the
 * fragment first becomes visible. The reply arrives in handler, which fills questionInfo and the
 * two lists that the recycler adapters share by reference. Every request goes through HttpUtil and
 * returns as a Message keyed by a Config code; a loading indicator is shown after each post and
 * hidden in handler. The host must be QuestionExamDetailResultListActivity, which supplies the
 * display number, the answer type and the collect state.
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
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionCommentAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailImgAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionExamDetailResultAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.QuestionExamDetailResultListActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionNotesActivity
import com.valtavia.mediumspeedonlineschool.question.info.AnswerResultInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * Each instance covers one topic. The host should call setVolumeId before the fragment becomes
 * visible, because the detail query and the commit both send volume_id, which reads 0 until it is
 * set.
 */
class QuestionExamResultFragment(topicId: Int = 0) : ProV4Fragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("topic_id", topicId) }
    }

    /**
     * Reads back the id stored in the init block; it is 0 if the arguments are missing.
     */
    val topic_id: Int
        get() = arguments?.getInt("topic_id") ?: 0
    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_question_exam
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    /**
     * Kept in the arguments alongside topic_id so both survive recreation; the setter relies on
     * the Bundle created in init, since a null Bundle would silently drop the value.
     */
    var volume_id: Int
        get() = arguments?.getInt("volume_id") ?: 0
        set(value) {
            arguments?.putInt("volume_id", value)
        }
    fun setVolumeId(volume_id: Int) {
        this.volume_id = volume_id
    }

    /**
     * Null until the first successful detail reply. onVisibleToUser treats null as not yet loaded,
     * and the note and commit paths dereference it with !!, so they may only run after loading.
     */
    var questionInfo: QuestionInfo? = null

    /**
     * The same instance is handed to the adapter in initData, so it is refilled in place with
     * clear/addAll and never reassigned.
     */
    var questionChildList = ArrayList<QuestionChildInfo>()
    var adapter: QuestionExamDetailResultAdapter? = null

    /**
     * Shared with commentAdapter in the same way; commentLikesPostion indexes into it.
     */
    var commentLit = ArrayList<QuestionInfo.CommentInfo>()
    var commentAdapter: QuestionCommentAdapter? = null

    /**
     * Assigned in initData by an unchecked cast, which throws if the fragment sits in any other
     * activity.
     */
    lateinit var parentActivity: QuestionExamDetailResultListActivity

    /**
     * Changes only the in-memory note and the two note labels. An empty string removes the note
     * and resets the labels; any other text creates the note if needed and overwrites its content.
     */
    fun uploadComment(content: String) {
        if (content == "") {
            questionInfo!!.note = null
        } else {
            if (questionInfo!!.note == null) {
                questionInfo!!.note = QuestionInfo.NoteInfo()
            }
            questionInfo!!.note!!.content = content
        }
        if (questionInfo!!.note != null) {
            requireView().findViewById<MediumTextView>(R.id.tv_edit_notes).text = "修改笔记"
            requireView().findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.tvMyNotes).text = questionInfo!!.note?.content
        } else {
            requireView().findViewById<MediumTextView>(R.id.tv_edit_notes).text = "添加笔记"
            requireView().findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.tvMyNotes).text = ""
        }
    }

    /**
     * Clearing every child's quesResult lifts the early return in commitSingleQuestion, so the
     * answers can be submitted again; the commit button reappears for that purpose. Requires
     * initData to have created the adapter.
     */
    fun restartQuestion() {
        for (questionChildInfo in questionChildList) {
            questionChildInfo.quesResult = null
        }
        requireView().findViewById<MediumTextView>(R.id.tv_commit).setVisibility(View.VISIBLE)
        adapter!!.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<MediumTextView>(R.id.tv_commit).setVisibility(View.GONE)
    }

    override fun initData() {
        // Must run before any reply reaches handler, which reads parentActivity.selectPostion.
        parentActivity = activity as QuestionExamDetailResultListActivity
        adapter = QuestionExamDetailResultAdapter(requireContext(), questionChildList)
        requireView().findViewById<RecyclerView>(R.id.recycler_question).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_question).adapter = adapter
        // Only taps on a like view are acted on; other clicks in a comment row are ignored.
        commentAdapter = QuestionCommentAdapter(requireContext(), commentLit, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.id == R.id.tvLikes) {
                    // The adapter stores the row position in the view's tag; handler reads this
                    // same field when the reply arrives to decide which comment to toggle.
                    commentLikesPostion = v.tag as Int
                    sendCommentLike()
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycler_notes).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_notes).adapter = commentAdapter

        requireView().findViewById<MediumTextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                commitSingleQuestion()
            }

        })
        // Passes the current note text, if any, plus the topic id to the notes screen; the result
        // comes back through onActivityResult under request code 1111.
        requireView().findViewById<MediumTextView>(R.id.tv_edit_notes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(requireContext(), QuestionNotesActivity::class.java)
                if (questionInfo!!.note != null) {
                    intent.putExtra("note", questionInfo!!.note?.content)
                }
                intent.putExtra("topicId", questionInfo!!.topicId)
                startActivityForResult(intent, 1111)
            }

        })
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Fetches only on the first visit. Later visits keep the loaded question, including any
        // local answer or note changes.
        if (questionInfo == null) {
            queryQuestionDetail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // The notes screen must return a non-null "content" extra with RESULT_OK, or the !!
            // throws; an empty string deletes the note locally.
            val content = data!!.getStringExtra("content")!!
            uploadComment(content)
        }
    }

    override fun handler(msg: Message) {
        // Every message handled here is an HttpUtil reply whose obj is the raw JSON body as a
        // String.
        val res = msg.obj as String
        if (msg.what == Config.QUESTION_DETAIL_CODE) {
            hideLoading()
            val json = JSONObject(res)
            // Any code other than 200 only shows the server's msg, leaving the previous screen
            // state unchanged.
            if (json.optInt("code") == 200) {
                questionInfo = Gson().fromJson<QuestionInfo>(json.optString("data"), QuestionInfo::class.java)
                requireView().findViewById<MediumTextView>(R.id.tv_commit).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.layout_answer).setVisibility(View.VISIBLE)
                if (questionInfo!!.note != null) {
                    requireView().findViewById<MediumTextView>(R.id.tv_edit_notes).text = "修改笔记"
                    requireView().findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.tvMyNotes).text = questionInfo!!.note?.content
                } else {
                    requireView().findViewById<MediumTextView>(R.id.tv_edit_notes).text = "添加笔记"
                    requireView().findViewById<com.valtavia.library.weight.font.MediumTextView>(R.id.tvMyNotes).text = ""
                }
                // The other-notes section shows only when note_list is non-null and non-empty;
                // otherwise the old comment list stays in memory but hidden.
                if (questionInfo!!.note_list != null && questionInfo!!.note_list!!.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.layout_notes_other).setVisibility(View.VISIBLE)
                    commentLit.clear()
                    commentLit.addAll(questionInfo!!.note_list!!)
                    commentAdapter!!.notifyDataSetChanged()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_notes_other).setVisibility(View.GONE)
                }
                // Hidden by default and shown again only for type 4, so a reused view never keeps
                // the combined-question header from an earlier load.
                requireView().findViewById<LinearLayout>(R.id.comprehensive_layout).setVisibility(View.GONE)
                // A tmType outside 1..4 leaves the type label and the child titles untouched.
                when (questionInfo!!.tmType) {
                    1 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text = "单项选择题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).setBackgroundResource(R.drawable.bg_blue_round)
                        for (info in questionInfo!!.list!!) {
                            // Prefixes each child title with its 1-based position in the parent's
                            // list; for example, selectPostion 2 and title "X" give "3、X".
                            info.title = (parentActivity.selectPostion + 1).toString() + "、" + info.title
                        }
                    }
                    2 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text = "多项选择题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).setBackgroundResource(R.drawable.bg_blue_round)
                        for (info in questionInfo!!.list!!) {
                            info.title = (parentActivity.selectPostion + 1).toString() + "、" + info.title
                        }
                    }
                    3 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text = "判断题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).setBackgroundResource(R.drawable.bg_red_round)
                        for (info in questionInfo!!.list!!) {
                            info.title = (parentActivity.selectPostion + 1).toString() + "、" + info.title
                        }
                    }
                    4 -> {
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).text = "综合题"
                        requireView().findViewById<MediumTextView>(R.id.tv_question_type).setBackgroundResource(R.drawable.bg_green_round)
                        requireView().findViewById<LinearLayout>(R.id.comprehensive_layout).setVisibility(View.VISIBLE)
                        // For type 4 the shared topic title carries the number instead, and the
                        // children keep their titles unprefixed.
                        requireView().findViewById<BoldTextView>(R.id.tv_question_title).text = (parentActivity.selectPostion + 1).toString() + "、" + questionInfo!!.topic_title
                        val adapter = QuestionDetailImgAdapter(requireContext(), questionInfo!!.getTopic_imgarr())
                        requireView().findViewById<RecyclerView>(R.id.recycler_image).adapter = adapter
                        requireView().findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(getContext())
                    }
                }

                // Replaces the children in place so the adapter, which holds this list, sees the
                // new data.
                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list!!)
                adapter!!.notifyDataSetChanged()

                // Lets the parent refresh its collect state for the topic now on screen.
                parentActivity.setCollect(topic_id)

                // Posted so the scroll runs after the list changes have been laid out; scrolling
                // immediately could measure the old content.
                requireView().findViewById<NestedScrollView>(R.id.scroll).post(object : Runnable {
                    override fun run() {
                        requireView().findViewById<NestedScrollView>(R.id.scroll).fullScroll(View.FOCUS_UP)
                    }

                })
            } else {
                showToastShort(requireContext(), json.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_NOTE_LIKE_CODE) {
            hideLoading()
            val json = JSONObject(res)
            if (json.optInt("code") == 200) {
                // Toggles locally after a successful reply. For example, is_zan 0 with zan_num 5
                // becomes is_zan 1 with zan_num 6. A null or any non-zero is_zan counts as liked,
                // so it becomes 0 and the count drops by one; zan_num must be non-null.
                if (commentLit[commentLikesPostion].is_zan != null && commentLit[commentLikesPostion].is_zan == 0) {
                    commentLit[commentLikesPostion].is_zan = 1
                    commentLit[commentLikesPostion].zan_num = commentLit[commentLikesPostion].zan_num!! + 1
                } else {
                    commentLit[commentLikesPostion].is_zan = 0
                    commentLit[commentLikesPostion].zan_num = commentLit[commentLikesPostion].zan_num!! - 1
                }
                commentAdapter!!.notifyDataSetChanged()
            } else {
                showToastShort(requireContext(), json.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_SINGLE_COMMIT_CODE) {
            hideLoading()
            val json = JSONObject(res)
            if (json.optInt("code") == 200) {
                // The reply replaces every child with its result, numbered as on load, and the
                // commit button hides again.
                questionInfo = Gson().fromJson(json.optString("data"), QuestionInfo::class.java)
                if (questionInfo!!.tmType in 1..3) for (info in questionInfo!!.list!!) info.title = (parentActivity.selectPostion + 1).toString() + "、" + info.title
                questionChildList.clear()
                questionChildList.addAll(questionInfo!!.list!!)
                adapter!!.notifyDataSetChanged()
                requireView().findViewById<MediumTextView>(R.id.tv_commit).setVisibility(View.GONE)
            } else {
                showToastShort(requireContext(), json.optString("msg"))
            }
        }
    }

    /**
     * Set by the like click before sendCommentLike and read again in handler. It must still name
     * the tapped comment when the reply arrives.
     */
    var commentLikesPostion = 0

    /**
     * Sends the id of the comment at commentLikesPostion; the same endpoint serves both like and
     * unlike, and handler decides the new state from is_zan.
     */
    private fun sendCommentLike() {
        val json = JSONObject()
        json.put("token", Share.getToken(requireContext()))
        json.put("uid", Share.getUid(requireContext()))
        json.put("id", commentLit[commentLikesPostion].id!!)
        HttpUtil.getInstance().postJson(Config.QUESTION_NOTE_LIKE_URL, json.toString(), Config.QUESTION_NOTE_LIKE_CODE, "", getHandler())
        showLoading("")
    }

    /**
     * Sends the stored volume and topic ids; the reply is routed back to handler under
     * QUESTION_DETAIL_CODE.
     */
    private fun queryQuestionDetail() {
        val json = JSONObject()
        json.put("token", Share.getToken(requireContext()))
        json.put("uid", Share.getUid(requireContext()))
        json.put("volume_id", volume_id)
        json.put("topic_id", topic_id)
        json.put("type", 1)
        HttpUtil.getInstance().postJson(Config.QUESTION_DETAIL_URL, json.toString(), Config.QUESTION_DETAIL_CODE, "", getHandler())
        showLoading("")
    }

    /**
     * Builds one Option for each child the user answered and posts them together; the reply is
     * handled under QUESTION_SINGLE_COMMIT_CODE.
     */
    private fun commitSingleQuestion() {
        var list = ArrayList<AnswerResultInfo.Option>()

        for (questionChildInfo in questionChildList) {
            // A child that already holds a non-empty result means the answers were graded, so the
            // whole commit is abandoned with no message until restartQuestion clears the results.
            if (questionChildInfo.quesResult != null && questionChildInfo.quesResult!!.optionsInfo != null && questionChildInfo.quesResult!!.optionsInfo!!.size != 0) {
                return
            }
            if (questionChildInfo.myOptions != null) {
                // Joins the chosen option letters with commas and no trailing comma; for example,
                // options A and C give "A,C", and a single choice B gives "B".
                var value = ""
                for (index in questionChildInfo.myOptions!!.indices) {
                    if (index == questionChildInfo.myOptions!!.size - 1) {
                        value += questionChildInfo.myOptions!![index].zm
                    } else {
                        value += questionChildInfo.myOptions!![index].zm + ","
                    }
                }
                list.add(AnswerResultInfo.Option(questionChildInfo.id!!, value))
            }
        }

        // If no child has myOptions set, only the prompt is shown and nothing is sent.
        if (list.size == 0) {
            showToastShort(requireContext(), "请选择答案")
            return
        } else {
            // The answer type comes from the parent activity; Gson serializes this object as the
            // request body.
            var info = AnswerResultInfo(
                Share.getToken(requireContext()), Share.getUid(requireContext()), parentActivity.getQuestionAnswerType(), volume_id, topic_id, list
            )
            HttpUtil.getInstance().postJson(Config.QUESTION_SINGLE_COMMIT_URL, Gson().toJson(info), Config.QUESTION_SINGLE_COMMIT_CODE, "", getHandler())
            showLoading("")
        }

    }
}
