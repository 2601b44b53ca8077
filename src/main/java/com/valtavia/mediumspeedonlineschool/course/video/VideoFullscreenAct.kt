/*
 * Plays one course section full-screen, with a controller whose bottom bar holds cache, speed,
 * clarity and directory buttons, and can store the section for offline viewing. The section,
 * course and directory list are serializable extras on the launching intent, and the getters below
 * read them again on every access. Caching is a chain of callbacks: the course and directory are
 * written to the local database as JSON, teacher avatars are downloaded one at a time, then the
 * current video is downloaded, marked as cached in the stored section list and handed to
 * FileEnDecryptManager. mCurrentVideo, dbManage, mDBCourseInfo and mHeaderIndex are the state that
 * these steps share.
 */
package com.valtavia.mediumspeedonlineschool.course.video

import android.content.Context
import android.os.Bundle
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
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderConfirmAct
import com.valtavia.mediumspeedonlineschool.course.video.controller.BasisHorizontalVideoController
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.yc.video.config.VideoInfoBean
import com.yc.video.old.dialog.ChangeClarityDialog
import com.yc.video.old.listener.OnClarityChangedListener
import kotlinx.android.synthetic.main.act_video.*
import java.io.File

/**
 * 视频全屏活动
 */
class VideoFullscreenAct : ProAct() {

    /**
     * Bottom-bar views looked up in initVideoPlayer; they stay null until then, and the safe calls
     * in initListener then attach no listener.
     */
    private var mTvCache: TextView? = null
    private var mTvSpeed: TextView? = null
    private var mTvClarity: TextView? = null
    private var mTvGather: TextView? = null


    /**
     * Created in initVideoPlayer; onStartVideo dereferences it with !!, so no section can start
     * before that.
     */
    var mVideoController: BasisHorizontalVideoController? = null

    /**
     * The speed and clarity dialogs are built only when their lists have more than one entry; the
     * directory dialog is created on the first tap and reused afterwards.
     */
    private var mSpeedDialog: ChangeClarityDialog? = null
    private var mClarityDialog: ChangeClarityDialog? = null
    private var mGatherDialog: CourseGatherDialog? = null


    private var mClaritiesList: List<VideoInfoBean>? = null
    /**
     * Filled once, on the first initSpeedDialog call; later calls keep this first copy and ignore
     * their argument.
     */
    private var mSpeedList: ArrayList<VideoInfoBean>? = null
    /**
     * Section now playing; onStartVideo replaces it, and the cache lookup and the clarites getter
     * read it.
     */
    var mCurrentVideo: CourseDirectoryBean.ChildBean? = null

    override fun getLayoutId(): Int {
        return R.layout.act_video
    }

    override fun initData() {

    }

    override fun init() {
        hideToolbar()
        initVideoPlayer()
    }

