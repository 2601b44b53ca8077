/*
 * Shows the user's address list and hands the tapped address back to the calling screen. initData
 * posts uid and token to the address-list endpoint. The success callback parses the "data" array,
 * and setAddressList marks the entry whose id matches the intent's "id" extra before handing the
 * list to the adapter. Pull-to-refresh and a return from AddAddressActivity both rerun the same
 * load. Tapping an item's layout child stores that AddressBean under "address" and finishes with
 * result code 8888.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.personal.settings.AddAddressActivity
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.ChooseAddressAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.AddressBean
import kotlinx.android.synthetic.main.act_choose_address.*
import org.json.JSONObject

/**
 * @Description  选择地址页面
 */
class ChooseAddressAct : ProAct() {

    /**
     * Created in initRecyclerView, so the !! uses below depend on init having run before any click
     * or load result arrives.
     */
    var mAdapter: ChooseAddressAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_choose_address
    }

    override fun init() {
        setTitle("选择地址")
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initListener() {
        text_add.setOnClickListener {
            // onActivityResult matches request code 8888 to know it should reload the list.
            onIntentForResult(AddAddressActivity::class.java, null, 8888)
        }
    }

    override fun initData() {
        showLoading("")
        onLoadAddressListAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so the list reloads whatever result AddAddressActivity
        // returns, including a back press.
        if (requestCode == 8888) {
            initData()
        }
    }

    private fun initRefreshLayout() {
        // The request carries no page parameter, so there is never a further page to load.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            onLoadAddressListAction()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ChooseAddressAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val tempModel = mAdapter!!.data[position]

            if (childView.id == R.id.layout) {
                // getExtras() returns a copy, so the same bundle must be modified and put back
                val extras = intent.extras ?: Bundle()
                extras.putSerializable("address", tempModel)
                intent.putExtras(extras)
                // The result code is 8888, not RESULT_OK, so the caller must test for 8888 to read
                // "address".
                setResult(8888, intent)
                finish()
            }
        }
    }

    private fun setAddressList(list: List<AddressBean>) {

        // -1 means the intent has no extras, and then every isSelect flag stays as parsed. For
        // example, with id 5 only the item whose id is 5 ends up selected and every other item is
        // cleared.
        if (getSelectAddressId() != -1) {
            for (item in list) {
                item.isSelect = false
                if (item.id == getSelectAddressId()) {
                    item.isSelect = true
                }
            }
        }

        mAdapter!!.data = list
    }

    private fun getSelectAddressId(): Int {
        var extras = intent.extras ?: return -1
        // When extras exist but hold no "id", this yields 0, not -1, so setAddressList still runs
        // its marking pass against id 0.
        return extras.getInt("id", 0)
    }

    private fun onLoadAddressListAction() {
        var subscriber: MutableMap<String, String> = HashMap()
        subscriber["uid"] = getUId().toString()
        subscriber["token"] = getToken()
        onRequestAction(
            HttpUrls.LIST_ADDRESS_URL, HttpUrls.getRequestBody(subscriber),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    var jsonObject = JSONObject(response).optString("data")
                    val tempList: List<AddressBean>? =
                        Gson().fromJson(jsonObject, object : TypeToken<List<AddressBean>>() {}.type)
                    // A null parse result becomes an empty list, which clears the adapter.
                    val addressList: ArrayList<AddressBean> = tempList as ArrayList<AddressBean>? ?: ArrayList()
                    setAddressList(addressList)
                }

                override fun onRequestError(response: String) {

                }

                override fun onRequestFinish() {
                    // This is the shared end step for the first load and for pull-to-refresh, so
                    // it both hides the loader and stops the refresh spinner.
                    hideLoading()
                    smartRefreshLayout.finishRefresh()
                }
            })
    }


}
