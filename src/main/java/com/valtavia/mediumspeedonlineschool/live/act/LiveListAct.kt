/*
 * Shows a banner carousel and two lists of live sessions, one for sessions on air now and one for
 * upcoming sessions, all filled from a single request. The setup methods prepare the refresh
 * layout, the banner and both RecyclerViews. onLoadLiveListAction fetches the data, and both
 * pull-to-refresh and load-more repeat that same full load. On success, the response's data object
 * is split into three JSON arrays that Gson parses. Each list then switches between its
 * RecyclerView and its empty view. Tapping certain child views in either list opens LiveDetailsAct
 * with the tapped item's id.
 */
package com.valtavia.mediumspeedonlineschool.live.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp
import com.valtavia.mediumspeedonlineschool.live.adapter.LiveReadyAdapter
import com.valtavia.mediumspeedonlineschool.live.adapter.LivingAdapter
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import kotlinx.android.synthetic.main.act_live_list.*
import org.json.JSONObject

/**
 *  直播列表页
 */
class LiveListAct : ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.act_live_list
    }

    override fun init() {
        setTitle("直播列表")
        setToolBarColor(ContextCompat.getColor(this, R.color.color_f7f7f7))

        initRefreshLayout()
        initBanner()
        // Both adapters are created here. The success callback of onLoadLiveListAction uses them
        // with !!, so no load may complete before these calls have run.
        initLivingRecyclerView()
        initLiveRecyclerView()
    }

    override fun initListener() {

    }

    override fun initData() {
        //获取直播列表数据
        onLoadLiveListAction()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener {
            onLoadLiveListAction()
        }
        // Load-more requests the same complete data again rather than a next page. onRequestFinish
        // then marks that there is no more data.
        smartRefreshLayout.setOnLoadMoreListener {
            onLoadLiveListAction()
        }
    }

    private fun initBanner() {
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000)
        // The page-change duration is 1000 and the auto-play time is 3000, so each page stays
        // longer than its slide animation lasts.
        xbanner.setAutoPalyTime(3000)
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true)
        xbanner.setAutoPlayAble(true)
        //设置点集合
        xbanner.setPointsIsVisible(true)
        xbanner.setPointPosition(1)
        xbanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner, any: Any?, view: View, i: Int) {
                // The cast holds because setBannerDatas hands only BannerResp items to the banner.
                // Any other item type would throw ClassCastException here.
                val bean: BannerResp = any as BannerResp
                val ivBanner = view.findViewById<ImageView>(R.id.iv_banner)
                //加载图片
                ImageUtil.getInstance().loadImage(context, ivBanner, bean.imgurl)
            }
        })
        xbanner.setOnItemClickListener { banner, `object`, view, position -> }
    }

    /**
     * Each call replaces all banner items and inflates layout_banner_radius_item for each page.
     * loadBanner then puts the image into that page's iv_banner.
     */
    private fun setBannerDatas(banners: List<BannerResp>){
        //设置图片集合
        xbanner.setBannerData(R.layout.layout_banner_radius_item ,banners)
    }

    /**
     * Both adapters stay null until their init methods run. The click and load callbacks use them
     * with !! and rely on them being set.
     */
    var mLivingAdapter: LivingAdapter? = null
    var mReadyAdapter: LiveReadyAdapter? = null

    private fun initLivingRecyclerView() {
        rv_living.setHasFixedSize(true)
        rv_living.isNestedScrollingEnabled = false
        rv_living.isFocusableInTouchMode = false
        rv_living.layoutManager = LinearLayoutManager(context)
        mLivingAdapter = LivingAdapter(rv_living)
        rv_living.adapter = mLivingAdapter
        rv_living.itemAnimator = DefaultItemAnimator()
        mLivingAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val bean: LiveBean = mLivingAdapter!!.data[position] as LiveBean
            // Only the collection and look icons open the detail page, and other child clicks are
            // ignored. The item's id is passed under the key liveId.
            if(childView.id == R.id.img_collection || childView.id == R.id.img_look){
                //跳转到直播详情页面
                onIntent(LiveDetailsAct::class.java ,Bundle().apply {
                    putInt("liveId", bean.id)
                })
            }
        }
    }

    private fun initLiveRecyclerView() {
        rv_ready.setHasFixedSize(true)
        rv_ready.isNestedScrollingEnabled = false
        rv_ready.isFocusableInTouchMode = false
        rv_ready.layoutManager = LinearLayoutManager(context)
        mReadyAdapter = LiveReadyAdapter(rv_ready)
        rv_ready.adapter = mReadyAdapter
        rv_ready.itemAnimator = DefaultItemAnimator()
        mReadyAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val bean: LiveBean = mReadyAdapter!!.data[position] as LiveBean
            // This works like the on-air list, but the subscribe text takes the place of the look
            // icon as a trigger.
            if(childView.id == R.id.img_collection || childView.id == R.id.text_subscribe){
                //跳转到直播详情页面
                onIntent(LiveDetailsAct::class.java ,Bundle().apply {
                    putInt("liveId", bean.id)
                })
            }
        }
    }

    private fun onLoadLiveListAction() {
        showLoading("")
        val parmas = HashMap<String, String>()
        // The request map holds only strings, so the uid is converted to a string.
        parmas["uid"] = getUId().toString()
        onRequestAction(HttpUrls.LIVE_LIST_URL, HttpUrls.getRequestBody(parmas), object : IRequestCallback {
            override fun onRequestError(response: String) {

            }
            override fun onRequestSuccess(msg: String, response: String) {
                // getJSONObject and getString throw JSONException if data or any of the three keys
                // is missing. When that happens, the sections after the failing key are not
                // updated.
                val data = JSONObject(response).getJSONObject("data")
                //轮播数据
                val bannerStr = data.getString("banner")
                var bannerList: List<BannerResp>? =
                    Gson().fromJson(bannerStr, object : TypeToken<List<BannerResp>>() {}.type)
                // Gson returns null for a JSON null or empty input. An empty list takes its place
                // so the banner still gets a non-null list and is cleared.
                if(bannerList == null) bannerList = arrayListOf<BannerResp>()
                setBannerDatas(bannerList)
                //正在直播的数据
                val onLiveStr = data.getString("on_live")
                var onLiveList: List<LiveBean>? =
                    Gson().fromJson(onLiveStr, object : TypeToken<List<LiveBean>>() {}.type)
                if(onLiveList == null) {
                    onLiveList = arrayListOf<LiveBean>()
                }
                // An empty list hides rv_living and shows living_empty without calling setData.
                // The adapter therefore keeps its previous items while it is hidden.
                if(onLiveList.size == 0){
                    rv_living.visibility = View.GONE
                    living_empty.visibility = View.VISIBLE
                }else {
                    rv_living.visibility = View.VISIBLE
                    living_empty.visibility = View.GONE
                    mLivingAdapter!!.setData(onLiveList)
                }
                //预约直播
                val readyLiveStr = data.getString("ready_live")
                var readyLiveList: List<LiveBean>? =
                    Gson().fromJson(readyLiveStr, object : TypeToken<List<LiveBean>>() {}.type)
                if(readyLiveList == null) readyLiveList = arrayListOf<LiveBean>()
                // This works the same way as the on-air section, with ready_empty standing in for
                // an empty upcoming list.
                if(readyLiveList.size == 0){
                    rv_ready.visibility = View.GONE
                    ready_empty.visibility = View.VISIBLE
                }else {
                    rv_ready.visibility = View.VISIBLE
                    ready_empty.visibility = View.GONE
                    mReadyAdapter!!.setData(readyLiveList)
                }
            }
            // Both the refresh state and the load-more state are ended, whichever one started the
            // request. finishLoadMoreWithNoMoreData also shows that no further data is available.
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

}
