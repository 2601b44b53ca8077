/*
 * Shows a search box, the user's recent searches and a server-provided hot-search list. Every way
 * to search opens HomeSearchResultActivity with a "keywords" extra and request code 9999: the IME
 * search key, a recent chip or a hot chip. Recent searches are kept by SearchRecordHelper under
 * HOME_SEARCH_RECORD; searching appends to that store, and onActivityResult redraws the recent row
 * when the results screen returns. The hot list loads in initData and again on pull-to-refresh.
 */
package com.valtavia.mediumspeedonlineschool.main.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.helper.SearchRecordHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Collections
import java.util.HashMap
import org.json.JSONObject

class HomeSearchActivity : ProAct() {

    /**
     * Key for this screen's search history; reading, adding and the clear button all pass it, so
     * they work on the same list.
     */
    var HOME_SEARCH_RECORD = "homeSearchRecord"

    override fun init() {
        hideToolbar()
        // With the toolbar hidden, padding the bar by the status-bar height keeps its content
        // below the status bar.
        findViewById<LinearLayout>(R.id.bar_layout).setPadding(0, getStatusBarHeight(), 0, 0)

        initRefreshLayout()
        initSearchListener()
    }

    override fun initData() {
        setRecordList()
        onLoadShopDataAction()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.img_back).performClick() }
        findViewById<MediumTextView>(R.id.text_clear).setOnClickListener {
            SearchRecordHelper.getInstance().clearSearchRecords(HOME_SEARCH_RECORD)
            setRecordList()
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        // Pull-to-refresh only re-requests the hot list; onRequestFinish ends the refresh
        // animation.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { onLoadShopDataAction() }
        // Nothing is paged here, so a load-more gesture is ended at once.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        }
    }

    private fun initSearchListener() {
        // The cursor stays hidden until the box is tapped, and is hidden again whenever the
        // trimmed text becomes empty.
        findViewById<MediumEditView>(R.id.text_search_words).setCursorVisible(false)
        findViewById<MediumEditView>(R.id.text_search_words).setOnClickListener {
            findViewById<MediumEditView>(R.id.text_search_words).setCursorVisible(true)
        }
        findViewById<MediumEditView>(R.id.text_search_words).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // The search icon shows only while the trimmed text is empty, so input of just spaces
            // still shows it.
            override fun afterTextChanged(editable: Editable) {
                if (getKeywords().isEmpty()) {
                    findViewById<MediumEditView>(R.id.text_search_words).setCursorVisible(false)
                    findViewById<ImageView>(R.id.img_search).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_search).visibility = View.GONE
                }
            }
        })
        findViewById<MediumEditView>(R.id.text_search_words).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
                // DONE is consumed and does nothing. SEARCH with a non-empty keyword opens
                // results, hides the keyboard and records the keyword. An empty keyword is still
                // consumed but has no effect. Other actions return false and get default handling.
                if (i == EditorInfo.IME_ACTION_DONE) return true
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    val keywords = getKeywords()
                    if (keywords.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("keywords", keywords)
                        onIntentForResult(HomeSearchResultActivity::class.java, bundle, 9999)
                        onHideSoftInput(view)
                        SearchRecordHelper.getInstance().addSearchRecord(HOME_SEARCH_RECORD, keywords)
                    }
                    return true
                }
                return false
            }
        })
    }


    /**
     * Trimmed so that, for example, " java " searches and is recorded as "java".
     */
    fun getKeywords(): String {
        return findViewById<MediumEditView>(R.id.text_search_words).text.toString().trim()
    }


    fun setRecordList() {
        // The history comes back in stored order and is reversed so the last stored entry is drawn
        // first.
        val resordList = SearchRecordHelper.getInstance().getResordList(HOME_SEARCH_RECORD)
        Collections.reverse(resordList)
        // The row is cleared first, so the repeat calls from the clear button and onActivityResult
        // replace chips instead of adding duplicates.
        findViewById<FlexboxLayout>(R.id.record_flexbox).removeAllViews()
        // Both branches build the same chips; the first stops at ten. With 15 records, only
        // reversed indices 0..9 are shown.
        if (resordList.size > 10) {
            for (i in 0..9) {
                val record = resordList[i]
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                val view1: TextView = view.findViewById(R.id.text_title)
                view1.text = record
                findViewById<FlexboxLayout>(R.id.record_flexbox).addView(view)
                view.setOnClickListener {
                    // Tapping a recent chip records the keyword again before opening results.
                    SearchRecordHelper.getInstance().addSearchRecord(HOME_SEARCH_RECORD, record)
                    val bundle = Bundle()
                    bundle.putString("keywords", record)
                    onIntentForResult(HomeSearchResultActivity::class.java, bundle, 9999)
                }
            }
        } else {
            for (record in resordList) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                val view1: TextView = view.findViewById(R.id.text_title)
                view1.text = record
                findViewById<FlexboxLayout>(R.id.record_flexbox).addView(view)
                view.setOnClickListener {
                    SearchRecordHelper.getInstance().addSearchRecord(HOME_SEARCH_RECORD, record)
                    val bundle = Bundle()
                    bundle.putString("keywords", record)
                    onIntentForResult(HomeSearchResultActivity::class.java, bundle, 9999)
                }
            }
        }
    }


    //热搜
    private fun onLoadShopDataAction() {
        // Shows the loading indicator, which onRequestFinish hides.
        showLoading("")
        val map = HashMap<String, String>()
        // The request body carries type "2".
        map["type"] = "2"
        onRequestAction(HttpUrls.SEARCH_HOT_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                val data = jsonObject.getString("data")
                // If Gson yields null, for example when data is the JSON null, it becomes an empty
                // list and the row ends up empty.
                var list: List<BrandResp>? = Gson().fromJson(data, object : TypeToken<List<BrandResp>>() {}.type)
                list = list ?: arrayListOf()

                // Cleared before filling, so a refresh replaces the hot chips instead of
                // appending.
                findViewById<FlexboxLayout>(R.id.hot_flexbox).removeAllViews()
                for (resp in list) {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                    val view1: TextView = view.findViewById(R.id.text_title)
                    view1.text = resp.hot_name
                    findViewById<FlexboxLayout>(R.id.hot_flexbox).addView(view)
                    // Hot chips open results first and then record the hot name in the same
                    // history as typed searches.
                    view.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("keywords", resp.hot_name)
                        onIntentForResult(HomeSearchResultActivity::class.java, bundle, 9999)
                        SearchRecordHelper.getInstance().addSearchRecord(HOME_SEARCH_RECORD, resp.hot_name)
                    }
                }
            }

            override fun onRequestFinish() {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // Leaves the footer in its no-more-data state, since this list has no further
                // pages.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            // Errors change nothing, so chips from an earlier successful load stay on screen.
            override fun onRequestError(response: String) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from the results screen, which is started with 9999 from every search
        // path, redraws the recent row, picking up what was just recorded.
        if (requestCode == 9999) {
            setRecordList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_home_search
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }
}
