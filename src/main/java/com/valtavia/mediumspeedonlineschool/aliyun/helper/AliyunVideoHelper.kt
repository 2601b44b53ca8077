/*
 * Sets up an Aliyun VOD player view for one course screen, lets the user pick playback speed,
 * clarity and another lesson, and downloads lessons for offline viewing. The constructor first
 * writes static flags into GlobalPlayerConfig, then configures the view from them, so that order
 * must be kept. Playback starts with setDataSource, which takes a vid and play auth, or with
 * setLocalSource, which takes a file URI. For downloads, the cache dialog fills cacheList and asks
 * the activity for a play auth per index. setGatherAuth then stores the course and its sections in
 * the local database, caches teacher avatars and prepares the download. Prepared renditions go to
 * a clarity dialog, and each section's cache state is written back to the database and shown on
 * the cache button.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.helper

import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.IPlayer
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.util.Common
import com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadInfoListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.aliyun.player.alivcplayerexpand.view.control.ControlView
import com.aliyun.player.alivcplayerexpand.view.control.CustomTrackInfo
import com.aliyun.player.alivcplayerexpand.view.function.MarqueeView
import com.aliyun.player.alivcplayerexpand.view.quality.QualityItem
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth
import com.aliyun.player.aliyunplayerbase.net.GetAuthInformation
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode
import com.aliyun.player.aliyunplayerbase.util.NetWatchdog
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.Definition
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.aliyun.private_service.PrivateService
import com.aliyun.svideo.common.utils.FileUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.SPUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.aliyun.dialog.ClarityDialog
import com.valtavia.mediumspeedonlineschool.aliyun.dialog.ClarityDownloadDialog
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherCacheDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseSpeedDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseVideoProgressDialog
import com.yc.video.config.VideoInfoBean

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * The constructor casts activity to AliyunCourseDetailsAct, so any other ProAct subclass fails
 * here with a ClassCastException before any setup runs.
 */
class AliyunVideoHelper(activity: ProAct, videoView: AliyunVodPlayerView, playVideo: CourseDirectoryBean.ChildBean, videoList: List<CourseDirectoryBean>, details: CourseBean) {
    /** 播放对象 */
    private var mActivity:AliyunCourseDetailsAct
    /** 播放控制器 */
    private var mVideoView:AliyunVodPlayerView
    /** 当前播放视频 */
    private var mCurtVideo:CourseDirectoryBean.ChildBean
    /** 课程目录 */
    private var mVideoList:List<CourseDirectoryBean>
    /** 课程详情 */
    private var mDetails:CourseBean
    //当前视频的id
    private var mCurrentVideoId: String? = null
    //当前视频播放凭证
    private var mCurrentPlayAuth: String? = null
    //系统亮度
    private var mCurrentBrightValue: Int = 0

    //播放设置列表
    private var mSpeedDialog: CourseSpeedDialog? = null
    /**
     * Built on first use and set back to null by setInitView, so each new video gets a dialog
     * filled with its own track list.
     */
    private var mClarityDialog: ClarityDialog? = null
    /**
     * Cleared when the cache dialog's continue button is pressed, and set to the rendition name
     * picked in the download clarity dialog.
     */
    var clarityTitle:String = ""

    /**
     * The four text views are looked up in initViews and later used with !!, so initViews must run
     * before setInitView or setCacheText; init keeps that order.
     */
    private var mTvSpeed: TextView? = null
    private var mTvClarity: TextView? = null
    private var mTvGather: TextView? = null
    private var mTvCache: TextView? = null

    //目录
    private var mGatherDialog: CourseGatherDialog? = null
    //缓存目录
    private var mGatherCacheDialog: CourseGatherCacheDialog? = null
    private var mDownloadProgress: CourseVideoProgressDialog? = null

    //视频下载管理
    private var mAliyunDownloadManager: AliyunDownloadManager? = null
    /**
     * Kept so onDestroy can detach this exact instance from the download manager, which is an
     * application-wide instance.
     */
    private var myDownloadInfoListener: MyDownloadInfoListener? = null
    /**
     * Holds the asset-copy helper from copyAssets until onDestroy releases it.
     */
    private var commenUtils: Common? = null
    /**
     * Recomputed from the database on every setCacheText call and only drives the cache button's
     * label.
     */
    private var isCache = false

    /**
     * Course row read from the local database. It stays null until the course is stored, and
     * setGatherAuth reloads it. onCacheImgAciton reads its js_list with !!, so it must be loaded
     * before avatars are cached.
     */
    var mDBCourseInfo: CourseBean? = null
    /**
     * Created lazily by whichever method needs it first: setCacheText, curtVideoIsCache,
     * showGatherCacheDialog or setGatherAuth.
     */
    var dbManage: CourseDBManage? = null
    /**
     * Lessons queued for download. The position of each entry is the index handed to
     * mActivity.queryPlayAuth and later passed back to setGatherAuth, so the list must not change
     * between those calls.
     */
    var cacheList = arrayListOf<CourseDirectoryBean.ChildBean>()
    /**
     * Directory shown in the cache dialog. It comes from the stored sections when any exist, else
     * from mVideoList. setGatherAuth writes vid and auth into it before saving it.
     */
    var preCacheList = arrayListOf<CourseDirectoryBean>()

    /**
     * Cursor into the teacher list while avatars download one after another. It is reset to 0 only
     * once the whole list has been walked.
     */
    var mHeaderIndex = 0
    private var mIsLoadDownloadInfo = false
    /**
     * The download clarity dialog while it is pending. onDownloadPrepared checks it so that a
     * second prepare result does not open a second dialog.
     */
    var clarityDialogDown: ClarityDownloadDialog? = null

