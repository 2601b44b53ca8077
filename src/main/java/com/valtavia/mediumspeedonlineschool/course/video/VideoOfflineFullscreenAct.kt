/*
 * Plays a locally stored course video in a landscape player screen. At startup it reads the video
 * bean from the intent extras, attaches a BasisHorizontalVideoController and wires the speed,
 * clarity and episode labels in its bottom bar to dialogs. Each playback first copies the stored
 * file into a new dot-prefixed directory under a randomly chosen subfolder of BaseSDPath.SD_DIR.
 * It passes that copy to FileEnDecryptManager.initDecrypt and then plays the copy. The copy is
 * deleted when the next video starts and in onDestroy, and resume, pause and release are forwarded
 * to videoView.
 */
package com.valtavia.mediumspeedonlineschool.course.video

import android.view.View
import android.widget.TextView
import com.valtavia.library.utils.file.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.course.video.controller.BasisHorizontalVideoController
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseGatherDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseSpeedDialog
import com.yc.video.config.VideoInfoBean
import kotlinx.android.synthetic.main.act_video.*
import java.util.Random
import java.util.UUID

class VideoOfflineFullscreenAct : ProAct() {
    /**
     * Each dialog stays null until its label is first tapped; that tap builds the dialog and fills
     * its list, and later taps only show the same instance again.
     */
    private var mSpeedDialog: CourseSpeedDialog? = null
    private var mClarityDialog: CourseSpeedDialog? = null
    private var mGatherDialog: CourseGatherDialog? = null
    var mVideoController: BasisHorizontalVideoController? = null
    private var mTvSpeed: TextView? = null
    private var mTvClarity: TextView? = null
    private var mTvGather: TextView? = null
    private var mTvCache: TextView? = null
    private var isCache: Boolean = false
    override fun initData() {
    }

