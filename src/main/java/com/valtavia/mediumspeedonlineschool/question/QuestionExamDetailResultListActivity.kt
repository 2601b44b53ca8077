/*
 * Shows a read-only, page-by-page review of exam questions and their results, with one pager page
 * per question. initData registers the page listener and then calls queryQuestionAnswerSheet. The
 * reply reaches handler, which flattens the answer sheet's sections into questionList, picks a
 * starting question and builds the pager once through initFragment. The page listener keeps
 * selectPostion, currentFragment, topic_id, the favourite icon and the prev/next buttons in step.
 * The collect, notes, answer-sheet and restart actions all read that shared state, and every
 * network reply comes back through handler by request code.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionAnswerSheetDialog
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.adapter.MyFragmentPagerAdapter
import com.valtavia.mediumspeedonlineschool.question.fragment.QuestionExamResultFragment
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_question_detail_list.*
import org.json.JSONObject

class QuestionExamDetailResultListActivity : ProActivity() {

    /**
     * One fragment per question, in the same order as questionList, so a pager position indexes
     * both lists.
     */
    val mFragments: MutableList<Fragment> = ArrayList()

    var currentFragment: QuestionExamResultFragment? = null

    /**
     * Pager position of the page on screen; the prev/next buttons and setCollect index
     * questionList with it.
     */
    var selectPostion = 0
    /**
     * Set when the pager passes through the settling state during a scroll;
     * onPageScrollStateChanged uses it to tell a real page change from a swipe that went nowhere.
     */
    var isCanScroll = false
    var preSelectedPage = -1
    var questionList = ArrayList<QuestionAnswerSheetInfo.ListDTO.SonDTO>()
    var TAG = "QuestionCollectDetailActivity"

    /**
     * Id of the question on screen, sent by collectQuestion. Zero means no question has been
     * picked yet, and handler builds the pager only in that state.
     */
    var topic_id = 0
    /**
     * Read from the intent first, then replaced by the value in the answer-sheet reply.
     */
    var volume_id = 0
    var scrollState = 0

    var questionDailog: QuestionTipsDialog? = null

    var answerSheetDialog: QuestionAnswerSheetDialog? = null

    var questionAnswerSheetInfo: QuestionAnswerSheetInfo? = null

    /**
     * The guard on an empty mFragments makes this build the pager only once. The first page is the
     * question whose id equals last_record_id.
     */
    private fun initFragment() {
        if (mFragments.size == 0) {
            var initPos = 0
            for (i in questionList.indices) {
                val question = questionList[i]
                // After a rebuild the fragment manager has already restored this question's page.
                val fragment = supportFragmentManager.fragments.filterIsInstance<QuestionExamResultFragment>().find { it.topic_id == question.id } ?: QuestionExamResultFragment(question.id!!)
                fragment.setVolumeId(volume_id)
                mFragments.add(fragment)
                // If several entries match, the last one wins; with no match initPos stays 0 and the
                // first question opens.
                if (question.id == questionAnswerSheetInfo!!.last_record_id) {
                    initPos = i
                }
            }
            currentFragment = mFragments[initPos] as QuestionExamResultFragment
            val adapter = MyFragmentPagerAdapter(supportFragmentManager, mFragments)
            mViewPager2!!.adapter = adapter
            // A limit equal to the question count keeps every page attached, so each fragment
            // keeps its loaded questionInfo while the user moves around.
            mViewPager2!!.offscreenPageLimit = questionList.size
            mViewPager2!!.setCurrentItem(initPos, false)
        }
    }

    override fun initView() {
        hideToolbar()
        // The intent carries either a chapter or a SimInfo exam. The chapter takes precedence, and
        // without one the SimInfo extra must be present.
        if (getChapter() != null) {
            tvQuestionTitle.text = getChapter()!!.title
        } else {
            tvQuestionTitle.text = getSimInfo()!!.title
        }

        ivAnswerSheet.visibility = View.VISIBLE
        text_answer_sheet.visibility = View.VISIBLE
        ivNotes.visibility = View.VISIBLE
        // The result view has no submit button; the answer sheet also hides its commit option.
        tvCommitExam.visibility = View.GONE
    }

    override fun initData() {
        text_title.setText("")
        volume_id = getVolumeId()
        mViewPager2.pageMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_10)
        mViewPager2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs on swipes and on setCurrentItem calls. If the new page's questionInfo has not
            // loaded yet, the favourite icon keeps its previous image.
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected==当前选中页面-> $position")
                selectPostion = position
                currentFragment = mFragments[position] as QuestionExamResultFragment
                topic_id = currentFragment!!.topic_id
                if (currentFragment != null && currentFragment!!.questionInfo != null) {
                    if (currentFragment!!.questionInfo!!.is_collect == 1) {
                        ivCollect.setImageResource(
                            R.mipmap.icon_question_title_collected
                        )
                    } else {
                        ivCollect.setImageResource(
                            R.mipmap.icon_question_title_collect
                        )
                    }
                }

                tv_current_num.text = "${selectPostion + 1}"

                // Both buttons are reset to the active style first, then greyed at the ends. With
                // a single question both end up grey.
                tv_question_pre.setTextColor(resources.getColor(R.color.white))
                tv_question_pre.setBackgroundResource(R.drawable.bg_blue_round)

                tv_question_next.setTextColor(resources.getColor(R.color.white))
                tv_question_next.setBackgroundResource(R.drawable.bg_blue_round)
                if (position == 0) {
                    tv_question_pre.setTextColor(resources.getColor(R.color.black))
                    tv_question_pre.setBackgroundResource(R.drawable.bg_grey_line_round)
                }
                if (position == questionList.size - 1) {
                    tv_question_next.setTextColor(resources.getColor(R.color.black))
                    tv_question_next.setBackgroundResource(R.drawable.bg_grey_line_round)
                }

            }

            // ViewPager states are 0 idle, 1 dragging and 2 settling. A drag that goes 1 then 0
            // with no 2 means the page did not move. For example, dragging past page 0 leaves
            // isCanScroll false, so the first-question toast shows. Every return to idle clears
            // the flag for the next gesture.
            override fun onPageScrollStateChanged(state: Int) {
                Log.i(TAG, "onPageScrollStateChanged==--> $state")
                scrollState = state
                preSelectedPage = selectPostion
                if (state == 2) {
                    isCanScroll = true
                }
                if (state == 0) {
                    if (!isCanScroll) {
                        if (selectPostion == 0) {
                            showToastShort("已经是第一题了")
                        } else if (selectPostion == questionList.size - 1) {
                            showToastShort("已经是最后一题了")
                        }
                    }
                    isCanScroll = false
                }
            }

        })
        // The listener is registered before the request, so it is in place when initFragment sets
        // the first page.
        queryQuestionAnswerSheet()
    }

    fun getVolumeId(): Int {
        return intent.getIntExtra("volume_id", 0)
    }

    /**
     * Falls back to a fixed default title when the intent has no title extra; used only when
     * restarting.
     */
    private fun getSimTitle(): String {
        val title = intent.getStringExtra("title")
        return if (title == null) {
            "模拟试题"
        } else {
            title
        }
    }

    fun getQuestionType(): Int {
        return intent.getIntExtra("type", 0)
    }

    fun getQuestionAnswerType(): Int {
        return intent.getIntExtra("AnswerType", 0)
    }

    /**
     * The extra is read twice: once as a null check and once for the cast.
     */
    fun getChapter(): ChapterInfo.DataDTO.TwolistDTO? {
        if (intent.getSerializableExtra("chapterInfo") == null) {
            return null
        }
        return intent.getSerializableExtra("chapterInfo") as ChapterInfo.DataDTO.TwolistDTO
    }

    /**
     * Non-null return type, so a missing or wrong-typed SimInfo extra fails at the cast.
     */
    fun getSimInfo(): ExamListInfo {
        return intent.getSerializableExtra("SimInfo") as ExamListInfo
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_detail_list
    }

    override fun initListener() {

        ivAnswerSheet.setOnClickListener {
            showAnswerSheet()
        }

        // Does nothing until the current page has loaded its question. Request code 1111 pairs
        // with the check in onActivityResult.
        ivNotes.setOnClickListener {
            if (currentFragment?.questionInfo == null) return@setOnClickListener
            val intent = Intent(this, QuestionNotesActivity::class.java)
            if (currentFragment!!.questionInfo!!.note != null) {
                intent.putExtra(
                    "note",
                    currentFragment!!.questionInfo!!.note!!.content
                )
            }
            intent.putExtra("topicId", currentFragment!!.questionInfo!!.topicId!!)
            startActivityForResult(intent, 1111)
        }
        ivCollect.setOnClickListener {
            collectQuestion()
        }

        tv_question_restart.setOnClickListener {
            showQuestionDialog(4, "该操作会清除当前试题的答题记录，确定重新开始答题吗？")
        }

        tvCommitExam.setOnClickListener {
            showQuestionDialog(3, "确定要提交试卷吗？")
        }

        // Greying the button does not disable it, so the end case is handled here with a toast.
        // topic_id is set before the page change, although onPageSelected sets it again from the
        // fragment.
        tv_question_pre.setOnClickListener {
            if (selectPostion == 0) {
                showToastShort("已经是第一题了")
            } else {
                topic_id = questionList[selectPostion - 1].id!!
                mViewPager2.setCurrentItem(selectPostion - 1, false)
            }
        }

        tv_question_next.setOnClickListener {
            if (selectPostion == questionList.size - 1) {
                showToastShort("已经是最后一题了")
            } else {
                topic_id = questionList[selectPostion + 1].id!!
                mViewPager2.setCurrentItem(selectPostion + 1, false)
            }
        }

        ivBack!!.setOnClickListener {
            finish()
        }
        tvBackWord.setOnClickListener { ivBack.performClick() }
    }

    /**
     * Every reply arrives as a String in msg.obj. msg.what is the request code passed to HttpUtil,
     * and it picks the branch.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.QUESTION_ANSWER_SHEET_CODE -> {
                hideLoading()
                val jo = JSONObject(result)
                if (jo.optInt("code") == 200) {
                    questionAnswerSheetInfo = Gson().fromJson(
                        jo.optString("data"),
                        QuestionAnswerSheetInfo::class.java
                    )
                    // The server's volume_id replaces the one from the intent. Later commit
                    // requests send this value.
                    volume_id = questionAnswerSheetInfo!!.volume_id!!
                    // Flattens the sections in order. For example, sections [A: q1, q2] and [B:
                    // q3] give [q1, q2, q3], which matches the order of mFragments.
                    questionList.clear()
                    for (item in questionAnswerSheetInfo!!.list) {
                        for (it in item.son) {
                            questionList.add(it)
                        }
                    }
                    // The starting id is last_record_id when it is non-zero. Otherwise it is the
                    // first question of the first section, or 0 when there are none. Once topic_id
                    // is non-zero, later replies only refresh the count.
                    if (topic_id == 0) {
                        topic_id = if (questionAnswerSheetInfo!!.last_record_id == 0) {
                            if (questionAnswerSheetInfo!!.list == null || questionAnswerSheetInfo!!.list.size == 0 || questionAnswerSheetInfo!!.list[0].son == null || questionAnswerSheetInfo!!.list[0].son.size == 0) {
                                0
                            } else {
                                questionAnswerSheetInfo!!.list[0].son[0].id!!
                            }
                        } else {
                            questionAnswerSheetInfo!!.last_record_id!!
                        }
                        initFragment()
                    }
                    tv_total_num.text = "${questionList.size}"

                } else {
                    val msgStr = jo.optString("msg")
                    showToastShort(msgStr)
                }
            }
            Config.QUESTION_COLLECT_CODE -> {
                hideLoading()
                val jo = JSONObject(result)
                val code = jo.optInt("code")
                val msgStr = jo.optString("msg")
                showToastShort(msgStr)
                if (code == 200) {
                    // Flips the local flag to match the server instead of reloading. Null or any
                    // value other than 1 counts as not collected, so the flag becomes 1.
                    val questionInfo = currentFragment!!.questionInfo!!
                    if (questionInfo.is_collect == null || questionInfo.is_collect != 1) {
                        ivCollect.setImageResource(R.mipmap.icon_question_title_collected)
                        questionInfo.is_collect = 1
                    } else {
                        ivCollect.setImageResource(R.mipmap.icon_question_title_collect)
                        questionInfo.is_collect = 0
                    }
                }
            }
            Config.QUESTION_EXAM_RESTART_CODE -> {
                hideLoading()
                val jo = JSONObject(result)
                val code = jo.optInt("code")
                val msgStr = jo.optString("msg")
                showToastShort(msgStr)
                // After a successful restart, opens a fresh attempt of the same exam with type 3,
                // passing the first section and this screen's extras, and then closes this result
                // screen.
                if (code == 200) {
                    val intent = Intent(this, SimulationTypeActivity::class.java)
                    intent.putExtra("SimQuesType", questionAnswerSheetInfo!!.list[0])
                    intent.putExtra("type", 3)
                    intent.putExtra("title", getSimTitle())
                    intent.putExtra("AnswerType", getQuestionAnswerType())
                    intent.putExtra("SimInfo", getSimInfo())
                    startActivity(intent)
                    finish()
                } else {
                    showToastShort(jo.optString("msg"))

                }
            }
        }
    }

    /**
     * Lets a caller refresh the favourite icon for a question. The icon changes only if that
     * question is the page now on screen, so updates for off-screen pages are ignored.
     */
    fun setCollect(topic_id: Int) {
        if (topic_id == questionList[selectPostion].id) {
            if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                ivCollect.setImageResource(R.mipmap.icon_question_title_collect)
            } else {
                ivCollect.setImageResource(R.mipmap.icon_question_title_collected)
            }
        }
    }

    /**
     * The request code routes the reply to the answer-sheet branch of handler. volume_id still
     * holds the intent's value here because initData sets it just before this call.
     */
    private fun queryQuestionAnswerSheet() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("type", getQuestionAnswerType())
        if (getChapter() != null) {
            json.put("chapter_id", getChapter()!!.id!!)
        } else {
            json.put("chapter_id", getSimInfo()!!.id!!)
        }
        json.put("volume_id", volume_id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ANSWER_SHEET_URL,
            json.toString(),
            Config.QUESTION_ANSWER_SHEET_CODE,
            "",
            handler
        )
        showLoading("")
    }

    private fun showErrorRule() {

    }

    /**
     * Reuses one dialog instance. The click listener reads type when the button is pressed, so an
     * updated type takes effect on reuse. Type 2 finishes, 3 submits and 4 restarts; clicks on
     * other views leave the dialog open.
     */
    private fun showQuestionDialog(type: Int, content: String) {
        if (questionDailog == null) {
            questionDailog = QuestionTipsDialog(content, "确定", View.OnClickListener {
                if (it.id == R.id.tvSure) {
                    if (questionDailog!!.type == 2) {
                        finish()
                    } else if (questionDailog!!.type == 3) {
                        commitQuestion()
                    } else if (questionDailog!!.type == 4) {
                        restartQuestion()
                    }
                    questionDailog!!.dismiss()
                }

            })
            questionDailog!!.type = type
        } else {
            questionDailog!!.content = content
            questionDailog!!.sure = "确定"
            questionDailog!!.type = type
        }
        questionDailog!!.show(supportFragmentManager, javaClass.name)
    }

    /**
     * Always sends the SimInfo id as chapter_id, so the SimInfo extra must be present even when a
     * chapter was passed.
     */
    private fun restartQuestion() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("chapter_id", getSimInfo().id!!)
        json.put("type", getQuestionAnswerType())
        HttpUtil.getInstance().postJson(
            Config.QUESTION_EXAM_RESTART_URL,
            json.toString(),
            Config.QUESTION_EXAM_RESTART_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Submits the volume that the server reported in the answer-sheet reply.
     */
    private fun commitQuestion() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("volume_id", volume_id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_COMMIT_URL,
            json.toString(),
            Config.QUESTION_COMMIT_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Sends topic_id, which the page listener and the navigation paths keep in step with the page
     * shown. The icon is updated in handler only after the server replies.
     */
    private fun collectQuestion() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("topic_id", topic_id)
        if (getChapter() != null) {
            json.put("chapter_id", getChapter()!!.id!!)
        } else {
            json.put("chapter_id", getSimInfo()!!.id!!)
        }
        json.put("type", getQuestionAnswerType())
        HttpUtil.getInstance().postJson(
            Config.QUESTION_COLLECT_URL,
            json.toString(),
            Config.QUESTION_COLLECT_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Builds a new dialog on each call from the last answer-sheet reply, so the sheet must have
     * loaded first.
     */
    private fun showAnswerSheet() {
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.tvClose -> {
                    answerSheetDialog!!.dismiss()
                }
                R.id.tvCommit -> {
                    showQuestionDialog(3, "确定要提交试卷吗？")
                }
            }
        }
        val selectListener = object :
            QuestionAnswerSheetDialog.SelectListener {
            // Finds the pager index of the tapped id. If the id is listed more than once the last
            // match wins, and if it is not listed the pager goes to page 0.
            override fun seletItem(topicd: Int) {
                topic_id = topicd
                var cpItem = 0
                for (i in questionList.indices) {
                    val item = questionList[i]
                    if (item.id == topicd) {
                        cpItem = i
                    }
                }
                mViewPager2.setCurrentItem(cpItem, false)
                answerSheetDialog!!.dismiss()
            }
        }
        answerSheetDialog =
            QuestionAnswerSheetDialog(questionAnswerSheetInfo!!, listener, selectListener)
        answerSheetDialog!!.showCommit = false
        answerSheetDialog!!.show(supportFragmentManager, javaClass.name)
    }

    /**
     * Only a note saved with RESULT_OK from request 1111 is passed on, and it goes to the fragment
     * on screen now.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            val content = data!!.getStringExtra("content")
            currentFragment!!.uploadComment(content!!)
        }
    }

}
