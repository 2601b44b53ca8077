/*
 * Shows the result of redeeming an activation code, read from a JSON string passed in the starting
 * intent. init must run before initData, because initData fills the adapter that initRecyclerView
 * creates and reads it through !!. initData lists the activated item names from the "info" field
 * and stores the "type" field in mType. mType picks both the label of text_status and the screen
 * that tapping it opens. Tapping the record link opens ExchangeRecordListAct and closes this
 * screen.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProAct

import kotlinx.android.synthetic.main.act_exchange_result.*

import org.json.JSONObject

/**
 * 权益码兑换
 */
class ExchangeResultAct : ProAct(){
    var mItemAdapter: ItemAdapter? = null

    override fun init() {
        setTitle("激活码兑换")
        initRecyclerView()
    }


    override fun initData() {
        val exchangeResult: JSONObject = getExchangeResult()
        // info holds a JSON array of strings stored as text, so Gson decodes it a second time; a
        // null result becomes an empty list.
        val info = exchangeResult.optString("info")
        val gson = Gson()
        val listType = object : TypeToken<List<String>>() {}.type
        var listData: ArrayList<String>? = gson.fromJson(info, listType)
        if (listData == null) {
            listData = ArrayList()
        }
        mItemAdapter!!.setData(listData)
        // optInt yields 0 when type is missing, so mType leaves -1 and the label falls to the else
        // branch.
        mType = exchangeResult.optInt("type")
        if (mType == 1) {
            text_status.text = "我的题库"
        } else {
            text_status.text = "我的课程"
        }
    }

    /**
     * Stays -1 until initData runs. Only 1 and 2 navigate, and any other value makes the tap do
     * nothing.
     */
    var mType = -1
    override fun initListener() {
        text_record.setOnClickListener {
            onIntent(ExchangeRecordListAct::class.java)
            finish()
        }
        text_status.setOnClickListener {
            // Guards against taps that arrive before initData has set a type.
            if (mType == -1) {
                showToast("兑换类型有误")
                return@setOnClickListener
            }
            if (mType == 1) {
                onIntent(MyQuestionsActivity::class.java)
                finish()
            } else if (mType == 2) {
                onIntent(MyCoursesActivity::class.java)
                finish()
            }
        }
    }

    fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mItemAdapter = ItemAdapter(recyclerView)
        recyclerView.adapter = mItemAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    fun getExchangeResult(): JSONObject {
        val bundle: Bundle? = this.getIntent().getExtras()
        // The intent must carry an "exchangeResult" extra holding a JSON object string; without
        // extras the !! throws.
        val exchangeResult = bundle!!.getString("exchangeResult")
        return JSONObject(exchangeResult)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_exchange_result
    }

    /**
     * Binds rows the same way as the inner list of ExchangeRecordListAct: item text, a fixed
     * activated label and a green check.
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
