/*
 * Plays a course's lesson videos and lets the user change speed, clarity and episode, or save a
 * lesson for offline viewing. The constructor puts a horizontal controller on the player, finds
 * the bottom-bar text views and starts the first lesson. Every later lesson goes through
 * onStartVideo, which also refreshes the cache label. The speed, clarity and episode dialogs are
 * each built on first tap and then reused. Caching runs as a chain: the course and its directory
 * are saved through CourseDBManage, teacher avatars are downloaded one at a time, and then the
 * current lesson's video is downloaded and its section marked as cached.
 */
package com.valtavia.mediumspeedonlineschool.course.video

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseDetailsAct
import com.valtavia.mediumspeedonlineschool.course.video.controller.BasisHorizontalVideoController
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseSpeedDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.yc.video.config.VideoInfoBean
import com.yc.video.player.VideoPlayer
import java.io.File

/**
 * TODO 课程视频播放器控制器
 */
class CourseVideoPlayerHelper(activity: ProAct, videoPlayer: VideoPlayer<*>, playVideo: CourseDirectoryBean.ChildBean,
                              videoList: List<CourseDirectoryBean>,
                              details: CourseBean) {

    /**
     * Set from the constructor's ProAct by a cast, so the helper can only be built with a
     * CourseDetailsAct; any other activity throws ClassCastException.
     */
    internal var mActivity: CourseDetailsAct
    //视频播放器
    private var mVideoPlayer: VideoPlayer<*>
    //当前播放视频
    var mCurrentVideo: CourseDirectoryBean.ChildBean? = null
    //当前播放的集目视频
    private var mCurtVideo: CourseDirectoryBean.ChildBean
    //课程目录
    private var mVideoList: List<CourseDirectoryBean>
    /** 视频控制器  */
    var mVideoController: BasisHorizontalVideoController? = null

    //倍速弹框
    private var mSpeedDialog: CourseSpeedDialog? = null

    //清晰度弹框
    private var mClarityDialog: CourseSpeedDialog? = null
    //选集
    private var mGatherDialog: CourseGatherDialog? = null

    //缓存
    private lateinit var mTvCache: TextView
    //倍速
    private lateinit var mTvSpeed: TextView
    //清晰度
    private lateinit var mTvClarity: TextView
    //集散
    private lateinit var mTvGather: TextView

    //课程详情
    private var mDetails: CourseBean
    /**
     * Position of the next teacher avatar in the download chain. It rises after each image and
     * goes back to 0 once the list is done, so a later cache run starts again from the first
     * teacher.
     */
    var mHeaderIndex = 0
    /**
     * Created lazily by setCacheText or by the cache click, whichever runs first, and reused after
     * that.
     */
    var dbManage: CourseDBManage? = null
    /**
     * The course row as read back from the database. The avatar chain edits its teacher list in
     * place and writes it back, and the video step uses its id to load sections.
     */
    var mDBCourseInfo: CourseBean? = null
    /**
     * Cached flag of the playing lesson as last read by setCacheText; while true, the cache button
     * only shows a toast.
     */
    private var isCache = false

    init {
        this.mActivity = activity as CourseDetailsAct
        this.mVideoPlayer = videoPlayer
        this.mCurtVideo = playVideo!!
        this.mVideoList = videoList
        this.mDetails = details!!
        // Runs last, so every field that setup reads is already assigned.
        initVideoPlayer()
    }

    @SuppressLint("SetTextI18n")
    private fun initVideoPlayer() {
        val url = getVideo().video_url
        // On an empty URL the method stops after the toast, so the controller and the bottom-bar
        // views stay unset.
        if (url.isEmpty()) {
            mActivity.showToast("视频地址有误")
            return
        }
        this.mVideoController = BasisHorizontalVideoController(mActivity)
        mVideoPlayer.setController(mVideoController)
        mVideoPlayer.setScreenScaleType(0)
        mVideoPlayer.setLooping(false)

        //缓存
        mTvCache = mVideoController!!.bottomView.findViewById(R.id.tv_cache)
        // mTvCache must be found before this call, because onStartVideo runs setCacheText, which
        // writes to it; the other three views are looked up afterwards.
        onStartVideo(getVideo())

        //倍速
        mTvSpeed = mVideoController!!.bottomView.findViewById(R.id.tv_speed)
        // The label and the 1.0f speed match the third entry of getSpeedList, whose title is 倍速,
        // which is why the speed dialog opens at index 2.
        mTvSpeed.text = "倍速"
        mVideoPlayer.setSpeed(1.0f)

        //清晰度
        mTvClarity = mVideoController!!.bottomView.findViewById(R.id.tv_clarity)
        mTvClarity.text = "标清"

        //集散
        mTvGather = mVideoController!!.bottomView.findViewById(R.id.tv_gather)

        // Listeners are attached only after all four text views are found, since each of them is
        // used inside the listeners.
        initListener()
    }

    /**
     * TODO 开始播放视频
     */
    fun onStartVideo(video: CourseDirectoryBean.ChildBean) {
        // Only mCurrentVideo follows episode changes; mCurtVideo keeps the lesson the helper was
        // built with and is read only during setup.
        mCurrentVideo = video
        // The clarity list carries this video's URL, so the dialog is rebuilt for each video.
        mClarityDialog = null
        // Runs after mCurrentVideo is set, since setCacheText looks up that lesson's id.
        setCacheText()
        HHLog.e("播放视频地址：" + video.video_url)
        mVideoController!!.setTitle(video.title)
        // The old stream is released before the new URL is set and started.
        mVideoPlayer.release()
        mVideoPlayer.url = video.video_url
        mVideoPlayer.start()
    }

    /**
     * TODO 监听器
     */
    fun initListener() {
        //倍速
        mTvSpeed.setOnClickListener {
            this.initSpeedDialog(getSpeedList(), 2)
        }

        //清晰度
        mTvClarity.setOnClickListener {
            // Index 0 preselects 标清, matching the label set at setup.
            this.initClarityDialog(getClarites(), 0)
        }

        //缓存
        mTvCache.setOnClickListener {
            if (isCache) {
                mActivity.showToast("该小节视频已缓存")
                return@setOnClickListener
            }
            if (null == dbManage) {
                dbManage = CourseDBManage(Apps.getApp())
            }
            // The course JSON and the full directory JSON are stored under the course id, and the
            // row is then read back so the chain that follows works on the stored copy.
            val courseId = mDetails.id
            dbManage!!.insertCourse(courseId, Gson().toJson(mDetails))
            dbManage!!.insertCourseSection(courseId, Gson().toJson(mVideoList))
            mDBCourseInfo = dbManage!!.queryCourseInfo(courseId)
            // Starts the download chain: avatars first, then the video.
            this.onCacheTeacherHeader()
        }

        //选集
        mTvGather.setOnClickListener {
            this.showGatherDialog()
        }
    }

    /**
     * TODO 设置缓存按钮文字
     */
    @SuppressLint("SetTextI18n")
    fun setCacheText() {
        // The course row is read only on the first call, when the manager is created; later calls
        // reuse mDBCourseInfo, which the cache click refreshes.
        if (dbManage == null) {
            dbManage = CourseDBManage(Apps.getApp())
            mDBCourseInfo = dbManage!!.queryCourseInfo(this.mDetails.id)
        }
        if (null != mDBCourseInfo) {
            // Sections are read fresh from the database on each call, so a flag written by
            // onCacheVideoAction shows up here.
            val list = dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)
            for (parent in list) {
                for (childBean in parent.son_list) {
                    if (childBean.id == mCurrentVideo!!.id) {
                        // The break leaves only the inner loop; the outer loop goes on through the
                        // remaining chapters.
                        isCache = childBean.isCache
                        break
                    }
                }
            }
        }
        if (isCache) {
            mTvCache.text = "已缓存"
        } else {
            mTvCache.text = "缓存"
        }
    }

    /**
     * TODO 当前课程视频详情
     */
    private fun getVideo(): CourseDirectoryBean.ChildBean {
        return mCurtVideo;
    }

    /**
     * TODO 清晰度数据
     */
    fun getClarites(): MutableList<VideoInfoBean> {
        // All four entries carry the current lesson's URL, so choosing one reloads that address
        // and seeks back to the saved position.
        val videos = mutableListOf<VideoInfoBean>()
        videos.add(VideoInfoBean("标清", "标清 360P",
                "360P", mCurrentVideo!!.video_url))
        videos.add(VideoInfoBean("高清", "高清 480P",
                "480P", mCurrentVideo!!.video_url))
        videos.add(VideoInfoBean("超清", "超清 720P",
                "720P", mCurrentVideo!!.video_url))
        videos.add(VideoInfoBean("蓝光", "蓝光 1080P",
                "1080P", mCurrentVideo!!.video_url))
        return videos
    }

    /**
     * TODO 倍速数据
     */
    fun getSpeedList(): MutableList<VideoInfoBean> {
        // The third field holds the rate as text, such as "1.25f", which onSpeedChanged turns into
        // 1.25 with toFloat; the JVM float parser accepts the trailing f.
        val speeds = mutableListOf<VideoInfoBean>()
        speeds.add(VideoInfoBean("0.5X", "0.5X", "0.5f", ""))
        speeds.add(VideoInfoBean("0.75X", "0.75X", "0.75f", ""))
        speeds.add(VideoInfoBean("倍速", "1.0X", "1.0f", ""))
        speeds.add(VideoInfoBean("1.25X", "1.25X", "1.25f", ""))
        speeds.add(VideoInfoBean("1.5X", "1.5X", "1.5f", ""))
        speeds.add(VideoInfoBean("2.0X", "2.0X", "2.0f", ""))
        return speeds
    }

    /**
     * TODO 倍速弹框
     */
    fun initSpeedDialog(speedList: List<VideoInfoBean>,
                        defaultClarityIndex: Int) {
        // A list with one entry or none opens no dialog.
        if (speedList.size > 1) {
            // The list and the default index are passed only when the dialog is first built; later
            // taps just show the same dialog again.
            if (null == mSpeedDialog) {
                mSpeedDialog = CourseSpeedDialog(mActivity, object : CourseSpeedDialog.OnSpeedChangedListener {
                    override fun onSpeedNotChanged() {

                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSpeedChanged(speedItem: VideoInfoBean) {
                        // The label shows the entry title, so picking 1.0X puts back the word 倍速.
                        mTvSpeed.text = speedItem.title
                        mVideoPlayer.setSpeed(speedItem.p.toFloat())
                    }
                })
                mSpeedDialog!!.show()
                mSpeedDialog!!.setSpeedList(speedList, defaultClarityIndex)
            } else {
                mSpeedDialog!!.show()
            }
        }
    }

    /**
     * TODO 清晰度弹框
     */
    fun initClarityDialog(clarities: List<VideoInfoBean>?,
                          defaultClarityIndex: Int) {
        if (clarities != null && clarities.size > 1) {
            if (null == mClarityDialog) {
                mClarityDialog = CourseSpeedDialog(mActivity, object : CourseSpeedDialog.OnSpeedChangedListener {
                    override fun onSpeedNotChanged() {

                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSpeedChanged(speedItem: VideoInfoBean) {
                        mTvClarity.text = speedItem.title
                        // The position is saved before release, so playback of the new URL resumes
                        // at the same point.
                        val currentPosition = mVideoPlayer.currentPosition
                        mVideoPlayer.release()
                        mVideoPlayer.url = speedItem.videoUrl
                        mVideoPlayer.seekTo(currentPosition)
                        mVideoPlayer.start()
                    }
                })
                mClarityDialog!!.show()
                mClarityDialog!!.setSpeedList(clarities, defaultClarityIndex)
            } else {
                mClarityDialog!!.show()
            }
        }
    }

    /**
     * TODO 显示选集弹框
     */
    fun showGatherDialog() {
        // Built once with the directory and the course's is_buy value; later taps reuse it.
        if (null == mGatherDialog) {
            mGatherDialog = CourseGatherDialog(mActivity, object : CourseGatherDialog.OnClick {
                override fun onBuyClick() {
                    onBuyAction()
                }

                // Episode picks go through onStartVideo, so the title, cache label and clarity
                // dialog are reset for the new lesson.
                override fun onPlayVideo(video: CourseDirectoryBean.ChildBean) {
                    onStartVideo(video)
                }
            })
            mGatherDialog!!.show()
            mGatherDialog!!.setDirectorytList(mVideoList, mDetails.is_buy)
        } else {
            mGatherDialog!!.show()
        }
    }

    /**
     * TODO 购买
     */
    fun onBuyAction() {
        mActivity.onBuyAction()
    }

    /**
     * 解析文件名。
     */
    private fun parseName(url: String): String {
        // Takes the text after the last slash, so ".../img/a.png" gives "a.png".
        var name = try {
            url.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty("")) {
                System.currentTimeMillis().toString()
            }
        }
        // A URL that ends in a slash leaves an empty name, and the current time in milliseconds is
        // used instead.
        return if (TextUtils.isEmpty(name)) {  //对传入的字符串进行检测判断是否为 null 或者是空
            System.currentTimeMillis().toString()
        } else name
    }

    /**
     * TODO 缓存讲师头像
     */
    fun onCacheTeacherHeader() {
        // The loading view stays up through both the avatar and video steps. It is hidden only
        // when the video step ends, finds the lesson already cached, or fails.
        mActivity.showLoading("", false, true)
        this.onCacheImgAciton()
    }

    /**
     * TODO 缓存图片
     */
    fun onCacheImgAciton() {
        val teacherList = mDBCourseInfo!!.js_list
        // Recursion ends when the index reaches the list size. With three teachers, indexes 0, 1
        // and 2 are handled, then at 3 the index resets and the video step starts.
        if (mHeaderIndex == teacherList.size) {
            mHeaderIndex = 0
            HHLog.e("图片缓存完成")
            for (teacherBean in teacherList) {
                HHLog.e("缓存完成的所有教师头像地址：" + teacherBean.imgurl)
            }
            onCacheVideoAction()
            return
        }
        val teacherBean = teacherList[mHeaderIndex]
        val imgUrl = teacherBean.imgurl
        // An address without an http prefix is taken as a local path stored by an earlier run and
        // is skipped without a download.
        if (!imgUrl.startsWith("http")) {
            HHLog.e(teacherBean.title + "，头像已存在：" + imgUrl)
            mHeaderIndex++
            onCacheImgAciton()
            return
        }

        var fileName = parseName(imgUrl)
        // Each image is saved under BASE_IMG_PATH with the name from parseName. The next index is
        // handled only from inside the callback, so downloads run one at a time.
        OkGo.get<File>(imgUrl).tag(this).execute(object : FileCallback(BaseSDPath.BASE_IMG_PATH, fileName) {
            override fun onSuccess(response: Response<File>?) {
                var filePath = response!!.body().absolutePath
                HHLog.e("头像>>>>>>>>>>>$filePath")
                //更新头像地址到数据库
                teacherBean.imgurl = filePath
                val courseId = mDBCourseInfo!!.id
                dbManage!!.updateCourseInfoById(courseId, Gson().toJson(mDBCourseInfo))
                // Reads the row back to log the stored title and path for the same index.
                HHLog.e(dbManage!!.queryCourseInfo(courseId).js_list[mHeaderIndex].title + "：缓存成功的头像地址：" + dbManage!!.queryCourseInfo(courseId).js_list[mHeaderIndex].imgurl)
                mHeaderIndex++
                onCacheImgAciton()
            }

            override fun onError(response: Response<File>?) {
                // The index is advanced, so the chain moves on to the next image.
                mHeaderIndex++
                onCacheImgAciton()
                HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * TODO 缓存视频
     */
    fun onCacheVideoAction() {
        // The URL comes from the player, so it is whichever lesson and clarity is loaded at that
        // moment.
        val videoUrl = mVideoPlayer.url
        //修改缓存状态
        val list = dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)
        var element: CourseDirectoryBean.ChildBean? = null
        for (parent in list) {
            for (childBean in parent.son_list) {
                if (childBean.id == mCurrentVideo!!.id) {
                    element = childBean
                    HHLog.e("当前课程视频名称：" + childBean.title + ",是否缓存：" + childBean.isCache)
                    break
                }
            }
        }
        // If no stored section matches the current lesson, element stays null and the !! throws.
        if (element!!.isCache) {
            mActivity.hideLoading()
            mActivity.showToast("已缓存")
            HHLog.e(element!!.title + "，已缓存")
        }else {
            // The file is named by section id and title, so each section gets its own file path.
            var fileName = "${element.id}_${element.title}"
            // Saved under BASE_VIDEO_PATH with the name built above.
            OkGo.get<File>(videoUrl).tag(this).execute(object : FileCallback(BaseSDPath.BASE_VIDEO_PATH, fileName) {
                override fun onSuccess(response: Response<File>?) {
                    var filePath = response!!.body().absolutePath
                    HHLog.e("fileName>>>>>>>>>>>$fileName")
                    HHLog.e("filePath>>>>>>>>>>>$filePath")

                    // Because element is an object inside list, writing list back stores the
                    // cached flag and the local path for this section.
                    element.isCache = true
                    element.videoPath = filePath
                    dbManage!!.updateCourseSectionInfoByCourseId(mDBCourseInfo!!.id, Gson().toJson(list))

                    //遍历查询是否保存成功
                    for (parent in list) {
                        for (childBean in parent.son_list) {
                            if (childBean.id == mCurrentVideo!!.id) {
                                HHLog.e("当前课程视频名称：" + childBean.title + ",是否缓存：" + childBean.isCache)
                                break
                            }
                        }
                    }
                    // The downloaded file's path is handed to FileEnDecryptManager.initEncrypt
                    // before the success toast.
                    FileEnDecryptManager.initEncrypt(filePath)
                    mActivity.showToast("缓存成功")
                    // setCacheText reloads sections from the database, so isCache becomes true and
                    // the button reads 已缓存.
                    setCacheText()
                }

                override fun onError(response: Response<File>?) {
                    mActivity.hideLoading()
                    HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                    TipsDialog(mActivity, object : TipsDialog.OnClick{
                        override fun click(view: View?) {
                            // Only the confirm button retries. It reruns the whole video step,
                            // including a fresh read of the section list; any other view id does
                            // nothing here.
                            when (view!!.id) {
                                R.id.tv_confirm -> {
                                    // 点击确认
                                    onCacheVideoAction()
                                }
                            }
                        }
                    }).let {
                        it.show()
                        it.setTips("视频缓存失败，重新缓存？")
                    }
                }

                // onSuccess never hides the loading view, so on the success path it is hidden
                // here.
                override fun onFinish() {
                    mActivity.hideLoading()
                }
            })
        }
    }
}
