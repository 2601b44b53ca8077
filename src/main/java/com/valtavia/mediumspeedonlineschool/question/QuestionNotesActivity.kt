/*
 * Lets the user write a note for a topic, posts it to the server and, on success, hands the note
 * back to the calling screen. initData reads the topic id and an optional prefilled note from the
 * launching intent. A tap on the toolbar's right text copies the edit field into note and then
 * calls commitNote. The server reply comes back through handler under QUESTION_NOTE_CODE. The note
 * field must be filled before the request because handler returns that stored value, not the
 * view's current text.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.view.View
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.weight.MediumEditView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionNotesActivity :ProActivity() {
    /**
     * Topic the note belongs to; stays 0 when the intent has no "topicId" extra.
     */
    var topic_id:Int = 0
    /**
     * Text captured at the moment of the tap; handler returns this copy even if the field is
     * edited while the request is pending.
     */
    var note:String = ""
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.QUESTION_NOTE_CODE) {
            val jsonResult = JSONObject(result)
            val code: Int = jsonResult.optInt("code")
            val msg = jsonResult.optString("msg")
            // The server's message is toasted for both success and failure.
            showToastShort(msg)
            if (code == 200) {
                val intent = Intent()
                intent.putExtra("code", "200")
                intent.putExtra("content",note)
                // The caller gets "code" = "200" and "content" = the note that was just sent.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
    override fun initView() {
        setToolbarTitle("添加笔记")
        getToolbarRightText()!!.text = "添加"
        getToolbarRightText()!!.visibility = View.VISIBLE
    }

    override fun initData() {
        topic_id = intent.getIntExtra("topicId",0)
        // Only prefill when a note was passed in, so a new note starts with an empty field.
        if(intent.getStringExtra("note")!=null){
            findViewById<MediumEditView>(R.id.edit_note).setText(intent.getStringExtra("note"))
        }
    }

    override fun initListener() {
        getToolbarRightText()!!.setOnClickListener {
            val view = findViewById<MediumEditView>(R.id.edit_note)
            // Must run before commitNote, which puts this field into the request body.
            note =view.getText().toString()
            commitNote()
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_note
    }

    private  fun commitNote(){
        val body = JSONObject()
        body.put("token", Share.getToken(this))
        body.put("uid", Share.getUid(this))
        body.put("topic_id", topic_id)
        body.put("content", note)
        // The reply is delivered to handler tagged with QUESTION_NOTE_CODE, which is the branch
        // that handler checks.
        HttpUtil.getInstance()
            .postJson(
                Config.QUESTION_NOTE_URL,
                body.toString(),
                Config.QUESTION_NOTE_CODE,
                "",
                handler
            )
        showLoading("")
    }
}
