/*
 * Collects a name, phone number, graduation year, exam project and highest education level, then
 * posts them as a query and shows the result in a dialog. On start it requests the project and
 * education options, and the handler copies them into the two lists behind the pickers. Each
 * picker callback saves its pick into a field. The submit button checks those fields before
 * sending. Both network replies come back through the handler, which tells them apart by the
 * message's what code.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.os.Message
import androidx.core.content.ContextCompat
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QueryExamResultDialog
import com.valtavia.mediumspeedonlineschool.info.QueryExamInfo
import com.valtavia.mediumspeedonlineschool.info.TestConditionsInfo
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.utils.HttpUtil
import java.util.Calendar
import kotlinx.android.synthetic.main.ui_query_exam.*
import org.json.JSONObject

class QueryExamActivity : ProActivity() {

    /**
     * Zero means no project is picked yet, and submit refuses to send until a picker callback
     * stores a non-zero id.
     */
    var projectId = 0
    var educationId = 0
    /**
     * Filled only by the options reply, and in the server's order, so row i of the project picker
     * is entry i here.
     */
    var projectList = ArrayList<TestConditionsInfo.ConInfo>()
    var educationList = ArrayList<TestConditionsInfo.ConInfo>()

    var name = ""
    var phone = ""
    /**
     * Empty until the year picker runs, then holds the picked year as text, which is sent as
     * graduate_time.
     */
    var time = ""

    override fun handler(msg: Message) {

        // The reply body must arrive as a String in msg.obj, or this cast throws.
        val obj = msg!!.obj as String
        when (msg.what) {
            Config.QUERY_EXAM_CODE -> {
                hideLoading()
                // Only code 200 opens the dialog. Any other code clears the loading
                // indicator and shows the server's message.
                if (JSONObject(obj).optInt("code") == 200) {

                    val info = getGson()!!.fromJson(obj, QueryExamInfo::class.java)

                    showResult(info)

                } else {

                    showToastShort(JSONObject(obj).optString("msg"))

                }
            }

            // A non-200 options reply is dropped without a message, which leaves both lists and
            // both pickers empty.
            Config.QUERY_EXAM_CONDITIONS_CODE -> {

                hideLoading()

                val jsonObj = JSONObject(obj)

                if (jsonObj.optInt("code") == 200) {

                    val info = getGson()!!.fromJson(
                        jsonObj.optString("data"),
                        TestConditionsInfo::class.java
                    )

                    // addAll appends, so a second options reply would list every option twice;
                    // initData asks only once.
                    projectList.addAll(info.project)
                    educationList.addAll(info.education)

                }

            }
        }

    }

    override fun setContentView(): Int {
        return R.layout.ui_query_exam
    }

    override fun initView() {
        hideToolbar()
    }

    override fun initData() {

        getExamCondition()

    }

    override fun initListener() {

        image_finish.setOnClickListener { finish() }
        // The back-text view clicks the close image, so both finish the screen the same way.
        tvBackWord.setOnClickListener { image_finish.performClick() }

        tv_graduation_time.setOnClickListener {
            showTime()
        }

        tv_exam_cate.setOnClickListener {

            showExamCateDialog()

        }

        tv_Education.setOnClickListener {

            showEducationDialog()

        }

        // Fields are checked in screen order and the first empty one stops the submit with a
        // toast. Only emptiness is checked, not phone format.
        button_submit.setOnClickListener {

            name = et_name.text.toString()
            phone = et_phone.text.toString()

            if (name == "") {

                showToastShort("请输入姓名")
                return@setOnClickListener

            }

            if (phone == "") {

                showToastShort("请输入您的电话号码")
                return@setOnClickListener

            }

            if (time.equals("")) {

                showToastShort("请选择毕业时间")
                return@setOnClickListener

            }

            if (projectId == 0) {

                showToastShort("请选择报考项目")
                return@setOnClickListener

            }

            if (educationId == 0) {

                showToastShort("请选择最高学历")
                return@setOnClickListener

            }

            sendQuery()

        }

    }


    /**
     * The result callback does nothing, and the fragment tag is this class's name.
     */
    private fun showResult(info: QueryExamInfo?) {

        val dialog = QueryExamResultDialog(info!!) {


        }
        dialog.show(supportFragmentManager, this::class.java.name)

    }


    /**
     * Sends the form fields with the stored token and uid, using the ids picked rather than the
     * titles shown.
     */
    private fun sendQuery() {

        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("username", name)
        json.put("mobile", phone)
        json.put("graduate_time", time)
        json.put("project", projectId)
        json.put("education", educationId)

        // let returns its lambda's result, so the reply is tagged QUERY_EXAM_CODE and reaches the
        // result branch of handler, not the options branch.
        HttpUtil.getInstance().postJson(
            Config.QUERY_EXAM_URL, json.toString(),
            Config.QUERY_EXAM_CONDITIONS_CODE.let { Config.QUERY_EXAM_CODE }, "", getHandler()
        )

        // Hidden again by whichever handler branch gets the reply.
        showLoading("")

    }

    private fun getExamCondition() {

        // The options request sends an empty JSON object.
        val json = JSONObject()

        HttpUtil.getInstance().postJson(
            Config.QUERY_EXAM_CONDITIONS_URL, json.toString(),
            Config.QUERY_EXAM_CONDITIONS_CODE, "", getHandler()
        )

        showLoading("")

    }

    private fun showTime() {

        //时间选择器
        val calendar = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate[1990, 0] = 1
        val cateList =
            ArrayList<String>()

        // Current year followed by the previous 100 years
        val year = Calendar.getInstance().get(Calendar.YEAR)

        cateList.add("" + year)

        // The list has 101 entries, and index i holds the current year minus i, so the picker's
        // row 0 is this year.
        for (i in 1..100) {

            cateList.add("" + (year - i))

        }

        val pvCustomTime =
            OptionsPickerBuilder(
                getContext(),
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置

                    if (cateList.size > 0) {

                        // options1 is the chosen row, so the shown text and the saved time are
                        // always the same string.
                        tv_graduation_time.text = cateList[options1]
                        time = cateList[options1]

                    }


                })
                .setTitleText("")
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_color))
                .setCancelColor(ContextCompat.getColor(this, R.color.gray_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_line))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.theme_color))
                .setContentTextSize(20)
                .build<String>()

        pvCustomTime.setPicker(cateList)
        pvCustomTime.show()

    }

    private fun showExamCateDialog() {

        val cateList =
            ArrayList<String>()

        // Titles are added in projectList order, so a picker row index also indexes projectList
        // when looking up the id.
        for (info in projectList) {

            cateList.add(info.title)

        }

        val pvCustomTime =
            OptionsPickerBuilder(
                getContext(),
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置

                    if (cateList.size > 0) {

                        // The size guard keeps an empty list, left by a failed options reply, from
                        // being indexed.
                        tv_exam_cate.text = cateList[options1]
                        projectId = projectList.get(options1).id

                    }

                })
                .setTitleText("")
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_color))
                .setCancelColor(ContextCompat.getColor(this, R.color.gray_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_line))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.theme_color))
                .setContentTextSize(20)
                .build<String>()

        pvCustomTime.setPicker(cateList)
        pvCustomTime.show()


    }

    /**
     * Mirrors showExamCateDialog over educationList, setting educationId by the same row-index
     * match.
     */
    private fun showEducationDialog() {

        val cateList =
            ArrayList<String>()

        for (info in educationList) {

            cateList.add(info.title)

        }

        val pvCustomTime =
            OptionsPickerBuilder(
                getContext(),
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置

                    if (cateList.size > 0) {

                        tv_Education.text = cateList[options1]
                        educationId = educationList.get(options1).id

                    }

                })
                .setTitleText("")
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_color))
                .setCancelColor(ContextCompat.getColor(this, R.color.gray_color))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_line))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.theme_color))
                .setContentTextSize(20)
                .build<String>()

        pvCustomTime.setPicker(cateList)
        pvCustomTime.show()


    }


}
