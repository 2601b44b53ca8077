/*
 * Displays a course introduction, given as an HTML fragment, inside a WebView. The text is stored
 * in the fragment arguments at construction and read back through mIntroduceContent. initWebView
 * configures the view, and setCourseIntroduce wraps the text with StringUtils.getHtmlData and
 * loads it.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.fragment

import android.os.Bundle
import android.webkit.WebSettings

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.wt.weiutils.utils.StringUtils

import kotlinx.android.synthetic.main.fragment_course_introduce.*

class CourseIntroduceFragment(content: String = "") : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putString("content", content) }
    }

    // Falls back to an empty string when there are no arguments or no "content" entry.
    val mIntroduceContent: String
        get() = arguments?.getString("content") ?: ""

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_course_introduce
    }

    override fun initView() {
        initWebView()
    }

    override fun initData() {
        setCourseIntroduce()
    }

    override fun initListener() {
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    private fun initWebView() {
        val mSettings = webView.getSettings()
        mSettings.javaScriptEnabled = true
        mSettings.setSupportZoom(false)
        mSettings.builtInZoomControls = false
        // A wide viewport together with overview mode scales the page to the view's width. Zoom is
        // turned off, and TEXT_AUTOSIZING adjusts the text size to the layout.
        mSettings.useWideViewPort = true
        mSettings.loadWithOverviewMode = true
        mSettings.layoutAlgorithm =  WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        val settings = webView.getSettings()
        // Fixes the text scale at 100 percent.
        settings.textZoom = 100
    }

    fun setCourseIntroduce() {
        // Loads the wrapped markup as UTF-8 HTML with no base URL and no history URL.
        webView.loadDataWithBaseURL(
            null,
            StringUtils.getHtmlData(mIntroduceContent),
            "text/html",
            "utf-8",
            null
        )
    }

}
