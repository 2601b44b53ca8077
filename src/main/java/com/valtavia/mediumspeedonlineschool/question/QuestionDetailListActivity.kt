/*
 * Shows the questions of one chapter or mock exam as swipeable pages and keeps the header, collect
 * icon and navigation buttons in step with the page on screen. The answer-sheet request starts
 * everything: its reply rebuilds questionList, sets volume_id and topic_id, and builds or
 * refreshes the fragments through initFragment. The pager listener then drives selectPostion,
 * currentFragment and topic_id. Collect, restart and answer-sheet actions each post a JSON request
 * whose reply comes back to handler under a code from Config, so handler is where each network
 * result changes this shared state.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.app.Activity
import android.content.Intent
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
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionAnswerSheetDialog
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.adapter.MyFragmentPagerAdapter
import com.valtavia.mediumspeedonlineschool.question.fragment.QuestionDetailFragment
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionAnswerSheetInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class QuestionDetailListActivity : ProActivity() {

    /**
     * Latest answer-sheet reply; initFragment, showAnswerSheet and the page selection read it with
     * !!, so they assume a successful sheet reply has already arrived.
     */
    var questionAnswerSheetInfo: QuestionAnswerSheetInfo? = null

    //当前选中的页面位置
    var selectPostion = 0
    var TAG = "QuestionCollectDetailActivity"
    /**
     * Sent with every answer-sheet request; 0 is sent after a restart, and the reply's volume_id
     * replaces it.
     */
    var volume_id = 0
    //考题id
    var topic_id = 0
    //答题卡
    var answerSheetDialog: QuestionAnswerSheetDialog?= null
    //用来控制是否显示答题卡
    var isShowAnswerSheet = false
    var questionDailog: QuestionTipsDialog?= null

    /**
     * Holds one QuestionDetailFragment per entry of questionList, in the same order, so a pager
     * position indexes both lists.
     */
    val mFragments: MutableList<Fragment> = mutableListOf()
    //当前选中的问题详情fragment
    var currentFragment:QuestionDetailFragment?=null
    //本次拖动是否发生了翻页滑动
    var isCanScroll:Boolean = false
    //滑动的状态
    var scrollState = 0
    //之前选中的页面
    var preSelectedPage = -1

    /**
     * All questions from every group of the sheet, flattened in order; this order is the page
     * order.
     */
    var questionList: ArrayList<QuestionAnswerSheetInfo.ListDTO.SonDTO> = ArrayList();

    /**
     * Every branch hides the loading indicator and parses msg.obj as a JSON reply carrying code
     * and msg; only code 200 changes state.
     */
    override fun handler(msg: Message){
        var result = msg.obj as String
        when (msg.what) {
            //答题卡
            Config.QUESTION_ANSWER_SHEET_CODE -> {
                hideLoading()
                var obj = JSONObject(result)
                var code = obj.optInt("code");
                if (code == 200) {
                    questionAnswerSheetInfo =
                        Gson().fromJson(obj.optString("data"), QuestionAnswerSheetInfo::class.java)
                    // Keeps the volume id from the server, so later sheet requests ask for the
                    // same volume.
                    volume_id = questionAnswerSheetInfo!!.volume_id!!
                    // Cleared first so that each sheet reply replaces the list rather than
                    // appending duplicates.
                    questionList.clear()
                    questionAnswerSheetInfo!!.list.forEach { firstDTO ->
                        firstDTO.son.forEach { sonDTO ->
                            questionList.add(sonDTO)
                        }
                    }

                    // Fragments are built or refreshed only while topic_id is 0, which is true on
                    // the first load and after a restart; a sheet refresh opened from the
                    // answer-sheet button keeps the existing pages.
                    if(topic_id == 0){
                        //如果没有上次的记录，默认显示从第一题开始
                        if(questionAnswerSheetInfo!!.last_record_id != null && questionAnswerSheetInfo!!.last_record_id != 0) {
                            topic_id = questionAnswerSheetInfo!!.last_record_id!!
                        }else if(questionAnswerSheetInfo!!.list != null && questionAnswerSheetInfo!!.list!!.size != 0 && questionAnswerSheetInfo!!.list!![0].son != null && questionAnswerSheetInfo!!.list!![0].son!!.size != 0){
                            topic_id = questionAnswerSheetInfo!!.list!![0].son!!.get(0).id!!
                        }
                        // Called even when both checks fail and topic_id stays 0; with an empty
                        // questionList, initFragment would index an empty list.
                        initFragment()
                    }
                    // The total counter is updated on every successful reply, including plain
                    // refreshes.
                    findViewById<MediumTextView>(R.id.tv_total_num).text = ""+questionList.size
                } else {
                    var message = obj.optString("msg");
                    showToastShort(message)
                }
                // Runs for both success and failure replies, so a pending answer-sheet tap always
                // ends with the dialog being shown.
                if (isShowAnswerSheet) {
                    isShowAnswerSheet = false
                    showAnswerSheet()
                }
            }
            //收藏
            Config.QUESTION_COLLECT_CODE -> {
                hideLoading()
                var obj = JSONObject(result)
                var code = obj.optInt("code");
                var message = obj.optString("msg");
                showToastShort(message)
                // Toggles the stored flag and the icon locally instead of refetching, assuming the
                // server flipped the state of the question that is on screen.
                if (code == 200 && currentFragment?.questionInfo != null) {
                    if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                        findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
                        currentFragment!!.questionInfo!!.is_collect = 1
                    } else {
                        findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
                        currentFragment!!.questionInfo!!.is_collect = 0
                    }
                }
            }
            //重新开始练习
            Config.QUESTION_RESTART_CODE -> {
                // Chapter restart reply: resets the ids to 0 and clears every fragment's loaded
                // question, so the following sheet reply goes through initFragment again.
                hideLoading()
                var obj = JSONObject(result)
                var code = obj.optInt("code");
                var message = obj.optString("msg");
                showToastShort(message)
                if (code == 200) {
                    topic_id = 0
                    volume_id = 0
                    mFragments.forEach { fragment:Fragment ->
                        var questionDetailFragment = fragment as QuestionDetailFragment
                       if(questionDetailFragment.questionInfo != null) {
                           questionDetailFragment.questionInfo = null
                       }
                    }
                    queryQuestionAnswerSheet()
                }
            }
            Config.QUESTION_EXAM_RESTART_CODE -> {
                hideLoading()
                var obj = JSONObject(result)
                var code = obj.optInt("code");
                var message = obj.optString("msg");
                showToastShort(message)
                if (code == 200) {
                    volume_id = 0
                    topic_id = 0
                    // Exam restart does the same reset in a shorter form, then refetches the
                    // sheet.
                    mFragments.forEach { (it as QuestionDetailFragment).questionInfo = null }
                    queryQuestionAnswerSheet()
                }
            }
        }
    }

    /**
     * On the first call it builds the pages and picks the starting one; on later calls, which only
     * happen after a restart, it reloads the current page instead of rebuilding the adapter.
     */
    private fun  initFragment(){
        // Example: if last_record_id is 42 and the question with id 42 is third in questionList,
        // selectPosition becomes 2; if 42 is missing or last_record_id is null, the pager starts
        // at 0.
        if(mFragments.size == 0) {
            var selectPosition = 0;
            questionList.forEachIndexed { index, sonDTO ->
                // After a rebuild the fragment manager has already restored this question's page.
                var fragment = supportFragmentManager.fragments.filterIsInstance<QuestionDetailFragment>().find { it.topic_id == sonDTO.id } ?: QuestionDetailFragment(sonDTO.id!!)
                // Each fragment gets the current volume id before it loads its question.
                fragment.setVolumeId(volume_id)
                mFragments.add(fragment)
                //计算选中页面
                if(sonDTO.id == questionAnswerSheetInfo!!.last_record_id){
                    selectPosition = index
                }
            }
            //初始化选中页面的fragment
            currentFragment = mFragments[selectPosition] as QuestionDetailFragment
            var adapter = MyFragmentPagerAdapter(supportFragmentManager, mFragments)
            findViewById<ViewPager>(R.id.mViewPager2).adapter = adapter
            findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPosition, false)
        }else{
            //重新开始练习，更新相关页面内容
            var fragment = mFragments[selectPostion] as QuestionDetailFragment
            // Takes its topic from the page already on screen, overriding the id that handler just
            // chose, so a restart keeps the user on the same question.
            topic_id = fragment.topic_id
            fragment.setVolumeId(volume_id)
            fragment.queryQuestionDetail()
            // Every page gets the new volume id, so pages that load later use the restarted
            // volume.
            mFragments.forEach { f->
                (f as QuestionDetailFragment).setVolumeId(volume_id)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_detail_list
    }

    override fun initView() {
        hideToolbar()
        // The chapter extra wins; without it, the SimInfo extra must be present or the cast in
        // getSimInfo fails.
        if (getChapter() != null) {
            findViewById<BoldTextView>(R.id.tvQuestionTitle).text = getChapter()!!.title
        }else{
            findViewById<BoldTextView>(R.id.tvQuestionTitle).text = getSimInfo().title
        }

        findViewById<ImageView>(R.id.ivAnswerSheet).visibility = View.VISIBLE
        findViewById<View>(R.id.text_answer_sheet).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivNotes).visibility = View.VISIBLE
        findViewById<MediumTextView>(R.id.tvCommitExam).visibility = View.GONE
        findViewById<BoldTextView>(R.id.text_title).text = "详情"
    }

    /**
     * Registers the pager listener before the first sheet request, so the first page selection
     * after the adapter is set is handled.
     */
    override fun initData() {
        //设置fragment之间的间距
        findViewById<ViewPager>(R.id.mViewPager2).pageMargin =
            resources.getDimensionPixelOffset(R.dimen.qb_px_10);
        findViewById<ViewPager>(R.id.mViewPager2).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // isCanScroll records whether a settling phase happened during this gesture; reaching
            // IDLE without one means the page did not change.
            override fun onPageScrollStateChanged(state: Int) {
                Log.i(TAG,"onPageScrollStateChanged==--> " + state)
                scrollState = state
                preSelectedPage = selectPostion
                //页面惯性滑向目标页时标记为已滑动
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isCanScroll = true;
                }
                //如果刚好页面滚动完成
                if (state == ViewPager.SCROLL_STATE_IDLE ) {
                    //没有发生翻页，说明已处于第一题或最后一题
                    if (!isCanScroll ) {
                        // Example: a swipe left on the first question never settles, so at IDLE
                        // selectPostion is still 0 and the first-question toast appears.
                        if(selectPostion == 0) {
                            showToastShort("已经是第一题了")
                        }else if(selectPostion == questionList.size - 1){
                            showToastShort("已经是最后一题了")
                        }
                    }
                    // Reset at each IDLE so that the next gesture starts unmarked.
                    isCanScroll = false;
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The single place where a page change updates selectPostion, currentFragment and
            // topic_id; the prev/next buttons and the answer sheet rely on this through
            // setCurrentItem.
            override fun onPageSelected(position: Int) {
                Log.i(TAG,"onPageSelected==当前选中页面-> " + position)
                selectPostion = position
                currentFragment = mFragments[position] as QuestionDetailFragment
                topic_id = currentFragment!!.topic_id
                // The collect icon is updated only once the page's question has loaded; otherwise
                // setCollect updates it later for the matching topic.
                if (currentFragment != null) {
                    if (currentFragment!!.questionInfo != null) {
                        if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                            findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
                        }else{
                            findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
                        }
                    }
                }

                findViewById<MediumTextView>(R.id.tv_current_num).text = ""+(selectPostion + 1)
                // Both buttons are first reset to the active style, then the boundary buttons are
                // greyed out; with a single question both end up grey.
                findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(resources.getColor(R.color.white))
                findViewById<MediumTextView>(R.id.tv_question_pre).setBackgroundResource(R.drawable.bg_blue_round)
                findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(resources.getColor(R.color.white))
                findViewById<MediumTextView>(R.id.tv_question_next).setBackgroundResource(R.drawable.bg_blue_round)
                if(position == 0){
                    findViewById<MediumTextView>(R.id.tv_question_pre).setTextColor(resources.getColor(R.color.black))
                    findViewById<MediumTextView>(R.id.tv_question_pre).setBackgroundResource(R.drawable.bg_grey_line_round)

                }
                if(position == questionList.size - 1){
                    findViewById<MediumTextView>(R.id.tv_question_next).setTextColor(resources.getColor(R.color.black))
                    findViewById<MediumTextView>(R.id.tv_question_next).setBackgroundResource(R.drawable.bg_grey_line_round)
                }
            }

        })
    // Starts the flow: the reply builds the pages in handler.
    queryQuestionAnswerSheet()
    }

    private fun getSimTitle():String{
        return intent.getStringExtra("title")?:"模拟试题"
    }

    fun getQuestionType(): Int {
        return intent.getIntExtra("type", 0)
    }

    fun getQuestionAnswerType(): Int {
        return intent.getIntExtra("AnswerType", 0)
    }

    /**
     * Returns null when no chapter was passed; callers then fall back to getSimInfo.
     */
    fun getChapter(): ChapterInfo.DataDTO.TwolistDTO? {
        return if(intent.getSerializableExtra("chapterInfo") == null) {
            null
        }else {
            intent.getSerializableExtra("chapterInfo") as ChapterInfo.DataDTO.TwolistDTO
        }
    }

    fun getSimInfo(): ExamListInfo {
        return intent.getSerializableExtra("SimInfo") as ExamListInfo
    }

    /**
     * 设置题目的收藏状态
     */
    fun setCollect(topic_id:Int){
        // Changes the icon only if the given topic is the page on screen, so a late load from
        // another page does not overwrite it. It reads currentFragment.questionInfo with !!, so it
        // expects that page's question to be loaded.
        if(questionList[selectPostion].id != null  &&  topic_id == questionList[selectPostion].id!!) {
            if (currentFragment!!.questionInfo!!.is_collect == null || currentFragment!!.questionInfo!!.is_collect != 1) {
                findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collect)
            } else {
                findViewById<ImageView>(R.id.ivCollect).setImageResource(R.mipmap.icon_question_title_collected)
            }
        }
    }

    /**
     * Refetches the answer sheet.
     */
    fun setSingleCommit(){
        queryQuestionAnswerSheet()
    }

    override fun initListener() {
        // The flag makes the next sheet reply open the dialog with fresh answer states.
        findViewById<ImageView>(R.id.ivAnswerSheet).setOnClickListener {
            isShowAnswerSheet = true
            setSingleCommit()
        }

        findViewById<ImageView>(R.id.ivNotes).setOnClickListener {
            // Notes need the loaded question's topicId, so the tap is ignored until the page has
            // loaded.
            if (currentFragment?.questionInfo == null) return@setOnClickListener
            var intent = Intent(this, QuestionNotesActivity::class.java)
            if(currentFragment!!.questionInfo!!.note != null){
                intent.putExtra("note", currentFragment!!.questionInfo!!.note!!.content)
            }
            intent.putExtra("topicId", currentFragment!!.questionInfo!!.topicId!!)
            // Request code 1111 is matched in onActivityResult to reload the note.
            startActivityForResult(intent,1111)
        }
        findViewById<ImageView>(R.id.ivCollect).setOnClickListener {
            collectQuestion()
        }

        findViewById<MediumTextView>(R.id.tv_question_restart).setOnClickListener {
            showQuestionDialog(4, "该操作会清除当前试题的答题记录，确定重新开始答题吗？")
        }

        findViewById<MediumTextView>(R.id.tvCommitExam).setOnClickListener {
            showQuestionDialog(3, "确定要提交试卷吗？")
        }

        // Example: on page 3 (selectPostion 3) this moves to page 2 without animation, and
        // onPageSelected then updates the rest of the state.
        findViewById<MediumTextView>(R.id.tv_question_pre).setOnClickListener {
            if(selectPostion == 0){
               showToastShort("已经是第一题了")
            }else{
                topic_id = questionList[selectPostion - 1].id!!
                findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion - 1, false)
            }
        }

        // Mirrors the previous-button logic for the last page.
        findViewById<MediumTextView>(R.id.tv_question_next).setOnClickListener {
            if(selectPostion == questionList.size - 1){
                showToastShort("已经是最后一题了")
            }else{
                topic_id = questionList[selectPostion + 1].id!!
                findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(selectPostion + 1, false)
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The text beside the back arrow simply forwards to the arrow's click handler.
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.ivBack).performClick() }
    }

    /**
     * 获取答题卡列表
     */
    private fun queryQuestionAnswerSheet(){
        // The same request serves the first load, manual refreshes and reloads after a restart;
        // volume_id is 0 on the first load and after a restart.
        var data = JSONObject()
        data.put("token", Share.getToken(this))
        data.put("uid", Share.getUid(this))
        data.put("type", getQuestionAnswerType())
        if(getChapter() != null) {
            data.put("chapter_id", getChapter()!!.id)
        }else{
            data.put("chapter_id", getSimInfo().id)
        }
        data.put("volume_id", volume_id)

        // The reply arrives in handler under QUESTION_ANSWER_SHEET_CODE.
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ANSWER_SHEET_URL,
            data.toString(),
            Config.QUESTION_ANSWER_SHEET_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * A single dialog is reused, and its listener reads questionDailog.type at click time, so
     * reusing it with a new type changes what the sure button does.
     */
    private fun showQuestionDialog(type:Int,content:String) {
        if(questionDailog == null){
            questionDailog = QuestionTipsDialog(content,"确定", View.OnClickListener {
                if (it.id == R.id.tvSure) {
                    // Type 2 closes the screen; type 4 restarts either the chapter practice
                    // (answer type 1) or the exam flow.
                    when (questionDailog!!.type) {
                        2 -> {
                             finish()
                        }
                        4 -> {
                            if (getQuestionAnswerType() == 1) {
                                restartQuestion()
                            } else {
                                restartQuestionExam()
                            }
                        }
                    }
                    questionDailog!!.dismiss()
                }
            })
            // The first dialog gets its content from the constructor; later calls overwrite
            // content, button text and type.
            questionDailog!!.type = type
        }else{
            questionDailog!!.content = content
            questionDailog!!.sure = "确定"
            questionDailog!!.type = type
        }
        questionDailog!!.show(supportFragmentManager, this::class.java.name)
    }


    /**
     * Chapter restart always sends type 1 and needs a chapter extra, since it is only chosen when
     * the answer type is 1.
     */
    private fun restartQuestion() {
        var data = JSONObject()
        data.put("token", Share.getToken(this))
        data.put("uid", Share.getUid(this))
        data.put("type", 1)
        data.put("chapter_id", getChapter()!!.id)

        HttpUtil.getInstance().postJson(
            Config.QUESTION_RESTART_URL,
            data.toString(),
            Config.QUESTION_RESTART_CODE,
            "",
            handler
        )
        showLoading("")
    }

    private fun restartQuestionExam() {
        var data = JSONObject()
        data.put("token", Share.getToken(this))
        data.put("uid", Share.getUid(this))
        if(getChapter() != null) {
            data.put("chapter_id", getChapter()!!.id)
        }else{
            data.put("chapter_id", getSimInfo().id)
        }
        // The exam restart sends the fixed type 6 together with the question on screen.
        data.put("type", 6)
        data.put("topic_id", topic_id)

        HttpUtil.getInstance().postJson(
            Config.QUESTION_EXAM_RESTART_URL,
            data.toString(),
            Config.QUESTION_EXAM_RESTART_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * Collects or uncollects the question in topic_id; handler flips the local state when the
     * reply succeeds.
     */
    private fun collectQuestion() {
        //request
        var data = JSONObject()
        data.put("token", Share.getToken(this))
        data.put("uid", Share.getUid(this))
        data.put("topic_id", topic_id)
        if(getChapter() != null) {
            data.put("chapter_id", getChapter()!!.id)
        }else{
            data.put("chapter_id", getSimInfo().id)
        }
        data.put("type", getQuestionAnswerType())


        HttpUtil.getInstance().postJson(
            Config.QUESTION_COLLECT_URL,
            data.toString(),
            Config.QUESTION_COLLECT_CODE,
            "",
            handler
        )
        showLoading("")
    }

    /**
     * A new dialog is built on each call from the latest sheet reply.
     */
    private fun showAnswerSheet() {
        answerSheetDialog = QuestionAnswerSheetDialog(questionAnswerSheetInfo!!
        , View.OnClickListener {
                when (it.id) {
                    R.id.tvClose -> {
                        answerSheetDialog!!.dismiss()
                    }
                    R.id.tvCommit -> {
                        showQuestionDialog(3, "确定要提交试卷吗？")

                    }
                }
            }, object : QuestionAnswerSheetDialog.SelectListener {
                override fun seletItem(topicd: Int) {
                    topic_id = topicd
                    var pos = 0
                    // Linear search over questionList for the tapped id; if no id matches, pos
                    // stays 0 and the pager goes to the first page.
                    questionList.forEachIndexed { index, sonDTO ->
                        if(sonDTO.id != null && topicd == sonDTO.id!!){
                            pos = index
                        }
                    }
                    findViewById<ViewPager>(R.id.mViewPager2).setCurrentItem(pos, false)
                    answerSheetDialog!!.dismiss()

                }
            }
        )
        // The commit button is shown only for question type 3.
        if(getQuestionType() == 3){
            answerSheetDialog!!.showCommit = true
        }else{
            answerSheetDialog!!.showCommit = false
        }
        answerSheetDialog!!.show(supportFragmentManager, this::class.java.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the notes screen reloads the current page so that the edited
        // note appears.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            //刷新笔记
            currentFragment!!.queryQuestionDetail()
        }
    }

    /**
     * Back-key presses fall through to the default handling, which closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showErrorRule() {
    }

}
