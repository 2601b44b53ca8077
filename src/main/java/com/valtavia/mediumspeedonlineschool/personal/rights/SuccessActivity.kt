/*
 * Shows a result screen after a recharge, a question-bank purchase, opening question banks or
 * courses for a student, or a withdrawal. The "type" extra, read through successType, picks both
 * the texts in init and the action of the return button in initListener. "1" to "4" have their own
 * branches in init. A missing or unknown type is shown as a withdrawal. Apps.order_type is reset
 * on every visit.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.main.MainActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.MyStudentActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.StudentOpenCourseActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.StudentOpenQuestionActivity
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.AppManager

class SuccessActivity : ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.ui_withdraw_success
    }

    override fun init() {
        setToolBarVisible(true)
        setTitle("操作成功")
        // Types "3" and "4" hide layout1, show layout2 with Apps.studentName, and style the return
        // button; "1" and "2" only change texts.
        if (successType.equals("1")) {
            findViewById<MediumTextView>(R.id.text_hint).setText("充值成功")
            findViewById<MediumTextView>(R.id.text_hint2).visibility = View.GONE
        } else if (successType.equals(("2"))) {
            findViewById<MediumTextView>(R.id.text_hint).setText("购买题库成功")
            findViewById<MediumTextView>(R.id.tvReturn).setText("返回题库")
            findViewById<MediumTextView>(R.id.text_hint2).visibility = View.GONE
        } else if (successType.equals(("3"))) {// 开题库成功
            findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.tvStudentName).setText(Apps.studentName)
            findViewById<MediumTextView>(R.id.tvReturn).setText("返回学员列表")
            findViewById<MediumTextView>(R.id.tvReturn).setTextColor(resources.getColor(R.color.white))
            findViewById<MediumTextView>(R.id.tvStudentType).setText("开题库")
            findViewById<MediumTextView>(R.id.tvReturn).setBackgroundResource(R.drawable.btn_login_blue_round)
        } else if (successType.equals(("4"))) { //开课程成功
            findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.tvStudentName).setText(Apps.studentName)
            findViewById<MediumTextView>(R.id.tvReturn).setText("返回学员列表")
            findViewById<MediumTextView>(R.id.tvReturn).setTextColor(resources.getColor(R.color.white))
            findViewById<MediumTextView>(R.id.tvStudentType).setText("开课")
            findViewById<MediumTextView>(R.id.tvReturn).setBackgroundResource(R.drawable.btn_login_blue_round)
        } else {
            findViewById<MediumTextView>(R.id.text_hint).setText("提现申请成功！")
        }

        // This reset runs for every type, after the texts are set.
        Apps.order_type = "0"
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.tvReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Type 2 opens MainActivity with position "2", finishes every activity AppManager
                // tracks, then finishes this one.
                if (successType.equals("2")) {
                    val intent = Intent(this@SuccessActivity, MainActivity::class.java)
                    intent.putExtra("position", "2")
                    startActivity(intent)
                    AppManager.getInstance().finishAllActivity()
                    finish()
                } else if (successType.equals("3")) {
                    // The student open screen is closed before the student list opens, so going
                    // back does not return to it.
                    closeActivity(StudentOpenQuestionActivity::class.java)
                    var intent = Intent(this@SuccessActivity, MyStudentActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (successType.equals("4")) {
                    closeActivity(StudentOpenCourseActivity::class.java)
                    var intent = Intent(this@SuccessActivity, MyStudentActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    AppManager.getInstance().finishActivity(WithdrawWeChatActivity::class.java)
                    finish()
                }
            }
        })
    }

    /**
     * Read from the intent on each access; a missing extra becomes "", which matches no branch and
     * falls through to the withdrawal case.
     */
    val successType: String
        get() = intent.getStringExtra("type") ?: ""

}
