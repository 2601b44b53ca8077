package com.valtavia.mediumspeedonlineschool.order.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.order.adapter.OrderRefundAdapter
import com.valtavia.mediumspeedonlineschool.order.bean.OrderRefundResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import org.json.JSONObject

class OrderRefundAct : ProAct() {

    var mRefundAdapter: OrderRefundAdapter? = null
    var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.act_order_refund
    }

    override fun init() {
        setTitle("退款/售后")
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadRefundListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            mPage++
            loadRefundListAction()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mRefundAdapter = OrderRefundAdapter(recyclerView)
        recyclerView.adapter = mRefundAdapter
        mRefundAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val resp = mRefundAdapter!!.data[position]
            val bundle = Bundle()
            bundle.putInt("orderId", resp.order_id)
            bundle.putInt("orderListId", resp.order_listid)
            onIntentForResult(OrderRefundDetailsAct::class.java, bundle, 8888)
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        showLoading("")
        loadRefundListAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8888) {
            showLoading("")
            mPage = 1
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
            loadRefundListAction()
        }
    }

    fun loadRefundListAction() {
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["page"] = mPage.toString()
        var loaded = false
        onRequestAction(HttpUrls.ORDER_REFUND_LIST_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                loaded = true
                val dataStr = JSONObject(response).optString("data")
                var refundList: ArrayList<OrderRefundResp>? =
                    Gson().fromJson(dataStr, object : TypeToken<List<OrderRefundResp>>() {}.type)
                if (refundList == null) {
                    refundList = ArrayList()
                }
                if (mPage == 1) {
                    mRefundAdapter!!.setData(refundList)
                } else {
                    mRefundAdapter!!.addMoreData(refundList)
                }
                if (refundList.size == 0) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
                findViewById<View>(R.id.empty_layout).visibility =
                    if (mRefundAdapter!!.data.size == 0) View.VISIBLE else View.GONE
            }

            override fun onRequestError(response: String?) {}

            override fun onRequestFinish() {
                // onRequestError does not run on a network error, so a page that never came is
                // rolled back here.
                if (!loaded && mPage > 1) mPage--
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })
    }
}
