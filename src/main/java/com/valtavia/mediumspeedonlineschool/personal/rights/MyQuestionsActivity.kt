/*
 * Builds the question-bank screen: a scrollable XTabLayout over a ViewPager, with one
 * MyQuestionsFragment per brand fetched from the server. initTabLayout creates the empty lists and
 * sets the tab style. loadQuestionsBrandAction posts the request, parses the "data" array into
 * CourseBrand objects, copies them into mTabList and passes that list to setTabData. setTabData
 * builds a custom tab view and a fragment for each brand. Tab i, page title i and fragment i all
 * come from brand i, so the lists must stay index-aligned.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.question.fragment.MyQuestionsFragment

import kotlinx.android.synthetic.main.ui_my_question.*

import org.json.JSONObject

class MyQuestionsActivity : ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.ui_my_question
    }

    override fun init() {
        setTitle("我的题库")
        initTabLayout()
    }

    override fun initData() {
        loadQuestionsBrandAction()
    }

    override fun initListener() {
    }

    /**
     * Both lists start null and are created in initTabLayout; the !! uses elsewhere throw if
     * either list is touched before that.
     */
    var mFragmentList: ArrayList<Fragment>? = null
    var mTabList: ArrayList<CourseBrand>? = null
    fun initTabLayout() {
        if (mTabList == null) mTabList = ArrayList<CourseBrand>()
        if (mFragmentList == null) mFragmentList = ArrayList<Fragment>()
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // A zero height hides the selection underline.
        xTabLayout.setSelectedTabIndicatorHeight(0)
        xTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab!!.position
            }

        })
    }

    /**
     * 根据品牌数据创建标签和对应页面
     */
    @SuppressLint("InflateParams")
    private fun setTabData(tabList: List<CourseBrand>) {
        // Fragments are rebuilt from tabList on each call. For three brands the loop adds three
        // tabs and three fragments in the same order.
        mFragmentList!!.clear()
        for (i in tabList.indices) {
            val title = tabList[i]
            val mTab = xTabLayout.newTab()
            // Inflating with a null parent drops the root layout params, which is why
            // InflateParams is suppressed.
            val mView = LayoutInflater.from(getContext()).inflate(R.layout.act_order_brand_item, null)
            mView.findViewById<MediumTextView>(R.id.text_title).text = title.title
            mTab.customView = mView
            xTabLayout.addTab(mTab)
            // Each page gets the brand's id, so the page shows that brand's questions.
            val mFragment = MyQuestionsFragment(title.id)
            mFragmentList!!.add(mFragment)
        }

        // The offscreen limit equals the brand count, so all brand pages stay alive.
        viewPager.offscreenPageLimit = mFragmentList!!.size

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Titles come from mTabList, the same list setTabData was given, so title i matches
            // fragment i.
            override fun getPageTitle(position: Int): CharSequence {
                return mTabList!![position].title
            }

            override fun getItem(position: Int): Fragment {
                //参数是要显示的fragment此处地位是fragments的第position条数据
                return mFragmentList!![position]
            }

            override fun getCount(): Int {
                return mFragmentList!!.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
            }
        }
        // Linking both ways: a page swipe moves the tab selection, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(xTabLayout))
        xTabLayout.setOnTabSelectedListener(XTabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }

    private fun loadQuestionsBrandAction() {
        showLoading("")
        val params = HashMap<String, String>()
        // The brand list is always requested with the fixed pid "65".
        params["pid"] = "65"
        onRequestAction(HttpUrls.COURSE_BRAND_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObj = JSONObject(response)
                val gData = jsonObj.optString("data")
                // The TypeToken gives Gson the generic list type. A missing "data" key gives an
                // empty string, which Gson turns into null, so the next line falls back to an
                // empty list.
                val brandList = Gson().fromJson<ArrayList<CourseBrand>>(gData, object : TypeToken<List<CourseBrand>>() {}.type)
                val tabList: List<CourseBrand> = brandList ?: ArrayList()
                mTabList!!.clear()
                mTabList!!.addAll(tabList)
                setTabData(mTabList!!)
            }

            // Errors are ignored, so the screen keeps whatever tabs it already had.
            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                // Pairs with the showLoading call at the start of the request.
                hideLoading()
            }

        })
    }

}
