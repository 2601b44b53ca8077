/*
 * Shows one course's videos for offline use, grouped by section, and drives Aliyun downloads for
 * them. initDownloadInfo sets up the shared download manager and the encryption service.
 * initDataBase merges saved download records into the section list from the local course database,
 * then hands the list to the adapter. Tapping a video either fetches a play credential, which
 * leads to prepareDownload and a clarity dialog in onPrepared, or opens the offline player after
 * an expiry check. Download callbacks on this activity update progress, reload the list and
 * rewrite stored section JSON, all sharing Global.mDownloadMediaLists.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.act

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.util.Common
import com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager
import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadInfoListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.aliyun.player.alivcplayerexpand.view.quality.QualityItem
import com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth
import com.aliyun.player.aliyunplayerbase.net.GetAuthInformation
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.aliyun.private_service.PrivateService
import com.aliyun.svideo.common.utils.FileUtils
import com.google.gson.Gson
import com.valtavia.library.utils.SPUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunVideoOfflineFullAct
import com.valtavia.mediumspeedonlineschool.aliyun.dialog.ClarityDownloadDialog
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseOfflineAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * 我的课程-离线课程
 */
class CourseOfflineAct : ProAct(), AliyunDownloadInfoListener {
    /**
     * Created lazily in initData and used with !! in initDataBase, onDelete and
     * updateVideoCacheStatus, so initData must run before any of those.
     */
    var dbManage: CourseDBManage? = null
    var mAdapter: CourseOfflineAdapter? = null
    /**
     * Set to the child video on every item tap, whatever the tapped status.
     */
    private var mCurtVideo: CourseDirectoryBean.ChildBean? = null

    override fun getLayoutId(): Int {
        return R.layout.act_course_offline
    }

    override fun init() {
        setTitle(getCourseDetails().title)
        initRefreshLayout()
        initCourseRecyclerView()

        initDownloadInfo()
    }

    override fun initData() {
        // Created only once, so pull-to-refresh, which calls initData again, reuses the same
        // manager.
        if (dbManage == null) {
            dbManage = CourseDBManage(Apps.getApp())
        }
        initDataBase()
    }

    override fun initListener() {

    }


    /**
     * 初始化下载功能
     */
    private fun initDownloadInfo() {
        //视频列表信息
        Global.mDownloadMediaLists = ArrayList()
        //创建数据库
        DatabaseManager.getInstance().createDataBase(this)
        //开启下载监听，需要及时去掉，避免内存泄露
        onStartDownloadVideoListener()
        //设置AliyunDownloadManager
        getMAliyunDownloadManager()!!.downloadDir =
            FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH
        // Applies a 3-second connect timeout and a 5000 ms network timeout, set on the manager
        // before this activity registers as its listener.
        val downloaderConfig = DownloaderConfig()
        downloaderConfig.mConnectTimeoutS = 3 //连接超时3秒
        downloaderConfig.mNetworkTimeoutMs = 5000L //网络超时5秒
        getMAliyunDownloadManager()!!.setDownloaderConfig(downloaderConfig)
        // Registering here routes onPrepared, onProgress, onCompletion, onError and onDelete to
        // this activity; onDestroy removes the registration.
        getMAliyunDownloadManager()!!.addDownloadInfoListener(this)
        // A null stored value falls back to false. The flag becomes true only after copyAssets
        // succeeds, so the asset copy happens until one copy succeeds, and later launches
        // initialize PrivateService directly.
        val isSaveEncryptFile = SPUtils.get("isSaveEncryptFile", false) as Boolean? ?: false
        if (!isSaveEncryptFile) {
            copyAssets()
        } else {
            // Same folder that copyAssets writes to, plus the data file name.
            PrivateService.initService(Apps.getApps(), FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.ENCRYPT_DIR_PATH + "encryptedApp.dat")
        }
    }

