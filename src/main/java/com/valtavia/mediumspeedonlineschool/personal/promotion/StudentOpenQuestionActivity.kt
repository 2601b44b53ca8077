/*
 * Lists the question items opened for the student passed in the intent under "student". The list
 * is filtered by a category chosen from brands loaded under parent id 65. onResume resets paging
 * and takes the category from Apps.getQuestionCate() when that is set. Otherwise it loads the
 * brand list and uses its first entry, and then loads 15 items per page. Tapping tv_course opens a
 * picker over mBrandList, loading the list first if it is empty, and picking a brand reloads from
 * page 1. mPage and mBrandId are shared state that every list request reads.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.StudentQuestionOpenAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.info.OpenQuestionInfo
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.question.QuestionBuyActivity
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.ui_student_open_course.*
import org.json.JSONObject

class StudentOpenQuestionActivity : ProAct() {

    var courseAdapter: StudentQuestionOpenAdapter? = null
    /**
     * 0 means no category is chosen; in that case onLoadCourseListAction sends no type1 filter.
     */
    var mBrandId = 0
    var mPage = 1

    /**
     * The student is read from the intent on each access, so the intent must carry a serializable
     * MyStudentInfo.ListDTO under "student" or the cast fails.
     */
    val student:MyStudentInfo.ListDTO
    get() = intent.getSerializableExtra("student") as MyStudentInfo.ListDTO


    override fun getLayoutId(): Int =
        R.layout.ui_student_open_course


    override fun init() {
        title = student.nickname
        initRefreshLayout()
    }

    var courseList = ArrayList<OpenQuestionInfo>()

    override fun initData() {

        recycler_course_open.layoutManager = LinearLayoutManager(this)
        courseAdapter = StudentQuestionOpenAdapter(this, courseList, View.OnClickListener {
            // Each row's open button carries its adapter position as its tag, and that position
            // indexes courseList to get the question id passed to QuestionBuyActivity.
            if (it.id == R.id.text_open) {
                val position = it.tag as Int
                val intent = Intent(context, QuestionBuyActivity::class.java)
                intent.putExtra("questionId",courseList.get(position).id)
                intent.putExtra("student", student)
                startActivity(intent)
            }
        })

        recycler_course_open.adapter = courseAdapter

    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadCourseListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            mPage++
            onLoadCourseListAction()
        }

    }


    override fun initListener() {
        tv_course.setOnClickListener {
            // With no brands loaded yet, the request is made with isShow true so the picker opens
            // once the brands arrive.
            if (mBrandList.size == 0) {
                showLoading("")
                onLoadBrandAction(65, true)
            } else {
                showCategory()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        mPage = 1
        // The global category fills mBrandId only while it is still 0, so a brand picked here
        // survives a return to this screen. The list still reloads from page 1 every time.
        if (Apps.getQuestionCate() != null) {
            if (mBrandId == 0) {
                tv_course.text = Apps.getQuestionCate().title
                mBrandId = Apps.getQuestionCate().id
            }
            onLoadCourseListAction()
        } else {
            onLoadBrandAction(65, false)
        }
    }

    var mBrandList = ArrayList<CourseBrand>()

    private fun onLoadBrandAction(brandId: Int, isShow: Boolean) {
        val params = HashMap<String, String>()
        params["pid"] = brandId.toString() + ""
        onRequestAction(HttpUrls.COURSE_BRAND_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val dataString = JSONObject(response).optString("data")
                var list = Gson().fromJson<List<CourseBrand>>(dataString, object : TypeToken<List<CourseBrand>>() {

                }.type)
                list = list ?: ArrayList()
                // Results are appended to mBrandList, and the list is not cleared first.
                mBrandList.addAll(list)
                // An empty brand reply returns from the callback here, leaving mBrandId and the
                // label unchanged and loading no list.
                mBrandId = mBrandList.firstOrNull()?.id ?: return
                if (isShow) {
                    showCategory()
                } else {
                    tv_course!!.text = mBrandList[0].title
                    onLoadCourseListAction()
                }
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }

        })
    }


    private fun showCategory() {
        val brandList = ArrayList<String>()
        mBrandList.forEach {
            brandList.add(it.title)
        }

        // options1 indexes both brandList and mBrandList, which works because brandList was built
        // from mBrandList in the same order.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            if (brandList.size > 0) {
                tv_course!!.text = brandList[options1]
                mBrandId = mBrandList[options1].id
                mPage = 1
                onLoadCourseListAction()
            }

        })
            .setTitleText("")
            .setSubmitColor(ContextCompat.getColor(this, R.color.theme_color))
            .setCancelColor(ContextCompat.getColor(this, R.color.gray_color))
            .setDividerColor(ContextCompat.getColor(this, R.color.color_line))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.theme_color))
            .setContentTextSize(20)
            .build<Any>()
        pvOptions.setPicker(brandList)
        pvOptions.show()
    }


    private fun onLoadCourseListAction() {

        val params = HashMap<String, String>()

        // The filter is added only when a category is set, so with mBrandId at 0 the request is
        // made without a category filter.
        if (mBrandId != 0) {
            params["type1"] = mBrandId.toString() + ""
        }
        params["page"] = mPage.toString() + ""
        params["student_id"] = student.id.toString() + ""
        params["num"] = "15"

        onRequestAction(HttpUrls.QUESTION_OPEN_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            // Records whether onRequestSuccess ran, so onRequestFinish can tell whether this page
            // arrived.
            var loaded = false
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val dataString = JSONObject(response).optString("data")
                val list: ArrayList<OpenQuestionInfo> = Gson().fromJson(dataString, object : TypeToken<ArrayList<OpenQuestionInfo>>() {}.type)

                // Page 1 replaces every row. Later pages append to courseList and hand the whole
                // list to updateData.
                if (mPage == 1) {
                    courseList.clear()
                    courseList.addAll(list)
                    courseAdapter!!.notifyDataSetChanged()
                } else {
                    courseList.addAll(list)
                    courseAdapter!!.updateData(courseList)
                }
                // With 15 items per page, a reply of, say, 9 items closes load-more with no more
                // data.
                if (list.size < 15) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRequestFinish() {
                // onRequestError does not run on a network error, so a page that never came is
                // rolled back here.
                if (!loaded && mPage > 1) mPage--
                hideLoading()
                // Both indicators are closed after every request, whichever of refresh or
                // load-more started it.
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onRequestError(response: String) {

            }

        })
    }

}
