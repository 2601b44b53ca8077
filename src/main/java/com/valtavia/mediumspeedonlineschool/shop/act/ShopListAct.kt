/*
 * Shows products in a two-column grid. They are fetched one page at a time from the product list
 * endpoint and filtered by the optional "keywords" extra, which also becomes the title. initData,
 * pull-to-refresh and load-more all go through onLoadShopDataAction, which reads the shared mPage
 * and mKeyWords. Refresh resets mPage to 1 and load-more raises it. A first-page result replaces
 * the grid and later pages are appended. The grid is swapped for the empty layout when nothing at
 * all has loaded, and tapping an item's R.id.layout child opens ShopDetailsAct with that product's
 * id as "pId".
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.ShopGrideAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean
import kotlinx.android.synthetic.main.act_shop_list.*
import org.json.JSONObject

class ShopListAct : ProAct() {

    var mGrideAdapter: ShopGrideAdapter? = null

    /**
     * Page number sent with each request; it starts at 1 and is stepped back by onRequestFinish
     * when a load-more does not succeed.
     */
    var mPage = 1
    /**
     * Keyword filter, read in initData; when it is empty the request carries no "keywords" field
     * at all.
     */
    var mKeyWords = ""

    override fun getLayoutId(): Int {
        return R.layout.act_shop_list
    }

    override fun init() {
        setTitle(getSearchKeywords())
        initRefreshLayout()
        initShopRecyclerView()
    }

    override fun initListener() {
    }

    override fun initData() {
        mKeyWords = getSearchKeywords()
        showLoading("")
        mPage = 1
        onLoadShopDataAction()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadShopDataAction()
        }

        smartRefreshLayout.setOnLoadMoreListener {
            mPage++
            onLoadShopDataAction()
        }


    }

    private fun initShopRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        mGrideAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.adapter = mGrideAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mGrideAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {
                // position indexes the adapter's current data, which holds only the ProductBean
                // items given to setData or addMoreData.
                val item = (mGrideAdapter!!.getData()[position] as ProductBean)
                if (childView!!.id == R.id.layout) {
                    var bundle = Bundle()
                    bundle.putInt("pId", item.id)
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
            }
        })
    }

    fun getSearchKeywords(): String {
        val bundle = intent.extras
        if (bundle != null) {
            return bundle.getString("keywords", "")
        }
        return ""
    }

    private fun onLoadShopDataAction() {
        // This flag belongs to one request and is captured by its callback; only onRequestSuccess
        // sets it, so onRequestFinish can tell a failed page from a loaded one.
        var loaded = false
        val pData = HashMap<String, String>()
        pData["page"] = mPage.toString()
        if (mKeyWords.isNotEmpty()) {
            pData["keywords"] = mKeyWords
        }
        onRequestAction(
            HttpUrls.SHOP_PRODUCT_LIST_URL,
            HttpUrls.getRequestBody(pData),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, json: String) {
                    loaded = true
                    // optString gives an empty string when product_list is absent, and Gson turns
                    // that into null, hence the empty-list fallback below.
                    val data = JSONObject(json).getJSONObject("data").optString("product_list")
                    var list = Gson().fromJson<List<ProductBean>>(
                        data,
                        object : TypeToken<List<ProductBean>>() {}.type
                    )
                    if (list == null) {
                        list = ArrayList()
                    }
                    // An empty page stops further load-more while keeping what is already shown;
                    // for example, page 3 returning [] after 40 items leaves those 40 in the grid.
                    if (list.size == 0) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }

                    if (mPage == 1) {
                        mGrideAdapter!!.setData(list)
                    } else {
                        mGrideAdapter!!.addMoreData(list)
                    }

                    // This checks the merged adapter data, not the page just received, so the
                    // empty layout appears only when nothing is shown, such as a keyword with no
                    // matches on page 1.
                    if (mGrideAdapter!!.data.size == 0) {
                        HHLog.w("没有数据")
                        smartRefreshLayout.visibility = View.GONE
                        shop_empty_layout.visibility = View.VISIBLE
                    } else {
                        smartRefreshLayout.visibility = View.VISIBLE
                        shop_empty_layout.visibility = View.GONE
                    }
                }

                override fun onRequestError(msg: String) {}

                override fun onRequestFinish() {
                    // A failed load-more gives its page back, so the next load-more asks again.
                    if (!loaded && mPage > 1) mPage--
                    hideLoading()
                    // Both finish calls run whichever gesture started the request, so its
                    // indicator is stopped here.
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }

}
