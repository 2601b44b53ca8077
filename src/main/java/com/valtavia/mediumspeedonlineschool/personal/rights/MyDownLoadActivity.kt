/*
 * Shows a three-page pager of download lists: one course download page and two DataOfflineFragment
 * pages built with different int arguments. Three text tabs stay in sync with the pager because
 * page swipes and tab clicks both go through setDownloadType. setDownloadType restyles the tabs
 * and moves the pager. The screen also asks for external storage read and write permission through
 * EasyPermissions when the check says it is missing.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.Manifest
import android.os.Message
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.personal.information.fragment.DataOfflineFragment
import com.valtavia.mediumspeedonlineschool.personal.rights.download.CourseDownloadFragment

import kotlinx.android.synthetic.main.ui_download_my.*

import pub.devrel.easypermissions.EasyPermissions

class MyDownLoadActivity : ProActivity() {


    override fun setContentView(): Int {
        return R.layout.ui_download_my
    }

    override fun initView() {
        setToolbarTitle("下载列表")
        onRequestPermissionsAction()
    }

    override fun initData() {
        mFragmentList.add(CourseDownloadFragment())
        // The two offline pages differ only by the int passed in, 100 and 102.
        mFragmentList.add(DataOfflineFragment(100))
        mFragmentList.add(DataOfflineFragment(102))
        // The offscreen limit equals the page count (3), so every page stays alive once created
        // and switching never recreates a fragment.
        vp_download.offscreenPageLimit = mFragmentList.size

        // The adapter returns the same instances from mFragmentList, so positions 0, 1 and 2 line
        // up with text_course, text_data and text_norm.
        vp_download.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
            }

        }
        vp_download.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swipe path: selecting page 1 restyles text_data and then calls setCurrentItem(1) on
            // the page already shown.
            override fun onPageSelected(position: Int) {
                setDownloadType(position)
            }

        })
        // Styles the tabs to match page 0 from the start, before any swipe or click happens.
        setDownloadType(0)
    }

    /**
     * Click path: each tab is tied to a fixed page index, matching the order of mFragmentList.
     */
    override fun initListener() {
        text_course.setOnClickListener {
            setDownloadType(0)
        }
        text_data.setOnClickListener {
            setDownloadType(1)
        }
        text_norm.setOnClickListener {
            setDownloadType(2)
        }
    }

    /**
     * Every tab is reset to grey and black first, then only the matching one is recoloured, so
     * exactly one tab is highlighted for index 0 to 2. Any other index leaves all three grey.
     * getContext()!! throws if the context is null.
     */
    private fun setDownloadType(index: Int) {
        text_course.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_data.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_norm.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_course.setTextColor(ContextCompat.getColor(getContext()!!, R.color.black))
        text_data.setTextColor(ContextCompat.getColor(getContext()!!, R.color.black))
        text_norm.setTextColor(ContextCompat.getColor(getContext()!!, R.color.black))
        when (index) {
            0 -> {
                text_course.setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                text_course.setTextColor(ContextCompat.getColor(getContext()!!, R.color.white))
            }
            1 -> {
                text_data.setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                text_data.setTextColor(ContextCompat.getColor(getContext()!!, R.color.white))
            }
            2 -> {
                text_norm.setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                text_norm.setTextColor(ContextCompat.getColor(getContext()!!, R.color.white))
            }
        }
        // When called from onPageSelected, the index already equals the current page, so ViewPager
        // does not fire onPageSelected again and the two paths do not loop.
        vp_download.setCurrentItem(index)
    }


    //权限
    val permissionsGroup = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * The spread operator passes both permissions as varargs. The request is made only when the
     * check returns false, and it uses request code 0.
     */
    fun onRequestPermissionsAction() {
        // 检查是否获取该权限
        // 第二个参数是被拒绝后再次申请该权限的解释
        // 第三个参数是请求码
        // 第四个参数是要申请的权限
        if (!hasLocationAndContactsPermissions(*permissionsGroup)) {
            EasyPermissions.requestPermissions(this, "中速网校申请打开文件读取权限", 0, *permissionsGroup)
        }
    }

    /**
     * Must be filled before the adapter reads it; its order fixes the page order.
     */
    var mFragmentList = ArrayList<Fragment>()

    override fun handler(msg: Message) {
    }

}
