/*
 * Shows a paged list of wallet records from the server. When the "type" extra is 0 it also shows a
 * filter for all, expense or income records; otherwise it always asks for zf_type 8. Refresh,
 * load-more and the filter buttons each set mPage (and the filter sets type) before calling
 * getData, because getData reads that state when it builds the request. The reply comes back in
 * handler tagged WALLET_LIST_CODE. There it replaces or extends walletList and tells the adapter
 * to redraw.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.WalletHistoryAdapter
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WALLET_LIST_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WALLET_LIST_URL
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getToken
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getUid
import com.valtavia.mediumspeedonlineschool.info.WalletInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_wallet_detail.*
import org.json.JSONObject

class WalletDetailActivity:ProActivity() {
    /**
     * Sent by getData only when shopType is 0, and changed only through setWalletType.
     */
    var type:Int = 0 // 0全部 1支出 2收入
    /**
     * Page sent with each request: 1 makes handler replace the list, and any higher page is
     * appended.
     */
    var mPage = 1
    /**
     * Given to the adapter in initData and changed in place by handler with clear and addAll.
     */
    var walletList = ArrayList<WalletInfo>()
    var adapter:WalletHistoryAdapter?=null

    override fun setContentView(): Int {
        return R.layout.ui_wallet_detail
    }

    override fun initView() {
        // The filter row and its divider only appear for shopType 0, the only case where getData
        // sends type.
        if (shopType == 0){
            setToolbarTitle("钱包明细")
            brand_layout.visibility = View.VISIBLE
            brand_line.visibility = View.VISIBLE

        }else{
            setToolbarTitle("充值记录")
            brand_layout.visibility = View.GONE
            brand_line.visibility = View.GONE
        }
    }

    override fun initData() {
        recycler_withdraw.layoutManager = LinearLayoutManager(this)
        // Must be created before the first getData, since handler calls adapter!! when the reply
        // arrives.
        adapter = WalletHistoryAdapter(this,walletList)
        recycler_withdraw.adapter = adapter
        showLoading("")
        mPage = 1
        getData()
    }

    override fun initListener() {
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Raised before the request; if the reply code is not 200, handler lowers it again, so
            // page 3 failing puts mPage back to 2.
            mPage++
            getData()
        }
        text_all.setOnClickListener {
            setWalletType(0)
        }
        text_income.setOnClickListener {
            setWalletType(2)
        }
        text_pay.setOnClickListener {
            setWalletType(1)
        }
    }

    /**
     * Greys all three buttons, then highlights the chosen one, stores type and reloads from page
     * 1. A value outside 0 to 2 leaves every button grey and type unchanged, but still reloads.
     */
    private fun setWalletType(type:Int){
        text_all.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_income.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_pay.setBackgroundResource(R.drawable.btn_login_grey_round)
        text_all.setTextColor(resources.getColor(R.color.black));
        text_income.setTextColor(resources.getColor(R.color.black));
        text_pay.setTextColor(resources.getColor(R.color.black));
        when(type){
            0->{
                this.type = 0
                text_all.setBackgroundResource(R.drawable.btn_login_blue_round)
                text_all.setTextColor(resources.getColor(R.color.white));
            }
            1->{
                this.type = 1
                text_pay.setBackgroundResource(R.drawable.btn_login_blue_round)
                text_pay.setTextColor(resources.getColor(R.color.white));
            }
            2->{
                this.type = 2
                text_income.setBackgroundResource(R.drawable.btn_login_blue_round)
                text_income.setTextColor(resources.getColor(R.color.white));
            }
        }

        showLoading("")
        mPage = 1
        getData()
    }
    /**
     * Read from the intent on every access, and 0 when the extra is missing.
     */
    val shopType:Int
        get() = intent.getIntExtra("type",0)

    /**
     * Sends filter, page, token and uid; the result arrives later in handler, not as a return
     * value.
     */
    private fun getData(){
        val obj = JSONObject()
        if (shopType == 0){
            obj.put("type",type) // 1支出 2收入
        }else{
            obj.put("zf_type",8)
        }
        obj.put("page",mPage)
        obj.put("token",com.valtavia.mediumspeedonlineschool.base.Share.getToken(this))
        obj.put("uid",getUid(this))
        HttpUtil.getInstance().postJson(WALLET_LIST_URL,obj.toString(),WALLET_LIST_CODE,"",handler)
    }


    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what == WALLET_LIST_CODE){
            hideLoading()
            // Both are ended whatever started the request, so one handler serves refresh and
            // load-more alike.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            val obj = JSONObject(json)
            val code = obj.optInt("code")
            if (code == 200){
                val data = obj.optString("data")
                // data is parsed as a JSON array of WalletInfo; a null result is turned into an
                // empty list below.
                var list = gson!!.fromJson<ArrayList<WalletInfo>>(data,object:TypeToken<ArrayList<WalletInfo>>(){}.type)

                if (list == null){
                    list = ArrayList()
                }
                // An empty page stops further load-more, and this also happens when the first page
                // is empty.
                if (list.size == 0){
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Page 1 clears old rows first, so refresh and filter changes replace the list
                // instead of stacking it.
                if (mPage == 1){
                    walletList.clear()
                    walletList.addAll(list)
                }else{
                    walletList.addAll(list)
                }
                adapter!!.notifyDataSetChanged()
            }else if (mPage > 1){
                mPage--
            }
        }
    }
}
