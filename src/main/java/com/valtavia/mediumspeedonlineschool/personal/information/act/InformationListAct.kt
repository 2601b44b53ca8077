/*
 * Shows a list of information items whose behaviour depends on the integer "type" extra. For types
 * 100 and 102, a brand list is fetched and turned into tabs, and selecting a tab stores the brand
 * in mSelectBrand and reloads page 1. Other types skip the brand request and load the list at
 * once; type 101 also hides the tab bar. mPage is shared by pull-to-refresh, load-more and the
 * request callback. Tapping an item checks storage permissions before opening
 * InformationDetailsAct with the id, type, title and selected brand.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.act

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.personal.information.adapter.InformationAdapter
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import kotlinx.android.synthetic.main.act_information_list.*
import kotlinx.android.synthetic.main.act_order_brand_item.view.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

class InformationListAct : ProAct() {

    /**
     * Tab positions index this list, because setBrandList fills it before adding tabs in the same
     * order.
     */
    var mBrandList: ArrayList<BrandResp> ?= null
    /**
     * Changed only by tab selection; used as typeid in list requests and passed on to the details
     * screen, so it stays null for type 101.
     */
    var mSelectBrand: BrandResp ?= null
    var mAdapter: InformationAdapter ?= null
    private val permissionsGroup = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Page numbers start at 1. Load-more raises it before the request, and onRequestFinish lowers
     * it again if that request did not succeed.
     */
    var mPage: Int = 1

    override fun getLayoutId(): Int = R.layout.act_information_list

    override fun init() {
        setTitle(getShowTitle())
        // Type 101 has no brand tabs, so both the tab bar and its divider line are hidden.
        if (getType() == 101) {
            xTabLayout.visibility = View.GONE
            tab_line.visibility = View.GONE
        } else {
            initTabLayout()
        }
        initRefrashLayout()
        initOrderRecyclerView()
    }

    override fun initData() {
        showLoading("")
        // Types 100 and 102 need a brand before listing, so here only brands are loaded and the
        // list request waits for a tab selection.
        if (getType() == 100
            || getType() == 102) {
            loadInformationBrandAction()
        } else {
            mPage = 1
            loadInformationListAction()
        }
    }

    override fun initListener() {
    }

    fun initTabLayout() {
        xTabLayout.visibility = View.VISIBLE
        tab_line.visibility = View.VISIBLE
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        xTabLayout.setSelectedTabIndicatorHeight(0)
        xTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // The tab position maps straight onto mBrandList, because tabs are added in list
                // order.
                mSelectBrand = mBrandList!![tab!!.position]
                showLoading("")
                mPage = 1
                loadInformationListAction()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }
        })
    }

    fun initRefrashLayout() {
        // Refresh restarts at page 1, while load-more asks for the next page; both go through the
        // same loader, which checks mPage to decide between replacing and appending.
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadInformationListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            ++mPage
            loadInformationListAction()
        }
    }

    fun initOrderRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mAdapter = InformationAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener{
            override fun onItemChildClick(parent: ViewGroup?, view: View?, position: Int) {
                val data = mAdapter!!.data[position]
                // Both storage permissions must be granted; if not, they are requested with code
                // 6666, and this tap does not open the details.
                if (hasLocationAndContactsPermissions(*permissionsGroup)) {
                    showInformationDetailsAction(data.id)
                } else { //没有权限 申请权限
                    EasyPermissions.requestPermissions(
                            this@InformationListAct,
                            "示例学院申请打开文件读写权限"
                            , 6666,*permissionsGroup)
                }
            }
        })
    }

    fun getType(): Int {
        // With no extras the type is 0. That value is not 100, 101 or 102, so the tab bar is set
        // up but the list is loaded straight away.
        val bundle = getIntent().extras ?: return 0
        return bundle.getInt("type", 0)
    }

    fun getShowTitle(): String {
        val bundle = getIntent().extras ?: return ""
        return bundle.getString("title", "")
    }

    fun showInformationDetailsAction(id: Int) {
        val bundle = Bundle()
        bundle.putInt("id", id)
        val type = getType()
        bundle.putInt("type", type)
        // Only 100 and 101 have their own titles; 102, 0 and every other type get the third title.
        val title = when (type) {
            100 -> "资料详情"
            101 -> "资讯详情"
            else -> "规范详情"
        }
        bundle.putSerializable("brand", mSelectBrand)
        bundle.putString("title", title)
        onIntent(InformationDetailsAct::class.java, bundle)
    }

    fun setBrandList(brandList: ArrayList<BrandResp>) {
        // Clearing before addAll keeps repeated calls from duplicating entries in mBrandList.
        if (mBrandList == null) {
            mBrandList = ArrayList()
        }
        mBrandList!!.clear()
        mBrandList!!.addAll(brandList)
        for (i in 0..brandList.size - 1) {
            val item = brandList.get(i)
            val tab = xTabLayout.newTab()
            // The custom tab view is inflated without a parent and gets its label from the brand
            // title.
            val view = LayoutInflater.from(getContext()).inflate(R.layout.act_order_brand_item, null)
            view.text_title.text = item.title
            tab.customView = view
            xTabLayout.addTab(tab)
        }
    }

    fun loadInformationBrandAction() {
        val arrayMapOf = HashMap<String, String>()
        // The brand request sends the type as pid, so type 102 sends "102".
        arrayMapOf.put("pid", getType().toString())
        onRequestAction(HttpUrls.NEWS_BRAND_LIST_URL, HttpUrls.getRequestBody(arrayMapOf), object : IRequestCallback {
            override fun onRequestSuccess(msg: String?, response: String?) {
                // The "data" field is parsed as a JSON array; if Gson yields null, an empty list
                // is used instead.
                val data = JSONObject(response).optString("data")
                val books = Gson().fromJson<ArrayList<BrandResp>>(data,
                        object : TypeToken<List<BrandResp>>(){}.type) ?: ArrayList<BrandResp>()
                setBrandList(books)
            }

            override fun onRequestFinish() {
            }

            override fun onRequestError(response: String?) {
            }
        })
    }

    fun loadInformationListAction() {
        val arrayMapOf = HashMap<String, String>()
        val type = getType()
        arrayMapOf.put("type", type.toString())
        if (type != 101) {
            // For every type except 101 the selected brand is sent; with no tab selected yet
            // (no brands, or a type without them) typeid is left out.
            mSelectBrand?.let { arrayMapOf.put("typeid", it.id.toString()) }
        }
        arrayMapOf.put("page", mPage.toString())
        // Each page asks for 15 items.
        arrayMapOf.put("num", "15")
        onRequestAction(HttpUrls.NEWS_LIST_URL, HttpUrls.getRequestBody(arrayMapOf), object : IRequestCallback {
            // Each request gets its own callback object, so this flag only shows whether this
            // particular request reached onRequestSuccess.
            var loaded = false
            override fun onRequestSuccess(msg: String?, response: String?) {
                loaded = true
                val data = JSONObject(response).optString("data")
                var list = Gson().fromJson<ArrayList<InformationBean>>(data,
                        object : TypeToken<List<InformationBean>>(){}.type) ?: ArrayList<InformationBean>()
                // On page 1 the adapter content is replaced, and an empty first page clears the
                // list and marks that no more data exists. On later pages results are appended,
                // and an empty page only marks the end.
                if (mPage == 1) {
                    if (list.size == 0) {
                        mAdapter!!.clear()
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter!!.data = list
                    }
                } else {
                    if (list.size == 0) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter!!.addMoreData(list)
                    }
                }
            }

            override fun onRequestFinish() {
                // Example: load-more from page 2 sets mPage to 3; if that request fails, mPage
                // returns to 2 so the next load-more asks for page 3 again. Both refresh and
                // load-more are finished because either gesture may have started this request.
                if (!loaded && mPage > 1) --mPage
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onRequestError(response: String?) {
            }
        })
    }
}
