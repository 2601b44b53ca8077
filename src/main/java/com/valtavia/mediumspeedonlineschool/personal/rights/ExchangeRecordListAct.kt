/*
 * Shows a paged list of activation records fetched from the server, and each record expands to
 * reveal the items it activated. init wires the refresh and load-more gestures and builds the
 * adapter. The adapter must exist before any response arrives, because the success callback writes
 * into it through !!. mPage is the shared cursor: refresh and initData reset it to 1, load-more
 * raises it, and loadExchangeRecordListAction sends it with the user's uid and token. A page-1
 * response replaces the list and a later page appends to it. The empty placeholder replaces the
 * list whenever the adapter ends up empty.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.ExchangeResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.recyclerview.LinearSpacingItemDecoration

import kotlinx.android.synthetic.main.act_exchange_record.*

import org.json.JSONObject

class ExchangeRecordListAct : ProAct() {
    /**
     * Page number sent with the next request. 1 means the response replaces the list rather than
     * extending it, and a failed later page is rolled back in onRequestFinish.
     */
    var mPage = 1

    override fun init() {
        setTitle("激活记录")

        initRefrashLayout()
        initRecyclerView()

        base_empty_text.text = "暂无激活记录"
    }

    override fun initData() {
        // The loading indicator is hidden again in onRequestFinish, whatever the outcome.
        showLoading("")
        mPage = 1
        loadExchangeRecordListAction()
    }

    override fun initListener() {

    }

    /**
     * Both gestures reuse the same request and differ only in mPage, which the success callback
     * checks to choose between replacing and appending.
     */
    fun initRefrashLayout() {
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadExchangeRecordListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // For example, after page 1 a swipe up requests page 2, and if that request fails the
            // counter drops back to 1.
            mPage++
            loadExchangeRecordListAction()
        }
    }

    fun initRecyclerView() {
        recyclerView.addItemDecoration(LinearSpacingItemDecoration(32, 32, 20, 20))
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // Created here, before any request can complete, because the request callbacks dereference
        // it with !!.
        mRecordAdapter = RecordAdapter(recyclerView)
        recyclerView.adapter = mRecordAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Tapping an item's header toggles its expanded state
        mRecordAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val resp: ExchangeResp = mRecordAdapter!!.data[position]

            // RecordAdapter.setItemChildListener registers only the header view, so this is the
            // only branch expected to fire.
            when (childView.id) {
                R.id.main_constrain_layout -> {
                    // Flipping the flag alone changes nothing on screen; notifyItemChanged makes
                    // fillData rebind the row with the new state.
                    resp.isOpen = !resp.isOpen
                    mRecordAdapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    var mRecordAdapter: RecordAdapter? = null

    fun loadExchangeRecordListAction() {
        val arg: MutableMap<String, String> = hashMapOf()
        arg.put("uid", getUId().toString())
        arg.put("token", getToken())
        arg.put("page", mPage.toString())
        onRequestAction(HttpUrls.EXCHANGE_RECORD_URL, HttpUrls.getRequestBody(arg), object : IRequestCallback {
            // Set only in onRequestSuccess, so onRequestFinish can tell a failed call from a
            // successful one.
            var loaded = false
            override fun onRequestSuccess(msg: String?, data: String?) {
                loaded = true
                // The success payload is a JSON object whose "data" field holds the record array.
                val jsonObject = JSONObject(data)
                val listData = jsonObject.optString("data")

                val gson = Gson()
                val listType = object : TypeToken<List<ExchangeResp>>() {}.type

                var temp: ArrayList<ExchangeResp>? = gson.fromJson(listData, listType)
                // A null parse result is treated as an empty page.
                if (temp == null) {
                    temp = ArrayList()
                }

                // An empty page switches the load-more footer to its no-more-data state; for
                // example, page 3 returning [] ends paging there.
                if (temp.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }

                if (mPage == 1) {
                    mRecordAdapter!!.data = temp
                } else {
                    mRecordAdapter!!.addMoreData(temp)
                }

                // The whole adapter list is checked, not just this page, so an empty page 2 keeps
                // the earlier rows visible.
                if (mRecordAdapter!!.data.size <= 0) {
                    recyclerView.setVisibility(View.GONE)
                    base_empty_layout_common.setVisibility(View.VISIBLE)
                } else {
                    recyclerView.setVisibility(View.VISIBLE)
                    base_empty_layout_common.setVisibility(View.GONE)
                }
            }

            override fun onRequestError(error: String?) {

            }

            override fun onRequestFinish() {
                // A failed load-more gives back its page, so the next attempt asks for it again.
                if (!loaded && mPage > 1) mPage--
                hideLoading()
                // Both finish calls run after every request, so whichever gesture started it stops
                // its spinner.
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    class RecordAdapter(recyclerView: RecyclerView): BGARecyclerViewAdapter<ExchangeResp>(recyclerView, R.layout.act_exchange_record_item) {
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.main_constrain_layout)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: ExchangeResp) {
            helper.setText(R.id.text_title, model.code)
            helper.setText(R.id.text_time, model.create_time)

            // A fresh ItemAdapter is built on each bind, so a recycled row shows the current
            // model's info rather than the previous one's.
            val recyclerView = helper.getView(R.id.recyclerView) as RecyclerView
            recyclerView.setHasFixedSize(true)
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer list.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.isFocusableInTouchMode = false
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val adapter = ItemAdapter(recyclerView)
            recyclerView.adapter = adapter
            recyclerView.itemAnimator = DefaultItemAnimator()
            adapter.setData(model.info)

            val imgStatus = helper.getImageView(R.id.img_status)
            // The arrow icon, its word and the inner list's visibility all follow isOpen.
            helper.setText(R.id.text_open, if (model.isOpen) "收起" else "展开")
            if (model.isOpen) {
                imgStatus!!.setImageResource(R.mipmap.pic_up_black)
                recyclerView.setVisibility(View.VISIBLE)
            } else {
                imgStatus!!.setImageResource(R.mipmap.pic_down_black)
                recyclerView.setVisibility(View.GONE)
            }
        }

        /**
         * Each inner row shows one activated item's text with a fixed activated label and a green
         * check.
         */
        class ItemAdapter(recyclerView: RecyclerView): BGARecyclerViewAdapter<String>(recyclerView, R.layout.act_exchange_result_record_item) {
            override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {

            }

            override fun fillData(helper: BGAViewHolderHelper, position: Int, model: String) {
                helper.setText(R.id.text_title, model)
                helper.setText(R.id.text_status, "已激活")
                val imgStatus = helper.getImageView(R.id.img_status)
                imgStatus!!.setImageResource(R.mipmap.pic_true_green)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_exchange_record
    }
}