    /**
     * Order matters: brightness mode is switched to manual before the current value is read, and
     * the global flags are set before initAliyunPlayerView and initPlayerConfig read them. The
     * views are found last, since setInitView needs them later.
     */
    init {
        this.mActivity = activity as AliyunCourseDetailsAct
        this.mVideoView = videoView
        this.mCurtVideo = playVideo
        this.mVideoList = videoList
        this.mDetails = details
        setManualBright()
        mCurrentBrightValue = getCurrentBrightValue()
        initGlobalConfig()
        initAliyunPlayerView()
        initPlayerConfig()
        initViews()
    }


    /**
     * Prepares online playback for the lesson in mCurtVideo. It refreshes the cache config, builds
     * a VidAuth from the ids, sets the title, resets speed to 1.0X, drops both dialogs so they are
     * rebuilt, and updates the cache label.
     */
    fun setDataSource(vId: String,pAuth: String){
        initCacheConfig()
        mCurrentVideoId = vId
        mCurrentPlayAuth = pAuth
        //获取VidAuth参数
        var vidAuth = getVidAuth(vId,pAuth)
        mVideoView.setAuthInfo(vidAuth)
        // The title comes from mCurtVideo, which showGatherDialog replaces before asking the
        // activity for the new lesson's auth.
        mVideoView.updateTitleView(mCurtVideo.getTitle())
        setInitView()
    }

    /**
     * Plays a downloaded file by URI. Unlike setDataSource, it leaves the title, speed and dialogs
     * as they were.
     */
    fun setLocalSource(vPath: String){
        initCacheConfig()
        val source = UrlSource()
        source.setUri(vPath)
        mVideoView.setLocalSource(source)
    }

