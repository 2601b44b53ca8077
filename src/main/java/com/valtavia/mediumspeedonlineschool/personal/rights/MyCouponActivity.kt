/*
 * Shows the user's deduction coupons in a pull-to-refresh list and reloads them whenever the
 * screen resumes, the user pulls to refresh, or a filter tab is tapped. getData posts the current
 * type and the uid through HttpUtil, tagged with MY_DEDUCTION_CODE and the inherited handler. The
 * reply comes back through handler(msg), which parses the data array with Gson and either shows
 * the list or the empty layout. The toolbar's right text opens CouponsCenterActivity.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.MyCouponAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.MyCouponInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 我的代金券
 */
class MyCouponActivity : ProActivity(){
    /**
     * Created in initData; handler dereferences it with !!, so a response arriving before initData
     * would throw.
     */
    var adapter: MyCouponAdapter? = null
    /**
     * Filter sent as "type" in the request body; setWalletType maps tab 0 to 1 and tab 1 to 2.
     */
    var type = 1
    /**
     * Decides whether handler replaces (page 1) or appends the adapter's data; onResume and
     * pull-to-refresh reset it to 1.
     */
    var page = 1
    /**
     * Backing list handed to the adapter; getData clears it on page 1 before sending the request.
     */
    var walletList: ArrayList<MyCouponInfo> = ArrayList()

    override fun handler(msg: Message){
        // The cast runs before the what check, so every message reaching this handler must carry a
        // String body.
        val body = msg.obj as String
        if (msg.what == Config.MY_DEDUCTION_CODE) {
            hideLoading()
            val jsonObject = JSONObject(body)
            // A code other than 200 skips every view update, including finishing the refresh.
            if (jsonObject.optInt("code") == 200) {
                val string = jsonObject.optString("data")
                // The anonymous TypeToken subclass keeps the generic element type that Gson needs
                // to build MyCouponInfo items.
                val list = gson!!.fromJson<ArrayList<MyCouponInfo>>(
                        string, object : TypeToken<ArrayList<MyCouponInfo?>?>() {}.type)
                if (page == 1) {
                    // Either a null or an empty list counts as no coupons and shows the empty
                    // layout instead of the list.
                    if (list != null && list.size > 0) {
                        findViewById<View>(R.id.recycler_withdraw).visibility = View.VISIBLE
                        findViewById<View>(R.id.empty_layout).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.recycler_withdraw).visibility = View.GONE
                        findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    adapter!!.updateDataClear(list)
                } else {
                    adapter!!.updateData(list)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }

        }
    }

    override fun initView(){
        setToolbarTitle("我的抵扣券")
        toolbarRightText!!.setText("领券中心")
        toolbarRightText!!.visibility = View.VISIBLE
    }

    override fun initData(){
        findViewById<RecyclerView>(R.id.recycler_withdraw).layoutManager = LinearLayoutManager(this);
        adapter = MyCouponAdapter(this, walletList)
        findViewById<RecyclerView>(R.id.recycler_withdraw).adapter = (adapter)
    }

    override fun onResume(){
        super.onResume()
        // Every resume restarts at page 1, so returning from the coupon center reloads the list.
        page = 1
        getData()
    }

    override fun initListener(){
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more sends no request; it immediately marks the list as having no more data.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<MediumTextView>(R.id.text_all)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setWalletType(0)
            }
        })
        findViewById<MediumTextView>(R.id.text_income)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setWalletType(1)
            }
        })
        toolbarRightText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@MyCouponActivity,CouponsCenterActivity::class.java))
            }
        })
    }

    @SuppressLint("ResourceAsColor")
    private fun setWalletType(i: Int) {
        findViewById<MediumTextView>(R.id.text_all)!!.setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_income)!!.setBackgroundResource(R.drawable.btn_login_grey_round)
        findViewById<MediumTextView>(R.id.text_all)!!.setTextColor(resources.getColor(R.color.black))
        findViewById<MediumTextView>(R.id.text_income)!!.setTextColor(resources.getColor(R.color.black))
        when (i) {
            0 -> {
                type = 1
                findViewById<MediumTextView>(R.id.text_all)!!.setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_all)!!.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                type = 2
                findViewById<MediumTextView>(R.id.text_income)!!.setBackgroundResource(R.drawable.bg_gradient_blue_course_watch)
                findViewById<MediumTextView>(R.id.text_income)!!.setTextColor(resources.getColor(R.color.white))
            }
            else -> {
            }
        }
        getData()
    }

    private fun getData(){
        // Clearing the shared list on page 1 empties the adapter's data before the reply replaces
        // it.
        if (page == 1) {
            walletList!!.clear()
        }
        val json = JSONObject()
        // Only type and uid are sent; the request carries no page number.
        json.put("type", type)
        json.put("uid", Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.MY_DEDUCTION_URL,
                json.toString(), Config.MY_DEDUCTION_CODE, "", handler)
        // The loading indicator shown here is hidden in handler when the MY_DEDUCTION_CODE reply
        // arrives.
        showLoading("")
    }

    override fun setContentView(): Int{
        return R.layout.ui_my_deduction
    }
}
