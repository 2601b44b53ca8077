/*
 * Shows one course's detail page. It reads a course id from the launching intent, fetches the
 * course from the server, parses it with Gson into a CourseBean, and fills the banner, price
 * block, label rows, buy or comment bar and a tabbed pager of course fragments from it. The bean
 * is kept in mCourseDetails and read later by the buy, comment, banner preview, info dialog and
 * video paths, so those paths expect the detail request to have succeeded first. When the course
 * has a limited-time sale, a TimingThread drives onLoading once a second to count down the seconds
 * stored in the bean. Playback starts in showVideoViews, which builds an AliyunVideoHelper and
 * then requests a play auth whose reply goes to that helper; lifecycle callbacks forward pause,
 * resume, stop and destroy to the helper and the player view.
 */
package com.valtavia.mediumspeedonlineschool.aliyun

import android.Manifest
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.androidkun.xtablayout.XTabLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.network.NetworkHelper
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.helper.AliyunVideoHelper
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderConfirmAct
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseChapterFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseCommentFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseDirectoryFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseIntroduceFragment
import com.valtavia.mediumspeedonlineschool.course.ui.fragment.CourseTeacherFragment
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

import java.io.File

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/**
 * Describe:阿里云播放器
 */
class AliyunCourseDetailsAct : ProAct(), TimingThread.ITimingThreadListener  {

    /**
     * Created lazily only when the loaded course has a sale (is_xs not 0), and then restarted with
     * startThread on each setCourseDetails call. It is stopped and cleared in onDestroy.
     */
    private var mTimingThread: TimingThread?=null
    /**
     * Replaced by a new helper on every showVideoViews call, so the auth replies always feed the
     * helper of the latest chosen item. While it is null, the onResume and onPause player handling
     * is skipped.
     */
    private var mVideoHelper: AliyunVideoHelper?=null
    /**
     * Checked once in init and again before each playback attempt. Playback only proceeds when all
     * three permissions are held.
     */
    private val permissionsGroup=arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    var shareDialog: ShareDialog?=null
    var shareUtils:ShareUtils?=null
    var mCourseDetails: CourseBean?=null
    /**
     * Tab titles in the same order as the fragments built in setCourseDetails. Index 3 (the
     * chapter tab) is optional and is skipped by setTabData when no chapter fragment exists.
     */
    val BRANDS = arrayOf("课程介绍", "课程目录", "讲师介绍", "章节练习", "课程评价")
    var mFragments= ArrayList<ProFragment>()
    var mTabList: ArrayList<BrandResp>?=null
    /**
     * Empty until the share URL request succeeds. The toolbar share button checks it to decide
     * between fetching the URL first or opening the dialog directly.
     */
    var mShareUrl=""
    /**
     * Built on first use with the course info of that moment. Later calls only switch the type
     * shown.
     */
    var mMsgDialog:CourseMsgDialog?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        setTitle("课程详情")
        setRightImagViewDrawable(R.mipmap.pic_shop_share)
        toolbarRightText.text = "分享"
        findViewById<RelativeLayout>(R.id.parent_layout).visibility= View.INVISIBLE
        initTabLayout()
        initBanner()
        initVideoView()
        if (!hasLocationAndContactsPermissions(*permissionsGroup)) {
            // Uses request code 0. The same rationale text and code are reused in showVideoViews.
            EasyPermissions.requestPermissions(this, "中速网校申请打开文件读写权限", 0, *permissionsGroup)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_course_details_aliyun
    }

