/*
 * Shows the coupons available to the current user and lets them claim one. On start,
 * getCouponsList posts the uid, and the reply comes back through handler. Handler parses the data
 * array into CouponInfo objects, shows either the list or the empty layout, and gives the rows to
 * the adapter. Tapping a row's tvGet button records its position, and getCoupons posts a claim for
 * that coupon. A successful claim reloads the whole list.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.CouponCenterAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_coupong_center.*

import org.json.JSONObject

/**
 * 领券中心
 */
class CouponsCenterActivity: ProActivity() {

    /**
     * Created in initAdapter; handler dereferences it with !!, so initAdapter must have run before
     * a list reply arrives.
     */
    var adapter: CouponCenterAdapter?=null
    /**
     * Row index of the last tapped claim button; getCoupons reads it to pick the coupon id.
     */
    var position = 0
    var couponsList = ArrayList<CouponInfo>()
    override fun handler(msg: Message) {
        val response = msg.obj as String
        if(msg.what == Config.COUPONS_LIST_CODE){
            hideLoading()
            val jso = JSONObject(response)
            // A reply with any other code leaves the current rows unchanged.
            if(jso.optInt("code") == 200){
                val dataStr = jso.optString("data")
                val info: ArrayList<CouponInfo> =
                    gson!!.fromJson<ArrayList<CouponInfo>>(dataStr, object:TypeToken<ArrayList<CouponInfo>>(){}.type)
                // An empty array shows the null layout in place of the list. In either case the
                // refresh is finished and the adapter is cleared and refilled with the parsed
                // result.
                if (info!=null && info.size>0) {
                    recycler_coupon.visibility = View.VISIBLE
                    hideNullLayout()
                } else {
                    recycler_coupon.visibility = View.GONE
                    showNullLayout()
                }
                refreshLayout.finishRefresh()
                adapter!!.updateDataClear(info)
            }
        }else if (msg.what == Config.GET_COUPONS_CODE){
            hideLoading()
            val jso = JSONObject(response)
            val code = jso.optInt("code")
            val msgStr = jso.optString("msg")
            showToastShort(msgStr)
            if (code == 200){
                getCouponsList()
            }
        }
    }

    override fun initView() {
        setToolbarTitle("领券中心")
        initAdapter()
    }

    override fun initListener() {
    }

    override fun initData() {
        getCouponsList()
    }

    private fun initAdapter(){
        recycler_coupon.layoutManager = LinearLayoutManager(this)
        adapter = CouponCenterAdapter(this, couponsList, listener)
        recycler_coupon.adapter = adapter

    }

    override fun setContentView(): Int {
        return R.layout.ui_coupong_center
    }


    private val listener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v!!.id){
                R.id.tvGet -> {
                    // The adapter must set each tvGet's tag to its row index as an Int, or this
                    // cast fails.
                    position = v.tag as Int
                    getCoupons()
                }
            }
        }
    }


    private fun getCoupons(){
        val jsob = JSONObject()
        jsob.put("uid", Share.getUid(this))
        val couponsId = couponsList[position].id
        jsob.put("coupon_id", couponsId)

        // GET_COUPONS_CODE is the value handler matches in msg.what to route this reply.
        HttpUtil.getInstance().postJson(Config.GET_COUPONS_URL, jsob.toString(), Config.GET_COUPONS_CODE
            , "", handler)
        showLoading("")
    }

    private fun getCouponsList(){
        val jsob = JSONObject()
        jsob.put("uid", Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.COUPONS_LIST_URL, jsob.toString(), Config.COUPONS_LIST_CODE
            , "", handler)
        showLoading("")
    }
}
