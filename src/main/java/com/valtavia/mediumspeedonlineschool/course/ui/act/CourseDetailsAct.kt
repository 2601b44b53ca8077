/*
 * Shows one course's detail page. The course id comes from the intent extras and is sent in a
 * request; the response's "data" field is parsed into a CourseBean and passed to setCourseDetails,
 * which fills the banner, price, labels, info rows, buy or comment bar, and then the fragments and
 * tabs. mCourseDetails is set only there, and most click handlers, dialogs and onLoading
 * dereference it with !!, so they depend on that load having finished. When the course is on sale,
 * a TimingThread is registered with this activity as its listener, and onLoading redraws the
 * countdown. The share URL is fetched on first use. showVideoViews swaps the banner for the video
 * view, and the lifecycle methods pass through to videoView.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.act

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.network.NetworkHelper
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseChapterFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseCommentFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseDirectoryFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseIntroduceFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseTeacherFragment
import com.valtavia.mediumspeedonlineschool.course.video.CourseVideoPlayerHelper
import com.valtavia.mediumspeedonlineschool.dialog.ShareDialog
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.order.act.OrderCommentAct
import com.valtavia.mediumspeedonlineschool.order.act.OrderCommentAddAct
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseMsgDialog
import com.valtavia.mediumspeedonlineschool.utils.share.ShareUtils
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import kotlinx.android.synthetic.main.act_course_details.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

// 课程详情
class CourseDetailsAct : ProAct(), TimingThread.ITimingThreadListener {

    /**
     * Stays null until setCourseDetails receives a non-null bean; every later reader uses !! on
     * it.
     */
    var mCourseDetails: CourseBean? = null
    /**
     * Storage read/write permissions, checked in init and again before video playback starts.
     */
    private val permissionsGroup = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    var mMsgDialog: CourseMsgDialog? = null
    /**
     * Tab titles in page order: course introduction, course directory, lecturer introduction,
     * chapter exercises, course review. Index 3 is skipped by setTabData when the course has no
     * exercises.
     */
    val BRANDS = arrayOf("课程介绍", "课程目录", "讲师介绍", "章节练习", "课程评价")
    /**
     * Filled in setCourseDetails in the same order as the tabs that setTabData adds, so that pager
     * positions line up with the tabs.
     */
    var mFragments: ArrayList<ProFragment> = ArrayList()
    var mTabList: ArrayList<BrandResp>? = null
    /**
     * An empty value means the URL has not been fetched yet; the toolbar share click uses this to
     * decide between a request and showing the dialog.
     */
    var mShareUrl: String = ""
    var shareDialog: ShareDialog? = null // 分享
    var shareUtils: ShareUtils? = null
    /**
     * Created only the first time a course on sale is shown, and stopped and cleared in onDestroy.
     */
    private var mTimingThread: TimingThread? = null

    override fun getLayoutId(): Int {
        return R.layout.act_course_details
    }

    /**
     * Sets up the toolbar, the empty tab list and the banner before any data exists. Permission is
     * requested up front; showVideoViews checks it again.
     */
    override fun init() {

        setTitle("课程详情")
        setRightImagViewDrawable(R.mipmap.pic_shop_share)
        toolbarRightText.text = "分享"
        // Kept hidden until setCourseDetails has filled the page, so half-filled views are never
        // shown.
        parent_layout.visibility = View.GONE
        initTabLayout()
        initBanner()

        // 判断权限
        if (!hasLocationAndContactsPermissions(*permissionsGroup)) {
            // 申请权限
            EasyPermissions.requestPermissions(this, "星河学堂申请打开文件读写权限", 0, *permissionsGroup)
        }

    }

    override fun initListener() {

        text_buy.setOnClickListener {
            // 购买
            onBuyAction()
        }
        // 评论课程
        text_comment.setOnClickListener {
            // 跳转到评论界面
            val resp = CommentItemResp()
            resp.setCommentType(2)
            resp.setCommentReturnId(getCourseId())
            resp.setCommentOrderId(mCourseDetails!!.getOrder_id())
            resp.setItemTitle(mCourseDetails!!.getTitle())
            resp.setItemImgUrl(mCourseDetails!!.getImgurl())
            resp.setItemPrice(mCourseDetails!!.getPrice())
            resp.setCourseLabelList(mCourseDetails!!.getLable())
            resp.setCourseTeacherList(mCourseDetails!!.getJs_list())
            resp.setCourseBuyNum(mCourseDetails!!.getBuy_number())
            resp.setCourseClassHour(mCourseDetails!!.getHour())
            resp.setCourseXSBean(mCourseDetails!!.getXs_info())
            val bundle = Bundle()
            bundle.putSerializable("commentItem", resp)
            // An already-commented course opens the view screen; otherwise the add screen opens
            // for a result with request code 8888.
            if (mCourseDetails!!.getIs_comment()) {
                // 评论过了
                onIntent(OrderCommentAct::class.java, bundle)
            } else {
                onIntentForResult(OrderCommentAddAct::class.java, bundle, 8888)
            }
        }
        // The first tap requests the URL, and that request's success callback opens the dialog;
        // later taps reuse the stored URL.
        toolbarRightImg.setOnClickListener {
            if (mShareUrl.isEmpty()) {
                // 获取分享的连接
                getShareUrlAction()
            } else {
                showShare()
            }
        }
        // The three info rows open the same dialog, with show types 1, 2 and 3 for data, service
        // and security.
        data_layout.setOnClickListener {
            showCourseMsgDialog(1)
        }
        service_layout.setOnClickListener {
            showCourseMsgDialog(2)
        }
        security_layout.setOnClickListener {
            showCourseMsgDialog(3)
        }

    }

    override fun initData() {
        // The loading indicator is hidden in the request's onRequestFinish, so it closes on
        // success and on error alike.
        showLoading("")
        onLoadCourseDetailsAction()
    }

    private fun initBanner() {
        // 设置比例
        val dp2px = Apps.dp2px(800f)
        // Height is width times dp2px2 over dp2px; both come from 800f, so the ratio is 1 and the
        // banner is square. For example, a width of 1080 gives a height of 1080.
        val dp2px2 = Apps.dp2px(800f)
        val layoutParams = banner_layout.layoutParams
        layoutParams.width = Apps.getPhoneWidth()
        layoutParams.height = (Apps.getPhoneWidth() * dp2px2 / dp2px)
        banner_layout.layoutParams = layoutParams

        xbanner.setPageTransformer(Transformer.Default) //设置页面切换效果
        xbanner.setPageChangeDuration(1000)            //设置页面切换时间
        xbanner.setAutoPalyTime(3000)                //设置自动轮播时间
        xbanner.setSlideScrollMode(1) //设置滑动模式
        xbanner.setAllowUserScrollable(true)          //是否允许手动左右滑动
        xbanner.setAutoPlayAble(true)              //设置允许自动轮播
        xbanner.setPointsIsVisible(true)              //设置指示器是否可见
        xbanner.setPointPosition(1)       //设置指示器位置
        // Each banner model is cast to BannerResp, so setBannerData must only ever receive
        // BannerResp items.
        xbanner.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
            val item = model as BannerResp
            val img = view as ImageView
            img.scaleType = ImageView.ScaleType.FIT_XY
            ImageUtil.getInstance().loadImage(context, img, item.getImgurl())
        })
        // A tap on any banner page previews the course's own image from mCourseDetails. With that
        // single entry, previewPhoto is used, and saved images go to the album directory.
        xbanner.setOnItemClickListener(XBanner.OnItemClickListener { banner, model, view, position ->

            val previewList = ArrayList<String>()
            previewList.add(mCourseDetails!!.getImgurl())
            // 设置图片保存路径
            val rootDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
            val builder = BGAPhotoPreviewActivity.IntentBuilder(context)
                    // 图片保存的路径
                    .saveImgDir(rootDir)
            if (previewList.size == 1) {
                // 当预览图片只有一张时
                builder.previewPhoto(previewList[0])
            } else if (previewList.size > 1) {
                // 当预览图片为多张
                builder.previewPhotos(previewList) // 设置中预览图片集合
                        .currentPosition(position) // 设置当前预览图片的位置
            }
            startActivity(builder.build())

        })

    }

    fun initTabLayout() {
        // Rebuilds mTabList from BRANDS with id equal to the index. The tabs themselves are added
        // later by setTabData, once the data shows whether exercises exist.
        mFragments = ArrayList()
        mTabList = ArrayList()
        for (i in BRANDS.indices) {
            val brand = BrandResp()
            brand.setId(i)
            brand.setTitle(BRANDS[i])
            mTabList!!.add(brand)
        }
        xTabLayout.setTabMode(0)
        xTabLayout.setSelectedTabIndicatorHeight(0)
        xTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                val position = tab.position
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {}

            override fun onTabReselected(tab: XTabLayout.Tab) {}
        })
    }

    /**
     * The dialog is built once. Each option click first makes sure shareUtils exists, then sends
     * the stored URL to the chosen target, then dismisses.
     */
    private fun showShare() {
        if (shareDialog == null) {
            shareDialog = ShareDialog(object : View.OnClickListener {
                override fun onClick(v: View) {
                    initShareUtils()
                    when (v.id) {
                        R.id.tvWechat -> {
                            shareToWxAction(0)
                        }
                        R.id.tvWechatFriend -> {
                            shareToWxAction(1)
                        }
                        R.id.tvQQ -> {
                            shareToQQAction()
                        }
                        R.id.tvQQZoom -> {
                            shareToQzoneAction()
                        }
                    }
                    shareDialog!!.dismiss()
                }
            })
        }
        // The class name is passed as the fragment tag.
        shareDialog!!.show(supportFragmentManager, this::class.java.name)
    }

    fun initShareUtils() {
        if (shareUtils == null)
            shareUtils = ShareUtils(context)
    }

    private fun shareToWxAction(req: Int) {
        // Stores flag value 1 through Share before a WeChat share. The logo bitmap is decoded on
        // each call and used as the thumbnail.
        Share.saveIsShareOrLogin(Apps.getApp(), 1)
        val bmp: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo)
        // A req of 0 sends to a chat (shareWXAction); any other value posts to the timeline.
        if (req == 0) {
            shareUtils!!.shareWXAction("星河学堂", "", mShareUrl, bmp)
        } else {
            shareUtils!!.shareWXTimelineAction("星河学堂", "", mShareUrl, bmp)
        }
    }

    private fun shareToQQAction() {
        shareUtils!!.shareQQAction(this, "星河学堂", "", mShareUrl)
    }

    private fun shareToQzoneAction() {
        shareUtils!!.shareQQZoneAction(this, "星河学堂", "", mShareUrl)
    }

    // 购买
    fun onBuyAction() {
        // Uses the loaded bean's id, unlike the comment flow, which uses the intent extra.
        val bundle = Bundle()
        bundle.putInt("courseId", mCourseDetails!!.getId())
        onIntent(CourseOrderConfirmAct::class.java, bundle)
    }

    // 设置Banner数据
    private fun setBannerDatas(banners: List<BannerResp>) {
        xbanner.setBannerData(banners)
    }

    // 设置课程信息
    private fun setCourseDetails(details: CourseBean?) {
        // A null bean, for example when the response has no usable data, only shows a toast;
        // parent_layout then stays hidden and no tabs or fragments are created.
        if (details == null) {
            showToast("课程详情有误")
            return
        }
        mCourseDetails = details
        // 设置列表
        val bannerList = ArrayList<BannerResp>()
        val bannerResp = BannerResp()
        bannerResp.setImgurl(details.getImgurl())
        bannerList.add(bannerResp)
        setBannerDatas(bannerList)
        // 设置销售信息
        val xs_info = details.getXs_info()
        val is_xs = xs_info.getIs_xs()
        // With is_xs equal to 0, only the regular price shows. Otherwise the sale price becomes
        // the main price and the regular price is struck through with a "￥" prefix.
        if (is_xs == 0) {
            sales_layout.visibility = View.GONE
            text_price.text = stringToFormat(details.getPrice().toString())
            text_old_price.visibility = View.GONE
        } else {
            sales_layout.visibility = View.VISIBLE
            text_price.text = stringToFormat(xs_info.getXs_price().toString())
            text_old_price.visibility = View.VISIBLE
            text_old_price.text = "￥" + stringToFormat(details.getPrice().toString())
            text_old_price.paint.flags = text_old_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // Called once directly so the countdown digits show at once, before the timer's first
            // tick.
            onLoading()
            // The thread is configured once with a 1000 ms delay; startThread runs on every sale
            // load.
            if (mTimingThread == null) {
                mTimingThread = TimingThread()
                mTimingThread!!.setLoadListener(this)
                mTimingThread!!.setThreadDelayMillis(1000)
            }
            mTimingThread!!.startThread()
        }
        text_title.text = details.getTitle()
        val courseLabelList = details.getLable()
        // Every label is inflated and appended to flexbox_label, which is not cleared here.
        if (courseLabelList.size == 0) {
            flexbox_label.visibility = View.GONE
        } else {
            flexbox_label.visibility = View.VISIBLE
            // 设置标签数据
            courseLabelList.forEach {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_label, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = it.getTitle()
                flexbox_label.addView(view)
            }
        }
        text_class_hour.text = (details.getHour().toString() + "课时")
        // 学习数据
        val dataList = details.getMaterial()
        if (dataList.size == 0) {
            data_layout.visibility = View.GONE
        } else {
            data_layout.visibility = View.VISIBLE
            // 设置标签数据
            val lastIndex = if (dataList.size >= 2) 1 else 0
            for (index in 0..lastIndex) {
                val item = dataList[index]
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_label2, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = item.getTitle()
                flexbox_data.addView(view)
            }
        }
        // 学习服务
        val serviceList = details.getService()
        if (serviceList.size == 0) {
            service_layout.visibility = View.GONE
        } else {
            service_layout.visibility = View.VISIBLE
            // 设置标签数据
            val lastIndex = if (serviceList.size >= 2) 1 else 0
            for (index in 0..lastIndex) {
                val item = serviceList[index]
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_service, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = item.getTitle()
                flexbox_service.addView(view)
            }
        }
        // 学习保障
        val guaranteeList = details.getGuarantee()
        if (guaranteeList.size == 0) {
            security_layout.visibility = View.GONE
        } else {
            security_layout.visibility = View.VISIBLE
            // 设置标签数据
            val lastIndex = if (guaranteeList.size >= 2) 1 else 0
            for (index in 0..lastIndex) {
                val item = guaranteeList[index]
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_security, null)
                (view.findViewById<View>(R.id.text_title) as TextView).text = item.getTitle()
                flexbox_security.addView(view)
            }
        }
        // 判断是否购买
        if (details.getIs_buy() == 0) {
            // 未购买
            text_effective_time.text = ("有效期：" + details.getDays().toString() + "个月")
            buy_layout.visibility = View.VISIBLE
            text_comment.visibility = View.GONE
        } else {
            text_effective_time.text = ("有效期：" + details.getStart_time() + "-" + details.getEnd_time())
            buy_layout.visibility = View.GONE
            if (details.getIs_comment()) {
                // 已评论
                text_comment.text = "查看评价"
                text_comment.visibility = View.VISIBLE
            } else {
                // 未评论
                text_comment.text = "评价课程"
                text_comment.visibility = View.VISIBLE
            }

        }
        // 显示界面
        parent_layout.visibility = View.VISIBLE
        // 设置课程介绍界面
        val content = details.getContent()
        // Fragment order is introduction, directory, teacher, the optional chapter page, then
        // comments. This must match the tab order built in setTabData.
        mFragments.add(CourseIntroduceFragment(content))
        // 设置课程目录界面
        mFragments.add(CourseDirectoryFragment(details))
        // 设置教师信息
        val courseTeacherList = details.getJs_list()
        mFragments.add(CourseTeacherFragment(courseTeacherList))
        // The exercises page appears when question2 is nonzero or the question list is not empty;
        // otherwise only four fragments exist.
        if (details.question2 != 0 || details.getQuestion_list().size > 0) {
            // 设置章节练习界面
            mFragments.add(CourseChapterFragment(details.isBuyQuestion(), details.isCloseQuestion(),
                    details.question2, details.getQuestion_list()))
            // 设置课程评论界面
            mFragments.add(CourseCommentFragment(details.getId()))
            setTabData(true)
        } else {
            // 设置课程评论界面
            mFragments.add(CourseCommentFragment(details.getId()))
            setTabData(false)
        }

    }

    /**
     * Adds one custom tab per mTabList entry. When isShowChapter is false, index 3 is skipped,
     * giving four tabs for four fragments instead of five.
     */
    private fun setTabData(isShowChapter: Boolean) {
        // 设置标签数据
        val lastIndex = mTabList!!.size - 1
        for (index in 0..lastIndex) {
            if (!isShowChapter) {
                if (index == 3) {
                    continue
                }
            }
            val itemData = mTabList!![index]
            val tab = xTabLayout.newTab()
            val view = LayoutInflater.from(getContext()).inflate(R.layout.act_order_brand_item, null)
            (view.findViewById<View>(R.id.text_title) as TextView).text = itemData.getTitle()
            tab.customView = view
            xTabLayout.addTab(tab)
        }
        // The offscreen limit equals the page count, so every fragment stays alive once created.
        viewPager.offscreenPageLimit = mFragments.size // 设置缓存的页数
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTabList!![position].getTitle()
            }
        }
        // These two listeners keep the pager and the tabs in step in both directions.
        viewPager.addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(xTabLayout))
        xTabLayout.setOnTabSelectedListener(XTabLayout.ViewPagerOnTabSelectedListener(viewPager))

    }

    private fun showCourseMsgDialog(type: Int) {
        // The dialog is created, and given the course, only on the first call; later calls reuse
        // it. The show type is set after show() on each call.
        if (mMsgDialog == null) {
            mMsgDialog = CourseMsgDialog(context)
            mMsgDialog!!.setCourseInfo(mCourseDetails!!)
        }
        mMsgDialog!!.show()
        mMsgDialog!!.setShowType(type)
    }

    /**
     * 开始播放
     */
    fun showVideoViews(item: CourseDirectoryBean.ChildBean, videoList: List<CourseDirectoryBean>) {
        // 判断权限
        if (hasLocationAndContactsPermissions(*permissionsGroup)) {
            // 判断网络问题
            if (NetworkHelper.getAPNType(context) != 1) {
                // Any APN type other than 1 counts as non-Wi-Fi and triggers the data-usage
                // warning; playback still goes ahead.
                showToast("当前为非Wi-Fi环境，请注意流量消耗")
            }
            // The video view takes the banner's place, and the player helper is built with this
            // activity, the chosen item, the whole directory list and the loaded course.
            xbanner.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            CourseVideoPlayerHelper(this, videoView, item,
                    videoList, mCourseDetails!!)
        } else {
            // 申请权限
            EasyPermissions.requestPermissions(this, "星河学堂申请打开文件读写权限", 0, *permissionsGroup)
        }

    }

    /**
     * Returns -1 when there are no extras or no "courseId" key; callers treat -1 as invalid.
     */
    private fun getCourseId(): Int {
        val intent = intent
        intent.extras?.let {
            return it.getInt("courseId", -1)
        }
        return -1
    }

    // 加载课程详情
    private fun onLoadCourseDetailsAction() {
        // 获取Id
        if (getCourseId() == -1) {
            // With no valid id, no request is sent, and the screen finishes one second after the
            // toast.
            showToast("课程id有误")
            Handler().postDelayed({
                finish()
            }, 1000)
            return
        }
        val params = HashMap<String, String>()
        // The uid and token come from the base activity, and course_id is the intent extra.
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["course_id"] = getCourseId().toString()
        onRequestAction(HttpUrls.COURSE_DETAILS_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The "data" field is read as a string and parsed by Gson. A null result is
                // handled by setCourseDetails.
                val data = JSONObject(response).optString("data")
                val details = Gson().fromJson(data, CourseBean::class.java)
                setCourseDetails(details)
            }

            // Errors are not reported here; onRequestFinish still hides the loading indicator.
            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })

    }

    override fun onLoading() {
        // surplus_time is read as seconds remaining and clamped at 0, so an expired sale shows all
        // zeros.
        var endMillis: Long = mCourseDetails!!.getXs_info().getSurplus_time()
        if (endMillis <= 0L) {
            endMillis = 0L
        }
        // 一天
        val one: Long = 60 * 60 * 24
        val day = endMillis / one
        // Values under 10 get a leading "0"; larger ones show as they are, so a day count of 120
        // shows as "120".
        text_day.text = (if (day < 10) ("0$day") else day).toString()
        var second = endMillis % one
        // 一个小时
        val oneHour = (60 * 60).toLong()
        val hour = second / oneHour
        text_hour.text = (if (hour < 10) ("0$hour") else hour).toString()
        second %= oneHour
        val min = second / 60
        text_minutes.text = (if (min < 10) ("0$min") else min).toString()
        second %= 60
        text_seconds.text = (if (second < 10) ("0$second") else second).toString()
        // Each call takes one second off the stored value. After reaching 0 it stores -1, which
        // the clamp above turns back into 0.
        mCourseDetails!!.getXs_info().setSurplus_time(endMillis - 1)

    }

    // 获取分享地址
    private fun getShareUrlAction() {
        // Only the uid is sent. On success the "data" string becomes mShareUrl and the dialog
        // opens straight away.
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        onRequestAction(HttpUrls.SHARE_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                mShareUrl = jsonObject.optString("data")
                showShare()
            }

            // On error mShareUrl stays empty, so the next share tap tries the request again.
            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Resumes video playback together with the activity.
        videoView.resume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video when the activity pauses.
        if (videoView != null) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown thread and drops it, so no further ticks reach this activity after
        // destroy.
        mTimingThread?.let {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
        if (videoView != null) {
            // Releases the player when the activity is destroyed.
            videoView.release()
        }
    }

    override fun onBackPressed() {
        // The video view gets the back press first; only when it returns false does the activity
        // handle back normally.
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