    override fun initListener() {
        mTvSpeed?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Index 2 preselects the "1.0X" entry of getSpeedList, which matches the 1.0 speed
                // set in initVideoPlayer.
                initSpeedDialog(getSpeedList(), 2)
            }
        })
        mTvClarity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Index 0 is the 360P entry, which matches the "标清" label set in initVideoPlayer.
                initClarityDialog(getClarites(), 0)
            }
        })
        mTvGather?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showGatherDialog()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_video
    }

    override fun init() {
        setTitle(getVideo().title)
        initVideoPlayer()
    }

    override fun onResume() {
        super.onResume()
        videoView!!.resume()
    }

    private fun initVideoPlayer() {
        val videoPath = getVideo().videoPath
        // An empty path returns before the controller is created, so mVideoController stays null
        // and the bottom-bar labels are never looked up.
        if (videoPath.isEmpty()) {
            showToast("视频地址有误")
            return
        }
        // The controller must be attached before onStartVideo runs, because that method
        // dereferences mVideoController with !!.
        mVideoController = BasisHorizontalVideoController(this)
        videoView!!.setController(mVideoController)
        videoView!!.setScreenScaleType(0)
        videoView!!.setLooping(false)
        mTvCache = mVideoController!!.bottomView.findViewById(R.id.tv_cache)
        mTvCache!!.visibility = View.GONE
        onStartVideo(getVideo())
        mTvSpeed = mVideoController!!.bottomView.findViewById(R.id.tv_speed)
        mTvSpeed!!.text = "倍速"
        // Playback starts at normal speed, which fits the "倍速" label; that label is also the title
        // of the 1.0X entry.
        videoView!!.setSpeed(1.0F)
        mTvClarity = mVideoController!!.bottomView.findViewById(R.id.tv_clarity)
        mTvClarity!!.text = "标清"
        mTvGather = mVideoController!!.bottomView.findViewById(R.id.tv_gather)
    }

    fun onStartVideo(video: CourseDirectoryBean.ChildBean) {
        setTitle(video.title)
        // The clarity list carries this video's temp path, so the dialog is rebuilt for each video.
        mClarityDialog = null
        // Removes the previous video's temporary copy before a new one is made, so each switch
        // leaves one copy on disk.
        FileUtils.delDir(tempFileSdr, true)
        val filedirList = FileUtils.getFiledirList(BaseSDPath.SD_DIR)
        // nextInt needs a positive bound, so SD_DIR must hold at least one entry; with none,
        // nextInt(0) throws IllegalArgumentException.
        val i = Random().nextInt(filedirList.size)
        tempFileSdr = BaseSDPath.SD_DIR + filedirList.get(i) + "/." + getUUID()
        // The path has the shape SD_DIR + "<sub>/.<12>/.<12>/.<12>/.videoTemp/.tempVideo.mp4", and
        // each 12-character segment comes from a separate getUUID call. tempFileSdr keeps only the
        // first generated level, so deleting it removes the whole chain.
        tempVideoPath = tempFileSdr + "/." + getUUID() + "/." + getUUID() + "/.videoTemp/.tempVideo.mp4"
        // From here on, the player is given the copy, not video.videoPath.
        FileUtils.copy(video.videoPath, tempVideoPath, false)
        // Runs after the copy has been written and before the player opens the file.
        FileEnDecryptManager.initDecrypt(tempVideoPath)
        HHLog.e("播放视频地址：" + tempVideoPath)
        mVideoController!!.setTitle(video.title)
        // Releasing first lets the same view switch from the previous video to the new URL.
        videoView!!.release()
        videoView!!.setUrl(tempVideoPath)
        videoView!!.start()
    }

    /**
     * 获取uuid
     */
    fun getUUID(): String {
        // A random UUID string has 36 characters including 4 dashes; removing the dashes leaves 32
        // hex characters, of which the first 12 are kept.
        val uuid = UUID.randomUUID().toString()

        //去掉“-”符号
        val temp = uuid.replace("-", "")

        //取前12位字符
        val buffer: StringBuffer = StringBuffer()
        for (i in 0..11) {
            buffer.append(temp[i])
        }
        return buffer.toString()
    }

    private fun getVideo(): CourseDirectoryBean.ChildBean {
        // Extras are required here: without them !! throws, and a missing or differently typed
        // "video" entry makes the cast fail.
        val bundle = getIntent().getExtras()!!
        return bundle.getSerializable("video") as CourseDirectoryBean.ChildBean
    }

    private fun getDirectoryList(): List<CourseDirectoryBean> {
        // Missing extras give an empty list, unlike getVideo. Extras without "directoryList" would
        // still make the non-null cast throw.
        val bundle = getIntent().getExtras() ?: return ArrayList()
        return bundle.getSerializable("directoryList") as List<CourseDirectoryBean>
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        HHLog.e("删除视频临时目录：" + tempFileSdr)
        // Deletes the current temporary copy when the screen is destroyed; the player is released
        // afterwards.
        FileUtils.delDir(tempFileSdr, true)
        videoView?.release()
    }

    override fun onBackPressed() {
        // The player handles the back press first; the activity closes only when that call does
        // not return true, including when videoView is null.
        if (videoView?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    fun getClarites(): List<VideoInfoBean> {
        val videoInfoBeanList: MutableList<VideoInfoBean> = ArrayList()
        // All four entries point at the same temp file, so choosing one changes the label and
        // restarts that same file at the saved position.
        videoInfoBeanList.add(VideoInfoBean("标清", "标清 360P", "360P", tempVideoPath))
        videoInfoBeanList.add(VideoInfoBean("高清", "高清 480P", "480P", tempVideoPath))
        videoInfoBeanList.add(VideoInfoBean("超清", "超清 720P", "720P", tempVideoPath))
        videoInfoBeanList.add(VideoInfoBean("蓝光", "蓝光 1080P", "1080P", tempVideoPath))
        return videoInfoBeanList
    }

    fun getSpeedList(): List<VideoInfoBean> {
        val videoInfoBeanList: MutableList<VideoInfoBean> = ArrayList()
        // The third field is parsed with toFloat in the speed listener; Java's Float.parseFloat
        // accepts the trailing "f", so "0.75f" becomes 0.75.
        videoInfoBeanList.add(VideoInfoBean("0.5X", "0.5X", "0.5f", ""))
        videoInfoBeanList.add(VideoInfoBean("0.75X", "0.75X", "0.75f", ""))
        videoInfoBeanList.add(VideoInfoBean("倍速", "1.0X", "1.0f", ""))
        videoInfoBeanList.add(VideoInfoBean("1.25X", "1.25X", "1.25f", ""))
        videoInfoBeanList.add(VideoInfoBean("1.5X", "1.5X", "1.5f", ""))
        videoInfoBeanList.add(VideoInfoBean("2.0X", "2.0X", "2.0f", ""))
        return videoInfoBeanList
    }

    /**
     * 初始化倍速
     */
    fun initSpeedDialog(speedList: List<VideoInfoBean>?, defaultClarityIndex: Int) {
        // A null list or a list with only one entry opens no dialog.
        if (speedList == null || speedList.size <= 1) return
        if (mSpeedDialog == null) {
            mSpeedDialog = CourseSpeedDialog(getContext()!!, object : CourseSpeedDialog.OnSpeedChangedListener {
                override fun onSpeedChanged(
                    speedItem: VideoInfoBean,
                ) {
                    mTvSpeed!!.text = speedItem.title
                    videoView!!.setSpeed(speedItem.p.toFloat())
                }

                override fun onSpeedNotChanged() {}
            })
            // setSpeedList runs only when the dialog is first created, so a later list or index
            // passed in is ignored.
            if (mSpeedDialog != null) {
                mSpeedDialog!!.show()
                mSpeedDialog!!.setSpeedList(
                    speedList,
                    defaultClarityIndex
                )
            }
        } else {
            mSpeedDialog!!.show()
        }
    }

    /**
     * 初始化清晰度
     */
    fun initClarityDialog(clarities: List<VideoInfoBean>?, defaultClarityIndex: Int) {
        if (clarities == null || clarities.size <= 1) return
        if (mClarityDialog == null) {
            mClarityDialog = CourseSpeedDialog(getContext(), object : CourseSpeedDialog.OnSpeedChangedListener {
                override fun onSpeedChanged(
                    speedItem: VideoInfoBean,
                ) {
                    mTvClarity!!.text = speedItem.title
                    //切换视频清晰度
                    val currentPosition: Long = videoView!!.getCurrentPosition()
                    videoView!!.release()
                    videoView!!.setUrl(speedItem.videoUrl)
                    videoView!!.seekTo(currentPosition)
                    videoView!!.start()
                }

                override fun onSpeedNotChanged() {}
            })
            if (mClarityDialog != null) {
                mClarityDialog!!.show()
                mClarityDialog!!.setSpeedList(clarities, defaultClarityIndex)
            }
        } else {
            mClarityDialog!!.show()
        }
    }

    /**
     * 弹出选集
     */
    fun showGatherDialog() {
        if (mGatherDialog == null) {
            mGatherDialog = CourseGatherDialog(getContext(),
                object : CourseGatherDialog.OnClick {
                    override fun onPlayVideo(
                        video: CourseDirectoryBean.ChildBean,
                    ) {
                        // Picking an episode replaces the temp copy and discards the clarity
                        // dialog. The speed and clarity labels keep their previous text.
                        onStartVideo(video)
                    }

                    override fun onBuyClick() {}
                })
            if (mGatherDialog != null) {
                mGatherDialog!!.show()
                // The directory list is read from the intent once, with index 0 preselected;
                // reopening the dialog shows that same instance.
                mGatherDialog!!.setDirectorytList(getDirectoryList(), 0)
            }
        } else {
            mGatherDialog!!.show()
        }
    }

    /**
     * Set only by onStartVideo. tempFileSdr is the directory deleted on the next start and in
     * onDestroy, and tempVideoPath is the file that is played and listed in getClarites.
     */
    private var tempFileSdr = ""
    private var tempVideoPath = ""
}