    /**
     * 查询本地视频信息
     */
    private fun initDataBase() {
        //先从数据库中读取信息显示到界面
        if (Global.mDownloadMediaLists.size > 0) {
            // onLoadSuccess appends with addAll, and this method reruns on refresh, completion and
            // deletion, so clearing first keeps records from piling up twice.
            Global.mDownloadMediaLists.clear()
        }
        // The saved records arrive through the listener, and the list is built only inside it.
        getMAliyunDownloadManager()!!.findDatasByDb(object : LoadDbDatasListener {
            override fun onLoadSuccess(list: MutableList<AliyunDownloadMediaInfo>?) {
                // A null list from the manager would throw here.
                Global.mDownloadMediaLists.addAll(list!!)
                //赋值本地已经下载好的视频标识
                val listCourseDir = dbManage!!.querySectionListByCourseId(getCourseId())
                for (bean in listCourseDir) {
                    for (video in bean.son_list) {
                        val videoId = video.aliyunVid
                        HHLog.e(">>>本地记录视频id：$videoId")
                        for (info in Global.mDownloadMediaLists) {
                            if (videoId.equals(info.vid)) {
                                val title = video.title
                                HHLog.e(" 三级>>>>>>>>>>$title，阿里云视频id：${info.vid}，阿里云当前视频状态：${info.status}，阿里云下载进度：${info.progress}，视频地址：${video.videoPath}")
                                video.downloadMediaInfo = info
                            }
                        }
                    }
                }
                // Replaces the adapter's data, so mAdapter must already exist when this callback
                // runs.
                mAdapter!!.setData(listCourseDir)
            }
        })
    }

    /**
     * 拷贝加密文件
     */
    private fun copyAssets() {
        // Copies the "encrypt" asset folder into the app directory. On success, PrivateService
        // starts from the copied file and the flag is saved. On failure, only a toast appears, and
        // the flag stays false so the next launch tries again.
        val path = FileUtils.getDir(Apps.getApps()) + GlobalPlayerConfig.ENCRYPT_DIR_PATH
        val common = Common.getInstance(Apps.getApps()).copyAssetsToSD("encrypt", path)
        common!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                PrivateService.initService(Apps.getApps(), path + "encryptedApp.dat")
                SPUtils.put("isSaveEncryptFile", true)
            }

