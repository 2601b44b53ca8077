/*
 * Shows one shop product, picked by the "pId" intent extra, and lets the user add it to the cart,
 * buy it, read comments and share a link. initData hides the content and calls
 * onLoadProductDetailsAction. Its success handler fills the cart badge, the banner, the title,
 * price and stats line, the HTML description and the first comments. It shows the content only
 * once mDetails is set. mDetails is the shared product state read by the buy button, the banner
 * preview and the buy dialog, while pull-to-refresh, returning from the cart (request 9999) and a
 * successful add-to-cart all re-run the same detail request.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.ShareDialog
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.ProductCommentAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductDetailsBean
import com.valtavia.mediumspeedonlineschool.utils.dailog.ShopDetailsBuyDialog
import com.valtavia.mediumspeedonlineschool.utils.share.ShareUtils
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import com.wt.weiutils.utils.StringUtils

import java.io.File

import kotlinx.android.synthetic.main.act_product_details.*

import org.json.JSONObject

class ShopDetailsAct : ProAct() {

    /**
     * Created once in initCommentRecyclerView and filled by setCommentList; the later !! uses rely
     * on init having run first.
     */
    var mCommentAdapter: ProductCommentAdapter? = null

    /**
     * Set only by setProductDetails when a non-null product is parsed; the buy button, banner
     * preview and buy dialog dereference it with !!, so they expect a finished load.
     */
    var mDetails: ProductDetailsBean? = null

    override fun getLayoutId(): Int {
        return R.layout.act_product_details
    }

    override fun init() {

        setTitle("商品详情")
        // The right toolbar image and text both act as the share entry; only toolbarRightImg gets
        // a click listener in initListener.
        setRightImagViewDrawable(R.mipmap.pic_shop_share)
        toolbarRightText.text = "分享"

        initRefreshLayout()
        initBanner()
        initCommentRecyclerView()
        initWebView()

    }

    override fun initListener() {

        //加入购物车
        text_add_car.setOnClickListener {
            // Type 1 opens the shared buy dialog in add-to-cart mode; the buy button passes 2, and
            // showBuyDialog hands the value to setShowType.
            showBuyDialog(1)
        }

        //立即购买
        text_buy.setOnClickListener {
            // Only the buy button checks stock: a stock of 0 or below stops here with a toast,
            // while add-to-cart opens the dialog regardless.
            if (mDetails!!.stock <= 0) {
                //库存 等于 0
                showToast("该商品已卖完！")
                return@setOnClickListener
            }
            showBuyDialog(2)
        }

        //查看更多评论数据
        text_more_comment.setOnClickListener {
            val bundle = Bundle()
            // CommentAct receives the product id under the key "id", not "pId", together with type
            // 1.
            bundle.putInt("id", getPId())
            bundle.putInt("type", 1)
            onIntent(CommentAct::class.java, bundle)
        }

        car_layout.setOnClickListener {
            // Request code 9999 is matched in onActivityResult, which reloads the details so the
            // cart badge is read again from the server.
            onIntentForResult(CarAct::class.java, null, 9999)
        }

        //右侧分享
        toolbarRightImg.setOnClickListener {
            // The first tap only fetches the URL, and showShare runs from that request's success
            // when a URL is returned.
            // If the server returns an empty "data", mShareUrl stays empty and the next tap
            // fetches again.
            if (mShareUrl.isEmpty()) {
                getShareUrlAction()
                return@setOnClickListener
            }
            showShare()
        }

    }

    override fun initData() {

        //隐藏父布局
        parent_layout.visibility = View.GONE
        // The loading view stays until the detail request's onRequestFinish; parent_layout becomes
        // visible again only in the success handler.
        showLoading("")

        onLoadProductDetailsAction()

    }

    private fun initRefreshLayout() {
        // Only pull-to-refresh is used; its spinner is stopped in the detail request's
        // onRequestFinish.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            onLoadProductDetailsAction()
        }
    }

    //初始化 轮播图banner
    private fun initBanner() {

        //设置轮播图的大小
        val width = Apps.getPhoneWidth().toInt()
        // The banner is made square from the phone width: a width value W gives a W by W banner.
        val layoutParams = xbanner.layoutParams
        layoutParams.width = width
        layoutParams.height = width
        xbanner.layoutParams = layoutParams

        //设置轮播图的一些属性 pageTransformer:页面转换器、pageChangeDuration:页面转换时长、AutoPalyTime 自动播放时长、slideScrollMode 轮播控制移动方向、pointPosition:指示器的位置
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000)
        xbanner.setAutoPalyTime(3000)
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true)
        xbanner.setAutoPlayAble(true)
        xbanner.setPointsIsVisible(true)
        xbanner.setPointPosition(1)

        //设置图片加载 adapter适配器
        xbanner.loadImage { banner, model, view, position ->
            var resp: BannerResp = model as BannerResp
            // Each page view comes from act_shop_banner_img_item (set in setBannerDatas) and must
            // contain img_banner; the model is the BannerResp built in setProductDetails.
            val imageView: BGAImageView = view!!.findViewById(R.id.img_banner)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageUtil.getInstance().loadImage(this@ShopDetailsAct.context, imageView, resp.imgurl)
        }

        xbanner.setOnItemClickListener { banner, model, view, position ->
            val imgUrlList = arrayListOf<String>()
            // Preview URLs are rebuilt from mDetails.imgarr in the same order the banner models
            // were built, so the tapped position points at the same image.
            mDetails!!.imgarr.forEach {
                imgUrlList.add(it.imgurl)
            }
            //图片预览
            val builder = BGAPhotoPreviewActivity.IntentBuilder(this@ShopDetailsAct.context)
                .saveImgDir(File(BaseSDPath.BASE_ALBUM_IMG_PATH))
            // One image opens the single-photo preview, several open the gallery at the tapped
            // position, and an empty list builds the intent with no photos set.
            if (imgUrlList.size == 1) {
                builder.previewPhoto(imgUrlList[0])
            } else if (imgUrlList.size > 1) {
                builder.previewPhotos(imgUrlList).currentPosition(position)
            }
            this@ShopDetailsAct.startActivity(builder.build())
        }

    }

    //商品评论数据
    private fun initCommentRecyclerView() {

        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(this.context)

        // The adapter is created with the RecyclerView it serves and attached before any data
        // arrives; setCommentList fills it later.
        mCommentAdapter = ProductCommentAdapter(recyclerView)
        recyclerView.adapter = mCommentAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mCommentAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {

                var data = mCommentAdapter!!.data.get(position)

                when (childView.id) {
                    R.id.layout -> {
                    }
                }
            }
        })


    }

    //初始化wenview显示详情
    private fun initWebView() {

        // Only settings are applied here; the page content is loaded later by setDetailsMsg once
        // the detail request returns.
        webView.settings.javaScriptEnabled = true                     // 设置是否启用JavaScript (NOTE: 允许应用执行JavaScript代码 会引起跨站脚本攻击)
        webView.settings.setSupportZoom(false)                        // 设置是否可缩放(默认支持)
        webView.settings.builtInZoomControls = false      // 设置是否显示缩放控件(默认false，false会导致缩放无效)
        webView.settings.useWideViewPort = true                        // 设置是否使用可视区域 如果内容宽度大于屏幕宽度，那么支持横向滑动 (默认false)
        webView.settings.loadWithOverviewMode = true                    // 设置是否使用概览模式 如果内容宽度大于屏幕宽度 会自动缩小到屏幕宽度尺寸 (默认false)
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING  // 排版算法 (默认Normal)
        webView.settings.textZoom = 100                               // 设置文字缩小(小于100)或则放大(大于100) 配合TextView的缩放可以一起达到更好的缩放效果 (默认100)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code triggers the reload, including a plain back press from CarAct.
        if (requestCode == 9999) {
            showLoading("")
            onLoadProductDetailsAction()
        }
    }

    //设置轮播图
    private fun setBannerDatas(banners: List<BannerResp>) {
        // Replaces all banner pages with the given list, using the item layout whose img_banner
        // view loadImage fills.
        xbanner.setBannerData(R.layout.act_shop_banner_img_item, banners)
    }

    //设置商品详细信息
    private fun setProductDetails(details: ProductDetailsBean?) {

        // On null details, mDetails keeps its previous value. The caller shows parent_layout
        // only once mDetails is set.
        if (details == null) {
            showToast("商品详情有误")
            return
        }

        // Stored before the views are filled so the success handler's mDetails check can show
        // parent_layout.
        mDetails = details

        //轮播图
        var banners = arrayListOf<BannerResp>()
        // Each image entry becomes a BannerResp with the same id and URL, keeping the order of
        // imgarr.
        details.imgarr.forEach {
            var b = BannerResp()
            b.id = it.img_id
            b.imgurl = it.imgurl
            banners.add(b)
        }
        setBannerDatas(banners)

        //商品标题、价格、简单介绍
        text_title.text = details.title
        text_price.text = details.stringToFormat(details.new_price.toString())

        // Stock is capped in the text: 999 shows "999", while 1000 or more shows "1000+".
        var stock = if (details.stock < 1000) details.stock.toString() else "1000+"
        var sale_num = details.see_sale_num
        // Sales above 10000 are shown in units of 万 with one truncated decimal: 23456 gives
        // 23456/10000 = 2 and 3456/1000 = 3, so "2.3万"; exactly 10000 stays "10000".
        var saleNum = if (sale_num > 10000) (sale_num / 10000).toString() + "." + (sale_num % 10000 / 1000).toString() + "万" else details.see_sale_num.toString()
        text_introduce.text = "库存：" + stock + "  |  运费：￥" + details.send_price + "起  |  " + saleNum + "人已购买"

        //详情
        var msg = details.content
        // An empty content string hides the whole description block instead of loading an empty
        // page.
        if (msg.isEmpty()) {
            details_layout.visibility = View.GONE
            webView.visibility = View.GONE
        } else {
            details_layout.visibility = View.VISIBLE
            webView.visibility = View.VISIBLE
            setDetailsMsg(msg)
        }

    }

    //设置详情
    fun setDetailsMsg(msg: String) {
        // The HTML from StringUtils.getHtmlData is loaded with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, StringUtils.getHtmlData(msg), "text/html", "utf-8", null)
    }

    //设置评论列表数据
    private fun setCommentList(count: Int, list: List<CommentResp>) {
        // The server's count decides visibility, not the list size, so a positive count shows the
        // block even when the list is empty.
        if (count <= 0) {
            comment_layout.visibility = View.GONE
            return
        }
        comment_layout.visibility = View.VISIBLE

        text_comment_count.text = "商品评价（" + count.toString() + "）"

        mCommentAdapter!!.setData(list)

    }

    //设置购物车数量
    private fun setCarNums(num: Int) {
        // Zero hides the badge; any other value, negative included, is shown as text.
        if (num == 0) {
            car_layout.hiddenBadge()
        } else {
            car_layout.showTextBadge(num.toString())
        }
    }

    private fun getPId(): Int {
        val intent = intent
        val extras = intent.extras
        // -1 marks a missing product id; onLoadProductDetailsAction checks for it and closes the
        // screen.
        return if (extras == null) -1 else extras.getInt("pId", -1)
    }

    //打开 加入购物车 / 立即购买 弹窗
    private fun showBuyDialog(type: Int) {
        // The dialog reports the pressed button and the chosen quantity. Add-to-cart posts to the
        // server, and buy opens order submission with orderType 1, the product id and the
        // quantity.
        val dialog = ShopDetailsBuyDialog(context, object : ShopDetailsBuyDialog.OnClick {
            override fun click(view: View, num: Int) {
                when (view.id) {
                    R.id.text_add_car -> {
                        onAddCarAction(num)
                    }
                    R.id.text_buy -> {
                        var b = Bundle()
                        b.putInt("orderType", 1)
                        b.putInt("pId", getPId())
                        b.putInt("num", num)
                        onIntent(ShopOrderSubmitAct::class.java, b)
                    }
                }
            }
        })
        // show() runs before setShowType and setProductInfo, so the dialog is set up after it is
        // displayed; mDetails must already be loaded.
        dialog.show()
        dialog.setShowType(type)
        dialog.setProductInfo(mDetails!!)
    }

    //分享
    var shareUtils: ShareUtils? = null
    var shareDialog: ShareDialog? = null
    /**
     * Empty until getShareUrlAction stores the server's "data" string; the share click uses this
     * to decide whether to fetch.
     */
    var mShareUrl: String = ""

    private fun showShare() {
        // The dialog is built once and reused; its listener calls initShareUtils on every tap, so
        // shareUtils exists before any share method runs.
        if (shareDialog == null) {
            shareDialog = ShareDialog(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    initShareUtils()
                    when (v!!.id) {
                        R.id.tvQQ -> shareToQQAction()
                        R.id.tvQQZoom -> shareToQzoneAction()
                        R.id.tvWechat -> shareToWxAction(0)
                        R.id.tvWechatFriend -> shareToWxAction(1)
                    }
                    shareDialog!!.dismiss()
                }
            })
        }
        shareDialog!!.show(supportFragmentManager, javaClass.getName())
    }

    fun initShareUtils() {
        if (shareUtils == null) {
            shareUtils = ShareUtils(this.context)
        }
    }

    private fun shareToWxAction(req: Int) {
        // Only the WX paths record value 1 through Share before handing off; the QQ paths skip
        // this.
        Share.saveIsShareOrLogin(Apps.getApp(), 1);
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo);
        // req 0 calls shareWXAction and any other value calls shareWXTimelineAction. Both send the
        // same title, an empty description, mShareUrl and the logo bitmap.
        if (req == 0) {
            shareUtils!!.shareWXAction("中速网校", "", mShareUrl, bitmap);
        } else {
            shareUtils!!.shareWXTimelineAction("中速网校", "", mShareUrl, bitmap)
        }
    }

    private fun shareToQQAction() {
        // QQ and QZone both send the same title, an empty description and mShareUrl, and pass the
        // activity itself.
        shareUtils!!.shareQQAction(this, "中速网校", "", mShareUrl)
    }

    private fun shareToQzoneAction() {
        shareUtils!!.shareQQZoneAction(this, "中速网校", "", mShareUrl)
    }

    /**
     ********************************* 网络请求 ************************************
     */

    //商品详情数据
    private fun onLoadProductDetailsAction() {

        // Without a product id no request is sent, so onRequestFinish never runs and the loading
        // view is not hidden here; the activity finishes after 1000 ms.
        if (getPId() == -1) {
            showToast("商品id有误")
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    this@ShopDetailsAct.finish()
                }
            }, 1000)
            return
        }

        var params = HashMap<String, String>()
        params.put("uid", getUId().toString())
        params.put("product_id", getPId().toString())
        onRequestAction(HttpUrls.SHOP_PRODUCT_DETAILS_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {

                // Response shape read here: data.my_car_nums, data.details as a JSON string for
                // ProductDetailsBean, and data.comment with count and comment_list.
                var data = JSONObject(response).optJSONObject("data")

                var cNum = data!!.optInt("my_car_nums")

                this@ShopDetailsAct.setCarNums(cNum)

                var details = data!!.optString("details")
                // If "details" is absent, optString gives an empty string and Gson returns null,
                // which setProductDetails turns into a toast.
                var product = Gson().fromJson(details, ProductDetailsBean::class.java)

                this@ShopDetailsAct.setProductDetails(product)

                var comment = data!!.optJSONObject("comment")
                var count = comment!!.optInt("count")
                var comment_list = comment!!.optString("comment_list")
                var commentList = Gson().fromJson<java.util.ArrayList<CommentResp>>(comment_list, object : TypeToken<java.util.ArrayList<CommentResp>>() {}.type)
                // A null from Gson, for example for an empty comment_list, is replaced with an
                // empty list so the adapter is never given null.
                if (commentList == null) commentList = arrayListOf<CommentResp>()
                this@ShopDetailsAct.setCommentList(count, commentList)

                //显示父布局
                if (this@ShopDetailsAct.mDetails != null) parent_layout.visibility = View.VISIBLE

            }

            override fun onRequestFinish() {
                // Runs after the initial load, refreshes and reloads after cart changes, so it
                // closes both the loading view and the pull-to-refresh spinner.
                this@ShopDetailsAct.hideLoading()
                this@ShopDetailsAct.smartRefreshLayout.finishRefresh()
            }

            override fun onRequestError(response: String) {
            }

        })

    }

    //加入购物车 -- 接口
    private fun onAddCarAction(num: Int) {
        var params = HashMap<String, String>()
        params.put("uid", getUId().toString())
        params.put("product_id", getPId().toString())
        // addtype is always sent as "1" from this screen, together with the quantity chosen in the
        // dialog.
        params.put("addtype", "1")
        params.put("num", num.toString())
        onRequestAction(HttpUrls.SHOP_CAR_ADD_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // Reloading the details refreshes the cart badge from my_car_nums; that reload's
                // own onRequestFinish also hides loading.
                onLoadProductDetailsAction()
            }

            override fun onRequestFinish() {
                this@ShopDetailsAct.hideLoading()
            }

            override fun onRequestError(response: String) {
            }

        })
    }

    //获取分享url
    private fun getShareUrlAction() {
        // Loading is hidden in onRequestFinish whether or not a URL came back.
        showLoading("")
        var params = HashMap<String, String>()
        params.put("uid", getUId().toString())
        onRequestAction(HttpUrls.SHARE_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                mShareUrl = JSONObject(response).optString("data")
                if (mShareUrl.isNotEmpty()) this@ShopDetailsAct.showShare()
            }

            override fun onRequestFinish() {
                this@ShopDetailsAct.hideLoading()
            }

            override fun onRequestError(response: String) {
            }

        })
    }

}