    /**
     * Writing system settings needs the write-settings permission. Any exception, for example a
     * SecurityException, is printed and ignored, and the mode stays as it was.
     */
    fun setManualBright() {
        try {
            Settings.System.putInt(mActivity.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns the system brightness on the 0–255 scale. It falls back to 255 if the setting is
     * missing, and returns 0 if reading throws.
     */
    private fun getCurrentBrightValue(): Int {
        var contentValue = mActivity.contentResolver
        var tmpValue = 0
        try {
            tmpValue = Settings.System.getInt(contentValue, Settings.System.SCREEN_BRIGHTNESS, 255)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tmpValue
    }

    /**
     * These are static fields shared across the process. initPlayerConfig and getVidAuth read
     * them, so setting mAutoSwitchOpen to false here keeps getVidAuth from requesting automatic
     * definition.
     */
    private fun initGlobalConfig() {
        /**
         * 是否开启弹幕
         */
        GlobalPlayerConfig.IS_BARRAGE = false
        /**
         * 是否使用跑马灯
         */
        GlobalPlayerConfig.IS_MARQUEE = true
        /**
         * 是否使用硬解码
         */
        GlobalPlayerConfig.mEnableHardDecodeType = true
        /**
         * AutoSwitch
         */
        // 是否开启Definition自动选择
        GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen = false

        /**
         * EnablePlayBackground
         */
        GlobalPlayerConfig.PlayConfig.mEnablePlayBackground = false
        /**
         * EnableAccurateSeekModule
         */
        GlobalPlayerConfig.PlayConfig.mEnableAccurateSeekModule = false

        /**
         * mRotateMode
         */
        GlobalPlayerConfig.mRotateMode = IPlayer.RotateMode.ROTATE_0
        /**
         * mMirrorMode
         */
        GlobalPlayerConfig.mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE
    }

    /**
     * Registers the brightness, definition and orientation listeners. Each holds the helper only
     * weakly, so the view does not keep the helper reachable.
     */
    private fun initAliyunPlayerView() {
        //保持屏幕敞亮
        mVideoView.setKeepScreenOn(true)
        //设置皮肤
        mVideoView.setTheme(Theme.Blue)
        //自动播放
        mVideoView.setAutoPlay(true)
        //是否只全屏
        mVideoView.needOnlyFullScreenPlay(true)
        //屏幕亮度监听
        mVideoView.setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        //清晰度切换监听
        mVideoView.setOnTrackInfoClickListener (MyOnTrackInfoClickListener(this))
        //屏幕方向切换监听
        mVideoView.setOrientationChangeListener (MyOrientationChangeListener(this))
        //关联播放进度信息
        mVideoView.setActivity(mActivity)
        mVideoView.enableNativeLog()
        // Converts the 0–255 system value to a percentage with integer division. For example, 128
        // * 100 / 255 = 12800 / 255 = 50.
        mVideoView.setScreenBrightness(mCurrentBrightValue * 100 / 255)
        //开启网络监听
        mVideoView.startNetWatch()
    }

    /**
     * Applies a brightness percentage from the player's gesture both to this window and to the
     * view's own display.
     */
    private class MyOnScreenBrightnessListener(helper: AliyunVideoHelper): AliyunVodPlayerView.OnScreenBrightnessListener{

        private val weakReference = WeakReference<AliyunVideoHelper>(helper)

        override fun onScreenBrightness(brightness: Int) {
             val helper = weakReference.get()
            if (helper != null){
                //这里设置系统的亮度值信息
                helper.setWindowBrightness(brightness)
                if (helper.mVideoView != null) {
                    //把亮度值传入AliyunVodPlayView层去更新界面显示
                    helper.mVideoView.setScreenBrightness(brightness)
                }
            }
        }
    }

    /**
     * Only definition clicks do anything. They open the clarity dialog with item 0 selected.
     * Subtitle, audio and bitrate clicks are ignored.
     */
    private class MyOnTrackInfoClickListener(activity: AliyunVideoHelper): ControlView.OnTrackInfoClickListener{

        private val weakReference = WeakReference<AliyunVideoHelper>(activity)

        override fun onSubtitleClick(subtitleTrackInfoList: List<TrackInfo>) {
           val helper = weakReference.get()
            if (helper != null){

            }
        }

        override fun onAudioClick(audioTrackInfoList: List<TrackInfo>) {
           val helper = weakReference.get()
            if (helper != null){

            }
        }

        override fun onBitrateClick(bitrateTrackInfoList: List<TrackInfo>) {
            val helper = weakReference.get()
            if (helper != null){

            }
        }

        override fun onDefinitionClick(definitionTrackInfoList: List<CustomTrackInfo>) {
            val helper = weakReference.get()
            if (helper != null){
                helper.initClarityDialog(definitionTrackInfoList,0)
            }
        }
    }


    /**
     * Full screen makes the view fill its parent. Small screen uses the screen width and the fixed
     * qb_px_420 height. The fields of the existing layout params are changed in place.
     */
    private class MyOrientationChangeListener(helper: AliyunVideoHelper): AliyunVodPlayerView.OnOrientationChangeListener{

        private val weakReference = WeakReference<AliyunVideoHelper>(helper)

        override fun orientationChange(from: Boolean, currentMode: AliyunScreenMode) {
            val helper = weakReference.get()
            if (currentMode == AliyunScreenMode.Full) {
                // Unlike the other listeners, this one dereferences the helper with !!, so it
                // requires the helper to still be reachable when the orientation changes.
                val params: RelativeLayout.LayoutParams = helper!!.mVideoView.layoutParams as RelativeLayout.LayoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else { //切换到小屏
                val params: RelativeLayout.LayoutParams = helper!!.mVideoView.layoutParams as RelativeLayout.LayoutParams
                //宽度是全屏的，可以固定，这里高度暂时采用写死的数据，严谨的要根据对应的分辨率换
                params.height = helper.mActivity.resources.getDimension(R.dimen.qb_px_420).toInt()
                params.width = ScreenUtils.getWidth(helper.mActivity)
            }
        }
    }

    /**
     * Copies buffering, timeout, retry, proxy and referrer settings from
     * GlobalPlayerConfig.PlayConfig into the view's player config. It reads the config, edits it
     * and sets it back.
     */
    private fun initPlayerConfig() {
        if (mVideoView != null) {
            mVideoView.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType)
            //设置默认镜像模式
            mVideoView.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode)
            //设置默认旋转模式
            mVideoView.setRenderRotate(GlobalPlayerConfig.mRotateMode)
            // 播放器配置设置
            val playerConfig = mVideoView.playerConfig
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration
            playerConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize
            playerConfig.mReferrer = GlobalPlayerConfig.PlayConfig.mReferrer
            playerConfig.mHttpProxy = GlobalPlayerConfig.PlayConfig.mHttpProxy
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount
            playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop
            mVideoView.setPlayerConfig(playerConfig)

            // 设置缓存文件的保存路径
            initCacheConfig()
            // Logs the buffer and cache values that were just applied, so they can be checked at
            // runtime.
            Log.e("TAG", "cache dir : " + GlobalPlayerConfig.PlayCacheConfig.mDir
                    + " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration
                    + " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration
                    + " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
                    + " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime
                    + " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache
                    + " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
                    + " --- mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB)
        }
    }

    /**
     * Rebuilds the cache settings on each call and sets the directory to the app's directory plus
     * CACHE_DIR_PATH. Both source setters call it, so every new source gets the current global
     * cache limits.
     */
    private fun initCacheConfig() {
        val conf = CacheConfig()
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(mActivity) + GlobalPlayerConfig.CACHE_DIR_PATH
        conf.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache
        conf.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir
        conf.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
        conf.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
        mVideoView.setCacheConfig(conf)
    }

    /**
     * Turns a percentage into a window brightness fraction, for example 50 into 0.5f. It changes
     * this window only, not the system setting.
     */
    private fun setWindowBrightness(brightness:Int) {
        val window = mActivity.window
        val lp = window.attributes
        lp.screenBrightness = brightness / 100.0f
        window.attributes = lp
    }

    /**
     * 根据视频ID，和凭证生成VidAuth凭证
     */
    private fun getVidAuth(vId: String,pAuth: String): VidAuth {
        // Region comes from the global config. A preview config is attached only when mPreviewTime
        // is positive, and an automatic-definition list only when auto switch is on.
        val vidAuth = VidAuth()
        vidAuth.vid = vId
        vidAuth.region = GlobalPlayerConfig.mRegion
        vidAuth.playAuth = pAuth
        // 设置预览模式
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val vidPlayerConfigGen = VidPlayerConfigGen()
            vidPlayerConfigGen.previewTime = GlobalPlayerConfig.mPreviewTime
            vidAuth.playConfig = vidPlayerConfigGen
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            // 默认自动清晰度
            val list = arrayListOf<Definition>()
            list.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(list)
        }
        return vidAuth
    }


    /**
     * Connects the controls drawn inside the player view: close, speed, lesson directory and
     * cache. It also sets the marquee to the user's nickname.
     */
    fun initViews(){
        mVideoView.findViewById<ImageView>(R.id.alivc_title_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Stops playback before hiding the view, so the audio does not keep playing while
                // the view is hidden.
                mVideoView.onStop()
               mVideoView.visibility = View.GONE
            }
        })

        mTvSpeed = mVideoView.findViewById(R.id.tv_speed)
        mTvSpeed!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Index 2 of getSpeedList is normal speed, which is highlighted when the dialog is
                // first built.
                initSpeedDialog(getSpeedList(),2)
            }
        })

        mTvClarity = mVideoView.findViewById(R.id.tv_clarity)
        mTvGather = mVideoView.findViewById(R.id.tv_gather)
        mTvGather!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                showGatherDialog()
            }
        })

        mTvCache = mVideoView.findViewById(R.id.tv_cache)
        mTvCache!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // On a mobile data connection the toast only warns the user. The download flow
                // still goes ahead.
                if (NetWatchdog.is4GConnected(Apps.getApps())){
                    mActivity.showToast("运营商网络下载")
                }
                // URL and MPS sources have no vid or play auth to download with, so the directory
                // is not shown for them.
                if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL
                        || GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
                    mActivity.showToast("不支持该播放类型下载...")
                    return
                }
                showGatherCacheDialog()
            }
        })

        // 走马灯配置
        val playerPlayerTextView: MarqueeView = mVideoView.mMarqueeView
        /**
         * 生成跑马灯背景文字内容
         */
        playerPlayerTextView.setText(Share.getNickName(Apps.getApps()))
    }

    /**
     * Resets the per-video controls: speed goes back to getSpeedList index 2, both dialogs are
     * dropped, and the cache label is read again from the database.
     */
    private fun setInitView(){
        mTvSpeed!!.text = "倍速"
        mTvSpeed!!.text = getSpeedList().get(2).title
        mVideoView.setSpeed(getSpeedList().get(2).p!!.toFloat())
        // The speed dialog keeps the list and index it was built with. Nulling it makes the next
        // open rebuild it with the default selection.
        mSpeedDialog = null
        mClarityDialog = null
        mTvClarity!!.text = "清晰度"
        setCacheText()
    }

    /**
     * The DB manager and course row load once. After that, mDBCourseInfo is only refreshed by
     * setGatherAuth. If the current video is not found, isCache is false.
     */
    fun setCacheText(){
        // Loads the database manager and the course row only once. After that, mDBCourseInfo is
        // only refreshed by setGatherAuth.
        if (dbManage == null){
            dbManage = CourseDBManage(Apps.getApp())
            mDBCourseInfo = dbManage!!.queryCourseInfo(mDetails.id)
        }
        isCache = false
        if (mDBCourseInfo != null){
            // The break only leaves the inner loop. Later sections are still scanned, and a match
            // in one of them would overwrite isCache.
            for (cpd in dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)){
                for (bean in cpd.son_list){
                    if (bean.id == mCurtVideo.id){
                        isCache = bean.isCache
                        break
                    }
                }
            }
        }
        if (isCache){
            mTvCache!!.text = "已缓存"
        }else{
            mTvCache!!.text = "缓存"
        }
    }

    /**
     * Same lookup as setCacheText, but it returns on the first match and changes neither isCache
     * nor the button text.
     */
    fun curtVideoIsCache(): Boolean{
        if (dbManage == null){
            dbManage = CourseDBManage(Apps.getApp())
            mDBCourseInfo = dbManage!!.queryCourseInfo(mDetails.id)
        }
        if (mDBCourseInfo != null){
            for (cpd in dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)){
                for (bean in cpd.son_list){
                    if (bean.id == mCurtVideo.id){
                        return bean.isCache
                    }
                }
            }
        }
        return false
    }

    /**
     * 初始化倍速dialog
     */
    fun initSpeedDialog(speedList: List<VideoInfoBean>,defaultClarityIndex: Int) {
        // The dialog opens only when there is more than one speed. getSpeedList returns six, so
        // the speed button always opens it.
        if (speedList.size > 1) {
            // Built once. Later calls only show it again, with the list and index from the first
            // call, until setInitView clears it.
            if (mSpeedDialog == null) {
                mSpeedDialog = CourseSpeedDialog(mActivity, object : CourseSpeedDialog.OnSpeedChangedListener {
                    override fun onSpeedChanged(speedItem: VideoInfoBean) {
                        mTvSpeed!!.text = speedItem.title
                        mVideoView.setSpeed(speedItem.p!!.toFloat())
                    }

                    override fun onSpeedNotChanged() {

                    }
                })
                mSpeedDialog!!.show()
                mSpeedDialog!!.setSpeedList(speedList,defaultClarityIndex)
            } else {
                mSpeedDialog!!.show()
            }
        }
    }

    /**
     * 初始化清晰度dialog
     */
    fun initClarityDialog(list: List<CustomTrackInfo>?,defaultClarityIndex: Int) {

        // On first creation the list is dereferenced with !!, so a null list throws here. On later
        // calls the list passed in is ignored and the existing dialog is shown.
        if (mClarityDialog == null) {
            mClarityDialog = ClarityDialog(mActivity, object : ClarityDialog.OnClarityChangedListener {
                override fun onClarityChanged(title: String, trackInfo: TrackInfo) {
                    mTvClarity!!.text = title
                    mVideoView.selectTrack(trackInfo)
                }

                override fun onSpeedNotChanged() {
                }
            })
            mClarityDialog!!.show()
            mClarityDialog!!.setClarityList(list!!,defaultClarityIndex)
        } else {
            mClarityDialog!!.show()
        }
    }

    /**
     * 显示课程目录
     */
    fun showGatherDialog() {
        // Choosing a lesson sets mCurtVideo before asking the activity for its auth, so the later
        // setDataSource shows the new title and cache state.
        if (mGatherDialog == null) {
            mGatherDialog = CourseGatherDialog(mActivity, object : CourseGatherDialog.OnClick {

                override fun onPlayVideo(video: CourseDirectoryBean.ChildBean) {
                    mCurtVideo = video
                    mActivity.getVideAuthAction(video.video_url)
                }

                override fun onBuyClick() {
                    onBuyAction()
                }
            })
            mGatherDialog!!.show()
            // The directory and purchase flag are passed in only when the dialog is created. Later
            // opens show the same list.
            mGatherDialog!!.setDirectorytList(mVideoList,mDetails.is_buy)
        } else {
            mGatherDialog!!.show()
        }
    }

    /**
     * 显示缓存课程目录
     */
    fun showGatherCacheDialog() {
        if (mGatherCacheDialog == null) {
            mGatherCacheDialog = CourseGatherCacheDialog(mActivity, object : CourseGatherCacheDialog.OnClick {

                override fun onPlayVideo(video: CourseDirectoryBean.ChildBean) {
                }

                // Queues every selected lesson that has no downloadMediaInfo yet. For example, if
                // lessons s1 and s3 are selected and s2 is selected but already downloaded,
                // cacheList becomes [s1, s3] and queryPlayAuth is called with indices 0 and 1.
                override fun onContinue() {

                    clarityTitle = ""

                    cacheList.clear()
                    // preCacheList holds the same lesson objects the dialog was given, so their
                    // select flags are read here.
                    for (cpd in preCacheList){
                        for (bean in cpd.son_list){
                            //checked选中的才视为需要缓存的视频
                            if (bean.select){
                                if (bean.downloadMediaInfo == null){
                                    cacheList.add(bean)
                                }
                            }
                        }
                    }
                    for (index in 0 until cacheList.size){
                        mActivity.queryPlayAuth(cacheList[index].video_url,index)
                    }
                    mGatherCacheDialog!!.dismiss()
                }

                override fun onBuyClick() {
                    onBuyAction()
                }
            })
            mGatherCacheDialog!!.show()

            // Only the manager is created here. mDBCourseInfo is left for setCacheText or
            // setGatherAuth to load.
            if (dbManage == null){
                dbManage = CourseDBManage(Apps.getApp())
            }
            preCacheList.clear()
            val ccList = dbManage!!.querySectionListByCourseId(mDetails.id)
            var tag = dbManage!!.querySectionListByCourseId(mDetails.id)
            // Before any download has stored this course, the database has no sections, so the
            // server directory in mVideoList is shown. Afterwards the stored copy, with its vids,
            // auths and media info, is used.
            if (ccList == null || ccList.size == 0){
                preCacheList.addAll(mVideoList)
            } else{
                preCacheList.addAll(ccList)
            }

            mGatherCacheDialog!!.setDirectorytList(preCacheList,mDetails.is_buy)
        } else {
            // When the dialog is reopened, the directory is reloaded from the database so it shows
            // the download state saved since it was last open. This relies on dbManage having been
            // created when the dialog was first built.
            mGatherCacheDialog!!.show()

            preCacheList.clear()
            val ccList = dbManage!!.querySectionListByCourseId(mDetails.id)
            if (ccList == null || ccList.size == 0){
                preCacheList.addAll(mVideoList)
            } else{
                preCacheList.addAll(ccList)
            }

            mGatherCacheDialog!!.setDirectorytList(preCacheList,mDetails.is_buy)
        }
    }

    /**
     * Called once per cacheList index after its play auth arrives. It saves the course and
     * sections and writes the vid and auth into both lists before saving preCacheList over the
     * stored sections. It then reloads the course row, sets up the download manager, caches
     * avatars and prepares the download.
     */
    fun setGatherAuth(videoId: String,pAuth: String,index: Int){
        if (dbManage == null){
            dbManage = CourseDBManage(Apps.getApp())
        }
        dbManage!!.insertCourse(mDetails.id,Gson().toJson(mDetails))
        dbManage!!.insertCourseSection(mDetails.id,Gson().toJson(mVideoList))
        // cacheList entries can be different objects from those in preCacheList, so the matching
        // lesson in preCacheList is found by id and updated too, before it is saved.
        cacheList[index].aliyunVid = videoId
        cacheList[index].aliyunPlayAuth = pAuth
        HHLog.e("下载视频id ："+cacheList[index].id)
        for (cpd in preCacheList){
            for (bean in cpd.son_list){
                if (bean.id == cacheList[index].id){
                    bean.aliyunVid = videoId
                    bean.aliyunPlayAuth = pAuth
                }
            }
        }
        dbManage!!.updateCourseSectionInfoByCourseId(mDetails.id,Gson().toJson(preCacheList))

        // Reloaded so onCacheImgAciton finds the course row that was just saved, including its
        // teacher list.
        mDBCourseInfo = dbManage!!.queryCourseInfo(mDetails.id)
        // Must come before onCacheVideoAction, because downloadVideo returns early while the
        // manager is still null.
        initDownloadManager()
        //缓存教师头像
        onCacheTeacherHeader()
        onCacheVideoAction(cacheList[index])
    }

    /**
     * 初始设置倍速
     */
    fun getSpeedList():List<VideoInfoBean>{
        // Index 2 is normal speed and is the default used by initViews and setInitView. The rate
        // strings end in f, which toFloat accepts because Java float parsing allows that suffix.
        val list = arrayListOf<VideoInfoBean>()
        list.add(VideoInfoBean("0.5X","0.5X","0.5f",""))
        list.add(VideoInfoBean("0.75X","0.75X","0.75f",""))
        list.add(VideoInfoBean("倍速","1.0X","1.0f",""))
        list.add(VideoInfoBean("1.25X","1.25X","1.25f",""))
        list.add(VideoInfoBean("1.5X","1.5X","1.5f",""))
        list.add(VideoInfoBean("2.0X","2.0X","2.0f",""))
        return list
    }

    fun onBuyAction(){
        mActivity.onBuyAction()
    }

    /**
     * Takes the text after the last slash: "x/y/a.png" gives "a.png", and a URL with no slash is
     * kept whole. A URL ending in a slash gives an empty name, so the current time in milliseconds
     * is used instead.
     */
    private fun parseName(url: String): String {
        var name = ""
        try {
            val start = url.lastIndexOf("/") + 1
            name = url.substring(start)
        } finally {
            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis().toString()
            }
        }
        return name
    }

    /**
     * 缓存教师头像(只缓存有图片的教师)
     */
    fun onCacheTeacherHeader(){

        // The loading indicator stays up until onDownloadPrepared or a download error hides it.
        mActivity.showLoading("",false,true)

        onCacheImgAciton()
    }

    /**
     * Walks the course's teachers one at a time by recursion on mHeaderIndex. A URL that does not
     * start with http is taken to be a local path already and skipped. Otherwise the image is
     * downloaded and its local path replaces the URL.
     */
    fun onCacheImgAciton(){
        val array = arrayListOf<TeacherResp>()
        // Only the list is copied. The TeacherResp objects are shared with mDBCourseInfo, so
        // changes to imgurl show up there.
        array.addAll(mDBCourseInfo!!.js_list)

        // Ends the walk and resets the cursor. With an empty teacher list this returns at once.
        if (mHeaderIndex == array.size){
            mHeaderIndex = 0
            HHLog.e("图片缓存完成")
            for (item in array){
                HHLog.e("缓存完成的所有教师头像地址："+item.imgurl)
            }
            return

        }
        val bean: TeacherResp = array[mHeaderIndex]
        val imgurl = bean.imgurl
        //判断当前头像是否已经存在
        if (!imgurl.startsWith("http")){
            HHLog.e(bean.title +"，头像已存在："+imgurl)
            //下标+1
            mHeaderIndex++
            //再次调用下载
            onCacheImgAciton()
        }else {
            val img_name: String = parseName(imgurl)
            // Tagging with this helper lets onDestroy cancel pending avatar downloads. Only
            // onSuccess is overridden, so a failed request ends the walk with mHeaderIndex left at
            // that teacher.
            OkGo.get<File>(imgurl).tag(this).execute(object : FileCallback(BaseSDPath.BASE_IMG_PATH, img_name) {
                override fun onSuccess(response: Response<File>) {
                    //头像已下载到本地，继续下一个
                    bean.imgurl = response.body().absolutePath
                    mHeaderIndex++
                    onCacheImgAciton()
                }
            })
        }
    }

    fun  onCacheVideoAction(bean: CourseDirectoryBean.ChildBean) {
        downloadVideo(bean)
    }

    //视频下载管理设置初始化
    private fun initDownloadManager() {
        // Runs setup once per helper. It sets the download folder, the timeouts and the listener,
        // gives the global media list a fresh empty list, creates the database and starts the
        // private service.
        if (mAliyunDownloadManager == null) {
            //1 实例化阿里云下载管理器
            mAliyunDownloadManager = AliyunDownloadManager.getInstance(Apps.getApps())
            //2 设置下载文件夹
            mAliyunDownloadManager!!.setDownloadDir(FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
            val config = DownloaderConfig()
            // Connect timeout is 3 seconds. The network timeout is given in milliseconds: 5 * 1000
            // = 5000.
            config.mConnectTimeoutS = 3 //设置连接超时时间(单位秒)
            config.mNetworkTimeoutMs = (5 * 1000).toLong()
            mAliyunDownloadManager!!.setDownloaderConfig(config)
            //3 设置下载回调
            myDownloadInfoListener = MyDownloadInfoListener(this)
            mAliyunDownloadManager!!.addDownloadInfoListener(myDownloadInfoListener)
            //3 设置刷新下载列表
            Global.mDownloadMediaLists = ArrayList<AliyunDownloadMediaInfo>()
            //初始化数据库
            DatabaseManager.getInstance().createDataBase(mActivity)
            // The preference records whether the encrypt assets were already copied. If not,
            // copyAssets copies them, then starts the service and sets the flag. If so, the
            // service starts directly from the same path.
            val isSave = SPUtils.get("isSaveEncryptFile",false) as Boolean? ?: false
            if (!isSave) copyAssets() else PrivateService.initService(Apps.getApps(), FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.ENCRYPT_DIR_PATH + "encryptedApp.dat")
            //读取数据库数据
            initDataBase()
        }
    }

    //拷贝加密文件
    private fun copyAssets() {
        val encryptPath = FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.ENCRYPT_DIR_PATH
        // Copies the asset folder "encrypt" to the app's encrypt directory. The service starts and
        // the flag is set only in the success callback.
        commenUtils = Common.getInstance(Apps.getApps()).copyAssetsToSD("encrypt", encryptPath)
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback{
            override fun onSuccess() {
                PrivateService.initService(Apps.getApps(), "${encryptPath}encryptedApp.dat")
                SPUtils.put("isSaveEncryptFile",true)
            }

            override fun onFailed(error: String) {
                mActivity.showToast("encrypt copy error : $error")
            }
        })

    }

    //加载数据库数据
    private fun initDataBase() {
        // Replaces the global media list with the rows saved by the download manager, but only
        // when there is at least one. Otherwise the list stays empty.
        mAliyunDownloadManager!!.findDatasByDb { data ->
            if (data != null && data.size > 0) {
                Global.mDownloadMediaLists.clear()
                Global.mDownloadMediaLists.addAll(data)
            }
        }
    }

    /**
     * 开始下载
     */
    private fun downloadVideo(bean: CourseDirectoryBean.ChildBean) {
        HHLog.e("下载视频 downloadVideo")
        // Does nothing until initDownloadManager has run, which setGatherAuth makes sure of.
        if (mAliyunDownloadManager == null) return
        val vid = bean.aliyunVid
        val ap = bean.aliyunPlayAuth
        val vidAuth = getVidAuth(vid,ap)
        // The auth is set on the manager before prepareDownload. Prepared renditions arrive at
        // MyDownloadInfoListener.onPrepared, and errors arrive at its onError.
        mAliyunDownloadManager!!.setmVidAuth(vidAuth)
        mAliyunDownloadManager!!.prepareDownload(mDetails.id,bean.id, vidAuth)
    }

    /**
     * Receives download events and sends prepare results, completions and errors to the helper,
     * which it holds only weakly. Deletions update the global media list directly.
     */
    class MyDownloadInfoListener(helper: AliyunVideoHelper):AliyunDownloadInfoListener{

        private val weakReference = WeakReference<AliyunVideoHelper>(helper)

        private var preparedInfoList:ArrayList<List<AliyunDownloadMediaInfo>> = ArrayList()

        /**
         * Sorting by size puts the smallest rendition first, so index 0, the dialog's default, is
         * the smallest. Every prepare result is added to preparedInfoList and kept until a clarity
         * choice is applied, so one choice covers all videos prepared since the last one.
         */
        override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>) {
            // Sorts in place the list the manager passed, by ascending size. Sizes 30, 10 and 20
            // become 10, 20 and 30.
            Collections.sort(infos, object : Comparator<AliyunDownloadMediaInfo> {
                override fun compare(info1: AliyunDownloadMediaInfo, info2: AliyunDownloadMediaInfo): Int {
                    return info1.size.compareTo(info2.size)
                }
            })
            val helper = weakReference.get()
            if (helper != null) {
                preparedInfoList.add(infos)
                // Passes the shared accumulated list, so the dialog callback in onDownloadPrepared
                // can clear it after a choice.
                helper.onDownloadPrepared(infos,preparedInfoList)
            }
        }

        override fun onStart(info: AliyunDownloadMediaInfo) {
            val helper = weakReference.get()
            if (helper != null) {
            }
        }

        override fun onProgress(info: AliyunDownloadMediaInfo, percent: Int) {
            val helper = weakReference.get()
            if (helper != null) {
            }
        }

        override fun onCompletion(info: AliyunDownloadMediaInfo) {
            val helper = weakReference.get()
            if (helper != null) {
                // isStart is false here. The lesson's stored path, vid, auth and media info are
                // refreshed in the database once the file is complete.
                helper.updateVideoCacheStatus(info,false)
                helper.mActivity.showToast("下载完成")
            }
        }

        override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
            val helper =  weakReference.get()
            // A null info carries no vid to retry with, so only a generic failure is shown and the
            // loading indicator hidden.
            if (info == null && helper != null){
                helper.mActivity.showToast("下载出错")
                helper.mActivity.hideLoading()
                return
            }
            // From here on info and code are dereferenced with !!, so both must be non-null.
            HHLog.e("下载>>>>onError，"+info!!.vid+"，code："+code!!.value+"，msg："+msg+"，requestId："+requestId)
            //鉴权信息过期，需要重新获取
            if (helper != null) {
                // The two auth-expiry codes lead to a new play auth and a fresh prepare through
                // refresh. Any other code ends in a toast.
                if (code.value == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value
                        || code.value == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value) {
                    //调用刷新，重试机制
                    helper.refresh(true,
                            info.vidAuth.vid,
                            info.videoId,
                            info.vidAuth.playAuth)
                } else {
                    helper.mActivity.showToast("下载出错")
                    helper.mIsLoadDownloadInfo = false
                }
                helper.mActivity.hideLoading()
            }
        }

        override fun onDelete(info: AliyunDownloadMediaInfo) {
            // Keeps the global list in step with the manager's deletions. The helper is not needed
            // for this.
            if (Global.mDownloadMediaLists.size > 0) {
                Global.mDownloadMediaLists.remove(info)
            }
        }

        override fun onDeleteAll() {
            if (Global.mDownloadMediaLists.size > 0) {
                Global.mDownloadMediaLists.clear()
            }
        }

        override fun onAdd(info: AliyunDownloadMediaInfo) {

        }

        override fun onFileProgress(info: AliyunDownloadMediaInfo) {

        }

        override fun onStop(info: AliyunDownloadMediaInfo) {

        }

        override fun onWait(info: AliyunDownloadMediaInfo) {

        }
    }

    /**
     * Maps this batch's renditions to quality names. If a clarity dialog is already open, it
     * returns; the batch is already in preparedInfoList, so the pending choice will also cover it.
     */
    private fun onDownloadPrepared(infos: MutableList<AliyunDownloadMediaInfo>,preparedInfoList: ArrayList<List<AliyunDownloadMediaInfo>>){

        mActivity.hideLoading()
        val clarityList = arrayListOf<String>()
        for (info in infos){
            val item = QualityItem.getItem(mActivity,info.quality,false)
            clarityList.add(item.name)
        }

        // The name list the open dialog shows comes from the batch that opened it. Later batches
        // only add entries to preparedInfoList.
        if(clarityDialogDown != null){
            if (clarityDialogDown!!.isShowing){
                return
            }
        }

        // A new dialog for each choice. onClarityChanged goes through every prepared batch and
        // acts on the first rendition whose quality name matches the chosen title. Batches without
        // that quality are skipped.
        clarityDialogDown = ClarityDownloadDialog(mActivity, object : ClarityDownloadDialog.OnClarityChangedListener {
            override fun onSpeedNotChanged() {

            }

            override fun onClarityChanged(title: String) {

                clarityDialogDown = null

                clarityTitle = title
                for (info in preparedInfoList){
                    for (downInfo in info){
                        val downloadClarity = QualityItem.getItem(mActivity,downInfo.quality,false)
                        //点击dialog确定后下载对应的清晰度资源
                        var downFlags = false
                        if (downloadClarity.name == title){
                            HHLog.e(">课程Id>>>>>>>>>>>>>"+downInfo.courseId+"，视频id:"+downInfo.videoId)
                            // Decides each case. A known item whose file is missing, or whose file
                            // exists but is not complete, is started again. A known complete item
                            // only has its status updated. An unknown item is started and put at
                            // the front of the global list.
                            if (Global.mDownloadMediaLists.contains(downInfo)) {
                                val info = Global.mDownloadMediaLists[Global.mDownloadMediaLists.indexOf(downInfo)]
                                // An empty save path gives File(""), which does not exist, so such
                                // an item counts as missing and is downloaded again.
                                val filePath = if (TextUtils.isEmpty(info.savePath)) "" else info.savePath
                                val file = File(filePath)
                                if (!file.exists()) {
                                    //该视频文件不存在，重新下载
                                    mAliyunDownloadManager!!.startDownload(downInfo)
                                    //更新列表视频视频信息
                                    updateVideoCacheStatus(downInfo,true)
                                    downFlags = true
                                } else {
                                    HHLog.e("当前文件状态>>>>>>>"+info.status)
                                    val eStatus = info.status
                                    if (eStatus == AliyunDownloadMediaInfo.Status.Complete) {
                                        updateVideoCacheStatus(downInfo,true)
                                    } else {
                                        mAliyunDownloadManager!!.startDownload(downInfo)
                                        //更新列表视频视频信息
                                        updateVideoCacheStatus(downInfo,true)
                                        downFlags = true
                                    }
                                }
                            } else {
                                mAliyunDownloadManager!!.startDownload(downInfo)
                                if (!Global.mDownloadMediaLists.contains(downInfo)) {
                                    Global.mDownloadMediaLists.add(0, downInfo)
                                }
                                //更新列表视频视频信息
                                updateVideoCacheStatus(downInfo,true)
                                downFlags = true
                            }
                            // The activity is told only when a download actually started, not when
                            // the file was already complete.
                            if (downFlags) {
                                mActivity.onStartDownloadVideoListener()
                            }
                            break
                        }
                    }
                }
                // Clearing after all batches are handled means the next prepare result starts a
                // new group under a new dialog.
                preparedInfoList.clear()
            }
        });
        clarityDialogDown!!.show()
        // Index 0 is the smallest rendition, because onPrepared sorted the list by size.
        clarityDialogDown!!.setClarityList(clarityList,0)
        mIsLoadDownloadInfo = false

    }
    /**
     * 授权过期可调用后重试该接口
     */
    private fun refresh(isDownload: Boolean,vId:String,videoId: Int, playAuth: String) {
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            val getAuthInformation = GetAuthInformation()
            getAuthInformation.getVideoPlayAuthInfo(object : GetAuthInformation.OnGetPlayAuthInfoListener{
                override fun onGetPlayAuthSuccess(dataBean: AliyunPlayAuth.PlayAuthBean?) {
                    // The new auth is also stored in the global config, and dataBean is
                    // dereferenced with !!, so a successful callback must carry data.
                    GlobalPlayerConfig.mPlayAuth = dataBean!!.playAuth
                    val vidAuth = getVidAuth(vId,dataBean.playAuth)
                    //如果是下载，更新vidauth即可，如果是播放，直接传入vidauth
                    if (isDownload) {

                        mAliyunDownloadManager!!.setmVidAuth(vidAuth)
                        // Prepares the download again under the same course id and lesson id, so
                        // onPrepared and the clarity dialog run again with the new auth.
                        mAliyunDownloadManager!!.prepareDownload(mDetails.id,videoId,vidAuth)


                    } else {
                        if (mVideoView != null) {
                            mVideoView.setAuthInfo(vidAuth)
                        }
                    }
                }

                override fun onGetPlayAuthError(msg: String) {
                    mActivity.showToast(msg)
                }
            })
        } else {
            if (mVideoView != null) {
                mVideoView.reTry()
            }
        }
    }

    /**
     * Reloads the stored sections, updates the lesson with the matching id and saves the list
     * again. The lesson gets isAddCache, its save path, vid and auth, and the global media entry
     * with the same vid; if several entries match, the last one wins.
     */
    fun updateVideoCacheStatus(info: AliyunDownloadMediaInfo,isStart: Boolean){

        val array = arrayListOf<CourseDirectoryBean>()
        // dbManage must already exist. setCacheText, called from setDataSource, or setGatherAuth
        // creates it before any download event can arrive.
        array.addAll(dbManage!!.querySectionListByCourseId(mDetails.id))
        for (cpd in array){
            for (bean in cpd.son_list){
                if (bean.id == info.videoId){
                    HHLog.e( "当前课程视频名称：${bean.title} 当前课程视频id：${bean.id},是否缓存：${bean.isCache}")
                    bean.isAddCache = true
                    if (isStart){
                        bean.videoPath = info.savePath
                        bean.aliyunVid = info.vidAuth.vid
                        bean.aliyunPlayAuth = info.vidAuth.playAuth
                        for (media in Global.mDownloadMediaLists){
                            if (bean.aliyunVid.equals(media.vid)){
                                bean.downloadMediaInfo = media
                            }
                        }
                    }else{
                        bean.videoPath = info.savePath
                        bean.aliyunVid = info.vidAuth.vid
                        bean.aliyunPlayAuth = info.vidAuth.playAuth
                        for (media in Global.mDownloadMediaLists){
                            if (bean.aliyunVid.equals(media.vid)){
                                bean.downloadMediaInfo = media

                            }
                        }
                    }
                }
            }
        }

        dbManage!!.updateCourseSectionInfoByCourseId(mDetails.id,Gson().toJson(array))
        // Refreshes the cache label for the lesson now playing, which need not be the one just
        // updated.
        setCacheText()
    }

    /**
     * 每次进入页面区播放当前所选的视频
     */
    fun onResume() {
        // initGlobalConfig turns background play off, so this branch runs unless something else
        // changes the global flag.
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            if (mVideoView != null) {
                mVideoView.setAutoPlay(true)
                mVideoView.onResume()
            }
        }
    }

    fun onStop() {
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            if (mVideoView != null) {
                // Turns off autoplay so a source prepared while stopped does not start on its own.
                // onResume turns it back on.
                mVideoView.setAutoPlay(false)
            }
        }
    }

    fun onDestroy() {
        // Cancels avatar downloads tagged with this helper, releases the asset copier, empties the
        // shared media list and detaches this helper's listener. The download manager instance
        // itself is kept.
        OkGo.getInstance().cancelTag(this)
        if (commenUtils != null) {
            commenUtils!!.onDestroy()
            commenUtils = null
        }
        if (Global.mDownloadMediaLists != null) {
            if (Global.mDownloadMediaLists.size > 0) {
                Global.mDownloadMediaLists.clear()
            }
        }
        if (null != mAliyunDownloadManager) {
            mAliyunDownloadManager!!.removeDownloadInfoListener(myDownloadInfoListener)
            myDownloadInfoListener = null
        }
    }


}
