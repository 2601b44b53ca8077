/*
 * Runs a full-screen player for locally stored course videos inside an AliyunVideoOfflineFullAct.
 * The constructor works in a fixed order, and later steps read state that earlier ones set. It
 * switches system brightness to manual and reads it, sets the shared GlobalPlayerConfig flags,
 * prepares the download manager and its database records, configures the player view from those
 * flags, then wires the control views. startLocalSource plays mCurtVideo and resets the speed and
 * title; choosing an episode replaces mCurtVideo and calls it again. The host forwards onResume,
 * onStop and onDestroy, which toggle autoplay and reset shared global state.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.helper

import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.util.Common
import com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager
import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerFullView
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.source.UrlSource
import com.aliyun.private_service.PrivateService
import com.aliyun.svideo.common.utils.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunVideoOfflineFullAct
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseSpeedDialog
import com.yc.video.config.VideoInfoBean

import java.lang.ref.WeakReference

class AliyunVideoFullHelper {
    private var mActivity: AliyunVideoOfflineFullAct? = null
    private var mVideoView: AliyunVodPlayerFullView? = null
    /**
     * Item currently played; the episode dialog replaces it before restarting playback, so
     * startLocalSource always reads the latest choice.
     */
    private var mCurtVideo: CourseDirectoryBean.ChildBean? = null
    /**
     * Built on first tap and set back to null by setInitView, so each newly started video gets a
     * fresh dialog at the default speed.
     */
    private var mSpeedDialog: CourseSpeedDialog? = null
    private var mGatherDialog: CourseGatherDialog? = null
    private var mVideoList: List<CourseDirectoryBean>? = null//播放列表

    //views
    private var mTvSpeed: TextView? = null
    private var mTvClarity: TextView? = null
    private var mTvGather: TextView? = null
    private var mTvCache: TextView? = null
    private var mScreenFullBtn: ImageView? = null
    private var mTitleText: TextView? = null

    /**
     * 当前亮度值：控制亮度功能必须先禁用系统的自动亮度调节功能，否则设置的亮度无效。
     */
    private var mCurrentBrightValue = 0

    /**
     * 离线下载管理
     */
    private var mAliyunDownloadManager: AliyunDownloadManager? = null

    /**
     * Kept so onDestroy can release the asset-copy helper created in copyAssets.
     */
    private var commenUtils: Common? = null

    constructor(activity: ProAct, videoView: AliyunVodPlayerFullView, playVideo: CourseDirectoryBean.ChildBean, videoList: List<CourseDirectoryBean>) {
        // The cast throws ClassCastException unless the activity really is an
        // AliyunVideoOfflineFullAct; every later call goes through this field, so it must be
        // assigned before anything else.
        mActivity = activity as AliyunVideoOfflineFullAct
        mVideoView = videoView
        mCurtVideo = playVideo
        mVideoList = videoList

        // Auto mode is turned off first so the value read next, and any later brightness change,
        // is the manual one.
        setManualBright()
        mCurrentBrightValue = getCurrentBrightValue()

        /**
         * 全局配置（播放器配置属性是生效全局的，这里建议在application中做初始化）
         */
        initGlobalConfig()

        /**
         * 下载相关
         */
        initDownloadManager()

        /**
         * 播放器相关
         */
        initAliyunPlayerView()
        // Runs after initGlobalConfig because it copies the hardware-decode, mirror and rotate
        // flags set there into the player.
        initPlayerConfig()

        /**
         * 播放器view相关控件
         */
        initViews()
    }


    /**
     * 开始播放本地视频
     */
    fun startLocalSource() {
        // The stored file path is passed as the URI; autoplay was enabled in initAliyunPlayerView,
        // so no separate start call is needed.
        val urlSource = UrlSource()
        urlSource.setUri(mCurtVideo!!.videoPath)
        urlSource.setTitle(mCurtVideo!!.title)
        mVideoView!!.setLocalSource(urlSource)

        // Also resets the playback speed to 1.0X and the title for the new video.
        setInitView()
    }


    /**
     * 将系统亮度调节设为手动模式，禁用系统的自动亮度调节功能
     */
    fun setManualBright() {
        try {
            // Writing system settings can throw, for example without permission to modify them;
            // the failure is only printed and construction continues.
            Settings.System.putInt(mActivity!!.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当前屏幕的亮度值（0-255）
     */
    private fun getCurrentBrightValue(): Int {
        // Stays 0 if the read throws; if the setting is simply absent, the default of 255 is
        // returned instead.
        var currentBrightValue = 0
        val contentResolver = mActivity!!.getContentResolver()
        try {
            currentBrightValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255) //255 是默认值
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentBrightValue
    }


    private fun initGlobalConfig() {
        // 暂时默认设置
        GlobalPlayerConfig.IS_BARRAGE = false
        GlobalPlayerConfig.IS_MARQUEE = true
        GlobalPlayerConfig.mEnableHardDecodeType = true
        GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen = false
        // Because this is false, onResume and onStop always take their autoplay branches.
        GlobalPlayerConfig.PlayConfig.mEnablePlayBackground = false
        GlobalPlayerConfig.PlayConfig.mEnableAccurateSeekModule = false

        GlobalPlayerConfig.mRotateMode = IPlayer.RotateMode.ROTATE_0
        GlobalPlayerConfig.mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE
        // onDestroy sets this back to DEFAULT.
        GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.URL
    }


    private fun initAliyunPlayerView() {
        mVideoView!!.keepScreenOn = true
        //皮肤设置
        mVideoView!!.setTheme(Theme.Blue)
        //设置是否自动播放，若设置为true，则seturlsource或者setvidsts之后自动播放，不需要调用start(),stop()后无效
        mVideoView!!.setAutoPlay(true)
        // The full-screen button is hidden in initViews for the same reason.
        mVideoView!!.needOnlyFullScreenPlay(true) //设置只有全屏播放
        //亮度改变监听
        mVideoView!!.setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        // The brightness listener holds the helper only weakly (see MyOnScreenBrightnessListener),
        // so the view's reference to it does not keep the helper alive.
        mVideoView!!.setActivity(mActivity!!)

        // 开启native端的日志打印
        mVideoView!!.enableNativeLog()

        // Gets the 0–255 system value read in the constructor, scaled to 0–100.
        mVideoView!!.setScreenBrightness(mCurrentBrightValue * 100 / 255)
        // Starts network monitoring as the last step of view setup.
        mVideoView!!.startNetWatch() //开启网络监测
    }


    /**
     * 播放器属性配置
     */
    private fun initPlayerConfig() {
        if (mVideoView != null) {
            mVideoView!!.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType)
            mVideoView!!.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode)
            mVideoView!!.setRenderRotate(GlobalPlayerConfig.mRotateMode)
            // Reads the view's current config, overwrites its fields from PlayConfig, then writes
            // it back with setPlayerConfig.
            val config = mVideoView!!.playerConfig
            config.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration
            config.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration
            config.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
            config.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime
            config.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout
            config.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize
            config.mReferrer = GlobalPlayerConfig.PlayConfig.mReferrer
            config.mHttpProxy = GlobalPlayerConfig.PlayConfig.mHttpProxy
            config.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount
            config.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei
            config.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop
            mVideoView!!.setPlayerConfig(config)
            // Must run before the log below, because it sets PlayCacheConfig.mDir, which the log
            // prints.
            initCacheConfig()
            HHLog.e("cache dir : " + GlobalPlayerConfig.PlayCacheConfig.mDir +
                    " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration +
                    " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration +
                    " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration +
                    " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime +
                    " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache +
                    " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS +
                    " --- mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
            )
        }
    }

    //初始化缓存配置
    private fun initCacheConfig() {
        val config = CacheConfig()
        // The global directory is rebuilt from the activity's storage dir plus CACHE_DIR_PATH
        // before it is copied into the config.
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(mActivity) + GlobalPlayerConfig.CACHE_DIR_PATH
        //开启缓存功能
        config.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache
        //缓存目录的位置
        config.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        config.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
        //缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
        config.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
        mVideoView!!.setCacheConfig(config)
    }


    /**
     * 下载相关操作,生产环境下请自行维护下载数据
     */
    private fun initDownloadManager() {
        // The field starts null and is set only here, and this is called only from the
        // constructor, so the body runs once per helper instance.
        if (mAliyunDownloadManager == null) {
            copyAssets()
            // The shared list is replaced with an empty one before initDataBase refills it from
            // the database.
            Global.mDownloadMediaLists = ArrayList()
            //创建数据库存放下载文件信息
            DatabaseManager.getInstance().createDataBase(mActivity)
            mAliyunDownloadManager = AliyunDownloadManager.getInstance(Apps.getApps())
            mAliyunDownloadManager!!.setDownloadDir(FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)
            //设置下载流的配置信息
            val config = DownloaderConfig()
            // The connect timeout is in seconds and the network timeout in milliseconds, so both
            // allow a few seconds: 3 s and 5000 ms.
            config.mConnectTimeoutS = 3
            config.mNetworkTimeoutMs = 5000
            mAliyunDownloadManager!!.setDownloaderConfig(config)
            //从数据库读取已有下载文件信息
            initDataBase()
        }
    }


    private fun copyAssets() {
        val encryptPath: String = FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.ENCRYPT_DIR_PATH
        // The returned helper is kept so onDestroy can release it; the callback below reports how
        // the copy of the "encrypt" assets ended.
        commenUtils = Common.getInstance(Apps.getApps()).copyAssetsToSD("encrypt", encryptPath) //触发该任务，是和加密存储相关的
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                //初始化加载so文件代码，第一次复制文件需要调用此代码加载so文件
                PrivateService.initService(Apps.getApps() as Context, encryptPath + "encryptedApp.dat")
            }

            override fun onFailed(error: String) {
                // A failure is only shown as a toast and the player setup continues.
                mActivity!!.showToast("encrypt copy error : $error")
            }
        })
    }

    /**
     * 获取数据库中已下载的文件记录
     */
    private fun initDataBase() {
        mAliyunDownloadManager!!.findDatasByDb(object : LoadDbDatasListener {
            override fun onLoadSuccess(mediaLists: List<AliyunDownloadMediaInfo>?) {
                // Results are appended to the list that initDownloadManager just emptied; a null
                // result throws here.
                Global.mDownloadMediaLists.addAll(mediaLists!!)
            }
        })
    }


    /**
     * 通过代码设置Activity的亮度值（数值为0-1）
     */
    private fun setWindowBrightness(value: Int) {
        val window: Window = mActivity!!.getWindow()
        val lp: WindowManager.LayoutParams = window.attributes
        // The input is on a 0–100 scale; for example, 50 becomes 0.5f. Assigning the attributes
        // back is what applies the change to the window.
        lp.screenBrightness = value / 100.0f
        window.attributes = lp
    }


    fun initViews() {
        mTvSpeed = mVideoView!!.findViewById(R.id.tv_speed) as TextView
        mTvSpeed!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val list: List<VideoInfoBean> = getSpeedList()
                // Index 2 is the 1.0X entry of getSpeedList, used as the default selection.
                initSpeedDialog(list, 2)
            }
        })
        mTvClarity = mVideoView!!.findViewById(R.id.tv_clarity) as TextView
        // Clarity, cache and the full-screen toggle are hidden, because this screen only plays one
        // local file at full screen.
        mTvClarity!!.setVisibility(View.GONE)
        mTvGather = mVideoView!!.findViewById(R.id.tv_gather) as TextView
        mTvGather!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGatherDialog()
            }
        })
        mTvCache = mVideoView!!.findViewById(R.id.tv_cache) as TextView
        mTvCache!!.setVisibility(View.GONE)
        val mTitleBack: ImageView = mVideoView!!.findViewById(R.id.alivc_title_back) as ImageView
        mTitleBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity!!.finish()
            }
        })
        mTitleText = mVideoView!!.findViewById(R.id.alivc_title_title) as TextView
        //屏幕全屏
        mScreenFullBtn = mVideoView!!.findViewById(R.id.alivc_screen_mode) as ImageView
        mScreenFullBtn!!.setVisibility(View.GONE)


        // 水印设置
        val tv_Content = mVideoView!!.findViewById(R.id.tv_content) as TextView
        // The user's nickname is drawn over the video as a watermark.
        tv_Content.setText(Share.getNickName(Apps.getApps() as Context))
        tv_Content.setTextSize(18f)

        // Must run after the lookups above, because it dereferences mTvSpeed, mTvClarity and
        // mTitleText.
        setInitView()
    }

    private fun setInitView() {
        mTvSpeed!!.setText("倍速")

        var list: List<VideoInfoBean> = getSpeedList()
        // The placeholder text set just above is immediately replaced by entry 2 of the speed
        // list, the normal-speed item.
        mTvSpeed!!.setText(list.get(2).title)
        mVideoView!!.setSpeed(list.get(2).p.toFloat())//默认倍速
        // Drops the old dialog so its remembered selection no longer matches the speed that was
        // just reset.
        mSpeedDialog = null

        mTvClarity!!.setText("清晰度")

        mTitleText!!.setText(mCurtVideo!!.title)
    }


    /**
     * 显示速度对话框
     */
    fun initSpeedDialog(speedList: List<VideoInfoBean>, defaultClarityIndex: Int) {
        // A list with one item or none shows nothing.
        if (speedList.size > 1) {
            if (mSpeedDialog == null) {
                mSpeedDialog = CourseSpeedDialog(mActivity!!, object : CourseSpeedDialog.OnSpeedChangedListener {
                    override fun onSpeedChanged(speedItem: VideoInfoBean) {
                        mTvSpeed!!.setText(speedItem.title)
                        // The item's p string is parsed as a float speed; on the third entry this
                        // gives 1.0.
                        mVideoView!!.setSpeed(speedItem.p.toFloat())
                    }

                    override fun onSpeedNotChanged() {
                    }
                })
                mSpeedDialog!!.show()
                // The list is set after show(), and only when the dialog is first built; reopening
                // it later keeps its previous selection.
                mSpeedDialog!!.setSpeedList(speedList, defaultClarityIndex)
            } else {
                mSpeedDialog!!.show()
            }
        }
    }


    /**
     * 显示选集
     */
    fun showGatherDialog() {
        // Built only once per helper; later taps just reopen the same dialog, keeping its state.
        if (mGatherDialog == null) {
            mGatherDialog = CourseGatherDialog(mActivity!!, object : CourseGatherDialog.OnClick {
                override fun onPlayVideo(video: CourseDirectoryBean.ChildBean) {
                    mCurtVideo = video

                    // Restarts playback with the chosen item, which also resets the speed to 1.0X
                    // through setInitView.
                    startLocalSource()
                }

                override fun onBuyClick() {
                }
            })
            mGatherDialog!!.show()
            // A null playlist throws here, on the first tap only.
            mGatherDialog!!.setDirectorytListCache(mVideoList!!, 0, true)
        } else {
            mGatherDialog!!.show()
        }
    }


    fun getSpeedList(): List<VideoInfoBean> {
        // A new list is built on every call. Callers depend on its order, because index 2 is
        // treated as the default speed.
        val list: MutableList<VideoInfoBean> = ArrayList()
        list.add(VideoInfoBean("0.5X", "0.5X", "0.5f", ""))
        list.add(VideoInfoBean("0.75X", "0.75X", "0.75f", ""))
        list.add(VideoInfoBean("倍速", "1.0X", "1.0f", ""))
        list.add(VideoInfoBean("1.25X", "1.25X", "1.25f", ""))
        list.add(VideoInfoBean("1.5X", "1.5X", "1.5f", ""))
        list.add(VideoInfoBean("2.0X", "2.0X", "2.0f", ""))
        return list
    }


    fun onResume() {
        //退到后台，上锁之后，自动播放也停止了，回到前台后，再开启自动播放
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            if (mVideoView != null) {
                // Restores the autoplay that onStop turned off, then lets the view resume
                // playback.
                mVideoView!!.setAutoPlay(true)
                mVideoView!!.onResume()
            }
        }
    }

    fun onStop() {
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            if (mVideoView != null) {
                // Turns off autoplay while the activity is stopped, so playback does not start by
                // itself in the background.
                mVideoView!!.setAutoPlay(false)
            }
        }
    }

    fun onDestroy() {
        // Undoes the URL play type that initGlobalConfig set on the shared config.
        GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.DEFAULT
        if (commenUtils != null) {
            commenUtils!!.onDestroy()
            commenUtils = null
        }

        //下载相关数据清理
        if (Global.mDownloadMediaLists != null && Global.mDownloadMediaLists.size > 0) {
            Global.mDownloadMediaLists.clear()
        }
    }


    /**
     * Forwards brightness gestures to both the window and the player view. The helper is held
     * through a WeakReference, so if the helper has already been collected, a gesture does
     * nothing.
     */
    private class MyOnScreenBrightnessListener(helper: AliyunVideoFullHelper) : AliyunVodPlayerFullView.OnScreenBrightnessListener {
        private val weakReference: WeakReference<AliyunVideoFullHelper>

        init {
            weakReference = WeakReference(helper)
        }

        override fun onScreenBrightness(brightness: Int) {
            val pageHelper: AliyunVideoFullHelper? = weakReference.get()
            pageHelper?.setWindowBrightness(brightness)
            // 设置当前亮度值
            pageHelper?.mVideoView?.setScreenBrightness(brightness)
        }
    }
}
