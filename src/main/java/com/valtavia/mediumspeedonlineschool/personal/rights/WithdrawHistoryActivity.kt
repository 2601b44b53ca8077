/*
 * Shows withdrawal history and two totals, pending and already withdrawn, all from one request
 * with no paging. initView sets zero totals and attaches the adapter before initData fetches, and
 * pull-to-refresh repeats the same fetch. handler reads the data object: the totals go into
 * tvBalance and the list into withdrawList. It then shows either the list or the empty layout.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.WithdrawAdapter
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WITHDRAW_LIST_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WITHDRAW_LIST_URL
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getToken
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getUid
import com.valtavia.mediumspeedonlineschool.info.WalletInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_withdraw_history.*
import org.json.JSONObject

class WithdrawHistoryActivity:ProActivity() {

    var adapter:WithdrawAdapter?=null
    /**
     * Shared with the adapter and refilled in place on each successful reply.
     */
    var withdrawList = ArrayList<WalletInfo>()
    override fun setContentView(): Int {
        return R.layout.ui_withdraw_history
    }

    override fun initView() {
        setToolbarTitle("提现明细")
        // Placeholder totals, shown until the first reply with code 200.
        tvBalance.text = "待提现￥0.00  已提现￥0.00"
        // The adapter is attached here, before initData sends the request, because handler calls
        // adapter!!.
        initAdapter()
    }

    override fun initData() {
        getWithdrawlist()
    }

    override fun initListener() {
        smartRefreshLayout.setOnRefreshListener {
            // Fetches everything again; no page number is sent.
            getWithdrawlist()
        }
    }

    private fun initAdapter(){
        recycler_withdraw.layoutManager = LinearLayoutManager(this)
        adapter = WithdrawAdapter(this,withdrawList)
        recycler_withdraw.adapter = adapter
    }

    private fun getWithdrawlist(){
        val obj = JSONObject()
        obj.put("token",com.valtavia.mediumspeedonlineschool.base.Share.getToken(this))
        obj.put("uid",getUid(this))
        HttpUtil.getInstance().postJson(WITHDRAW_LIST_URL,obj.toString(),WITHDRAW_LIST_CODE,"",handler)
        showLoading("")
    }

    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what == WITHDRAW_LIST_CODE){
            hideLoading()
            val obj = JSONObject(json)
            val code = obj.optInt("code")
            // Any other code leaves the totals and list as they were.
            if (code == 200){
                // data must be an object holding dtx_price, ytx_price and list, with list as a
                // JSON array of WalletInfo.
                val datas = obj.optJSONObject("data")
                tvBalance.text = "待提现￥${datas.optString("dtx_price")}  已提现￥${datas.optString("ytx_price")}"
                val list = gson!!.fromJson<ArrayList<WalletInfo>>(datas.optString("list"),object :TypeToken<ArrayList<WalletInfo>>(){}.type)
                // A null or empty list hides the RecyclerView and shows the empty layout instead.
                if (list != null && list.size>0){
                    recycler_withdraw.visibility = View.VISIBLE
                    hideNullLayout()
                }else{
                    recycler_withdraw.visibility = View.GONE
                    showNullLayout()
                }
                smartRefreshLayout.finishRefresh()
                // All records come in one reply, so load-more is always marked as having no more
                // data.
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                // Cleared before adding, so each refresh replaces the rows instead of doubling
                // them.
                withdrawList.clear()
                if (list != null) withdrawList.addAll(list)
                adapter!!.notifyDataSetChanged()
            }
        }
    }
}