    override fun initListener() {
        mTvSpeed?.setOnClickListener { mSpeedDialog!!.show() }
        mTvClarity?.setOnClickListener { mClarityDialog!!.show() }
        // isCache comes from setCacheText, so a section already marked cached returns at once;
        // otherwise the whole course and the full directory are stored and the avatar-then-video
        // chain starts.
        mTvCache?.setOnClickListener {
            if (isCache) {
                showToast("该小节视频已缓存")
                return@setOnClickListener
            }
            if (dbManage == null) {
                dbManage = CourseDBManage(Apps.getApp() as Context)
            }
            val bean = courseDetails
            dbManage!!.insertCourse(bean.id, Gson().toJson(bean))
            dbManage!!.insertCourseSection(bean.id, Gson().toJson(directoryList))
            // Re-read after inserting, because the chain dereferences mDBCourseInfo with !! and
            // setCacheText may have loaded it before the course existed in the database.
            mDBCourseInfo = dbManage!!.queryCourseInfo(courseDetails.id)
            onCacheTeacherHeader()
        }
        mTvGather?.setOnClickListener { showGatherDialog() }
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    /**
     * An empty address returns before the controller is made, leaving every button null. mTvCache
     * must be found before onStartVideo, because setCacheText writes to it with !!, and
     * onStartVideo must run before initClarityDialog, because clarites reads mCurrentVideo. Speed
     * index 2 selects the 1.0X entry, and clarity index 0 selects the first entry.
     */
    private fun initVideoPlayer() {
        val video_url = video.video_url
        if (video_url.isEmpty()) {
            showToast("视频地址有误")
            return
        }
        mVideoController = BasisHorizontalVideoController(this)
        videoView.setController(mVideoController!!)
        videoView.setScreenScaleType(0)
        videoView.setLooping(false)
        mTvCache = mVideoController!!.bottomView.findViewById(R.id.tv_cache)
        onStartVideo(video)
        mTvSpeed = mVideoController!!.bottomView.findViewById(R.id.tv_speed)
        initSpeedDialog(speedList, 2)
        mTvClarity = mVideoController!!.bottomView.findViewById(R.id.tv_clarity)
        initClarityDialog(clarites, 0)
        mTvGather = mVideoController!!.bottomView.findViewById(R.id.tv_gather)
    }

    /**
     * The previous playback is released before the new address is set, so the player restarts from
     * the new source.
     */
    fun onStartVideo(video: CourseDirectoryBean.ChildBean) {
        mCurrentVideo = video
        setCacheText()
        HHLog.e("播放视频地址：" + video.video_url)
        mVideoController!!.setTitle(video.title)
        videoView.release()
        videoView.url = video.video_url
        videoView.start()
    }

    private var isCache = false
    var mDBCourseInfo: CourseBean? = null
    var dbManage: CourseDBManage? = null

    /**
     * The database is opened and the course record loaded only on the first call; later calls
     * reuse mDBCourseInfo, which the cache click refreshes. Every chapter's son_list is searched
     * for the current section id, and the break leaves only the inner loop. When no section
     * matches or no record exists, isCache keeps its previous value.
     */
    fun setCacheText() {
        if (dbManage == null) {
            dbManage = CourseDBManage(Apps.getApp() as Context)
            mDBCourseInfo = dbManage!!.queryCourseInfo(courseDetails.id)
        }
        if (mDBCourseInfo != null) {
            for (bean in dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)) {
                for (section in bean.son_list) {
                    if (section.id == mCurrentVideo!!.id) {
                        isCache = section.isCache
                        break
                    }
                }
            }
        }
        if (isCache) {
            mTvCache!!.text = "已缓存"
        } else {
            mTvCache!!.text = "缓存"
        }
    }

    /**
     * video and courseDetails cast the extra to a non-null type, so they throw when the extras or
     * the key are absent; directoryList returns an empty list only when the whole extras bundle is
     * null.
     */
    private val video: CourseDirectoryBean.ChildBean
        get() = intent.extras!!.getSerializable("video") as CourseDirectoryBean.ChildBean

    private val courseDetails: CourseBean
        get() = intent.extras!!.getSerializable("details") as CourseBean

    private val directoryList: List<CourseDirectoryBean>
        get() {
            val bundle = intent.extras ?: return ArrayList()
            return bundle.getSerializable("directoryList") as List<CourseDirectoryBean>
        }

