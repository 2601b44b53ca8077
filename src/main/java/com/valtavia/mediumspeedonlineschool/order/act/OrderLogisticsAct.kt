/*
 * Shows the logistics steps of one order. init sets the title and the order number from the
 * orderNumber extra and attaches an OrderLogisticsAdapter. initData then posts uid, token and the
 * orderId extra; on success it parses the reply's data into LogisticsResp items for the adapter,
 * relying on init having created that adapter. The loading dialog opened before the request closes
 * in onRequestFinish.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.LogisticsResp
import com.valtavia.mediumspeedonlineschool.order.adapter.OrderLogisticsAdapter
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import org.json.JSONObject

class OrderLogisticsAct : ProAct() {

    var mLogisticsAdapter: OrderLogisticsAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_order_logistics
    }

    override fun init() {
        setTitle("物流信息")
        findViewById<TextView>(R.id.text_order_number).text = "订单编号：" + intent.getStringExtra("orderNumber")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mLogisticsAdapter = OrderLogisticsAdapter(recyclerView)
        recyclerView.adapter = mLogisticsAdapter
    }

    override fun initListener() {
    }

    override fun initData() {
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        // A missing orderId extra sends 0.
        map["order_id"] = intent.getIntExtra("orderId", 0).toString()
        onRequestAction(HttpUrls.ORDER_LOGISTICS_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // optString returns the data array as text, and Gson parses that text back into a
                // typed list. The anonymous TypeToken keeps the element type that erasure would
                // lose.
                val dataStr = JSONObject(response).optString("data")
                val list: List<LogisticsResp>? =
                    Gson().fromJson(dataStr, object : TypeToken<List<LogisticsResp>>() {}.type)
                mLogisticsAdapter!!.setData(list)
            }

            // An error leaves the list as it was, and onRequestFinish still closes the dialog.
            override fun onRequestError(response: String?) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }
}
