/*
 * Runs a timed exam screen. It requests the answer sheet, flattens the returned sections into one
 * ordered question list, builds one QuestionExamFragment per question inside a ViewPager, and runs
 * a one-second countdown that submits the exam when the remaining seconds run out. Every network
 * call goes through HttpUtil with a request code, and each reply comes back as a String in
 * handler(), which branches on that code. selectPostion, currentFragment and topic_id track the
 * question on screen. The page listener and the navigation buttons update them, and the collect
 * and restart requests read them. initData creates timeHanlder before it posts the first sheet
 * request, because handler() dereferences it when the sheet arrives.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_ANSWER_SHEET_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_ANSWER_SHEET_URL
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_COLLECT_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_COLLECT_URL
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_COMMIT_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_COMMIT_URL
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_EXAM_RESTART_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.QUESTION_EXAM_RESTART_URL
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getUid
import com.valtavia.mediumspeedonlineschool.dialog.QuestionAnswerSheetDialog
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.adapter.MyFragmentPagerAdapter
import com.valtavia.mediumspeedonlineschool.question.fragment.QuestionExamFragment
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo.DataDTO.TwolistDTO
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo.ListDTO
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo.ListDTO.SonDTO
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.TimeUtils


import org.json.JSONObject

// 刷题考试页面
class QuestionExamDetailListActivity : ProActivity() {
    /**
     * Index of the page on screen, starting at 0. onPageSelected compares it with the new position
     * to detect forward moves before overwriting it.
     */
    var selectPostion = 0
    /**
     * Fragment of the page on screen. It is null until initFragment runs, so the many !! uses
     * assume the sheet has already loaded.
     */
    var currentFragment: QuestionExamFragment? = null
    /**
     * Last parsed answer-sheet response, null until the first reply with code 200. Navigation, the
     * section checks and the answer sheet dialog all dereference it.
     */
    var questionAnswerSheetInfo: QuestionAnswerSheetInfo? = null
    var TAG = "QuestionCollectDetailActivity"
    /**
     * Paper id taken from the sheet response. It is 0 in the first sheet request and is sent back
     * with later sheet queries, the commit and the restart.
     */
    var volume_id = 0
    /**
     * Set when a scroll reaches SETTLING and cleared at IDLE. An IDLE reached without it counts as
     * a drag that did not change page.
     */
    var isCanScroll = false
    /**
     * Remaining exam seconds, loaded from sy_second and lowered by one on each tick.
     */
    var time = 0
    var timeHanlder: Handler? = null

    /**
     * One countdown tick. While time is positive it displays and decrements the time, then reposts
     * itself. At zero it submits instead and does not repost, so the chain ends. Example:
     * sy_second = 3 shows 3, 2 and 1 on the first three ticks, and the fourth tick, about four
     * seconds after the reply, calls commitQuestion.
     */
    var timeRun: Runnable = object : Runnable {
        override fun run() {
            if (time > 0) {
                setExamTime()
            } else {
                commitQuestion()
            }
        }
    }
    /**
     * Id of the question treated as current. While it is 0 the next sheet reply picks a start
     * question and builds the pages. It is sent with the collect and restart requests.
     */
    var topic_id = 0
    /**
     * One fragment per entry of questionList, in the same order, so a page index is also an index
     * into questionList.
     */
    val mFragments: MutableList<Fragment> = ArrayList()
    var questionDailog: QuestionTipsDialog? = null
    var answerSheetDialog: QuestionAnswerSheetDialog? = null
    var scrollState = 0
    var preSelectedPage = -1
    /**
     * Every question of every section, flattened in sheet order. Its size gives the total count
     * and the last page index.
     */
    var questionList: ArrayList<SonDTO> = ArrayList()

    /**
     * Receives each HTTP reply as msg.obj with the request code in msg.what. Every branch hides
     * the loading indicator first. A body that is not valid JSON makes the JSONObject constructor
     * throw.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        val what = msg.what
        if (what == QUESTION_ANSWER_SHEET_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                questionAnswerSheetInfo = Gson().fromJson(
                    jsonObject.optString("data"),
                    QuestionAnswerSheetInfo::class.java
                )
                // Kept so that later sheet queries and the commit refer to the same paper.
                volume_id = questionAnswerSheetInfo!!.volume_id
                // Cleared before refilling, because the sheet can be queried again and would
                // otherwise duplicate entries.
                questionList.clear()
                for (bean: ListDTO in questionAnswerSheetInfo!!.list) {
                    for (data: SonDTO in bean.son) {
                        questionList.add(data)
                    }
                }
                // Pages are only built while no question has been chosen yet. Later replies
                // refresh only the total count and the timer, and initFragment also refuses to
                // build twice.
                if (topic_id == 0) {
                    // Resume at the last answered record if the server reports one. Otherwise
                    // start at the first question of the first section, guarded against empty
                    // lists.
                    if (questionAnswerSheetInfo!!.last_record_id != 0) {
                        topic_id = questionAnswerSheetInfo!!.last_record_id
                    } else {
                        if (questionAnswerSheetInfo!!.list != null && questionAnswerSheetInfo!!.list.size != 0
                            && questionAnswerSheetInfo!!.list[0].son != null && questionAnswerSheetInfo!!.list[0].son.size != 0
                        ) {
                            topic_id = questionAnswerSheetInfo!!.list[0].son[0].id
                        }
                    }
                    initFragment()
                }
                findViewById<MediumTextView>(R.id.tv_total_num).setText("" + questionList.size)
                findViewById<BoldTextView>(R.id.text_title).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.icon_question_time), null, null, null
                )
                // The timer is restarted from the server's remaining seconds on every sheet reply.
                // removeCallbacks runs first so that only one tick chain is ever pending.
                time = questionAnswerSheetInfo!!.sy_second
                timeHanlder!!.removeCallbacks(timeRun)
                timeHanlder!!.postDelayed(timeRun, 1000)
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (what == QUESTION_COMMIT_CODE) {
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            // On success it opens the report with the same extras plus volume_id, and finishes so
            // that back does not return to the exam.
            if (code == 200) {
                val intent = Intent(this, TestReportActivity::class.java)
                intent.putExtra("SimInfo", simInfo)
                intent.putExtra("title", simTitle)
                intent.putExtra("AnswerType", questionAnswerType)
                intent.putExtra("volume_id", volume_id)
                startActivity(intent)
                finish()
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (what == QUESTION_COLLECT_CODE) {//收藏
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            val msg = jsonObject.optString("msg")
            showToastShort(msg)
            // The request is the same for collecting and uncollecting, so the result is read from
            // the local flag. A null flag counts as not collected, and the flag is flipped to
            // match so the next tap reverses it.
            if (code == 200) {
                if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                    findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
                    currentFragment!!.questionInfo!!.is_collect = 1
                } else {
                    findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
                    currentFragment!!.questionInfo!!.is_collect = 0
                }
            }
        } else if (what == QUESTION_EXAM_RESTART_CODE) {//重新开始做题
            hideLoading()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            val msg = jsonObject.optString("msg")
            showToastShort(msg)
            // The current question is reset only after the server confirms.
            if (code == 200) {
                currentFragment!!.restartQuestion()
            }
        }
    }

    /**
     * Builds the pages once. initPos ends at the last question whose id equals last_record_id, or
     * stays 0 when none matches. Example: ids [11, 12, 13] with last_record_id 12 give initPos 1,
     * so the pager opens on the second page.
     */
    private fun initFragment() {
        if (mFragments.size == 0) {
            var initPos = 0
            for (i in questionList.indices) {
                // After a rebuild the fragment manager has already restored this question's page.
                val questionInfo = supportFragmentManager.fragments.filterIsInstance<QuestionExamFragment>().find { it.topic_id == questionList[i].id } ?: QuestionExamFragment(questionList[i].id)
                questionInfo.setVolumeId(volume_id)
                mFragments.add(questionInfo)
                // Fragments are created with only an id. The question data each one loads later
                // becomes questionInfo, which is why callers check it for null.
                if (questionList[i].id == questionAnswerSheetInfo!!.last_record_id) {
                    initPos = i
                }
            }
            currentFragment = mFragments[initPos] as QuestionExamFragment
            //初始化切换页面
            val myFragmentPagerAdapter =
                MyFragmentPagerAdapter(supportFragmentManager, mFragments)
            findViewById<ViewPager>(R.id.mViewPager2).adapter = myFragmentPagerAdapter
            // Keeping every page alive preserves each fragment's loaded question and answers while
            // the user pages back and forth. The cost is that all fragments are created at once.
            findViewById<ViewPager>(R.id.mViewPager2).offscreenPageLimit = questionList.size
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(initPos, false)
        }
    }

    /**
     * The title comes from the chapterInfo extra when present and otherwise from SimInfo, so the
     * starting intent must carry one of the two.
     */
    override fun initView() {
        hideToolbar()
        if (getChapter() != null) {
            findViewById<BoldTextView>(R.id.tvQuestionTitle).setText(getChapter()!!.title)
        } else {
            findViewById<BoldTextView>(R.id.tvQuestionTitle).setText(simInfo.title)
        }
        findViewById<View>(R.id.ivAnswerSheet).visibility = View.VISIBLE
        findViewById<View>(R.id.text_answer_sheet).visibility = View.VISIBLE
        findViewById<View>(R.id.ivNotes).visibility = View.VISIBLE
    }

    /**
     * The value is shown before it is decremented, so the display reads the seconds left at that
     * tick.
     */
    private fun setExamTime() {
        findViewById<BoldTextView>(R.id.text_title).text = TimeUtils.getTimeToTimer(time)
        time--
        timeHanlder!!.postDelayed(timeRun, 1000)
    }

    override fun initData() {
        findViewById<ViewPager>(R.id.mViewPager2).pageMargin =
            resources.getDimensionPixelOffset(R.dimen.qb_px_10)
        findViewById<ViewPager>(R.id.mViewPager2).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only a forward move runs the section-boundary check, and it runs for the page being
            // left. Example: moving from 4 to 5 calls setQuestionType(4), while moving from 5 to 4
            // calls nothing.
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected==当前选中页面-> $position")
                if (selectPostion < position) {
                    setQuestionType(selectPostion)
                }
                selectPostion = position
                currentFragment = mFragments[position] as QuestionExamFragment
                topic_id = currentFragment!!.topic_id
                // A page whose question has not loaded yet leaves the icon unchanged, and
                // setCollect can update it later.
                if (currentFragment != null && currentFragment!!.questionInfo != null) {
                    if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                        findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
                    } else {
                        findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
                    }
                }
                findViewById<MediumTextView>(R.id.tv_current_num).text = "" + (selectPostion + 1)
                //底部按钮
                findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(resources.getColor(R.color.white))
                findViewById<MediumTextView>(R.id.tv_question_pre).setBackgroundResource(R.drawable.bg_blue_round)
                findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(resources.getColor(R.color.white))
                findViewById<MediumTextView>(R.id.tv_question_next).setBackgroundResource(R.drawable.bg_blue_round)
                //最后一题、第一题
                if (position == 0) {
                    findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(
                        resources.getColor(
                            R.color.black
                        )
                    )
                    findViewById<MediumTextView>(R.id.tv_question_pre).setBackgroundResource(R.drawable.bg_grey_line_round)
                }

                if (position == questionList.size - 1) {
                    findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(
                        resources.getColor(
                            R.color.black
                        )
                    )
                    findViewById<MediumTextView>(R.id.tv_question_next).setBackgroundResource(R.drawable.bg_grey_line_round)
                }
            }

            // A real page change passes through SETTLING before IDLE. An IDLE with no SETTLING
            // since the last reset is treated as a failed drag, and on the first or last page it
            // shows the matching toast.
            override fun onPageScrollStateChanged(state: Int) {
                Log.i(TAG, "onPageScrollStateChanged==--> $state")
                scrollState = state
                preSelectedPage = selectPostion
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isCanScroll = true
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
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

        // Created on the thread running initData, before the first request, so that the sheet
        // reply can schedule ticks on it.
        timeHanlder = Handler()

        queryQuestionAnswerSheet()
    }

    /**
     * If the question at prePosition is the last one of any section except the final section, this
     * opens SimulationTypeActivity for the following section with type 3. Example: sections [1, 2]
     * and [3, 4]: leaving question 2 opens the second section, while leaving 4 opens nothing.
     */
    fun setQuestionType(prePosition: Int) {
        if (mFragments[prePosition] != null) {
            val fragmen = mFragments[prePosition] as QuestionExamFragment
            if (fragmen.questionInfo != null) {
                for (i in 0 until questionAnswerSheetInfo!!.list.size) {
                    if (i != questionAnswerSheetInfo!!.list.size - 1) {
                        if (((mFragments[prePosition] as QuestionExamFragment).questionInfo!!.topicId
                                    == questionAnswerSheetInfo!!.list[i].son[questionAnswerSheetInfo!!.list[i].son.size - 1].id)
                        ) {
                            val intent =
                                Intent(this, SimulationTypeActivity::class.java)
                            intent.putExtra("SimQuesType", questionAnswerSheetInfo!!.list[i + 1])
                            intent.putExtra("type", 3)
                            intent.putExtra("title", simTitle)
                            intent.putExtra("AnswerType", questionAnswerType)
                            intent.putExtra("SimInfo", simInfo)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to a fixed default title when the extra is absent.
     */
    private val simTitle: String
        get() {
            var title = intent.getStringExtra("title")
            if (title == null) {
                title = "模拟试题"
            }
            return title
        }
    /**
     * A value of 3 marks exam mode. It makes exits ask for confirmation, shows the commit button
     * in the answer sheet and prompts for commit at the last answered question.
     */
    val questionType: Int
        get() = intent.getIntExtra("type", 0)

    val questionAnswerType: Int
        get() = intent.getIntExtra("AnswerType", 0)

    /**
     * Returns null when the chapterInfo extra is absent, which sends callers to the SimInfo
     * fallback.
     */
    fun getChapter(): TwolistDTO? = if (intent.getSerializableExtra("chapterInfo") == null) {
        null
    } else intent.getSerializableExtra("chapterInfo") as TwolistDTO

    val simInfo: ExamListInfo
        get() = intent.getSerializableExtra("SimInfo") as ExamListInfo

    /**
     * Updates the icon only when the given id is the question on screen, so a page loading off
     * screen cannot overwrite the visible page's icon.
     */
    fun setCollect(topic_id: Int) {
        if (questionList[selectPostion].id != null && topic_id == questionList[selectPostion].id) {
            if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
            } else {
                findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
            }
        }
    }

    /**
     * In exam mode, an answered last question goes straight to the commit prompt. Otherwise the
     * sheet is queried again, and its reply is handled later in handler(), so the section loop
     * below still reads the sheet held now. The method then either prompts for commit on the last
     * question or advances one page.
     */
    fun setSingleCommit() {
        if (questionType == 3 && selectPostion == questionList.size - 1) {
            // A non-null quesResult on the first entry is taken as the question having been
            // answered.
            if (currentFragment!!.questionInfo!!.list[0].quesResult != null) {
                showQuestionDialog(3, "确定要提交试卷吗？")
                return
            }
        }

        queryQuestionAnswerSheet()

        for (i in 0 until questionAnswerSheetInfo!!.list.size) {
            if (i != questionAnswerSheetInfo!!.list.size - 1) {
                if ((currentFragment!!.questionInfo!!.topicId
                            == questionAnswerSheetInfo!!.list[i].son[questionAnswerSheetInfo!!.list[i].son.size - 1].id)
                ) {
                    val intent =
                        Intent(this, SimulationTypeActivity::class.java)
                    intent.putExtra("SimQuesType", questionAnswerSheetInfo!!.list[i + 1])
                    intent.putExtra("type", 3)
                    intent.putExtra("title", simTitle)
                    intent.putExtra("AnswerType", questionAnswerType)
                    intent.putExtra("SimInfo", simInfo)
                    startActivity(intent)
                }
            }
        }

        if (selectPostion == questionList.size - 1) {//最后一题
            showQuestionDialog(3, "确定要提交试卷吗？")
        } else {
            // onPageSelected overwrites topic_id with the new page's id once the move lands.
            topic_id = questionList[selectPostion].id
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion + 1, false)
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.ivAnswerSheet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAnswerSheet()
            }
        })

        findViewById<View>(R.id.ivNotes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Notes need the loaded question, so a tap before it loads does nothing.
                if (currentFragment?.questionInfo == null) return
                val intent =
                    Intent(this@QuestionExamDetailListActivity, QuestionNotesActivity::class.java)
                if (currentFragment!!.questionInfo!!.note != null) {
                    intent.putExtra("note", currentFragment!!.questionInfo!!.note.content)
                }
                val topicId: Int = currentFragment!!.questionInfo!!.topicId
                intent.putExtra("topicId", topicId)
                startActivity(intent)
            }
        })

        findViewById<View>(R.id.ivCollect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                collectQuestion()
            }
        })

        findViewById<View>(R.id.tv_question_restart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showQuestionDialog(4, "该操作会清除当前试题的答题记录，确定重新开始答题吗？")
            }
        })

        findViewById<View>(R.id.tvCommitExam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showQuestionDialog(3, "确定要提交试卷吗？")
            }
        })

        findViewById<View>(R.id.tv_question_pre).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (selectPostion == 0) {
                    showToastShort("已经是第一题了")
                    return
                }
                // topic_id is set ahead of the move, and onPageSelected then sets it again from
                // the fragment.
                topic_id = questionList[selectPostion - 1].id
                findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(
                    selectPostion - 1, false
                )
            }
        })

        // At the last page it only shows a toast. Otherwise the section check runs on topic_id
        // before advancing one page.
        findViewById<View>(R.id.tv_question_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (selectPostion == questionList.size - 1) {
                    showToastShort("已经是最后一题了")
                    return
                }
                for (i in 0 until questionAnswerSheetInfo!!.list.size) {
                    if (i != questionAnswerSheetInfo!!.list.size - 1) {
                        if (topic_id == questionAnswerSheetInfo!!.list[i].son[questionAnswerSheetInfo!!.list[i].son.size - 1].id) {
                            val intent =
                                Intent(
                                    this@QuestionExamDetailListActivity,
                                    SimulationTypeActivity::class.java
                                )
                            intent.putExtra("SimQuesType", questionAnswerSheetInfo!!.list[i + 1])
                            intent.putExtra("type", 3)
                            intent.putExtra("title", simTitle)
                            intent.putExtra("AnswerType", questionAnswerType)
                            intent.putExtra("SimInfo", simInfo)
                            startActivity(intent)
                        }
                    }
                }
                topic_id = questionList[selectPostion + 1].id
                findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion + 1, false)
            }
        })

        // The text label forwards its tap to the back icon so both use the same exit logic.
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.ivBack).performClick() }
        findViewById<View>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Exam mode asks for confirmation through dialog type 2. Other modes close at
                // once.
                if (questionType == 3) {//考试
                    showQuestionDialog(
                        2,
                        "确定退出本次考试吗？\n退出后本次答题不会计入分数"
                    )
                } else {
                    finish()
                }
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_detail_list
    }

    /**
     * 查询试题信息
     */
    private fun queryQuestionAnswerSheet() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", getUid(this))
        json.put("type", questionAnswerType)
        if (getChapter() != null) json.put("chapter_id", getChapter()!!.id)
        else json.put("chapter_id", simInfo.id)
        json.put("volume_id", volume_id)
        HttpUtil.getInstance()
            .postJson(QUESTION_ANSWER_SHEET_URL, json.toString(), QUESTION_ANSWER_SHEET_CODE, "", handler)
        showLoading("")
    }

    /**
     * 显示提提示弹窗
     */
    private fun showQuestionDialog(type: Int, content: String) {
        // One dialog instance is reused. The click handler reads the dialog's type when the button
        // is pressed, so the action always matches the most recent call. The first call passes the
        // content to the constructor, and later calls overwrite the content, button text and type.
        if (questionDailog == null) {
            questionDailog = QuestionTipsDialog(content, "确定", object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only the confirm button triggers an action and dismisses the dialog: type 2
                    // leaves, 3 submits and 4 restarts.
                    if(v.id == R.id.tvSure){
                        //2 离开考试  3提交考试 4重新开始考试
                        when (questionDailog!!.type) {
                            2 -> finish()
                            3 -> commitQuestion()
                            4 -> restartQuestion()
                        }
                        questionDailog!!.dismiss()
                    }
                }
            })
            questionDailog!!.type = type
        } else {
            questionDailog!!.content = content
            questionDailog!!.sure = "确定"
            questionDailog!!.type = type
        }
        questionDailog!!.show(supportFragmentManager, this.javaClass.getName())
    }

    /**
     * 重新开始做题
     */
    private fun restartQuestion() {
        // Resets one question: type is fixed at 2, chapter_id carries volume_id, and topic_id
        // names the current question.
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", getUid(this))
        json.put("type", 2)
        json.put("chapter_id", volume_id)
        json.put("topic_id", topic_id)
        HttpUtil.getInstance()
            .postJson(QUESTION_EXAM_RESTART_URL, json.toString(), QUESTION_EXAM_RESTART_CODE, "", handler)
        showLoading("")
    }

    /**
     * 提交考试
     */
    private fun commitQuestion() {
        // Identifies the paper only by volume_id. It is reached from the confirm dialog or from
        // the timer at zero.
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", getUid(this))
        json.put("volume_id", volume_id)
        HttpUtil.getInstance().postJson(QUESTION_COMMIT_URL, json.toString(), QUESTION_COMMIT_CODE, "", handler)
        showLoading("")
    }

    /**
     * 收藏提问题
     */
    private fun collectQuestion() {
        // Sends the current topic_id plus the chapter or exam id. The reply toggles the icon in
        // handler().
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", getUid(this))
        json.put("topic_id", topic_id)
        if (getChapter() != null) {
            json.put("chapter_id", getChapter()!!.id)
        } else {
            json.put("chapter_id", simInfo.id)
        }
        json.put("type", questionAnswerType)
        HttpUtil.getInstance().postJson(QUESTION_COLLECT_URL, json.toString(), QUESTION_COLLECT_CODE, "", handler)
        showLoading("")
    }

    private fun showErrorRule() {
    }

    /**
     * Builds a new dialog each time from the sheet currently held. The commit button is shown only
     * in exam mode.
     */
    private fun showAnswerSheet() {
        answerSheetDialog = QuestionAnswerSheetDialog(questionAnswerSheetInfo!!, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tvClose -> answerSheetDialog!!.dismiss()
                    R.id.tvCommit -> showQuestionDialog(3, "确定要提交试卷吗？")
                }
            }
        }, object : QuestionAnswerSheetDialog.SelectListener {
            override fun seletItem(topicd: Int) {
                topic_id = topicd
                var postion = 0
                // The page is the last index whose id matches, or 0 if none does. Example: ids
                // [11, 12, 13] and a tap on 13 select page 2.
                for (i in questionList.indices) {
                    if (questionList[i].id != null && topicd == questionList[i].id) {
                        postion = i
                    }
                }
                findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(postion, false)
                answerSheetDialog!!.dismiss()
            }
        })
        if (questionType == 3) {
            answerSheetDialog!!.showCommit = true
        } else {
            answerSheetDialog!!.showCommit = false
        }
        answerSheetDialog!!.show(supportFragmentManager, this.javaClass.getName())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In exam mode the back key is consumed and replaced by the exit confirmation. Every other
     * key, and back outside exam mode, gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (questionType == 3) {//考试
                    showQuestionDialog(
                        2,
                        "确定退出本次考试吗？\n退出后本次答题不会计入分数"
                    )
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so the countdown cannot fire, and cannot submit, after the screen
        // is destroyed.
        timeHanlder!!.removeCallbacks(timeRun)
        timeHanlder = null
    }
}
