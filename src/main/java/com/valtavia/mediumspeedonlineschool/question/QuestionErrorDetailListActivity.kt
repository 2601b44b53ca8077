/*
 * Shows a swipeable list of wrong or collected questions, one detail fragment per entry, and keeps
 * the header's counter, prev/next buttons and collect icon in step with the selected page. The
 * entries come from the launching intent's serialized info and are copied into errorList.
 * initFragment rebuilds every fragment and the pager adapter from errorList whenever an entry is
 * removed. Swipes, button taps and server replies all update the shared selectPostion, mistakes_id
 * and topic_id. Collect, delete and rule-setting requests are posted as JSON and answered in
 * handler, switched on the request code each call was sent with.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionErrorRuleDialog
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.adapter.MyFragmentPagerAdapter
import com.valtavia.mediumspeedonlineschool.question.fragment.QuestionErrorDetailFragment
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorListInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionErrorDetailListActivity : ProActivity() {
    /**
     * One QuestionErrorDetailFragment per errorList entry, in the same order, so a pager position
     * indexes both lists.
     */
    val mFragments: MutableList<Fragment> = ArrayList()
    var mAdapter: MyFragmentPagerAdapter? = null
    /**
     * Index of the shown page in errorList and mFragments; prev/next taps, swipes and initFragment
     * all write it.
     */
    var selectPostion = 0
    var questionDailog: QuestionTipsDialog? = null
    /**
     * The page that was selected when the pager last changed scroll state, i.e. before a swipe
     * lands; -1 until the first scroll.
     */
    var preSelectedPage = -1
    var currentFragment: QuestionErrorDetailFragment? = null
    /**
     * Id sent with delete requests: the entry's topic_id when questionType is 3, else its id.
     */
    var mistakes_id = 0
    /**
     * Question id sent with collect requests and matched in setCollect; always the entry's
     * topic_id.
     */
    var topic_id = 0
    /**
     * Working copy of the intent's son list; entries are removed from here, not from the intent.
     */
    var errorList = ArrayList<QuestionErrorListInfo.SonDTO>()
    /**
     * Rule value typed in the rule dialog, copied to Apps only after the server accepts it.
     */
    var QUESTION_ERROR_RULE_NUM = "0"
    var errorRuleDialog: QuestionErrorRuleDialog? = null
    var TAG = "QuestionCollectDetailActivity"


    /**
     * When 1, page moves, prev/next and delete are routed to showRemoveNext instead of acting
     * normally; initFragment resets it to 0.
     */
    var is_yc = 0
    /**
     * Set when a swipe reaches the settling state, so an idle state without it means the pager
     * could not move.
     */
    var isCanScroll = false
    /**
     * Last scroll state seen; stored only.
     */
    var scrollState = 0

    override fun setContentView(): Int {
        return R.layout.ui_question_detail_list
    }

    /**
     * Delete, setting icon and setting label are shown only for questionType 1; the submit and
     * restart buttons stay hidden.
     */
    override fun initView() {
        hideToolbar()
        findViewById<BoldTextView>(R.id.tvQuestionTitle).text = questionErrorInfoList.title
        findViewById<ImageView>(R.id.ivNotes).visibility = View.VISIBLE
        findViewById<MediumTextView>(R.id.tvCommitExam).visibility = View.GONE
        findViewById<MediumTextView>(R.id.tv_question_restart).visibility = View.GONE
        if (questionType == 1) {
            findViewById<ImageView>(R.id.ivSetting).visibility = View.VISIBLE
            findViewById<View>(R.id.text_setting).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.tv_question_delete).visibility = View.VISIBLE
        }
        findViewById<BoldTextView>(R.id.text_title).text = "详情"
    }

    override fun initData() {
        // Both pager lookups use the same view; the margin adds a gap between adjacent question
        // pages.
        findViewById<ViewPager>(R.id.mViewPager2).pageMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_10)
        findViewById<ViewPager>(R.id.mViewPager2).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // With is_yc 1, the page from before the swipe goes to showRemoveNext. Example: swipe
            // from 2 to 3 gives preSelectedPage 2 and selectPostion 3, so the pager is sent back
            // to page 2.
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected==当前选中页面-> $position")
                selectPostion = position
                currentFragment = mFragments[position] as QuestionErrorDetailFragment
                topic_id = currentFragment!!.topic_id
                if (questionType == 3) {
                    mistakes_id = errorList[selectPostion].topic_id
                } else {
                    mistakes_id = errorList[selectPostion].id
                }
                // topic_id is taken from errorList here, replacing the fragment's value read a few
                // lines above.
                topic_id = errorList[selectPostion].topic_id
                if (is_yc == 1) {
                    showRemoveNext(preSelectedPage)
                }
                setEnableNextPre(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                Log.i(TAG, "onPageScrollStateChanged==--> $state")
                scrollState = state
                // Records the page before onPageSelected changes selectPostion, which is what lets
                // onPageSelected see the page being left.
                preSelectedPage = selectPostion
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isCanScroll = true
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // An idle state without settling means the swipe hit the first or last page
                    if (!isCanScroll) {
                        if (selectPostion == 0) {
                            showToastShort("已经是第一题了")
                        } else if (selectPostion == errorList.size - 1) {
                            showToastShort("已经是最后一题了")
                        }
                    }
                    isCanScroll = false
                }
            }
        })
        // Fragments can only be built after the list is filled, so initFragment must come after
        // this copy.
        errorList.addAll(questionErrorInfoList.son)
        initFragment()
    }

    /**
     * Rebuilds all pages from errorList and reselects selectPostion; run at start and after every
     * removal.
     */
    private fun initFragment() {
        // With nothing left to show the screen closes instead of showing an empty pager.
        if (errorList.size == 0) {
            finish()
            return
        }
        // After the last entry is removed the index points one past the end. Example: 5 entries at
        // index 4, one removed, size 4, so the index becomes 3.
        if (selectPostion == errorList.size) {
            selectPostion--
        }
        is_yc = 0
        // The old fragments are dropped and the adapter told before new ones are added, so it
        // never holds a mix of both.
        mFragments.clear()
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
        for (i in errorList.indices) {
            var topicId: Int
            topicId = if (questionType == 3) {
                errorList[i].topic_id
            } else {
                errorList[i].id
            }
            val fragment = QuestionErrorDetailFragment()
            // The same per-type choice as mistakes_id goes to the fragment; topic_id is passed
            // separately on the next line.
            fragment.setVolumeId(topicId)
            fragment.setTopicId(errorList[i].topic_id)
            mFragments.add(fragment)
        }
        currentFragment = mFragments[selectPostion] as QuestionErrorDetailFragment
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragments)
        findViewById<ViewPager>(R.id.mViewPager2).adapter = mAdapter
        // Keeps every page alive, so a fragment's loaded questionInfo stays available when the
        // user returns to it.
        findViewById<ViewPager>(R.id.mViewPager2).offscreenPageLimit = errorList.size
        // Non-smooth jump to the kept index; this triggers the page listener when the page
        // changes.
        findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion, false)
        if (questionType == 3) {
            mistakes_id = errorList[selectPostion].topic_id
        } else {
            mistakes_id = errorList[selectPostion].id
        }
        topic_id = errorList[selectPostion].topic_id
        mAdapter!!.notifyDataSetChanged()
        setEnableNextPre(selectPostion)
        // Total shown beside the 1-based current number set in setEnableNextPre.
        findViewById<MediumTextView>(R.id.tv_total_num).text = "" + errorList.size
    }

    /**
     * Refreshes the collect icon only when topicId matches the selected entry, so reports for
     * off-screen pages leave the header alone.
     */
    fun setCollect(topicId: Int) {
        log("topic_id ： $topicId")
        log("topic_id select ： " + errorList[selectPostion].topic_id)
        if (errorList[selectPostion].topic_id != null && topicId == errorList[selectPostion].topic_id) {
            // Assumes the current fragment has already loaded its questionInfo.
            if (currentFragment!!.questionInfo!!.is_collect != 1) {
                findViewById<ImageView>(R.id.ivCollect)
                    .setImageResource(R.mipmap.icon_question_title_collect)
            } else {
                findViewById<ImageView>(R.id.ivCollect)
                    .setImageResource(R.mipmap.icon_question_title_collected)
            }
        }
    }

    /**
     * The icon is set only once the current fragment has loaded its question; otherwise the
     * previous icon stays.
     */
    private fun setEnableNextPre(position: Int) {
        if (currentFragment != null) {
            if (currentFragment!!.questionInfo != null) {
                if (currentFragment!!.questionInfo!!.is_collect != 1) {
                    findViewById<ImageView>(R.id.ivCollect)
                        .setImageResource(R.mipmap.icon_question_title_collect)
                } else {
                    findViewById<ImageView>(R.id.ivCollect)
                        .setImageResource(R.mipmap.icon_question_title_collected)
                }
            }
        }
        findViewById<MediumTextView>(R.id.tv_current_num).text = "" + (selectPostion + 1)
        // Both buttons are first made active, then the ends are greyed. Example: a one-entry list
        // has position 0 equal to size - 1, so both are grey.
        findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(resources.getColor(R.color.white))
        findViewById<MediumTextView>(R.id.tv_question_pre).setBackgroundResource(R.drawable.bg_blue_round)
        findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(resources.getColor(R.color.white))
        findViewById<MediumTextView>(R.id.tv_question_next).setBackgroundResource(R.drawable.bg_blue_round)
        if (position == 0) {
            findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(resources.getColor(R.color.black))
            findViewById<MediumTextView>(R.id.tv_question_pre)
                .setBackgroundResource(R.drawable.bg_grey_line_round)
        }
        if (position == errorList.size - 1) {
            findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(resources.getColor(R.color.black))
            findViewById<MediumTextView>(R.id.tv_question_next)
                .setBackgroundResource(R.drawable.bg_grey_line_round)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivNotes).setOnClickListener(View.OnClickListener {
            // Notes open only after the question has loaded; its existing note text is passed for
            // editing.
            if (currentFragment?.questionInfo == null) return@OnClickListener
            val intent = Intent(this@QuestionErrorDetailListActivity, QuestionNotesActivity::class.java)
            if (currentFragment!!.questionInfo!!.note != null) {
                intent.putExtra("note", currentFragment!!.questionInfo!!.note?.content)
            }
            intent.putExtra("topicId", currentFragment!!.questionInfo!!.topicId)
            // Request code 1111 is matched in onActivityResult to send the returned note to the
            // fragment.
            startActivityForResult(intent, 1111)
        })
        findViewById<ImageView>(R.id.ivCollect).setOnClickListener(View.OnClickListener { collectQuestion() })
        findViewById<MediumTextView>(R.id.tv_question_delete).setOnClickListener(View.OnClickListener {
            if (is_yc == 1) {
                showRemoveNext(selectPostion)
                return@OnClickListener
            }
            // Dialog type 1 is the only type whose confirm button sends a request.
            showQuestionDialog(1, "确定将该错题删除吗？")
        })
        findViewById<ImageView>(R.id.ivSetting).setOnClickListener(View.OnClickListener { showErrorRule() })
        findViewById<MediumTextView>(R.id.tv_question_restart).setOnClickListener(View.OnClickListener {
            showQuestionDialog(
                4,
                "该操作会清除当前试题的答题记录，确定重新开始答题吗？"
            )
        })
        findViewById<MediumTextView>(R.id.tvCommitExam).setOnClickListener(View.OnClickListener {
            showQuestionDialog(
                3,
                "确定要提交试卷吗？"
            )
        })
        findViewById<MediumTextView>(R.id.tv_question_pre).setOnClickListener(View.OnClickListener {
            if (is_yc == 1) {
                showRemoveNext(selectPostion)
                return@OnClickListener
            }
            if (selectPostion == 0) {
                showToastShort("已经是第一题了")
                return@OnClickListener
            }
            // Index and ids are updated before the jump so they are already right if the page
            // listener does not fire.
            selectPostion -= 1
            topic_id = errorList[selectPostion].topic_id
            if (questionType == 3) {
                mistakes_id = errorList[selectPostion].topic_id
            } else {
                mistakes_id = errorList[selectPostion].id
            }
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion, false)
        })
        findViewById<MediumTextView>(R.id.tv_question_next).setOnClickListener(View.OnClickListener {
            if (is_yc == 1) {
                showRemoveNext(selectPostion)
                return@OnClickListener
            }
            if (selectPostion == errorList.size - 1) {
                showToastShort("已经是最后一题了")
                return@OnClickListener
            }
            selectPostion += 1
            topic_id = errorList[selectPostion].topic_id
            if (questionType == 3) {
                mistakes_id = errorList[selectPostion].topic_id
            } else {
                mistakes_id = errorList[selectPostion].id
            }
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion, false)
        })
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener(View.OnClickListener { finish() })
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.ivBack).performClick() }
        findViewById<View>(R.id.text_setting).setOnClickListener { findViewById<View>(R.id.ivSetting).performClick() }
    }

    // Drops the question on the current page, or returns to the given page otherwise
    private fun showRemoveNext(pre_selectedPage: Int) {
        if (questionType == 1) {
            showToastShort("该题连续答对，已自动移出错题集")
        } else if (questionType == 2) {
            showToastShort("取消收藏成功，已自动移出收藏题集")
        }
        // True when called with the current page, e.g. from the delete button or after
        // un-collecting in handler.
        if (pre_selectedPage == selectPostion) {
            for (child in errorList) {
            }
            errorList.removeAt(pre_selectedPage)
            if (errorList.size == 0) {
                finish()
                return
            }
            // The adapter is told before initFragment replaces the fragment list.
            mAdapter!!.notifyDataSetChanged()
            for (i in errorList.indices) {
            }
            initFragment()
        } else {
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(
                pre_selectedPage,
                false
            )
        }
    }

    /**
     * One dialog is reused; its listener reads the type at click time, so changing type on reuse
     * changes what confirm does.
     */
    private fun showQuestionDialog(type: Int, content: String) {
        if (questionDailog == null) {
            questionDailog = QuestionTipsDialog(
                content,
                "确定",
                View.OnClickListener { v: View? ->
                    if (v!!.id == R.id.tvSure) {
                        // Only type 1 deletes; types 3 and 4 just close the dialog.
                        if (questionDailog!!.type == 1) {
                            deleteErrorQuestion()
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
     * Deletes by mistakes_id, so the current entry's id must have been set by a page change or
     * initFragment before this runs.
     */
    private fun deleteErrorQuestion() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("uid", Share.getUid(this))
        jsonObject.put("mistakes_id", mistakes_id)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ERROR_DELETE_URL,
            jsonObject.toString(),
            Config.QUESTION_ERROR_DELETE_CODE,
            "",
            handler
        )
        // The loading view is hidden in handler when the reply with the delete code arrives.
        showLoading("")
    }

    /**
     * The same request is sent to collect and un-collect; the reply handling flips the local flag.
     */
    private fun collectQuestion() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("uid", Share.getUid(this))
        jsonObject.put("topic_id", topic_id)
        // Type 3 takes the chapter from the selected son entry, other types from the list's own
        // chapter_id.
        if (questionType == 3) {
            jsonObject.put(
                "chapter_id",
                questionErrorInfoList.son[selectPostion].chapter_id
            )
        } else {
            jsonObject.put("chapter_id", questionErrorInfoList.chapter_id)
        }
        var type = ""
        // A missing type is sent as "1".
        type = if (questionErrorInfoList.type != null) {
            "" + questionErrorInfoList.type
        } else {
            "1"
        }
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_COLLECT_URL,
            jsonObject.toString(),
            Config.QUESTION_COLLECT_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Every reply is parsed as a JSON string; only code 200 counts as success.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.QUESTION_COLLECT_CODE) {
            hideLoading()
            val jsonObject = JSONObject(data)
            val code = jsonObject.optInt("code")
            val tip = jsonObject.optString("msg")
            showToastShort(tip)
            if (code == 200) {
                // The icon and is_collect are flipped from their value before the request, so the
                // request toggles the state.
                if (currentFragment!!.questionInfo!!.is_collect != 1) {
                    findViewById<ImageView>(R.id.ivCollect)
                        .setImageResource(R.mipmap.icon_question_title_collected)
                    currentFragment!!.questionInfo!!.is_collect = 1
                } else {
                    findViewById<ImageView>(R.id.ivCollect)
                        .setImageResource(R.mipmap.icon_question_title_collect)
                    currentFragment!!.questionInfo!!.is_collect = 0
                    // In the collected-questions view an un-collected question leaves the list at
                    // once.
                    if (questionType == 2) { //我的收藏
                        log("getQuestionType : $questionType")
                        showRemoveNext(selectPostion)
                    }
                }
            }
        } else if (msg.what == Config.QUESTION_ERROR_DELETE_CODE) {
            hideLoading()
            val jsonObject = JSONObject(data)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                // With one entry left the screen closes rather than rebuilding an empty pager.
                if (errorList.size == 1 && selectPostion == errorList.size - 1) {
                    val tip = jsonObject.optString("msg")
                    showToastShort(tip)
                    finish()
                } else { //移除当前选中的题
                    // Removes the shown entry; initFragment then clamps the index if it was the
                    // last.
                    errorList.removeAt(selectPostion)
                    mAdapter!!.notifyDataSetChanged()
                    initFragment()
                }
            } else {
                val tip = jsonObject.optString("msg")
                showToastShort(tip)
            }
        } else if (msg.what == Config.QUESTION_ERROR_RULE_CODE) {
            hideLoading()
            val jsonObject = JSONObject(data)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                // The global rule value changes only on success; on failure the dialog, which
                // cannot be cancelled, stays open with a toast.
                Apps.QUESTION_ERROR_RULE_NUM = QUESTION_ERROR_RULE_NUM
                errorRuleDialog!!.dismiss()
            } else {
                val tip = jsonObject.optString("msg")
                showToastShort(tip)
            }
        }
    }

    /**
     * A new dialog is made on each tap; confirm sends the typed value as is, and the dialog closes
     * only when the server replies with 200.
     */
    private fun showErrorRule() {
        errorRuleDialog = QuestionErrorRuleDialog(View.OnClickListener { v: View? ->
            if (v!!.id == R.id.tvCancel) {
                onHideSoftInput(errorRuleDialog!!.edit!!)
                errorRuleDialog!!.dismiss()
            } else if (v.id == R.id.tvSure) {
                QUESTION_ERROR_RULE_NUM =
                    errorRuleDialog!!.edit!!.text.toString()
                setErrorRule(QUESTION_ERROR_RULE_NUM)
                onHideSoftInput(errorRuleDialog!!.edit!!)
            }
        })
        errorRuleDialog!!.isCancelable = false
        errorRuleDialog!!.show(supportFragmentManager, javaClass.name)
    }

    private fun setErrorRule(num: String) {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("uid", Share.getUid(this))
        jsonObject.put("num", num)
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ERROR_RULE_URL,
            jsonObject.toString(),
            Config.QUESTION_ERROR_RULE_CODE,
            "",
            handler
        )
        showLoading("")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed notes screen is handled; its "content" text is passed to the current
        // fragment.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            currentFragment!!.uploadComment(data!!.getStringExtra("content")!!)
        }
    }

    /**
     * Falls back to a default title when the intent has none.
     */
    private val simTitle: String
        get() = intent.getStringExtra("title") ?: "模拟试题"

    /**
     * Read from the intent on each access; 0 when the extra is absent.
     */
    val questionType: Int
        get() = intent.getIntExtra("type", 0)
    /**
     * Cast to QuestionErrorListInfo on each access, so the intent must carry this extra under
     * "info".
     */
    val questionErrorInfoList: QuestionErrorListInfo
        get() = intent.getSerializableExtra("info") as QuestionErrorListInfo

    /**
     * Back is passed to the default handling unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_UP) {
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
