/*
 * Shows one question from a mistakes list hosted by QuestionErrorDetailListActivity: it loads the
 * question's detail when the page first becomes visible, lets the user answer and submit, and then
 * reveals the answer area with the user's own note and other users' notes. Every request goes
 * through HttpUtil.postJson with a request code and this fragment's handler, and handler()
 * dispatches on msg.what to parse the JSON reply, rebuild questionInfo with Gson and update the
 * views. questionChildList and commentLit back the two adapters, so they are cleared and refilled
 * in place and then notified. setTopicId and setVolumeId must be called before the page is shown,
 * because the detail and commit requests read topic_id and mistakes_id.
 */
package com.valtavia.mediumspeedonlineschool.question.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionCommentAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailAdapter
import com.valtavia.mediumspeedonlineschool.adapter.QuestionDetailImgAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.QuestionErrorDetailListActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionNotesActivity
import com.valtavia.mediumspeedonlineschool.question.info.ErrorAnswerResultInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.fragment_question_exam.*
import org.json.JSONObject

class QuestionErrorDetailFragment : ProV4Fragment(){

    /**
     * Created in initData; the handler branches dereference it with !!, so they rely on initData
     * having run first.
     */
    var adapter:QuestionDetailAdapter?=null
    var commentAdapter:QuestionCommentAdapter?=null
    /**
     * The same list instance is handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    var questionChildList= ArrayList<QuestionChildInfo>()
    var commentLit=ArrayList<QuestionInfo.CommentInfo>()
    /**
     * Rebuilt on each commit and read again when the commit reply arrives, to pair submitted
     * answers with child questions.
     */
    var resultList= ArrayList<ErrorAnswerResultInfo.Option>()
    var mistakes_id=0
    var topic_id=0
    /**
     * Set from the tapped view's tag before the like request and read again when the reply
     * arrives, so the reply toggles whichever note index is stored at that moment.
     */
    var commentLikesPostion=0
    /**
     * Null until the detail reply is parsed; onVisibleToUser treats null as "not loaded", so the
     * detail is fetched only until the first successful reply.
     */
    var questionInfo:QuestionInfo?=null
    /**
     * Assigned in initData by casting the host activity; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentActivity:QuestionErrorDetailListActivity


    /**
     * The stored value is sent as the mistakes id in the commit request body.
     */
    fun setVolumeId(volumeId:Int){
        mistakes_id=volumeId
    }
    /**
     * Read by queryQuestionDetail and passed to the parent's setCollect after a successful detail
     * load.
     */
    fun setTopicId(topicId:Int){
        topic_id=topicId

    }

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_question_exam
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**Applies the edited note content and refreshes the note views*/
    fun uploadComment(content:String){
        // Changes only the local model and views, with no request; an empty string removes the
        // note, so the add label and blank text are shown.
        if (content==""){
            questionInfo!!.note=null
        }else{
            // The first note for a question needs a new NoteInfo before its content can be set.
            if (questionInfo!!.note==null){
                questionInfo!!.note=QuestionInfo.NoteInfo()
            }
            questionInfo!!.note!!.content=content
            
        }
        // The label and text depend only on whether a note exists after the change.
        if (questionInfo!!.note!=null){
            tv_edit_notes.text="修改笔记"
            tvMyNotes.text=questionInfo!!.note!!.content
        }else{
            tv_edit_notes.text="添加笔记"
            tvMyNotes.text=""
        }
    }

