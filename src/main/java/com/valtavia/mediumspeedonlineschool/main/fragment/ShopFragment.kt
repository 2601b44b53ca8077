/*
 * Shows a shop screen with a status-bar-padded header, an auto-playing banner and a two-column
 * product grid that pages through a server list. Three separate requests feed it: the cart count
 * drives a badge, banner data fills mBannerList, and product pages fill the adapter. mBannerList
 * is shared by the banner and its click handler. mPage is the shared paging cursor:
 * pull-to-refresh resets it to 1, load-more increments it, and each product request captures its
 * own page so that late responses are dropped and failed pages are rolled back. Tapping a banner
 * or a product opens the details screen with an integer "pId".
 */
package com.valtavia.mediumspeedonlineschool.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.shop.act.CarAct
import com.valtavia.mediumspeedonlineschool.shop.act.ShopDetailsAct
import com.valtavia.mediumspeedonlineschool.shop.act.ShopSearchAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.ShopGrideAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import kotlinx.android.synthetic.main.fragment_shop.*
import org.json.JSONObject

class ShopFragment : ProFragment() {

    var mAdapter: ShopGrideAdapter? = null
    var mBannerList: ArrayList<BannerResp>? = null
    /**
     * 1-based number of the latest product page requested; every product response is checked
     * against it.
     */
    var mPage = 1

    override fun getRootLayoutResID(): Int = R.layout.fragment_shop

    override fun initView() {
        // Top padding equal to the status bar height keeps the header below the status bar.
        bar_layout.setPadding(0, getStatusBarHeight(), 0, 0)
        initRefreshLayout()
        initBanner()
        initProductRecyclerView()
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        car_layout.setOnClickListener {
            onIntent(CarAct::class.java)
        }
        search_layout.setOnClickListener {
            onIntent(ShopSearchAct::class.java)
        }
    }

    /**
     * Creates mBannerList only once; onVisibleToUser and the banner click handler dereference it
     * with !!.
     */
    override fun initData() {
        if (mBannerList == null) {
            mBannerList = ArrayList()
        }
    }