    override fun initListener() {//购买按钮
        // The surrounding buy_layout is visible only when is_buy is 0. mCourseDetails is therefore
        // already loaded whenever this can be tapped.
        findViewById<MediumTextView>(R.id.text_buy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onBuyAction()
            }
        })
        // This button is shown only for bought courses (is_buy not 0). Its label and its target
        // both depend on is_comment.
        findViewById<MediumTextView>(R.id.text_comment).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Packs the course fields into a CommentItemResp with commentType 2, so the
                // comment screens can show the course without loading it again. The object travels
                // as a Serializable under the key "commentItem".
                val commentItem = CommentItemResp()
                commentItem.commentType = 2
                commentItem.commentReturnId =getCourseId()
                commentItem.commentOrderId =mCourseDetails!!.order_id
                commentItem.itemTitle =mCourseDetails!!.title
                commentItem.itemImgUrl = mCourseDetails!!.imgurl
                commentItem.itemPrice = mCourseDetails!!.price
                commentItem.courseLabelList = mCourseDetails!!.lable
                commentItem.courseTeacherList = mCourseDetails!!.js_list
                commentItem.courseBuyNum = mCourseDetails!!.buy_number
                commentItem.courseClassHour = mCourseDetails!!.hour
                commentItem.courseXSBean = mCourseDetails!!.xs_info
                val bundle = Bundle()
                bundle.putSerializable("commentItem", commentItem)
                // An existing comment opens the read-only comment screen. Otherwise the add screen
                // opens for a result under request code 8888.
                if (mCourseDetails!!.is_comment) {
                    onIntent(OrderCommentAct::class.java, bundle)
                } else {
                    onIntentForResult(OrderCommentAddAct::class.java, bundle, 8888)
                }
            }
        })
        // The back key is ignored (onBackPressed below); the toolbar's back icon closes the page.
        findViewById<View>(R.id.lib_iv_back).setOnClickListener { finish() }
        toolbarRightImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The first tap only fetches the URL; the success callback of getShareUrlAction
                // then opens the dialog. Later taps reuse the cached mShareUrl.
                if(mShareUrl.isNullOrEmpty()){
                    getShareUrlAction()
                    return
                }
                showShare()
            }
        })
        //课程资料
        findViewById<RelativeLayout>(R.id.data_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Types 1, 2 and 3 match the material, service and guarantee rows in that order.
                // The dialog uses the type to pick which list to show.
                showCourseMsgDialog(1)
            }
        })

        //优惠
        findViewById<RelativeLayout>(R.id.service_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showCourseMsgDialog(2)
            }
        })
        //保障
        findViewById<RelativeLayout>(R.id.security_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showCourseMsgDialog(3)
            }
        })
    }

    override fun initData() {
        // The loading indicator is hidden in onRequestFinish of the detail request.
        showLoading("")
        onLoadCourseDetailsAction()
    }
    /**
     * 初始化banner
     */
    private fun initBanner() {
        // Width and height are both 800 dp, so the banner ends up square at the full screen width.
        // For example, a 1080 px wide screen gives 1080 * 800 / 800 = 1080 px of height. The
        // multiplication comes before the integer division, so no precision is lost.
        val width=Apps.dp2px(800f)
        val height=Apps.dp2px(800f)
        val layout = findViewById<RelativeLayout>(R.id.banner_layout)
        val params = layout.layoutParams
        params.width = Apps.getPhoneWidth()
        params.height = Apps.getPhoneWidth() * height / width
        layout.layoutParams = params
        findViewById<XBanner>(R.id.xbanner).setPageTransformer(Transformer.Default) //设置切换效果
        findViewById<XBanner>(R.id.xbanner).setPageChangeDuration(1000) //设置切换时长
        findViewById<XBanner>(R.id.xbanner).setAutoPalyTime(3000) //设置播放间隔时长
        findViewById<XBanner>(R.id.xbanner).setSlideScrollMode(1) //设置滑动方向
        findViewById<XBanner>(R.id.xbanner).setAllowUserScrollable(true) //设置用户手指是否可以滚动Banner
        findViewById<XBanner>(R.id.xbanner).setAutoPlayAble(true) //设置是否自动播放
        findViewById<XBanner>(R.id.xbanner).setPointsIsVisible(true) //设置是否显示指示点
        findViewById<XBanner>(R.id.xbanner).setPointPosition(1) //设置指示点的位置
        // Each banner model is cast to BannerResp, so only BannerResp lists may be passed to
        // setBannerData. setBannerDatas keeps to that rule.
        findViewById<XBanner>(R.id.xbanner).loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                val bannerResp = model as BannerResp
                (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY
                ImageUtil.getInstance().loadImage(getContext(), view, bannerResp.imgurl)
            }
        })
        // Any tap previews the course's imgurl, not the tapped model. The preview activity saves
        // images into BASE_ALBUM_IMG_PATH.
        findViewById<XBanner>(R.id.xbanner).setOnItemClickListener(object : XBanner.OnItemClickListener {
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                val photos = ArrayList<String>()
                photos.add(mCourseDetails!!.imgurl)
                val file = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                val intent = BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .saveImgDir(file) // 保存图片的目录
                // The list built just above holds exactly one URL, so the single-photo preview is
                // used.
                if (photos.size == 1) {
                    intent.previewPhoto(photos[0]) // 当前预览的图片
                } else if (photos.size > 1) {
                    intent.previewPhotos(photos) // 所有图片
                        .currentPosition(position) // 当前预览图片的索引
                }
                startActivity(intent.build())
            }
        })
    }
    /**
     * 初始化视频View
     */
    fun initVideoView() {
        // The player gets full screen width and a height from the qb_px_420 dimension.
        // updatePlayerViewMode later hides the surrounding views in landscape.
        val view = findViewById<AliyunVodPlayerView>(R.id.videoView)
        val params = view.layoutParams
        params.width=Apps.getPhoneWidth()
        params.height=resources.getDimension(R.dimen.qb_px_420).toInt()
        view.layoutParams = params
    }
    /**
     * 初始化TabLayout
     */
    fun initTabLayout() {
        // Only the tab metadata is built here. The actual tabs and the pager adapter are added in
        // setTabData once setCourseDetails knows whether a chapter tab exists.
        mFragments = ArrayList<ProFragment>()
        mTabList = ArrayList<BrandResp>()
        for (i in BRANDS.indices) {
            val br = BrandResp()
            // The id equals the index in BRANDS, so id 3 is always the chapter tab.
            br.id = i
            br.title = BRANDS[i]
            mTabList!!.add(br)
        }
        // The selected-tab indicator is set to zero height, so no underline is drawn for the
        // selected tab.
        findViewById<XTabLayout>(R.id.xTabLayout).setTabMode(0)
        findViewById<XTabLayout>(R.id.xTabLayout).setSelectedTabIndicatorHeight(0)
        findViewById<XTabLayout>(R.id.xTabLayout).addOnTabSelectedListener(object :XTabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab!!.position
            }
        })
    }
    /**
     * 分享
     */
    private fun showShare() {
        // The dialog is created once and reused. Its click handler prepares ShareUtils before any
        // share target runs, then dismisses the dialog whatever was tapped.
        if (shareDialog == null) {
            shareDialog = ShareDialog(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    initShareUtils()
                    when (v!!.id) {
                        R.id.tvQQ -> // QQ好友
                        shareToQQAction()
                        R.id.tvQQZoom -> // QQ空间
                        shareToQzoneAction()
                        R.id.tvWechat -> // 微信好友
                        shareToWxAction(0)
                        R.id.tvWechatFriend -> // 微信朋友圈
                        shareToWxAction(1)
                        else -> {
                        }
                    }
                    shareDialog!!.dismiss()
                }
            })
        }
        // The class name serves as the fragment tag.
        shareDialog!!.show(supportFragmentManager, javaClass.name)
    }
    /**
     * 初始化分享工具
     */
    fun initShareUtils() {
        // Created lazily and kept. Every share action dereferences it, so it must run first, as
        // the dialog click handler does.
        if (shareUtils == null) {
            shareUtils = ShareUtils(getContext())
        }
    }
    /**
     * 分享到微信
     */
    private fun shareToWxAction(flag: Int) {
        val app = Apps.getApp()
        // Stores 1 through Share before the WeChat call. This happens only on the WeChat paths,
        // not on the QQ ones.
        Share.saveIsShareOrLogin(app, 1)
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.logo)
        // A flag of 0 sends to a WeChat chat; any other value goes to the timeline. Both use the
        // app logo as the thumbnail and the fetched mShareUrl.
        if (flag == 0) {
            shareUtils!!.shareWXAction("中速网校",  "", mShareUrl, bmp)
        } else {
            shareUtils!!.shareWXTimelineAction("中速网校",  "", mShareUrl, bmp)
        }
    }
    /**
     * 分享到QQ
     */
    private fun shareToQQAction() {
        shareUtils!!.shareQQAction(this, "中速网校",  "", mShareUrl)
    }
    /**
     * 分享到QQ空间
     */
    private fun shareToQzoneAction() {
        shareUtils!!.shareQQZoneAction(this, "中速网校",  "", mShareUrl)
    }
    /**
     * 点击购买
     */
    fun onBuyAction() {
        val bundle = Bundle()
        // Passes the loaded course's id under "courseId", the same key this activity reads from
        // its own intent.
        bundle.putInt("courseId", mCourseDetails!!.id)
        onIntent(CourseOrderConfirmAct::class.java, bundle)
    }
    /**
     * 设置Banner图数据
     * @param banners
     */
    private fun setBannerDatas(banners: List<BannerResp>) {
        findViewById<XBanner>(R.id.xbanner).setBannerData(banners)
    }
    /**
     * 设置课程详情
     * @param details
     */
    private fun setCourseDetails(details: CourseBean?) {
        // A null bean shows a toast and leaves the page hidden, because parent_layout is only made
        // visible further down.
        if (details==null) {
            showToast("课程详情有误")
            return
        }
        mCourseDetails = details
        // The banner always gets a one-item list built from the course image.
        val bannerList= ArrayList<BannerResp>()
        val banner= BannerResp()
        banner.imgurl=details.imgurl
        bannerList.add(banner)
        setBannerDatas(bannerList)
        var showChapter = false
        val xsBean = details.xs_info
        // With no sale, only the regular price shows. With a sale, the sale price becomes the main
        // price, the regular price is shown struck through, and the countdown starts.
        if (xsBean.is_xs == 0) { //无限时特惠活动
            findViewById<RelativeLayout>(R.id.sales_layout).visibility = View.GONE
            findViewById<BoldTextView>(R.id.text_price).text =stringToFormat(details.price.toString())
            findViewById<MediumTextView>(R.id.text_old_price).visibility = View.GONE
        } else { //限时特惠活动
            findViewById<RelativeLayout>(R.id.sales_layout).visibility = View.VISIBLE
            findViewById<BoldTextView>(R.id.text_price).text =stringToFormat( xsBean.xs_price.toString())
            findViewById<MediumTextView>(R.id.text_old_price).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_old_price).text = "￥" + stringToFormat(details.price.toString())
            // The OR adds the strike-through flag and keeps the paint's other flags.
            findViewById<MediumTextView>(R.id.text_old_price).paint.flags = findViewById<MediumTextView>(R.id.text_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
            // Called once directly so the countdown shows at once, before the timer's first tick.
            onLoading()
            if (mTimingThread == null) {
                mTimingThread = TimingThread()
                mTimingThread!!.setLoadListener(this)
                mTimingThread!!.setThreadDelayMillis(1000) //设置间隔为1000毫秒
            }
            mTimingThread!!.startThread()
        }
        findViewById<BoldTextView>(R.id.text_title).text = details.title
        //课程标签
        if (details.lable.size == 0) {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.GONE
        } else {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.VISIBLE
            val labelList = details.lable
            for (br in labelList) {
                val itemLabel = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_label, null)
                (itemLabel.findViewById<View>(R.id.text_title) as TextView).text = br.title
                findViewById<FlexboxLayout>(R.id.flexbox_label).addView(itemLabel)
            }
        }
        findViewById<MediumTextView>(R.id.text_class_hour).text = ""+details.hour.toString()+"课时"
        //课程资料
        if (details.material.size == 0) {
            findViewById<RelativeLayout>(R.id.data_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.data_layout).visibility = View.VISIBLE
            val datas = details.material
            // The loop ends at index size, so at most two entries are shown. For example, 5 items
            // give size 1 (indices 0 and 1), and 1 item gives size 0 (index 0 only). The empty
            // case never gets here because of the size == 0 branch.
            val size = if (datas.size >= 2) 1 else datas.size - 1
            for (i in 0..size) {
                val bd = datas[i]
                val itemLabel = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_label2, null)
                (itemLabel.findViewById<View>(R.id.text_title) as TextView).text = bd.title
                findViewById<FlexboxLayout>(R.id.flexbox_data).addView(itemLabel)
            }
        }
        //优惠
        if (details.service.size == 0) {
            findViewById<RelativeLayout>(R.id.service_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.service_layout).visibility = View.VISIBLE
            val services = details.service
            // Same two-item cap as the material row. For example, 3 services give indices 0 and 1.
            val size = if (services.size >= 2) 1 else services.size - 1
            for (i in 0..size) {
                val bd = services[i]
                val itemLabel = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_service, null)
                (itemLabel.findViewById<View>(R.id.text_title) as TextView).text = bd.title
                findViewById<FlexboxLayout>(R.id.flexbox_service).addView(itemLabel)
            }
        }
        //保障
        if (details.guarantee.size == 0) {
            findViewById<RelativeLayout>(R.id.security_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.security_layout).visibility = View.VISIBLE
            val securitys = details.guarantee
            // Same cap of at most two guarantee entries.
            val size = if (securitys.size >= 2) 1 else securitys.size - 1
            for (i in 0..size) {
                val bd = securitys[i]
                val itemLabel = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_security, null)
                (itemLabel.findViewById<View>(R.id.text_title) as TextView).text = bd.title
                findViewById<FlexboxLayout>(R.id.flexbox_security).addView(itemLabel)
            }
        }
        //是否购买
        if (details.is_buy == 0) {
            findViewById<MediumTextView>(R.id.text_effective_time).text = "有效期："+details.days.toString() +"个月"
            findViewById<RelativeLayout>(R.id.buy_layout).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_comment).visibility = View.GONE
        } else {
            findViewById<MediumTextView>(R.id.text_effective_time).text = "有效期："+details.start_time +"-"+details.end_time
            findViewById<RelativeLayout>(R.id.buy_layout).visibility = View.GONE
            if (details.is_comment) {
                findViewById<MediumTextView>(R.id.text_comment).text = "查看评价"
                findViewById<MediumTextView>(R.id.text_comment).visibility = View.VISIBLE
            } else {
                findViewById<MediumTextView>(R.id.text_comment).text = "评价课程"
                findViewById<MediumTextView>(R.id.text_comment).visibility = View.VISIBLE
            }
        }
        //加载TabLayout数据
        findViewById<RelativeLayout>(R.id.parent_layout).visibility= View.VISIBLE
        //课程详情
        val detailsFragment = CourseIntroduceFragment(details.content)
        // Fragments are added in BRANDS order: introduce, directory, teacher, optional chapter,
        // comment. That keeps the tab positions and the pager pages aligned after setTabData skips
        // index 3.
        mFragments.add(detailsFragment)
        //课程目录
        val directoryFragment = CourseDirectoryFragment(details)
        mFragments.add(directoryFragment)
        //讲师介绍
        val teacherFragment = CourseTeacherFragment(details.js_list)
        mFragments.add(teacherFragment)
        //章节课程
        if (details.question2 !=0|| details.question_list.size>0) {
            // The chapter fragment exists when question2 is non-zero or question_list has entries.
            // showChapter passes this choice on to setTabData.
            val chapterFragment = CourseChapterFragment(details.isBuyQuestion,details.isCloseQuestion,details.question2,details.question_list)
            mFragments.add(chapterFragment)
            showChapter = true
        }
        //课程评价
        val questionFragment = CourseCommentFragment(details.id)
        mFragments.add(questionFragment)
        // mFragments is fully built at this point, so the pager adapter created in setTabData sees
        // its final size.
        setTabData(showChapter)
    }
    /**
     * 设置Tab数据
     */
    private fun setTabData(isShowChapter:Boolean) {
        // Walks all five BRANDS entries. It skips index 3 when there is no chapter fragment, so
        // the tab count always equals mFragments.size (4 or 5).
        for (i in 0..mTabList!!.size - 1) {
            //没有章节练习时跳过该Tab
            if (!isShowChapter&&i==3)continue
            val br = mTabList!![i]
            val tab = findViewById<XTabLayout>(R.id.xTabLayout).newTab()
            val itemView = LayoutInflater.from(getContext()).inflate(R.layout.act_order_brand_item, null)
            val textView = itemView.findViewById<TextView>(R.id.text_title)
            textView.text = br.title
            tab.setCustomView(itemView)
            findViewById<XTabLayout>(R.id.xTabLayout).addTab(tab)
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Setting the limit to the fragment count keeps every page alive once created, so
        // switching tabs does not rebuild the fragments.
        viewPager.offscreenPageLimit=mFragments.size
        viewPager.setAdapter(object : FragmentPagerAdapter(getSupportFragmentManager()) {
            override fun getItem(position: Int): Fragment {
                // Returns the prebuilt instances, so FragmentPagerAdapter gets the same objects
                // that setCourseDetails built with course data.
                return mFragments[position] as Fragment
            }
            override fun getCount(): Int {
                return mFragments.size
            }
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
            }
            override fun getPageTitle(position: Int): CharSequence? {
                return mTabList!![position].title
            }
        })
        //将TabLayout与ViewPager绑定在一起
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(findViewById<XTabLayout>(R.id.xTabLayout)))
        findViewById<XTabLayout>(R.id.xTabLayout).setOnTabSelectedListener(XTabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.viewPager)))
    }
    private fun showCourseMsgDialog(type: Int) {
        // mCourseDetails must be loaded before the first call, since it is copied into the dialog
        // only at creation.
        if (mMsgDialog==null){
            mMsgDialog=CourseMsgDialog(getContext())
            mMsgDialog!!.setCourseInfo(mCourseDetails!!)
        }
        mMsgDialog!!.show()
        // The type is set after show() on every call, so a reused dialog switches to the requested
        // section.
        mMsgDialog!!.setShowType(type)
    }
    /**
     * 查询视频授权 开始播放
     */
    fun showVideoViews(item: CourseDirectoryBean.ChildBean, videoList: List<CourseDirectoryBean>) {
        // Without the permissions it asks again and starts nothing; the user must pick the item
        // again after granting.
        if (hasLocationAndContactsPermissions(*permissionsGroup)) {
            // Any network type other than 1 only adds a data-usage toast. Playback still
            // continues.
            if (NetworkHelper.getAPNType(getContext())!= 1){
                showToast("当前为非Wi-Fi环境，请注意流量消耗")
            }
            // The helper is built before the auth request, because the reply in getVideAuthAction
            // hands the auth straight to mVideoHelper.
            mVideoHelper = AliyunVideoHelper(this,findViewById<AliyunVodPlayerView>(R.id.videoView), item, videoList,mCourseDetails!!)
            getVideAuthAction(item.video_url)
        }else{
            EasyPermissions.requestPermissions(this, "中速网校申请打开文件读写权限", 0, *permissionsGroup)

        }
    }


    //==============================================    请求数据     ==============================================================

    /**
     * 获取课程id
     * @return
     */
    private fun getCourseId(): Int {
        // Returns -1 when there are no extras or no "courseId" key. onLoadCourseDetailsAction
        // treats -1 as invalid.
        return if (intent.extras == null) -1 else intent.getExtras()!!.getInt("courseId", -1)
    }
    /**
     * 加载课程详情
     */
    private fun onLoadCourseDetailsAction() {
        if (getCourseId() == -1) {
            showToast("课程id有误")
            // Finishes the page 1000 ms after the error toast so the message can be read. The
            // Handler is created on the main thread and posts there.
            Handler().postDelayed(Runnable { finish() }, 1000)
            return
        }
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString() + ""
        map["token"] = getToken()
        map["course_id"] = getCourseId().toString() + ""
        onRequestAction(HttpUrls.COURSE_DETAILS_URL, HttpUrls.getRequestBody(map),object :IRequestCallback{
            override fun onRequestSuccess(t: String?, others: String?) {
                // The course sits in the "data" field of the response body. When that field is
                // absent, optString yields an empty string and Gson gives null, which
                // setCourseDetails answers with its error toast.
                val data = JSONObject(others).optString("data")
                val bean=Gson().fromJson<CourseBean>(data, CourseBean::class.java)
                setCourseDetails(bean)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(others: String?) {
            }
        })
    }
    /**
     * 重写倒计时接口
     */
    override fun onLoading() {
        // Works on surplus_time in the loaded bean: it splits the seconds into days, hours,
        // minutes and seconds, shows each zero-padded to two digits, and then stores one second
        // less. For example, 90061 seconds gives day 1, hour 3661 / 3600 = 1, minute 61 / 60 = 1,
        // second 1, shown as 01 01 01 01.
        val bean = mCourseDetails!!.xs_info
        var totalSeconds = bean.surplus_time //获取剩余时间
        // Negative values are clamped, so the display stops at 00 00 00 00 even though the stored
        // value keeps being decremented.
        if (totalSeconds <= 0) totalSeconds = 0
        val DAY = (24 * 60 * 60).toLong()
        val HOUR = (60 * 60).toLong()
        val MINUTE: Long = 60
        val day = totalSeconds / DAY
        val hour = totalSeconds % DAY / HOUR
        val minute = totalSeconds % HOUR / MINUTE
        val second = totalSeconds % MINUTE
        findViewById<BoldTextView>(R.id.text_day).text = ""+if (day < 10) "0$day" else day
        findViewById<BoldTextView>(R.id.text_hour).text = ""+if (hour < 10) "0$hour" else hour
        findViewById<BoldTextView>(R.id.text_minutes).text =""+ if (minute < 10) "0$minute" else minute
        findViewById<BoldTextView>(R.id.text_seconds).text =""+ if (second < 10) "0$second" else second
        // The countdown lives only in the bean, so each tick, including the direct call from
        // setCourseDetails, moves it down by one second.
        bean.surplus_time = totalSeconds - 1
    }

    /**
     * 获取分享链接
     */
    private fun getShareUrlAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString() + ""
        // Only uid is sent. The reply's "data" string becomes the cached share URL, and showShare
        // is then called from the success callback.
        onRequestAction(HttpUrls.SHARE_URL, HttpUrls.getRequestBody(map),object :IRequestCallback{
            override fun onRequestSuccess(t: String?, others: String?) {
                val json = JSONObject(others)
                mShareUrl =json.optString("data") //分享地址
                showShare()
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(others: String?) {

            }
        })
    }
    /**
     * 根据视频id获取播放授权
     */
    fun getVideAuthAction(vId: String) {
        // The auth reply's "data" object gives video_id and play_auth. These go to setDataSource
        // on the helper that showVideoViews has just created, and the player view is made visible
        // at that point.
        showLoading("")
        val map = HashMap<String, String>()
        map["video_id"] = vId
        onRequestAction(HttpUrls.COURSE_VIDEO_AUTH_URL, HttpUrls.getRequestBody(map),object :IRequestCallback{
            override fun onRequestSuccess(t: String?, others: String?) {
                val json = JSONObject(others)
                val data= json.optJSONObject("data")
                findViewById<AliyunVodPlayerView>(R.id.videoView).visibility=View.VISIBLE
                val videoId=data.optString("video_id")
                val playAuth=data.optString("play_auth")
                mVideoHelper!!.setDataSource(videoId, playAuth)
            }
            override fun onRequestFinish() {
                hideLoading()
            }
            override fun onRequestError(others: String?) {

            }
        })
    }

    /**
     * 查询播放授权 使用授权
     */
    fun queryPlayAuth(vId: String,index: Int) {
        // Uses the same auth endpoint as getVideAuthAction, but passes the result to setGatherAuth
        // along with the caller's index instead of starting a new data source.
        showLoading("")
        val map = HashMap<String, String>()
        map["video_id"] = vId
        onRequestAction(HttpUrls.COURSE_VIDEO_AUTH_URL, HttpUrls.getRequestBody(map),object : IRequestCallback{
            override fun onRequestSuccess(t: String?, others: String?) {
                val data= JSONObject(others).optJSONObject("data")
                findViewById<AliyunVodPlayerView>(R.id.videoView).visibility=View.VISIBLE
                val videoId=data.optString("video_id")
                val playAuth=data.optString("play_auth")
                mVideoHelper!!.setGatherAuth(videoId, playAuth,index)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(others: String?) {

            }
        })
    }
    //==============================================    视频播放回调     ==============================================================


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotating re-runs the layout switch that hides or shows the page chrome around the
        // player.
        updatePlayerViewMode()
    }

    override fun onResume() {
        super.onResume()
        // Nothing is done until a video has been started, because mVideoHelper stays null before
        // showVideoViews.
        if (mVideoHelper!=null){
            updatePlayerViewMode()
            mVideoHelper!!.onResume()
        }
    }
    override fun onPause() {
        super.onPause()
        if (mVideoHelper!=null){
            // The player view is paused directly here; the helper itself gets no pause call.
            findViewById<AliyunVodPlayerView>(R.id.videoView).pause()
        }
    }
    override fun onStop() {
        super.onStop()
        // The helper and the player view are stopped separately. The view is stopped whether or
        // not a video was ever started.
        if (mVideoHelper!=null) {
            mVideoHelper!!.onStop()
        }
        if (findViewById<AliyunVodPlayerView>(R.id.videoView) != null) {
            findViewById<AliyunVodPlayerView>(R.id.videoView).onStop()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown thread so it no longer calls onLoading after the page is gone.
        if (mTimingThread != null) {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
        if (mVideoHelper!=null) {
            mVideoHelper!!.onDestroy()
        }
        if (findViewById<AliyunVodPlayerView>(R.id.videoView) != null) {
            findViewById<AliyunVodPlayerView>(R.id.videoView).onDestroy()
        }
    }

    override fun onBackPressed() {
        // 不响应返回键
    }

    /**
     * 更新Player显示模式
     */
    fun updatePlayerViewMode() {
        if (findViewById<AliyunVodPlayerView>(R.id.videoView) != null) {
            // Portrait restores the toolbar, bottom bar, content, tabs, divider and pager.
            // Landscape hides all of them so the player is the only visible content.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                showToolbar()
                findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_view).visibility = View.VISIBLE
                findViewById<XTabLayout>(R.id.xTabLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_line).visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE

                val activityParams = findViewById<AliyunVodPlayerView>(R.id.videoView).layoutParams as RelativeLayout.LayoutParams
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideToolbar()
                findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_view).visibility = View.GONE
                findViewById<XTabLayout>(R.id.xTabLayout).visibility = View.GONE
                findViewById<View>(R.id.v_line).visibility = View.GONE
                findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
            }
        }
    }

}
