/*
 * Shows the app's home tab. One home-index request fills a banner carousel, a five-column shortcut
 * grid, a countdown pager of tests, a row of up to three question-bank entries, and lists of live
 * sessions, courses, materials and standards. initView creates the adapters and backing lists,
 * initListener wires the header links and question slots, and initData starts the first load. Each
 * set*Datas method then receives one parsed section of the response, and most of them hide their
 * section when its list is empty. Taps open detail activities through Bundles or switch
 * MainActivity's own pager and bottom tab. A TimingThread calls onLoading to count down test
 * times, and each time the tab becomes visible it checks for a newer app version and a
 * course-update notice.
 */
package com.valtavia.mediumspeedonlineschool.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.HomeCategoryAdapter
import com.valtavia.mediumspeedonlineschool.adapter.HomeDataAdapter
import com.valtavia.mediumspeedonlineschool.adapter.HomeLiveAdapter
import com.valtavia.mediumspeedonlineschool.adapter.HomeTestViewPagerAdapter
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BannerResp
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.info.TestInfo
import com.valtavia.mediumspeedonlineschool.live.act.LiveDetailsAct
import com.valtavia.mediumspeedonlineschool.live.act.LiveListAct
import com.valtavia.mediumspeedonlineschool.live.bean.LiveBean
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.main.MainActivity
import com.valtavia.mediumspeedonlineschool.main.home.HomeSearchActivity
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationDetailsAct
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationListAct
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.shop.act.ShopDetailsAct
import com.valtavia.mediumspeedonlineschool.utils.CommonUtil
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseUpdateDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.NoScrollViewPager
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.zaaach.tabradiobutton.TabRadioButton
import java.io.File
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as its own TimingThread listener: the thread created in setTestListDatas calls onLoading,
 * which ticks down the remaining time of every loaded test.
 */
class HomeFragment : ProFragment(), TimingThread.ITimingThreadListener {

    /**
     * Created in the init*RecyclerView methods and filled by the matching set*Datas method. The
     * setters dereference these adapters with !!, so the init calls in initView must have run
     * before any home data is applied.
     */
    var mCategoryAdapter: HomeCategoryAdapter?=null
    /**
     * Rebuilt for every non-empty test list in setTestListDatas, and redrawn by onLoading on each
     * timer tick.
     */
    var mTestAdapter: HomeTestViewPagerAdapter?=null
    var mLiveAdapter: HomeLiveAdapter?=null
    var mCourseAdapter: CourseAdapter?=null
    /**
     * mDataAdapter holds materials and opens details with type 100. mStandardAdapter uses the same
     * adapter class for standards and opens details with type 102.
     */
    var mDataAdapter: HomeDataAdapter?=null
    var mStandardAdapter: HomeDataAdapter?=null
    /**
     * Created once in initBanner and afterwards only cleared and refilled. The banner click
     * listener indexes this list by page position, so it always reads the same list that was
     * handed to XBanner.
     */
    var mBannerList: ArrayList<BannerResp>?=null
    /**
     * Backing list for the test pager. onLoading changes its items in place, and the pager adapter
     * is given this same list, so each decrement shows after notifyData.
     */
    var mTestDataList: ArrayList<TestInfo>?=null
    /**
     * Stays null until setQuestionDatas receives a non-empty topic list. The three question slots
     * read entries 0, 1 and 2 from it.
     */
    var mQuestionList: ArrayList<BrandResp>?=null
    /**
     * Created lazily with the first non-empty test list and stopped in onDestroy.
     */
    var mTimingThread: TimingThread?=null