    /**
     * Needs initView to have created mAdapter and initData to have created mBannerList, or the !!
     * throws. The cart count reloads on every visit, but the banner and products load only while
     * they are still empty, so coming back keeps the pages already loaded.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onLoadCarNumAction()
        if (mBannerList!!.size == 0)
            onLoadProductBannerAction()
        if (mAdapter!!.data.size == 0) {
            showLoading("")
            mPage = 1
            onLoadProductListAction()
        }
    }

    private fun initRefreshLayout() {
        text_no_more_data.visibility = View.GONE
        refreshLayout.setEnableLoadMore(true)
        // Refresh reloads all three sources and restarts paging at page 1, so the product response
        // replaces the list through setData.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadCarNumAction()
            onLoadProductBannerAction()
            onLoadProductListAction()
        }
        refreshLayout.setOnLoadMoreListener {
            // Advances before the request; if that page never arrives, onRequestFinish steps mPage
            // back.
            mPage++
            onLoadProductListAction()
        }
    }

    /** 初始化Banner */
    private fun initBanner() {
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000)
        xbanner.setAutoPalyTime(3000)
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true)
        xbanner.setAutoPlayAble(true)
        xbanner.setPointsIsVisible(true)
        xbanner.setPointPosition(1)
        // Binds each banner page by casting its model to BannerResp and loading its imgurl into
        // iv_banner.
        xbanner.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
            val banner = model as BannerResp
            val imgView = view.findViewById<ImageView>(R.id.iv_banner)
            ImageUtil.getInstance().loadImage(context, imgView, banner.imgurl)
        })
        xbanner.setOnItemClickListener { _, _, _, position ->
            val bannerResp = mBannerList!![position]
            val bundle = Bundle()
            // The banner's url field must hold an integer product id; toInt throws
            // NumberFormatException otherwise.
            bundle.putInt("pId", bannerResp.url.toInt())
            onIntentForResult(ShopDetailsAct::class.java, bundle, 9999)
        }
    }

    /** 初始化商品列表 */
    private fun initProductRecyclerView() {
        //固定宽高
        recyclerView.setHasFixedSize(true)
        //不滚动
        recyclerView.isNestedScrollingEnabled = false
        //默认不获取焦点
        recyclerView.isFocusableInTouchMode = false

        //两列网格布局
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        mAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        //增加默认动画
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Only taps on the child R.id.layout open details; other child ids match no branch and do
        // nothing.
        mAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val bean = mAdapter!!.data[position] as ProductBean
            when (childView.id) {
                R.id.layout -> { //item点击
                    val bundle = Bundle()
                    bundle.putInt("pId", bean.id)
                    onIntentForResult(
                        ShopDetailsAct::class.java,
                        bundle,
                        9999
                    )
                }
            }
        }
    }

    /** 加载Banner信息 */
    private fun setBannerDatas(banners: List<BannerResp>) {
        // Clears and refills in place rather than replacing the list, so the banner and the click
        // handler keep reading the same instance.
        mBannerList!!.clear()
        mBannerList!!.addAll(banners)
        xbanner.setBannerData(R.layout.layout_banner_radius_item, mBannerList!!)
    }

    /** 加载购物车数量 */
    private fun setCarNum(num: Int) {
        // Zero hides the badge; any other count, e.g. 3, shows as the text "3".
        if (num == 0) {
            car_layout.hiddenBadge()
        } else {
            car_layout.showTextBadge(num.toString())
        }
    }

    /** 加载购物车商品数量请求 */
    private fun onLoadCarNumAction() {
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["type"] = "2"
        onRequestAction(
            HttpUrls.SHOP_CAR_LIST_URL,
            HttpUrls.getRequestBody(params), object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val `object` = JSONObject(response)
                    // optInt yields 0 when "data" is missing or not numeric, which hides the
                    // badge.
                    val num = `object`.optInt("data")
                    setCarNum(num)
                }

                override fun onRequestError(response: String) {}

                override fun onRequestFinish() {}
            })
    }

    /** 商品广告请求 */
    private fun onLoadProductBannerAction() {
        onRequestAction(
            HttpUrls.SHOP_BANNER_URL,
            HttpUrls.getRequestBody(null),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val `object` = JSONObject(response)
                    val dataObj = `object`.getJSONObject("data")
                    val banners = dataObj.getString("banner")
                    // Gson returns null for a "null" or empty JSON string, so the check below
                    // turns that into an empty list and the banner is cleared.
                    var bannerList = Gson().fromJson<ArrayList<BannerResp>>(
                        banners,
                        object : TypeToken<List<BannerResp>>() {}.type
                    )
                    if (bannerList == null) {
                        bannerList = ArrayList()
                    }
                    setBannerDatas(bannerList)
                }

                override fun onRequestError(response: String) {}

                override fun onRequestFinish() {}
            })
    }

    /** 商品列表请求 */
    private fun onLoadProductListAction() {
        val params = HashMap<String, String>()
        // Copy of mPage taken for this request; the callbacks compare it with the current mPage to
        // detect a newer refresh or load-more.
        val page = mPage
        // Set only in onRequestSuccess, so onRequestFinish can tell whether this page arrived.
        var loaded = false
        params["page"] = page.toString()
        params["keywords"] = ""
        onRequestAction(
            HttpUrls.SHOP_PRODUCT_LIST_URL,
            HttpUrls.getRequestBody(params),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    loaded = true
                    // A response for a page other than the current one is out of date.
                    if (page != mPage) {
                        return
                    }
                    val `object` = JSONObject(response)
                    val dataObj = `object`.getJSONObject("data")
                    val productList = dataObj.getString("product_list")
                    var list = Gson().fromJson<ArrayList<ProductBean>>(
                        productList,
                        object : TypeToken<List<ProductBean>>() {}.type
                    )
                    if (list == null) {
                        list = ArrayList()
                    }
                    // An empty first page returns early and leaves the adapter contents and
                    // load-more setting as they were.
                    if (mPage == 1 && list.size == 0) {
                        return
                    }
                    // An empty later page marks the end of the list. For example, pages 1 and 2
                    // return items and page 3 returns none, so the no-more text shows and
                    // load-more stays disabled until a later non-empty response enables it again.
                    if (list.size == 0) {
                        text_no_more_data.visibility = View.VISIBLE
                        refreshLayout.setEnableLoadMore(false)
                        return
                    }
                    refreshLayout.setEnableLoadMore(true)
                    text_no_more_data.visibility = View.GONE
                    // Page 1 replaces the adapter data; any later page appends to it.
                    if (mPage == 1) {
                        mAdapter!!.setData(list)
                    } else {
                        mAdapter!!.addMoreData(list)
                    }
                }

                override fun onRequestError(response: String) {
                }

                // Example: a load-more for page 3 fails, so loaded stays false while mPage is
                // still 3. mPage goes back to 2, and the next pull asks for page 3 again. Page 1
                // is never rolled back.
                override fun onRequestFinish() {
                    // onRequestError does not run on a network error, so a page that never came
                    // is rolled back here.
                    if (!loaded && page == mPage && page > 1) mPage--
                    hideLoading()
                    // Finishing both refresh and load-more, whichever one started the request,
                    // stops the indicator that is active.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }
}