    /**
     * Only the course id is passed to the order confirmation screen.
     */
    fun onBuyAction() {
        val bundle = Bundle()
        val bean = courseDetails
        bundle.putInt("courseId", bean.id)
        onIntent(CourseOrderConfirmAct::class.java, bundle)
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (videoView != null) {
            videoView.release()
        }
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (videoView != null && videoView.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }


    /**
     * All four entries point at the same video_url and differ only in their labels, so choosing a
     * clarity reloads the same address at the current position. mCurrentVideo must be set first.
     */
    val clarites: MutableList<VideoInfoBean>
        get() {
            val videoInfoBeans: MutableList<VideoInfoBean> = ArrayList()
            videoInfoBeans.add(VideoInfoBean("标题", "标清", "360P", mCurrentVideo!!.video_url))
            videoInfoBeans.add(VideoInfoBean("标题", "高清", "480P", mCurrentVideo!!.video_url))
            videoInfoBeans.add(VideoInfoBean("标题", "超清", "720P", mCurrentVideo!!.video_url))
            videoInfoBeans.add(VideoInfoBean("标题", "蓝光", "1080P", mCurrentVideo!!.video_url))
            return videoInfoBeans
        }

    /**
     * title is shown on the button, grade in the dialog, and p is parsed by Float.parseFloat,
     * which accepts the trailing f: index 4 gives "1.5f", which becomes speed 1.5.
     */
    val speedList: List<VideoInfoBean>
        get() {
            val videoInfoBeans: MutableList<VideoInfoBean> = ArrayList()
            videoInfoBeans.add(VideoInfoBean("0.5X", "0.5X", "0.5f", ""))
            videoInfoBeans.add(VideoInfoBean("0.75X", "0.75X", "0.75f", ""))
            videoInfoBeans.add(VideoInfoBean("倍速", "1.0X", "1.0f", ""))
            videoInfoBeans.add(VideoInfoBean("1.25X", "1.25X", "1.25f", ""))
            videoInfoBeans.add(VideoInfoBean("1.5X", "1.5X", "1.5f", ""))
            videoInfoBeans.add(VideoInfoBean("2.0X", "2.0X", "2.0f", ""))
            return videoInfoBeans
        }

    /**
     * 初始化倍速切换Dialog
     *
     * @param defaultClarityIndex 默认选中的倍速
     */
    fun initSpeedDialog(speedList: List<VideoInfoBean>?, defaultClarityIndex: Int) {
        if (mSpeedList == null) {
            mSpeedList = ArrayList()
            mSpeedList!!.addAll(speedList!!)
        }
        if (mSpeedList != null) {
            // With one entry or none, no dialog is built and the button text and speed are left
            // unchanged.
            if (mSpeedList!!.size > 1) {
                val grades: MutableList<String> = ArrayList()
                for (videoInfoBean in mSpeedList!!) {
                    grades.add(videoInfoBean.grade)
                }
                mTvSpeed!!.text = mSpeedList!![defaultClarityIndex].title
                // The default speed is applied at once, not only when the learner picks one.
                videoView.setSpeed(java.lang.Float.parseFloat(mSpeedList!![defaultClarityIndex].p))
                mSpeedDialog = ChangeClarityDialog(context)
                mSpeedDialog!!.setClarityGrade(grades, defaultClarityIndex)
                mSpeedDialog!!.setOnClarityCheckedListener(object : OnClarityChangedListener {
                    override fun onClarityChanged(clarityIndex: Int) {
                        val videoInfoBean = mSpeedList!![clarityIndex]
                        mTvSpeed!!.text = videoInfoBean.title
                        videoView.setSpeed(java.lang.Float.parseFloat(videoInfoBean.p))
                    }

                    override fun onClarityNotChanged() {}
                })
            }
        }
    }

    /**
     * 初始化切换清晰度的对话框
     *
     * @param defaultClarityIndex 默认的清晰度的index
     */
    fun initClarityDialog(
        clarities: List<VideoInfoBean>?,
        defaultClarityIndex: Int
    ) {
        // Unlike the speed dialog, this one is rebuilt on every call, because a section picked
        // from the directory brings a new address. Dialog labels join grade and p, for example
        // grade, a space, then "480P".
        if (clarities == null) return
        if (clarities.size > 1) {
            mClaritiesList = clarities
            val grades: MutableList<String> = ArrayList()
            for (videoInfoBean in clarities) {
                grades.add(videoInfoBean.grade + " " + videoInfoBean.p)
            }
            mTvClarity!!.text = clarities[defaultClarityIndex].grade
            mClarityDialog = ChangeClarityDialog(context)
            mClarityDialog!!.setClarityGrade(grades, defaultClarityIndex)
            mClarityDialog!!.setOnClarityCheckedListener(object : OnClarityChangedListener {
                override fun onClarityChanged(clarityIndex: Int) {
                    val videoInfoBean = clarities[clarityIndex]
                    mTvClarity!!.text = videoInfoBean.grade
                    // 切换地址后从当前进度继续播放
                    val currentPosition = videoView.currentPosition
                    videoView.release()
                    videoView.setUrl(videoInfoBean.videoUrl)
                    videoView.seekTo(currentPosition)
                    videoView.start()
                }

                override fun onClarityNotChanged() {

                }
            })
        }
    }

    /**
     * 展示课程目录Dialog
     */
    fun showGatherDialog() {
        if (mGatherDialog == null) {
            mGatherDialog = CourseGatherDialog(context, object : CourseGatherDialog.OnClick {
                override fun onBuyClick() {
                    onBuyAction()
                }

                // The clarity dialog is rebuilt so that its entries carry the new section's
                // address.
                override fun onPlayVideo(video: CourseDirectoryBean.ChildBean) {
                    onStartVideo(video)
                    initClarityDialog(clarites, 0)
                }
            })
            mGatherDialog!!.show()
            // The list and purchase flag are set only when the dialog is first created; later taps
            // show the same content.
            mGatherDialog!!.setDirectorytList(
                directoryList,
                courseDetails.is_buy
            )
        } else {
            mGatherDialog!!.show()
        }
    }

    /**
     * 取地址最后一段作为文件名，为空时使用当前时间戳
     */
    private fun parseName(url: String): String? {
        var fileName: String? = null
        try {
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName
    }

    /**
     * 以小节id和标题作为视频文件名，去掉路径分隔符，为空时使用当前时间戳
     */
    private fun videoFileName(title: String?): String {
        // Both separators are replaced so the title cannot create subdirectories; "12_Intro/Part
        // 1" becomes "12_Intro_Part 1", and "." or ".." fall back to a timestamp.
        val name = title?.replace('/', '_')?.replace('\\', '_')
        if (name.isNullOrEmpty() || name == "." || name == "..") {
            return System.currentTimeMillis().toString()
        }
        return name
    }

    /**
     * Position in the teacher list during the avatar walk; reset to 0 when the walk ends, so the
     * next cache run starts from the first teacher.
     */
    var mHeaderIndex = 0

    fun onCacheTeacherHeader() {
        // The loading indicator stays up across the whole chain and is hidden by the video step.
        showLoading("", false, true)
        onCacheImgAciton()
    }

    /**
     * 逐个缓存教师头像，全部完成后开始缓存视频
     */
    fun onCacheImgAciton() {
        // Each call handles one teacher, moves the index on and calls itself again, directly or
        // from the download callback, so only one download runs at a time. An address not starting
        // with "http" is treated as a local path already stored and is skipped. An empty list goes
        // straight to the video step.
        val teacherList = mDBCourseInfo!!.js_list
        if (mHeaderIndex == teacherList.size) {
            mHeaderIndex = 0
            HHLog.e("图片缓存完成")
            for (teacher in teacherList) {
                HHLog.e("缓存完成的所有教师头像地址：" + teacher.imgurl)
            }
            onCacheVideoAction()
            return
        }
        val teacher = teacherList[mHeaderIndex]
        val url = teacher.imgurl
        if (!url.startsWith("http")) {
            HHLog.e( teacher.title + "，头像已存在：" + url)
            mHeaderIndex++
            onCacheImgAciton()
            return
        }
        val fileName = parseName(url)
        OkGo.get<File>(url)
            .tag(this)
            .execute(object : FileCallback(BaseSDPath.BASE_IMG_PATH, fileName) {
                override fun onSuccess(response: Response<File>?) {
                    val filePath = response!!.body().absolutePath
                    HHLog.e("头像>>>>>>>>>>>$filePath")
                    // teacher belongs to mDBCourseInfo's js_list, so changing it and writing the
                    // whole record stores the local path; the two queries after it only feed the
                    // logs.
                    teacher.imgurl = filePath
                    val id = mDBCourseInfo!!.id
                    dbManage!!.updateCourseInfoById(id, Gson().toJson(mDBCourseInfo))
                    val currentTitle = dbManage!!.queryCourseInfo(id).js_list[mHeaderIndex].title
                    HHLog.e("$currentTitle：缓存成功的头像地址：" + dbManage!!.queryCourseInfo(id).js_list[mHeaderIndex].imgurl)
                    mHeaderIndex++
                    onCacheImgAciton()
                }

                // mHeaderIndex is advanced here, so a failed avatar keeps its remote address and
                // the walk moves on to the next teacher.
                override fun onError(response: Response<File>?) {
                    mHeaderIndex++
                    onCacheImgAciton()
                    HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                }

                override fun onFinish() {
                }
            })
    }

    fun onCacheVideoAction() {
        // The download uses the player's current address, not the stored section's video_url.
        val url = videoView.url
        // The stored section list is read, not directoryList, because the flag and path set on its
        // element are written back by serializing this same list.
        val list = dbManage!!.querySectionListByCourseId(mDBCourseInfo!!.id)
        var selectVideo: CourseDirectoryBean.ChildBean? = null
        for (entity in list) {
            for (section in entity.son_list) {
                if (section.id == mCurrentVideo!!.id) {
                    selectVideo = section
                    HHLog.e("当前课程视频名称：" + section.title + "," + "是否缓存：" + section.isCache)
                    break
                }
            }
        }
        // A section already marked cached in the database ends the chain with no download.
        if (selectVideo!!.isCache) {
            hideLoading()
            showToast("已缓存")
            HHLog.e(selectVideo.title + "，已缓存")
            return
        }
        // Id 12 and title "Intro" give the file name "12_Intro".
        val fileName = videoFileName("${selectVideo.id}_${selectVideo.title}")
        OkGo.get<File>(url)
            .tag(this)
            .execute(object : FileCallback(BaseSDPath.BASE_VIDEO_PATH, fileName) {
                override fun onSuccess(response: Response<File>?) {
                    val filePath = response!!.body().absolutePath
                    HHLog.e("fileName>>>>>>>>>>>$fileName")
                    HHLog.e("filePath>>>>>>>>>>>$filePath")
                    selectVideo.isCache = true
                    selectVideo.videoPath = filePath
                    val id = mDBCourseInfo!!.id
                    // selectVideo is an element of list, so its changed flag and path are stored
                    // by this write.
                    dbManage!!.updateCourseSectionInfoByCourseId(id, Gson().toJson(list))
                    for (entity in list) {
                        for (section in entity.son_list) {
                            if (section.id == mCurrentVideo!!.id) {
                                HHLog.e("当前课程视频名称：" + section.title + "," + "是否缓存：" + section.isCache)
                                break
                            }
                        }
                    }
                    FileEnDecryptManager.initEncrypt(filePath)
                    showToast("缓存成功")
                    // setCacheText queries the section list again, finds the flag now true and
                    // updates the label.
                    setCacheText()
                }

                override fun onError(response: Response<File>?) {
                    hideLoading()
                    HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                    // Confirming retries only the video step, without re-running the avatars or
                    // showing the loading indicator again.
                    val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(view: View?) {
                            if (view!!.id == R.id.tv_confirm) {
                                onCacheVideoAction()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("视频缓存失败，重新缓存？")
                }

                // Runs after success and after error, so the loading indicator is hidden on both
                // paths.
                override fun onFinish() {
                    hideLoading()
                }
            })
    }

}
