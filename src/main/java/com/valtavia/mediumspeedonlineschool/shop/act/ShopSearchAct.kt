/*
 * Runs the shop search screen, which has a text box, chips for past searches and chips for hot
 * words loaded from the server. Submitting a non-empty query, or tapping any chip, opens
 * ShopListAct with the word as "keywords" under request code 9999. It also stores the word through
 * SearchRecordHelper under SHOP_SEARCH_RECORD. When that screen returns, onActivityResult redraws
 * the history so the new entries appear. Pull-to-refresh reloads the hot words, while load-more
 * only ends its own animation.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.helper.SearchRecordHelper
import java.util.Collections
import kotlinx.android.synthetic.main.act_shop_search.*
import org.json.JSONObject

class ShopSearchAct : ProAct() {

    /**
     * Storage key for this screen's history; the same key is used to add, read and clear records,
     * so changing it leaves earlier entries unread.
     */
    var SHOP_SEARCH_RECORD = "shopSearchRecord"

    override fun getLayoutId(): Int {
        return R.layout.act_shop_search
    }

    override fun init() {
        hideToolbar()
        // The toolbar is hidden, so the custom bar is padded by the status bar height to keep its
        // content out from under the status bar.
        bar_layout.setPadding(0, getStatusBarHeight(), 0, 0)
        initRefreshLayout()
        initSearchListener()
    }

    override fun initListener() {
        img_back.setOnClickListener {
            finish()
        }
        tvBackWord.setOnClickListener { img_back.performClick() }
        text_clear.setOnClickListener {
            // The history chips change only when setRecordList rebuilds them, so it runs right
            // after clearing.
            SearchRecordHelper.getInstance().clearSearchRecords(SHOP_SEARCH_RECORD)
            setRecordList()
        }
    }

    override fun initData() {
        setRecordList()
        onLoadShopDataAction()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            onLoadShopDataAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Nothing is paged on this screen, so load-more just stops its indicator.
            smartRefreshLayout.finishLoadMore()
        }
    }

    private fun initSearchListener() {
        // The cursor stays hidden until the box is tapped, and it is hidden again whenever the
        // trimmed text becomes empty.
        text_search_words.isCursorVisible = false

        text_search_words.setOnClickListener {
            text_search_words.isCursorVisible = true
        }

        text_search_words.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // This uses the trimmed text, so a box holding only spaces counts as empty and
                // shows the search icon again.
                if (getKeywords().isEmpty()) {
                    text_search_words.isCursorVisible = false
                    img_search.visibility = View.VISIBLE
                } else {
                    img_search.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        text_search_words.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->

            when (actionId) {
                // This branch returns true even for an empty query, so the search key is consumed
                // without opening anything. DONE is consumed the same way, and other actions fall
                // through to default handling.
                EditorInfo.IME_ACTION_SEARCH -> {
                    val keywords = getKeywords()
                    if (keywords.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("keywords", keywords)
                        onIntentForResult(ShopListAct::class.java, bundle, 9999)
                        onHideSoftInput(v)
                        SearchRecordHelper.getInstance()
                            .addSearchRecord(SHOP_SEARCH_RECORD, keywords)
                    }
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    true
                }
                else -> {
                    false
                }
            }
        })
    }

    fun getKeywords(): String {
        return text_search_words.text.toString().trim()
    }

    /**
     * Draws at most ten history chips, in reverse of the stored order; for example, with 14 stored
     * records the reversed list's first ten are shown and the rest are skipped.
     */
    fun setRecordList() {

        var resordList = SearchRecordHelper.getInstance().getResordList(SHOP_SEARCH_RECORD)
        // Reverses the list returned by the helper in place, before any chip is built from it.
        Collections.reverse(resordList)
        record_flexbox.removeAllViews()
        if (resordList.size > 10) {
            for (i in 0..9) {
                val item = resordList.get(i)
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = item
                record_flexbox.addView(view)
                // Tapping a chip stores the word again through addSearchRecord and then opens the
                // product list for it.
                view.setOnClickListener {
                    SearchRecordHelper.getInstance()
                        .addSearchRecord(SHOP_SEARCH_RECORD, item)
                    val bundle = Bundle()
                    bundle.putString("keywords", item)
                    onIntentForResult(ShopListAct::class.java, bundle, 9999)
                }
            }
        } else {
            for (item in resordList) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = item
                record_flexbox.addView(view)
                view.setOnClickListener {
                    SearchRecordHelper.getInstance()
                        .addSearchRecord(SHOP_SEARCH_RECORD, item)
                    val bundle = Bundle()
                    bundle.putString("keywords", item)
                    onIntentForResult(ShopListAct::class.java, bundle, 9999)
                }
            }
        }
    }

    private fun onLoadShopDataAction() {
        showLoading("")
        val pData = HashMap<String, String>()
        pData["type"] = "1"
        onRequestAction(
            HttpUrls.SEARCH_HOT_URL,
            HttpUrls.getRequestBody(pData),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, json: String) {
                    // Shadows the json parameter with the raw "data" field; getString throws when
                    // that field is absent.
                    val json = JSONObject(json).getString("data")
                    var list = Gson().fromJson<List<BrandResp>>(
                        json,
                        object : TypeToken<List<BrandResp>>() {}.type
                    )

                    // Gson returns null for a JSON null, so an empty list keeps the loop below
                    // from failing.
                    if (list == null) {
                        list = ArrayList()
                    }
                    // Old hot chips are removed first, so a refresh replaces them instead of
                    // appending duplicates.
                    hot_flexbox.removeAllViews()
                    for (item in list) {
                        val view =
                            LayoutInflater.from(context).inflate(R.layout.item_search_record, null)
                        (view.findViewById<View>(R.id.text_title) as TextView).text = item.hot_name
                        hot_flexbox.addView(view)
                        view.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("keywords", item.hot_name)
                            onIntentForResult(ShopListAct::class.java, bundle, 9999)
                            SearchRecordHelper.getInstance()
                                .addSearchRecord(SHOP_SEARCH_RECORD, item.hot_name)
                        }
                    }
                }

                override fun onRequestError(msg: String) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                    smartRefreshLayout.finishRefresh()
                    // Marks load-more as having no more data, since this screen never pages.
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code triggers the redraw, so words recorded when launching ShopListAct show
        // up on return.
        if (requestCode == 9999) {
            setRecordList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }
}