    override fun initData() {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        parentActivity=activity as QuestionErrorDetailListActivity
        adapter= QuestionDetailAdapter(context!!,questionChildList)
        recycler_question.layoutManager=LinearLayoutManager(context!!)
        recycler_question.adapter=adapter

        commentAdapter= QuestionCommentAdapter(context!!,commentLit, View.OnClickListener {
           when(it.id){
               R.id.tvLikes->{
                   // The tag is cast to Int, so the adapter must tag each likes view with its list
                   // position.
                   commentLikesPostion=it.tag as Int
                   sendCommentLike()
               }
           }
       })
        recycler_notes.layoutManager=LinearLayoutManager(context!!)
        recycler_notes.adapter=commentAdapter

        tv_commit.setOnClickListener{
            commitSingleQuestion()
        }



        /**Opens the note editor for this question*/
        tv_edit_notes.setOnClickListener {

            val intent = Intent(context!!, QuestionNotesActivity::class.java)
            // Existing note text is passed so the editor can start from it; with no note the extra
            // is absent.
            if (questionInfo!!.note!=null){
                intent.putExtra("note",questionInfo!!.note!!.content)

            }
            // Requires the detail to be loaded, since questionInfo and topicId are dereferenced
            // with !!.
            intent.putExtra("topicId",questionInfo!!.topicId!!)
            // Request code 1111 is matched in onActivityResult.
            startActivityForResult(intent,1111)
        }


    }
    override fun onVisibleToUser() {
        super.onVisibleToUser()

        if (questionInfo==null){
            queryQuestionDetail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results are ignored; an OK result must carry a non-null "content"
        // extra.
        if (requestCode==1111&&resultCode== Activity.RESULT_OK){
            val content=data!!.getStringExtra("content")!!
            uploadComment(content)
        }
    }

    /**
     * Clears each child's recorded result so the adapter redraws the questions unanswered and the
     * commit button returns; questionInfo and the answer layout are left as they are.
     */
    fun restartQuestion(){
        questionChildList.iterator().forEach {
            it.quesResult=null
        }

        tv_commit.visibility=View.VISIBLE

        adapter!!.notifyDataSetChanged()
    }

    override fun handler(msg: Message) {
        // Every response is delivered as a string body, whatever its code.
        val result=msg.obj as String
        when(msg.what){
            Config.QUESTION_DETAIL_CODE->{

                hideLoading()

                val json=JSONObject(result)
                if (json.optInt("code")==200){
                    // The synthetic view lookup returns null once the fragment's view is gone, so
                    // a late reply is dropped here.
                    if (tv_commit==null){
                        return
                    }

                    // Replaces any earlier model; fields are read with !! below, so the reply must
                    // contain data.
                    questionInfo=Gson().fromJson(json.optString("data"),QuestionInfo::class.java)


                    if (questionInfo!!.list!=null&&questionInfo!!.list!!.isNotEmpty()){

                        /**
                         * The question counts as answered when any child question already has chosen options
                         * */
                        var isAnswer=questionInfo!!.list!!.any {
                            // A result object without optionsInfo does not count as answered.
                            it.quesResult!=null&&it.quesResult!!.optionsInfo!=null
                        }
                        log("isAnswer : $isAnswer")

                        // Answered questions hide the commit button and show the answer layout
                        // with notes.
                        if (isAnswer){
                            tv_commit.visibility=View.GONE
                            layout_answer.visibility=View.VISIBLE
                            if (questionInfo!!.note!=null){
                                tv_edit_notes.text="修改笔记"
                                tvMyNotes.text=questionInfo!!.note!!.content
                            }else{
                                tv_edit_notes.text="添加笔记"
                                tvMyNotes.text=""
                            }

                            /**Notes of other users*/
                            if (questionInfo!!.note_list!=null&& questionInfo!!.note_list!!.size>0){
                                layout_notes_other.visibility=View.VISIBLE
                                // Refilled in place because the adapter holds this list.
                                commentLit.clear()
                                commentLit.addAll(questionInfo!!.note_list!!)
                                commentAdapter!!.notifyDataSetChanged()
                            }else{
                                layout_notes_other.visibility=View.GONE
                            }

                        }else{
                            tv_commit.visibility=View.VISIBLE
                            layout_answer.visibility=View.GONE
                        }




                    }

                    // Reset first so only type 4 shows the comprehensive header.
                    comprehensive_layout.visibility=View.GONE
                    /**1 single choice, 2 multiple choice, 3 true or false, 4 comprehensive*/
                    when(questionInfo!!.tmType){
                        1->{
                            tv_question_type.text="单项选择题"
                            tv_question_type.setBackgroundResource(R.drawable.bg_blue_round)

                            questionInfo!!.list!!.forEach {
                                it.title="${parentActivity.findViewById<MediumTextView>(R.id.tv_current_num).text.toString()}、${it.title}"
                            }
                        }

                        2->{
                            tv_question_type.text="多项选择题"
                            tv_question_type.setBackgroundResource(R.drawable.bg_blue_round)

                            questionInfo!!.list!!.forEach {
                                it.title="${parentActivity.findViewById<MediumTextView>(R.id.tv_current_num).text.toString()}、${it.title}"
                            }
                        }

                        3->{
                            tv_question_type.text="判断题"
                            tv_question_type.setBackgroundResource(R.drawable.bg_red_round)

                            questionInfo!!.list!!.forEach {
                                it.title="${parentActivity.findViewById<MediumTextView>(R.id.tv_current_num).text.toString()}、${it.title}"
                            }
                        }

                        4->{
                            tv_question_type.text="综合题"
                            tv_question_type.setBackgroundResource(R.drawable.bg_green_round)

                            // Type 4 titles the shared stem instead, using topic_title and its
                            // image list.
                            comprehensive_layout.visibility=View.VISIBLE
                            tv_question_title.text="${parentActivity.findViewById<MediumTextView>(R.id.tv_current_num).text.toString()}、${questionInfo!!.topic_title}"
                            val imgAdapter= QuestionDetailImgAdapter(context!!,questionInfo!!.getTopic_imgarr())
                            recycler_image.adapter=imgAdapter
                            recycler_image.layoutManager=LinearLayoutManager(context)
                        }
                    }

                    questionChildList.clear()
                    // Runs for every type, so list must be non-null here even though the block
                    // above tolerates null.
                    questionChildList.addAll(questionInfo!!.list!!)
                    adapter!!.notifyDataSetChanged()
                    parentActivity.setCollect(topic_id)


                    // The inverse of isAnswer; an empty list makes all() true, so the commit
                    // button shows.
                    var isAble=questionInfo!!.list!!.all {
                        //committing is possible only while no child question has an answer yet
                        (it.quesResult==null||it.quesResult!!.optionsInfo==null)
                    }
                    if (isAble){
                        tv_commit.visibility=View.VISIBLE
                    }else{
                        tv_commit.visibility=View.GONE
                    }

                    /**Scroll back to the top*/
                    scroll.post {
                        scroll.fullScroll(View.FOCUS_UP)
                    }
                }else{
                    showToastShort(context!!,json.optString("msg"))
                }
            }

            /**Result of liking a note*/
            Config.QUESTION_NOTE_LIKE_CODE->{
                hideLoading()

                val json=JSONObject(result)
                if (json.optInt("code")==200){
                    //toggle the like state and adjust the count
                    if (commentLit[commentLikesPostion].is_zan==0){
                        commentLit[commentLikesPostion].is_zan=1
                        commentLit[commentLikesPostion].zan_num=commentLit[commentLikesPostion].zan_num!!+1
                    }else{
                        commentLit[commentLikesPostion].is_zan=0
                        commentLit[commentLikesPostion].zan_num=commentLit[commentLikesPostion].zan_num!!-1
                    }

                    commentAdapter!!.notifyDataSetChanged()
               }else{
                   showToastShort(context!!,json.optString("msg"))
               }
            }

            /**Result of committing the answers*/
            Config.QUESTION_SINGLE_COMMIT_CODE->{
                hideLoading()
                val json=JSONObject(result)
                if (json.optInt("code")==200){

                    // is_yc from the reply is stored on the parent activity.
                    parentActivity.is_yc = json.optInt("is_yc")

                    // The reply's data replaces the model, so titles are prefixed again here.
                    questionInfo=Gson().fromJson(json.optString("data"),QuestionInfo::class.java)
                    // Type 4 children keep their titles, and the comprehensive header is not
                    // rebuilt in this branch.
                    if (questionInfo!!.tmType in 1..3) {
                        questionInfo!!.list?.forEach {
                            it.title="${parentActivity.findViewById<MediumTextView>(R.id.tv_current_num).text.toString()}、${it.title}"
                        }
                    }

                    if (questionInfo!!.list!=null&& questionInfo!!.list!!.isNotEmpty()){
                        var isAnswer=questionInfo!!.list!!.any {
                            // Unlike the detail reply, any non-null quesResult counts as answered
                            // here.
                            it.quesResult!=null
                        }
                        if (isAnswer){
                            /**Fill each answered child question with the options that were submitted for it*/
                            for (i in 0 until questionInfo!!.list!!.size){
                                // Pairs children and submitted options by child id. Children
                                // that were not submitted are skipped.
                                val submitted=resultList.firstOrNull { it.topic_id==questionInfo!!.list!![i].id }
                                if (questionInfo!!.list!![i].quesResult!=null&&  submitted!=null){
                                    questionInfo!!.list!![i].quesResult!!.optionsInfo=ArrayList()
                                    // The comma-joined string built in commitSingleQuestion is
                                    // split back: "A,C" becomes ["A", "C"].
                                    val result= submitted.result
                                    val list= result.split(",")

                                    questionInfo!!.list!![i].quesResult!!.optionsInfo!!.addAll(list)
                                }
                            }

                            // Same answered-state view updates as the detail branch.
                            tv_commit.visibility=View.GONE
                            layout_answer.visibility=View.VISIBLE
                            if (questionInfo!!.note!=null){
                                tvMyNotes.text=questionInfo!!.note!!.content
                                tv_edit_notes.text="修改笔记"

                            }else{
                                tv_edit_notes.text="添加笔记"
                                tvMyNotes.text=""
                            }

                            /**Notes of other users*/
                            if (questionInfo!!.note_list!=null&& questionInfo!!.note_list!!.size>0){
                                layout_notes_other.visibility=View.VISIBLE
                                commentLit.clear()
                                commentLit.addAll(questionInfo!!.note_list!!)
                                commentAdapter!!.notifyDataSetChanged()
                            }else{
                                layout_notes_other.visibility=View.GONE
                            }

                        }else{
                            tv_commit.visibility=View.VISIBLE
                            layout_answer.visibility=View.GONE
                        }

                    }

                    // The adapter's list is refilled with the children from the commit reply.
                    questionChildList.clear()
                    questionChildList.addAll(questionInfo!!.list!!)
                    adapter!!.notifyDataSetChanged()
                }else{
                    showToastShort(context!!,json.optString("msg"))
                }
            }

        }
    }

    /**
     * Likes or unlikes the note at commentLikesPostion
     * */
    private fun sendCommentLike(){
        // Body carries the session token, uid and the tapped note's id.
        val json=JSONObject()
        json.put("token",Share.getToken(context!!))
        json.put("uid",Share.getUid(context!!))
        json.put("id",commentLit[commentLikesPostion].id)


        // Request code QUESTION_NOTE_LIKE_CODE routes the reply to the matching handler branch.
        HttpUtil.getInstance().postJson(Config.QUESTION_NOTE_LIKE_URL,json.toString(),Config.QUESTION_NOTE_LIKE_CODE,"",getHandler())
        showLoading("")
    }

     fun queryQuestionDetail(){
        val json= JSONObject()
        json.put("token",Share.getToken(context!!))
        json.put("uid",Share.getUid(context!!))
        // topic_id must already have been set through setTopicId; type is always sent as 2.
        json.put("topic_id",topic_id)
        json.put("type",2)

        HttpUtil.getInstance().postJson(Config.QUESTION_DETAIL_URL,json.toString(),Config.QUESTION_DETAIL_CODE,"",getHandler())
        showLoading("")
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    /**Submits the chosen options; stops if any child question is already answered*/
    private fun commitSingleQuestion(){
        // Cleared so only options from this attempt are sent and later paired with the reply.
        resultList.clear()
        questionChildList.forEach {
            // Children with no recorded options count as unanswered; unanswered children with no
            // selection are skipped.
            if (it.quesResult==null||it.quesResult!!.optionsInfo==null||it.quesResult!!.optionsInfo!!.size==0){
                if (it.myOptions!=null){
                    var result=""
                    //join the chosen option letters with commas
                    for (i in 0 until it.myOptions!!.size){
                        // Option letters are joined with commas and no trailing comma: A then C
                        // gives "A,C".
                        if (i==it.myOptions!!.size-1){
                            result+=it.myOptions!![i].zm
                        }else{
                            result=result+it.myOptions!![i].zm+","
                        }

                    }
                    // The child's id is sent as the option's topic_id, which the commit reply
                    // handler matches against child ids.
                    val option= ErrorAnswerResultInfo.Option(it.id!!,result)
                    resultList.add(option)
                }

            }else{
                // forEach is inline, so this return leaves commitSingleQuestion itself and nothing
                // is sent.
                return
            }

        }

        // Nothing selected on any unanswered child means no request is made.
        if (resultList.size==0){
            showToastShort(context!!,"请选择答案")
            return
        }
        // Gson serializes the info object as the request body, with the parent's questionType and
        // mistakes_id.
        val info= ErrorAnswerResultInfo(Share.getToken(context!!), Share.getUid(context!!),parentActivity.questionType,mistakes_id,resultList)
        HttpUtil.getInstance().postJson(Config.QUESTION_ERROE_SINGLE_COMMIT_URL,Gson().toJson(info),Config.QUESTION_SINGLE_COMMIT_CODE,"",getHandler())
        showLoading("")
    }

}
