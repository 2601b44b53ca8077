/*
 * Shows search results for the "keywords" extra sent by HomeSearchActivity, as four ViewPager
 * pages with four tab buttons. initData builds the page list once: a course page, a live page, and
 * two HomeSearchDataFragment pages given 3 and 4, all with the same keyword. Tab clicks and page
 * swipes both go through showTabType, which restyles the tabs and moves the pager, so the
 * highlight and the shown page stay in step. init also uses the keyword as the screen title.
 */
package com.valtavia.mediumspeedonlineschool.main.home

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.main.home.fragment.HomeSearchCourseFragment
import com.valtavia.mediumspeedonlineschool.main.home.fragment.HomeSearchDataFragment
import com.valtavia.mediumspeedonlineschool.main.home.fragment.HomeSearchLiveFragment
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 搜索结果
 */
class HomeSearchResultActivity : ProAct() {

    /**
     * List index is the tab position used by showTabType: 0 course (text_course), 1 live
     * (text_live), 2 HomeSearchDataFragment(3) (text_norm), 3 HomeSearchDataFragment(4)
     * (text_data).
     */
    var mFragmentList = ArrayList<Fragment>()


    override fun init() {
        setTitle(getSearchKeywords())
    }

    override fun initData() {

        val searchKeywords = getSearchKeywords()
        var fragment = HomeSearchCourseFragment(searchKeywords)
        mFragmentList.add(fragment)
        val fragment2 = HomeSearchLiveFragment(searchKeywords)
        mFragmentList.add(fragment2)
        val fragment3 = HomeSearchDataFragment(3, searchKeywords)
        mFragmentList.add(fragment3)
        val fragment4 = HomeSearchDataFragment(4, searchKeywords)
        mFragmentList.add(fragment4)

        // With a limit of 4 and only 4 pages, the pager keeps every page alive, so switching tabs
        // does not rebuild a fragment's view.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = mFragmentList.size
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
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

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe updates the tab highlight. The setCurrentItem inside showTabType then
            // targets the page already shown.
            override fun onPageSelected(position: Int) {
                showTabType(position)
            }
        })

        // Highlights the first tab at start, because the listener fires only on a page change.
        showTabType(0)
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_course).setOnClickListener {
            showTabType(0)
        }
        findViewById<MediumTextView>(R.id.text_live).setOnClickListener {
            showTabType(1)
        }
        findViewById<MediumTextView>(R.id.text_norm).setOnClickListener {
            showTabType(2)
        }
        findViewById<MediumTextView>(R.id.text_data).setOnClickListener {
            showTabType(3)
        }
    }

    /**
     * Resets all four tabs to grey with black text, then marks only the tab at position with the
     * gradient and white text. A position outside 0..3 leaves every tab grey. Ends by moving the
     * pager, so a tab click both restyles and switches pages.
     */
    private fun showTabType(position: Int) {
        findViewById<MediumTextView>(R.id.text_course).setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_course).setTextColor(ContextCompat.getColor(context!!, R.color.black))
        findViewById<MediumTextView>(R.id.text_live).setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_live).setTextColor(ContextCompat.getColor(context!!, R.color.black))
        findViewById<MediumTextView>(R.id.text_data).setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_data).setTextColor(ContextCompat.getColor(context!!, R.color.black))
        findViewById<MediumTextView>(R.id.text_norm).setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_norm).setTextColor(ContextCompat.getColor(context!!, R.color.black))

        when (position) {
            0 -> {
                findViewById<MediumTextView>(R.id.text_course).setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_course).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            1 -> {
                findViewById<MediumTextView>(R.id.text_live).setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_live).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            2 -> {
                findViewById<MediumTextView>(R.id.text_norm).setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_norm).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            3 -> {
                findViewById<MediumTextView>(R.id.text_data).setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_data).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
        }
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position)
    }

    fun getSearchKeywords(): String {
        // Returns "" when there are no extras or no "keywords" entry, so the title and every page
        // get an empty string rather than null.
        val extras = intent.extras ?: return ""
        return extras.getString("keywords", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_home_search_result
    }
}