            override fun onFailed(error: String) {
                showToast("encrypt copy error : $error")
            }
        })
    }

    /**
     * 获取课程ID
     */
    fun getCourseId(): Int {
        // Returns -1 only when there are no extras at all. Extras without "courseId" give 0 from
        // getInt.
        val bundle = this.intent.extras ?: return -1
        return bundle.getInt("courseId")
    }

    /**
     * 获取课程详情
     */
    fun getCourseDetails(): CourseBean {
        val bundle = this.intent.extras
        // Throws if extras are missing or "courseItem" is absent. It is read again on every play
        // tap for the expiry check.
        return bundle!!.getSerializable("courseItem") as CourseBean
    }


    private fun initRefreshLayout() {
        // Load-more is turned off. Pull-to-refresh reloads through initData and stops the spinner
        // after a fixed 1000 ms, whether or not loading has finished.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            initData()
            Handler().postDelayed({
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }, 1000L)
        }
    }

    private fun initCourseRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mAdapter = CourseOfflineAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        // Tapping a section body flips its openChild flag and redraws the whole list to show or
        // hide its videos.
        mAdapter!!.setOnItemChildClickListener { group, itemView, position ->
            val bean = mAdapter!!.data[position]
            when (itemView.id) {
                //点击课程列表
                R.id.body -> {
                    bean.openChild = !bean.openChild
                    mAdapter!!.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }

        mAdapter!!.setOnItemClickListener(object : CourseOfflineAdapter.IChildItemClickListener {
            //子视图点击
            override fun onItemClick(item: CourseDirectoryBean.ChildBean, status: Int) {
                mCurtVideo = item
                when (status) {
                    //下载
                    0 -> {
                        // The child's video_url is sent to the server as video_id. item.id is the
                        // local id that prepareDownload receives, and the result comes back in
                        // onPrepared.
                        queryPlayAuth(item.video_url, item.id)
                        val downloadMediaInfo = item.downloadMediaInfo
                        downloadMediaInfo
                    }
                    //缓存中
                    1 -> {
                        showToast("正在下载...")
                    }
                    //播放
                    2 -> {
                        //先判断课程有无过期
                        if (getCourseDetails().is_buy != 0) {
                            // Only bought courses are checked. Both values are in seconds: an end
                            // time of 1,000 against a current 1,001 blocks playback, while equal
                            // values still play.
                            val end_time_strtotime: Long = getCourseDetails().end_time_strtotime
                            val currentTime = System.currentTimeMillis() / 1000
                            HHLog.e("课程到期时间戳：$end_time_strtotime")
                            HHLog.e("当前时间戳：$currentTime")
                            if (end_time_strtotime < currentTime) {
                                showToast("课程已到期，请联网后购买！")
                                return
                            }
                        }
                        HHLog.e(item.title + "<<<<开始播放<<<<<<" + item.videoPath)
                        val path = item.videoPath
                        // An empty local path means the file cannot be played, so the dialog
                        // offers to fetch a new credential and download again.
                        if (path.isEmpty()) {
                            //视频地址为空，需要重新鉴权下载
                            showPlayErrorDialog(item)
                            return
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("video", item)
                        // The player gets both the tapped video and the full directory list shown
                        // in the adapter.
                        bundle.putSerializable(
                            "directoryList",
                            mAdapter!!.data as ArrayList<CourseDirectoryBean>
                        )
                        onIntent(
                            AliyunVideoOfflineFullAct::class.java, bundle
                        )
                    }
                }
            }

            //视频删除
            override fun onDeleteClick(item: CourseDirectoryBean.ChildBean, position: Int) {
                HHLog.e("删除视频，courseId：" + item.course_id + "，videoId：" + item.id)
                //调用删除视频的弹框，进行是否删除的选择
                val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        when (view!!.id) {
                            R.id.tv_confirm -> {
                                //删除视频
                                if (getMAliyunDownloadManager() != null) {
                                    getMAliyunDownloadManager()!!.deleteFile(item.downloadMediaInfo)
                                }
                            }
                        }
                    }
                })
                dialog.show()
                dialog.setTips("确定删除该条视频吗？")
                dialog.setCancelText("取消")
                dialog.setConfirmText("删除")
            }
        })
    }

    /**
     * 获取播放凭证
     */
    fun queryPlayAuth(vId: String, id: Int) {
        // Posts video_id to the server, reads data.video_id and data.play_auth, and builds a
        // VidAuth with the global region. The VidAuth is stored on the manager and prepareDownload
        // is called. A missing "data" object throws at jsonObj!!. On request error only the
        // loading view closes, in onRequestFinish.
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["video_id"] = vId
        val requestBody = HttpUrls.getRequestBody(map)
        onRequestAction(HttpUrls.COURSE_VIDEO_AUTH_URL, requestBody, object : IRequestCallback {
            override fun onRequestSuccess(msg: String, result: String) {
                val jsonObject: JSONObject = JSONObject(result)
                val jsonObj: JSONObject? = jsonObject.optJSONObject("data")
                val videoId: String = jsonObj!!.optString("video_id")
                val playAuth: String = jsonObj.optString("play_auth")

                var info = AliyunDownloadMediaInfo()
                val auth: VidAuth = VidAuth()
                auth.vid = videoId
                auth.region = GlobalPlayerConfig.mRegion
                auth.playAuth = playAuth
                info.vidAuth = auth
                getMAliyunDownloadManager()!!.setmVidAuth(auth)
                //准备下载
                getMAliyunDownloadManager()!!.prepareDownload(getCourseId(), id, auth)
            }

            override fun onRequestError(msg: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }


    /**
     * Shown when a cached video has no local path. Confirming runs the same credential request and
     * download preparation as a fresh download tap.
     */
    fun showPlayErrorDialog(item: CourseDirectoryBean.ChildBean) {
        val dialog = TipsDialog(context, object : TipsDialog.OnClick {
            override fun click(view: View?) {
                when (view!!.id) {
                    R.id.tv_confirm -> {
                        queryPlayAuth(
                            item.video_url, item.id
                        )
                    }
                }
            }
        })
        dialog.show()
        dialog.setTips("该视频文件权限有误或已被删除，需要重新鉴权！")
        dialog.setCancelText("取消")
        dialog.setConfirmText("鉴权下载")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared manager from calling back into this destroyed activity.
        if (getMAliyunDownloadManager() != null) {
            getMAliyunDownloadManager()!!.removeDownloadInfoListener(this)
        }
    }

    /**
     * 阿里回调
     */
    override fun onStart(info: AliyunDownloadMediaInfo) {
    }

    /**
     * Builds clarity names in the same order as infos and opens the dialog with index 0 selected.
     * Choosing a name starts the first info whose quality name matches. For example, with two
     * infos whose names are X and Y, choosing Y starts the second. Both branches start exactly one
     * download and then break.
     */
    override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>) {
        //准备回来，吊起清晰度选择框，然后根据所选择的清晰度添加下载
        HHLog.e(">>>>>我的课程列表，onPrepared")
        val clarityList: MutableList<String> = ArrayList()
        for (info in infos) {
            val item = QualityItem.getItem(this, info.quality, false)
            clarityList.add(item.name)
        }
        val dialog =
            ClarityDownloadDialog(this, object : ClarityDownloadDialog.OnClarityChangedListener {
                override fun onClarityChanged(clarity: String) {
                    for (mediaInfo in infos) {
                        val quality = QualityItem.getItem(context, mediaInfo.quality, false)
                        if (quality.name != clarity) {
                            continue
                        }
                        // Stamps the course id on the info before it is started.
                        mediaInfo.courseId = getCourseId()
                        val mDownloadMediaLists = Global.mDownloadMediaLists
                        // An info already in the shared list is started again without being added
                        // a second time.
                        if (mDownloadMediaLists.contains(mediaInfo)) {
                            getMAliyunDownloadManager()!!.startDownload(mediaInfo)
                            break
                        }

                        //如果源mDownloadMediaLists不包含这条数据，那么说明这条数据是新增的下载信息，添加到列表首位
                        getMAliyunDownloadManager()!!.startDownload(mediaInfo)
                        if (!mDownloadMediaLists.contains(mediaInfo)) {
                            mDownloadMediaLists.add(0, mediaInfo)
                        }
                        break
                    }
                }

                override fun onSpeedNotChanged() {
                }
            })

        dialog.show()
        dialog.setClarityList(clarityList, 0)
    }

    override fun onFileProgress(file: AliyunDownloadMediaInfo?) {

    }

    /**
     * Matches children by aliyunVid against info.vid and copies status and percent into the
     * attached record. Children with no attached record are skipped by ?., and the whole list is
     * redrawn after every report.
     */
    override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
        if (info == null) {
            return
        }
        HHLog.e(">>>>>我的课程列表，正在下载：$percent")

        //刷新列表中对应视频的下载状态和进度
        if (mAdapter != null) {
            for (bean in mAdapter!!.data) {
                for (video in bean.son_list) {
                    val videoId = video.aliyunVid
                    if (videoId.equals(info.vid)) {
                        video.downloadMediaInfo?.status = info.status
                        video.downloadMediaInfo?.progress = percent
                        // Leaves only the inner loop, so later sections are still scanned.
                        break
                    }
                }
            }
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onStop(info: AliyunDownloadMediaInfo) {
    }

    /**
     * Reloads saved records and the section list so finished downloads show their final state.
     */
    override fun onCompletion(info: AliyunDownloadMediaInfo) {
        initDataBase()
    }

    override fun onError(
        info: AliyunDownloadMediaInfo,
        code: ErrorCode,
        msg: String?,
        requestId: String?
    ) {
        // Only the two expiry codes trigger refresh with isDownload true, which prepares the
        // download again. Every other error just shows a toast.
        val videoId = info.vid
        HHLog.e("下载>>>>onError，" + videoId + "，code：" + code.value + "，msg：" + msg + "，requestId：" + requestId);

        // 如果是鉴权过期或者token过期则需要刷新鉴权
        if (code.getValue() == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.getValue() ||
            code.getValue() == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue()
        ) {
            showToast("下载鉴权已过期")
            refresh(info, true)
        } else {
            showToast("下载出错")
        }
    }

    /**
     * 删除视频回调
     */
    override fun onDelete(info: AliyunDownloadMediaInfo) {
        showToast("删除成功！")
        HHLog.e("删除完成，courseId：" + info.courseId + "，videoId：" + info.videoId)
        //找到被删除的视频，清除缓存状态
        val list = dbManage!!.querySectionListByCourseId(info.courseId)
        var deleteVideo: CourseDirectoryBean.ChildBean? = null
        for (bean in list) {
            for (video in bean.son_list) {
                if (video.id == info.videoId) {
                    HHLog.e("删除的课程视频名称：${video.title},是否缓存：${video.isCache}")
                    deleteVideo = video
                    // Breaks only the inner loop, so a later section with the same id would
                    // replace the choice.
                    break
                }
            }
        }
        // Throws if no stored child matched the deleted record.
        deleteVideo!!.isCache = false
        deleteVideo.downloadMediaInfo = null
        dbManage!!.updateCourseSectionInfoByCourseId(
            getCourseId(),
            Gson().toJson(list)
        )
        initDataBase()
    }

    override fun onDeleteAll() {
    }

    override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
    }

    override fun onAdd(outMediaInfos: AliyunDownloadMediaInfo?) {
    }

    /**
     * 获取播放凭证刷新下载鉴权
     *
     * @param info
     *            视频下载信息
     */
    private fun refresh(info: AliyunDownloadMediaInfo, isDownload: Boolean) {
        // Acts only in AUTH play mode; otherwise nothing happens. On success it saves the new
        // credential globally and builds a VidAuth with the old vid. When isDownload is true it
        // prepares again, which leads back to onPrepared and the clarity dialog. On failure it
        // shows the message.
        if (GlobalPlayerConfig.mCurrentPlayType === GlobalPlayerConfig.PLAYTYPE.AUTH) {
            val getAuthInformation = GetAuthInformation()
            getAuthInformation
                .getVideoPlayAuthInfo(object : GetAuthInformation.OnGetPlayAuthInfoListener {
                    override fun onGetPlayAuthError(msg: String) {
                        showToast(msg)
                    }

                    override fun onGetPlayAuthSuccess(dataBean: AliyunPlayAuth.PlayAuthBean) {
                        GlobalPlayerConfig.mPlayAuth = dataBean.playAuth
                        var auth = VidAuth()
                        auth.vid = info.vidAuth.vid
                        auth.region = GlobalPlayerConfig.mRegion
                        auth.playAuth = dataBean.playAuth
                        if (isDownload) {
                            getMAliyunDownloadManager()!!.setmVidAuth(auth)
                            // The download is prepared for the video id carried by info.
                            getMAliyunDownloadManager()!!.prepareDownload(getCourseId(), info.videoId, auth)
                        }
                    }
                })
        }
    }


    /**
     * 更新课程视频下载状态
     */
    fun updateVideoCacheStatus(info: AliyunDownloadMediaInfo, isCache: Boolean) {
        //遍历所有小节的所有视频，找到当前下载视频进行字段更新
        var list = dbManage!!.querySectionListByCourseId(info.courseId)
        // Uses the same lookup as onDelete. It writes isCache, uses savePath as the play path and,
        // when a credential exists, stores its vid and play auth. That vid is what initDataBase
        // and onProgress match on. The list is then saved back as JSON.
        var currentVideo: CourseDirectoryBean.ChildBean? = null
        for (bean in list) {
            for (video in bean.son_list) {
                if (video.id == info.videoId) {
                    currentVideo = video
                    HHLog.e("当前课程视频名称：${currentVideo!!.title},是否缓存：${currentVideo!!.isCache}")
                    break
                }
            }
        }
        // Throws if no stored child has the record's videoId.
        currentVideo!!.isCache = isCache
        currentVideo.videoPath = info.savePath
        val vidAuth = info.vidAuth
        if (vidAuth != null) {
            currentVideo.aliyunVid = vidAuth.vid
            currentVideo.aliyunPlayAuth = vidAuth.playAuth
        }
        dbManage!!.updateCourseSectionInfoByCourseId(
            getCourseId(),
            Gson().toJson(list)
        )
    }
}
