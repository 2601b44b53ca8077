/*
 * Shows one student's records as two ViewPager pages, a course fragment and a questions fragment,
 * each handed the student taken from the launching intent's "student" extra. The two tab labels
 * and page swipes both go through setDownloadType, which restyles the tabs and moves the pager,
 * keeping the tab highlight and the visible page in step.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.os.Message
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.personal.promotion.fragment.StudentCourseFragment
import com.valtavia.mediumspeedonlineschool.personal.promotion.fragment.StudentQuestionsFragment

import kotlinx.android.synthetic.main.ui_student_detail.*

class MySudentDetailActivity :ProActivity(){

    // Holds both fragment instances in page order; the pager adapter serves pages straight from
    // this list.
    var mFragmentList=ArrayList<Fragment>()

    override fun setContentView(): Int {
        return R.layout.ui_student_detail
    }

    override fun initView() {
        val student=getStudent()
        setToolbarTitle(student.nickname)
    }

    fun getStudent():MyStudentInfo.ListDTO{
        // The cast throws if the extra is missing or of another type, so this screen must be
        // started with a student.
        return intent.getSerializableExtra("student") as MyStudentInfo.ListDTO
    }

    override fun initData() {
        val fragment=StudentCourseFragment()
        fragment.student = getStudent()
        mFragmentList.add(fragment)

        val questionFragment= StudentQuestionsFragment()
        questionFragment.student = getStudent()
        mFragmentList.add(questionFragment)

        // A limit equal to the page count keeps both fragments alive while switching.
        vp_download.offscreenPageLimit = mFragmentList.size
        vp_download.adapter=object :FragmentPagerAdapter(
            supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }


            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
            }
        }

        vp_download.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab highlight in step when the user swipes instead of tapping.
            override fun onPageSelected(position: Int) {
                setDownloadType(position)
            }
        })

        // Starts on the course page with its tab highlighted.
        setDownloadType(0)
    }

    override fun initListener() {
        text_course.setOnClickListener {
            setDownloadType(0)
        }
        text_question.setOnClickListener {
            setDownloadType(1)
        }
    }

    private fun setDownloadType(i: Int) {
        // Both tabs are reset to grey with black text first, then only the chosen one turns blue
        // with white text; an index other than 0 or 1 leaves both grey.
        text_course.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_question.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_course.setTextColor(resources.getColor(R.color.black))
        text_question.setTextColor(resources.getColor(R.color.black))
        when(i){
            0->{
                text_course.setBackgroundResource(R.drawable.btn_login_blue_round)
                text_course.setTextColor(resources.getColor(R.color.white))
            }
            1->{
                text_question.setBackgroundResource(R.drawable.btn_login_blue_round)
                text_question.setTextColor(resources.getColor(R.color.white))
            }

        }
        // Moving the pager fires onPageSelected, which calls back here with the same index;
        // ViewPager doesn't report a re-selection of the current page, so this doesn't loop.
        vp_download.currentItem = i
    }

    override fun handler(msg: Message) {

    }
}