    /**
     * Inflates fragment_main, the layout that holds every view id looked up in this fragment.
     */
    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_main
    }

    /*************************************运行时权限******************************************/
    private val permissionsGroup = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");


    override fun initView() {
        // Pads the top bar by the status bar height so its content sits below the status bar.
        view!!.findViewById<LinearLayout>(R.id.bar_layout).setPadding(0, getStatusBarHeight(), 0, 0)

        // Each init call creates the list or adapter that a later setter dereferences with !!, so
        // all of them must have run before the home response is applied.
        initRefreshLayout()
        initBanner()
        initCategoryRecyclerView()
        initTestViewPager()
        initLiveRecyclerView()
        initCourseRecyclerView()
        initDataRecyclerView()
        initStandardRecyclerView()
    }

    override fun initListener() {
        view!!.findViewById<RegularTextView>(R.id.tvSearch).setOnClickListener {
            onIntent(HomeSearchActivity::class.java)
        }

        // Category items with linktype 4 trigger this same listener through callOnClick.
        view!!.findViewById<RegularTextView>(R.id.tvAllLive).setOnClickListener {
            onIntent(LiveListAct::class.java)
        }

        // Switches MainActivity's pager to page 1 without animation and checks the course tab so
        // the bottom bar matches. Category items with linktype 3 reuse this listener through
        // callOnClick.
        view!!.findViewById<RegularTextView>(R.id.tvAllCourse).setOnClickListener {
            val mainActivity: MainActivity = activity as MainActivity
            val viewPager = mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager)
            viewPager.setCurrentItem(1,false)
            val radioButton = mainActivity.findViewById<TabRadioButton>(R.id.bottom_course)
            radioButton.setChecked(true)
        }

        view!!.findViewById<RegularTextView>(R.id.tvAllData).setOnClickListener {
            gotoInformationAction("资料列表",100)
        }

        view!!.findViewById<RegularTextView>(R.id.tvAllStandard).setOnClickListener {
            gotoInformationAction("规范列表",102)
        }

        // Each of the three question slots first needs a login token. It then hands its entry to
        // the question tab: a parent CourseBrand built from pid and pid_title and a child built
        // from id and title are stored in Apps before the pager switches to page 2. The size check
        // ignores the tap when the list has fewer entries than the slot number; for example, slot
        // 3 does nothing when only two entries are loaded.
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion1).setOnClickListener {
            if (Share.getToken(requireContext()).isEmpty()) {
                goToLogin()
                return@setOnClickListener
            }
            if (mQuestionList!!.size >= 1){
                val question = mQuestionList!![0]

                val brand = CourseBrand()
                brand.id = question.pid
                brand.title = question.pid_title
                
                val brand2 = CourseBrand()
                brand2.id = question.id
                brand2.title = question.title

                Apps.setQuestionCate(brand)
                Apps.setQuestionCate2(brand2)

                val mainActivity: MainActivity = activity as MainActivity
                val viewPager = mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager)
                viewPager.setCurrentItem(2,false)
                val radioButton = mainActivity.findViewById<TabRadioButton>(R.id.bottom_question)
                radioButton.setChecked(true)
            }
        }
        // Same flow as the first slot, using entry 1 when at least two entries are loaded.
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion2).setOnClickListener {
            if (Share.getToken(requireContext()).isEmpty()) {
                goToLogin()
                return@setOnClickListener
            }
            if (mQuestionList!!.size >= 2){
                val question = mQuestionList!![1]

                val brand = CourseBrand()
                brand.id = question.pid
                brand.title = question.pid_title

                val brand2 = CourseBrand()
                brand2.id = question.id
                brand2.title = question.title

                Apps.setQuestionCate(brand)
                Apps.setQuestionCate2(brand2)

                val mainActivity: MainActivity = activity as MainActivity
                val viewPager = mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager)
                viewPager.setCurrentItem(2,false)
                val radioButton = mainActivity.findViewById<TabRadioButton>(R.id.bottom_question)
                radioButton.setChecked(true)
            }
        }
        // Same flow as the first slot, using entry 2 when at least three entries are loaded.
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion3).setOnClickListener {
            if (Share.getToken(requireContext()).isEmpty()) {
                goToLogin()
                return@setOnClickListener
            }
            if (mQuestionList!!.size >= 3){
                val question = mQuestionList!![2]

                val brand = CourseBrand()
                brand.id = question.pid
                brand.title = question.pid_title

                val brand2 = CourseBrand()
                brand2.id = question.id
                brand2.title = question.title

                Apps.setQuestionCate(brand)
                Apps.setQuestionCate2(brand2)

                val mainActivity: MainActivity = activity as MainActivity
                val viewPager = mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager)
                viewPager.setCurrentItem(2,false)
                val radioButton = mainActivity.findViewById<TabRadioButton>(R.id.bottom_question)
                radioButton.setChecked(true)
            }
        }
    }

    override fun initData() {
        // The loading indicator shown here is hidden in onRequestFinish of the home request.
        showLoading("")
        onLoadDataAction()

        // When the X5 web core cannot be loaded yet, the environment is initialised. Once its view
        // init reports back, a core download is started, whatever boolean that callback receives.
        val isInit = QbSdk.canLoadX5(context)
        HHLog.e("isInit>>>>>>>>>>>$isInit")
        if (!isInit) {
            val callback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(p0: Boolean) {
                    TbsDownloader.startDownload(Apps.getApp())
                }

                override fun onCoreInitFinished() {

                }

            }
            QbSdk.initX5Environment(Apps.getApp(), callback)
        }
    }

    /**
     * Runs on every visibility, not only the first. The course-update check still shows its dialog
     * only for an id it has not stored yet.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onCheckVersionAction()
        getCourseUpdateTipsAction()
    }

    fun initRefreshLayout() {
        // Pull-to-refresh repeats the course-update check and the full home request. The refresh
        // spinner is stopped in the home request's onRequestFinish.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getCourseUpdateTipsAction()
            onLoadDataAction()
        }
    }

    private fun initBanner() {
        // The list is created once here and kept; setBannerDatas refills it.
        mBannerList = ArrayList()
        view!!.findViewById<XBanner>(R.id.xbanner).setPageTransformer(Transformer.Default)//换场动画
        view!!.findViewById<XBanner>(R.id.xbanner).setPageChangeDuration(1000)//换场动画的时间，数值越大效果越明显
        view!!.findViewById<XBanner>(R.id.xbanner).setAutoPalyTime(3000) //轮播的时间==
        view!!.findViewById<XBanner>(R.id.xbanner).slideScrollMode = 1
        view!!.findViewById<XBanner>(R.id.xbanner).setAllowUserScrollable(true)//设置是否允许手动滑动切换界面
        view!!.findViewById<XBanner>(R.id.xbanner).setAutoPlayAble(true) //设置是否自动播放
        view!!.findViewById<XBanner>(R.id.xbanner).setPointsIsVisible(true)//设置指示器是否可见
        view!!.findViewById<XBanner>(R.id.xbanner).setPointPosition(1)//设置指示器的位置
        // XBanner passes each page's model, which is a BannerResp from the list given in
        // setBannerDatas. Its icon URL is loaded into that page's iv_banner.
        view!!.findViewById<XBanner>(R.id.xbanner).loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                val bannerResp = model as BannerResp
                val mImageView = view?.findViewById<ImageView>(R.id.iv_banner)
                ImageUtil.getInstance().loadImage(context, mImageView, bannerResp.icon)
            }
        })
        // A click first needs a login token, then branches on linktype. Type 2 opens a shop item,
        // 3 a course, 4 a live session, 8 a news detail with type 101 and no brand, and 9 an
        // in-app web page. Any other linktype does nothing. In the id cases url carries a number;
        // for example, linktype 3 with url "42" opens course 42.
        view!!.findViewById<XBanner>(R.id.xbanner).setOnItemClickListener({ banner, model, view, position ->
           val bannerResp = mBannerList!![position]

            val linktype = bannerResp.linktype
            val url = bannerResp.url
            if (getToken().isEmpty()){
                onIntent(LoginActivity::class.java)
                return@setOnItemClickListener
            }
            when (linktype) {
                2 -> {
                    if (url.isEmpty()) {
                        showToast("商品id有误")
                        return@setOnItemClickListener
                    }

                    val bundle = Bundle()
                    bundle.putInt("pId", url.toInt())
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
                3 -> {
                    if (url.isEmpty()) {
                        showToast("课程id有误")
                        return@setOnItemClickListener
                    }

                    val bundle = Bundle()
                    bundle.putInt("courseId", url.toInt())
                    onIntent(AliyunCourseDetailsAct::class.java, bundle)
                }
                4 -> {
                    if (url.isEmpty()) {
                        showToast("直播id有误")
                        return@setOnItemClickListener
                    }

                    val bundle = Bundle()
                    bundle.putInt("liveId", url.toInt())
                    onIntent(LiveDetailsAct::class.java, bundle)
                }
                8 -> {
                    if (url.isEmpty()) {
                        showToast("资讯id有误")
                        return@setOnItemClickListener
                    }

                    val bundle = Bundle()
                    bundle.putInt("id", url.toInt())
                    bundle.putInt("type", 101)
                    bundle.putSerializable("brand", null)
                    bundle.putString("title", "资讯详情")
                    onIntent(InformationDetailsAct::class.java, bundle)
                }
                9 -> {
                    // Only a non-empty url that begins with "http" is passed on, with type "6" for
                    // WebViewActivity.
                    if (url.isEmpty() || !url.startsWith("http")) {
                        showToast("链接地址有误！")
                        return@setOnItemClickListener
                    }
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("type", "6")
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            }
        })
    }

    private fun initCategoryRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rvCategory).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvCategory).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rvCategory).setFocusableInTouchMode(false)
        // Lays out five shortcut icons per row.
        view!!.findViewById<RecyclerView>(R.id.rvCategory).layoutManager = GridLayoutManager(activity,5)
        mCategoryAdapter = HomeCategoryAdapter(view!!.findViewById<RecyclerView>(R.id.rvCategory))
        view!!.findViewById<RecyclerView>(R.id.rvCategory).adapter = mCategoryAdapter!!
        // Reacts to a child click anywhere in an item and dispatches on the item's linktype. Live
        // and course reuse the header link listeners, while 6, 7 and 8 open the standards,
        // materials and news lists with types 102, 100 and 101. Type 5 checks for a login token,
        // then switches to the question tab without choosing a question category. Unlisted
        // linktypes are ignored.
        mCategoryAdapter!!.setOnItemChildClickListener { group, p1, position ->
            val bannerResp = mCategoryAdapter!!.data[position]
            when (bannerResp.linktype) {
                //直播
                4 -> {
                    view!!.findViewById<RegularTextView>(R.id.tvAllLive).callOnClick()
                }
                //课程
                3 -> {
                    view!!.findViewById<RegularTextView>(R.id.tvAllCourse).callOnClick()
                }
                //规范
                6 -> {
                    gotoInformationAction("规范列表",102)
                }
                //资料
                7 -> {
                    gotoInformationAction("资料列表",100)
                }
                //资讯
                8 -> {
                    gotoInformationAction("资讯列表",101)
                }
                //题库
                5 ->{
                    if (Share.getToken(requireContext()).isEmpty()) {
                        goToLogin()
                        return@setOnItemChildClickListener
                    }
                    val mainActivity: MainActivity = activity as MainActivity
                    val viewPager = mainActivity.findViewById<NoScrollViewPager>(R.id.viewpager)
                    viewPager.setCurrentItem(2,false)
                    val radioButton = mainActivity.findViewById<TabRadioButton>(R.id.bottom_question)
                    radioButton.setChecked(true)
                }
            }
        }
    }

    /**
     * 考试ViewPager
     */
    fun initTestViewPager(){
        // Created here so setTestListDatas and onLoading can use it. The page listener added below
        // only logs the selected index.
        mTestDataList = ArrayList()
        view!!.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(TestViewPageChangeListener())
    }

    /**
     * Declared as a nested class rather than an inner one, so it holds no reference to the
     * fragment. Only onPageSelected does anything, and it just logs the position.
     */
    class TestViewPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
           HHLog.e("选中第${position}个考试")
        }

        override fun onPageScrollStateChanged(p0: Int) {

        }

    }

    fun initLiveRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rvLive).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvLive).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rvLive).setFocusableInTouchMode(false)
        view!!.findViewById<RecyclerView>(R.id.rvLive).layoutManager = LinearLayoutManager(activity)
        mLiveAdapter = HomeLiveAdapter(view!!.findViewById<RecyclerView>(R.id.rvLive))
        view!!.findViewById<RecyclerView>(R.id.rvLive).adapter = mLiveAdapter!!
        // Only taps on layout_item react, opening the live detail by the item's id. Unlike course
        // taps, no login token is checked here.
        mLiveAdapter!!.setOnItemChildClickListener { group, view, position ->
            val liveBean = mLiveAdapter!!.data[position]
            when (view.id) {
                R.id.layout_item -> {
                    val bundle = Bundle()
                    bundle.putInt("liveId", liveBean.id)
                    onIntent(LiveDetailsAct::class.java, bundle)
                }
            }
        }
    }

    fun initCourseRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rvCourse).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvCourse).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rvCourse).setFocusableInTouchMode(false)
        view!!.findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(activity)
        mCourseAdapter = CourseAdapter(view!!.findViewById<RecyclerView>(R.id.rvCourse))
        view!!.findViewById<RecyclerView>(R.id.rvCourse).adapter = mCourseAdapter!!
        // Only taps on relate react. Without a token the login screen opens instead of the course
        // detail.
        mCourseAdapter!!.setOnItemChildClickListener { group, view, position ->
            val courseBean = mCourseAdapter!!.data[position]
            when (view.id) {
                R.id.relate -> {
                    if (getToken().isEmpty()){
                        onIntent(LoginActivity::class.java)
                        return@setOnItemChildClickListener
                    }
                    val bundle = Bundle()
                    bundle.putInt("courseId", courseBean.id)
                    onIntent(AliyunCourseDetailsAct::class.java, bundle)
                }
            }
        }
    }

    fun initDataRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvData).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rvData).setFocusableInTouchMode(false)
        view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(activity)
        mDataAdapter = HomeDataAdapter(view!!.findViewById<RecyclerView>(R.id.rvData))
        view!!.findViewById<RecyclerView>(R.id.rvData).adapter = mDataAdapter!!
        mDataAdapter!!.setOnItemChildClickListener { group, view, position ->
            val informationBean = mDataAdapter!!.data[position]
            when (view.id) {
                R.id.layout_item -> {
                    //进行权限判断
                    if (!hasLocationAndContactsPermissionList(*permissionsGroup)) {
                        //请求多个权限
                        EasyPermissions.requestPermissions(this, "中速网校申请打开文件读写权限", 5555, *permissionsGroup);
                        // Returning here means the detail opens only on a later tap, after the
                        // storage permissions are granted. The standards list uses the same
                        // request code 5555.
                        return@setOnItemChildClickListener
                    }
                    // The item's type id, title and icon are copied into a BrandResp and passed as
                    // "brand" to the detail screen, together with the item id and type 100.
                    val brandResp = BrandResp()
                    brandResp.id = informationBean.typeid
                    brandResp.title = informationBean.type_title
                    brandResp.icon = informationBean.type_icon

                    val bundle  = Bundle()
                    bundle.putInt("id", informationBean.id)
                    bundle.putString("title", "资料详情")
                    bundle.putInt("type", 100)
                    bundle.putSerializable("brand", brandResp)
                    onIntent(InformationDetailsAct::class.java, bundle)
                }
            }
        }
    }

    fun initStandardRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rvStandard).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvStandard).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.rvStandard).setFocusableInTouchMode(false)
        view!!.findViewById<RecyclerView>(R.id.rvStandard).layoutManager = LinearLayoutManager(activity)
        mStandardAdapter = HomeDataAdapter(view!!.findViewById<RecyclerView>(R.id.rvStandard))
        view!!.findViewById<RecyclerView>(R.id.rvStandard).adapter = mStandardAdapter!!
        mStandardAdapter!!.setOnItemChildClickListener { group, view, position ->
            val informationBean = mStandardAdapter!!.data[position]
            when (view.id) {
                R.id.layout_item -> {
                    //进行权限判断
                    if (!hasLocationAndContactsPermissionList(*permissionsGroup)) {
                        //请求多个权限
                        EasyPermissions.requestPermissions(this, "中速网校申请文件读写权限", 5555, *permissionsGroup);
                        // Same permission gate as the materials list, with the same request code
                        // 5555.
                        return@setOnItemChildClickListener
                    }
                    // Same hand-off as the materials list, but with type 102 and the standards
                    // detail title.
                    val brandResp = BrandResp()
                    brandResp.id = informationBean.typeid
                    brandResp.title = informationBean.type_title
                    brandResp.icon = informationBean.type_icon

                    val bundle  = Bundle()
                    bundle.putInt("id", informationBean.id)
                    bundle.putString("title", "规范详情")
                    bundle.putInt("type", 102)
                    bundle.putSerializable("brand", brandResp)
                    onIntent(InformationDetailsAct::class.java, bundle)
                }
            }
        }
    }

    /**
     * Opens InformationListAct with a list title and a type code. In this file, 100 is used for
     * materials, 101 for news and 102 for standards.
     */
    fun gotoInformationAction( title: String,type: Int){
        val bundle = Bundle()
        bundle.putString("title",title)
        bundle.putInt("type",type)
        val intent = Intent(activity, InformationListAct::class.java)
        intent.putExtras(bundle)
        // Starts the list through the host activity, so the fragment must be attached when this
        // runs.
        activity!!.startActivity(intent)
    }

    fun setBannerDatas(banners: List<BannerResp>) {
        // Clearing and refilling keeps the list instance that the click listener reads, so page
        // positions line up with the data XBanner shows.
        mBannerList!!.clear()
        mBannerList!!.addAll(banners)

        val xbanner = view!!.findViewById<XBanner>(R.id.xbanner)
        xbanner.setBannerData(R.layout.layout_banner_radius_item, mBannerList!!)
    }

    fun setCategoryDatas(funList: List<BannerResp>) {
        // Unlike the other sections, an empty shortcut list is not hidden; the adapter simply
        // receives no items.
        mCategoryAdapter!!.setData(funList)
    }

    fun setTestListDatas(testList: List<TestInfo>){
        // An empty list only hides the pager and returns. mTestDataList and any running timer are
        // left as they were.
        if (testList.size == 0){
            view!!.findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
            return
        }
        view!!.findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
        val testViews = arrayListOf<View>()
        mTestDataList!!.clear()
        mTestDataList!!.addAll(testList)

        // Inflates one item_home_test_label view per test; for example, three tests give three
        // pages, paired by index with mTestDataList in the adapter.
        for (testInfo in mTestDataList!!){
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_test_label, null)
            testViews.add(view)
        }

        // A new adapter is built on every load because the page views are freshly inflated.
        // offscreenPageLimit 2 keeps up to two pages on each side of the current one alive.
        mTestAdapter = HomeTestViewPagerAdapter(testViews,mTestDataList!!)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = mTestAdapter
        view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2

        // The thread is created once, with this fragment as listener and a 1000 ms delay. Stopping
        // and then starting it restarts the countdown on each load.
        if (mTimingThread == null){
            mTimingThread = TimingThread()
            mTimingThread!!.setLoadListener(this)
            mTimingThread!!.setThreadDelayMillis(1000)
        }
        mTimingThread!!.stopThread()
        mTimingThread!!.startThread()
    }

    fun setLiveDatas(liveList: List<LiveBean>) {
        // An empty list hides both the section header and the list; a later non-empty list shows
        // them again.
        if (liveList.size == 0){
            view!!.findViewById<RelativeLayout>(R.id.live_layout).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvLive).visibility = View.GONE
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.live_layout).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rvLive).visibility = View.VISIBLE
        mLiveAdapter!!.setData(liveList)
    }

    fun setQuestionDatas(questionList: List<BrandResp>){
        val size = questionList.size

        // An empty list hides the whole question row and returns, leaving mQuestionList as it was.
        if (size == 0){
            view!!.findViewById<LinearLayout>(R.id.question_layout).visibility = View.GONE
            return
        }
        view!!.findViewById<LinearLayout>(R.id.question_layout).visibility = View.VISIBLE
        if (mQuestionList == null){
            mQuestionList = ArrayList<BrandResp>()
        }
        mQuestionList!!.clear()
        mQuestionList!!.addAll(questionList)

        // All three slots are reset to INVISIBLE first, so a shorter list leaves no old slot
        // showing, and INVISIBLE keeps each slot's space in the row. For example, two entries show
        // slots 1 and 2 and keep slot 3 hidden.
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion1).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion2).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.layoutQuestion3).visibility = View.INVISIBLE
        if (size >= 1){
            view!!.findViewById<LinearLayout>(R.id.layoutQuestion1).visibility = View.VISIBLE
            val question = questionList[0]
            view!!.findViewById<BoldTextView>(R.id.tvQuestionName1).text = question.title
        }
        if (size >= 2){
            view!!.findViewById<LinearLayout>(R.id.layoutQuestion2).visibility = View.VISIBLE
            val question = questionList[1]
            view!!.findViewById<BoldTextView>(R.id.tvQuestion2).text = question.title
        }
        if (size >= 3){
            view!!.findViewById<LinearLayout>(R.id.layoutQuestion3).visibility = View.VISIBLE
            val question = questionList[2]
            view!!.findViewById<BoldTextView>(R.id.tvQuestion3).text = question.title
        }
    }

    fun setCourseDatas(courseList: List<CourseBean>) {
        // Same show and hide rule as the live section, applied to the course header and list.
        if (courseList.size == 0){
            view!!.findViewById<RelativeLayout>(R.id.course_layout).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvCourse).visibility = View.GONE
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.course_layout).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rvCourse).visibility = View.VISIBLE
        mCourseAdapter!!.setData(courseList)

        // Starts the adapter's timer at most once per call, on the first course whose
        // xs_info.is_xs is 1. A list with no such course does not start it.
        for (courseBean in courseList){
            //有is_xs为1的课程时启动计时
            if (courseBean.xs_info.is_xs == 1){
                mCourseAdapter!!.onStartTimeThread()
                break
            }
        }
    }

    /**
     * Same show and hide rule, applied to the materials section.
     */
    fun setDataDatas(dataList: List<InformationBean>) {
        if (dataList.size == 0){
            view!!.findViewById<RelativeLayout>(R.id.data_layout).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.data_layout).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
        mDataAdapter!!.setData(dataList)
    }

    /**
     * Same show and hide rule, applied to the standards section.
     */
    fun setStandardDatas(standardList: List<InformationBean>) {
        if (standardList.size == 0){
            view!!.findViewById<RelativeLayout>(R.id.standard_layout).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvStandard).visibility = View.GONE
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.standard_layout).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rvStandard).visibility = View.VISIBLE
        mStandardAdapter!!.setData(standardList)
    }

    /**
     * Requests the home index with no body, then splits the response's data object into eight
     * sections. Each section is parsed by Gson into a typed list and passed to its setter in this
     * order: banner, shortcuts, tests, live, question bank, courses, materials, standards.
     */
    private fun onLoadDataAction() {
        onRequestAction(HttpUrls.HOME_INDEX_URL,null,object : IRequestCallback {
            override fun onRequestSuccess(msg: String, json: String) {
                val data = JSONObject(json).optJSONObject("data")
                //banner
                var obj = data.optString("banner")
                // A null parse result falls back to an empty list, which the setter treats as an
                // empty section. Every section below repeats this pattern.
                var resps: ArrayList<BannerResp>? = Gson().fromJson(obj, object : TypeToken<List<BannerResp>>() {}.type)
                val banners = resps ?: ArrayList<BannerResp>()
                setBannerDatas(banners)

                //功能列表
                obj = data.optString("type_iocn")
                resps = Gson().fromJson(obj, object : TypeToken<List<BannerResp>>() {}.type)
                val funList = resps ?: ArrayList<BannerResp>()
                setCategoryDatas(funList)

                //考试
                obj = data.optString("test_info")
                var testInfoList: ArrayList<TestInfo>? = Gson().fromJson(obj, object : TypeToken<List<TestInfo>>() {}.type)
                val testList = testInfoList ?: ArrayList<TestInfo>()
                setTestListDatas(testList)

                //直播列表
                obj = data.optString("live_info")
                var liveBeans: ArrayList<LiveBean>? = Gson().fromJson(obj, object : TypeToken<List<LiveBean>>() {}.type)
                val liveList = liveBeans ?: ArrayList<LiveBean>()
                setLiveDatas(liveList)

                //题库
                obj = data.optString("topic_info")
                var brandResps: ArrayList<BrandResp>? = Gson().fromJson(obj, object : TypeToken<List<BrandResp>>() {}.type)
                val questionList = brandResps ?: ArrayList<BrandResp>()
                setQuestionDatas(questionList)

                //课程
                obj = data.optString("course_info")
                var courseBeans: ArrayList<CourseBean>? = Gson().fromJson(obj, object : TypeToken<List<CourseBean>>() {}.type)
                val courseList = courseBeans ?: ArrayList<CourseBean>()
                setCourseDatas(courseList)

                //资料
                obj = data.optString("material_info")
                var dataBeans: ArrayList<InformationBean>? = Gson().fromJson(obj, object : TypeToken<List<InformationBean>>() {}.type)
                val dataList = dataBeans ?: ArrayList<InformationBean>()
                setDataDatas(dataList)

                //规范
                obj = data.optString("standard_info")
                var standardBeans: ArrayList<InformationBean>? = Gson().fromJson(obj, object : TypeToken<List<InformationBean>>() {}.type)
                val standardList = standardBeans ?: ArrayList<InformationBean>()
                setStandardDatas(standardList)
            }

            // Hides the loading indicator and ends any pull-to-refresh.
            // finishLoadMoreWithNoMoreData also marks the refresh layout as having nothing more to
            // load.
            override fun onRequestFinish() {
                hideLoading()
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            // An error leaves the sections as they currently are.
            override fun onRequestError(json: String) {
            }

        })
    }

    /**
     * Timer callback. Each tick subtracts 1 from every test's remain_time and redraws the pager;
     * for example, 120 becomes 119 after one tick. Nothing happens while the list is empty.
     */
    override fun onLoading() {
        if (mTestDataList!!.size > 0){
            for (testInfo in mTestDataList!!){
                testInfo.remain_time = testInfo.remain_time - 1
            }
            mTestAdapter!!.notifyData()
        }
    }

    /**
     * Posts platform "1" to the version endpoint and compares the returned "vsersion_code" with
     * the installed version code. Only a strictly larger server code shows the update dialog; for
     * example, server 12 against installed 11 shows it, while 11 against 11 does not.
     */
    fun onCheckVersionAction() {
        val map = HashMap<String, String>()
        map["platform"] = "1"
        onRequestAction(HttpUrls.VERSION_URL,HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, json: String) {
                val data = JSONObject(json).getJSONObject("data")
                val versionCode = data.optInt("vsersion_code")
                val content = data.optString("content")
                val fileUrl = data.optString("file")

                // versionName is only logged; the comparison uses the version code.
                val versionName = CommonUtil.getVersionName(context)
                val curVersionCode = CommonUtil.getVersionCode(context)

                HHLog.e(">>>>versionName：$versionName>>>versionCode：$curVersionCode")

                if (versionCode > curVersionCode) {
                    // Confirming opens the download address, built by joining FILE_IP with the
                    // returned file path, through an ACTION_VIEW intent.
                    val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View) {
                            if (v.id == R.id.tv_confirm) {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                val content_url = Uri.parse(HttpUrls.FILE_IP + fileUrl)
                                intent.data = content_url
                                startActivity(intent)
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("版本更新")
                    dialog.setTips(content)
                    dialog.setConfirmText("立即更新")
                    dialog.setCancelText("暂不更新")
                }
            }

            override fun onRequestFinish() {
            }

            override fun onRequestError(json: String) {
            }

        })
    }

    //课程更新提示
    fun getCourseUpdateTipsAction() {
        // Fetches the current course-update notice and shows it at most once per id. The dialog
        // appears only when the returned id differs from the one stored in Share, and the returned
        // id is stored afterwards either way. For example, stored 5 and returned 6 shows the
        // dialog and stores 6, so the next call returning 6 shows nothing.
        onRequestAction(HttpUrls.COURSE_UPDATE_URL, null, object : IRequestCallback {
            override fun onRequestSuccess(msg: String, json: String) {
                val data = JSONObject(json).optJSONObject("data")
                val id = data.optInt("id")
                val updateImgUrl = data.optString("imgurl")
                val imgWidth = data.optDouble("icon_width")
                val imgHeight = data.optDouble("icon_height")

                if (id != Share.getCourseUpdateId(requireContext())){
                    val dialog = CourseUpdateDialog(
                        context,
                        object : CourseUpdateDialog.OnClick {
                            override fun click(v: View, imgUrl: String) {
                               // Tapping the notice image opens a preview of it, with the app's
                               // album directory given as the place to save the image.
                               if (v.id == R.id.img_tips){
                                   val destFileDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                                   val intent = BGAPhotoPreviewActivity.IntentBuilder(context)
                                           .saveImgDir(destFileDir)
                                   intent.previewPhoto(imgUrl)
                                   startActivity(intent.build())
                               }
                            }
                        })
                    // The dialog can be dismissed with Back but not by touching outside it.
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    dialog.setImgTips(imgWidth,imgHeight,updateImgUrl!!)
                }
                Share.saveCourseUpdateId(requireContext(),id)
            }

            override fun onRequestFinish() {

            }

            override fun onRequestError(json: String) {

            }

        })
    }


    /**
     * Left empty; this fragment does its setup in initView, initListener and initData.
     */
    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        // Stops the test countdown so the thread does not keep calling onLoading after the
        // fragment is destroyed. The ?. call covers the case where no test list ever arrived and
        // the thread was never created.
        mTimingThread?.stopThread()
        super.onDestroy()
    }

}
