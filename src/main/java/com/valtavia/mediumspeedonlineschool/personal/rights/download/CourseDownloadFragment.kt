/*
 * Shows the courses cached on the device and lets the user open or delete them. The download
 * manager is set up first, and the list of downloaded media is loaded from the download database
 * into the shared Global.mDownloadMediaLists. The recycler view shows course rows read from
 * CourseDBManage. Deleting a course matches that course's lesson VIDs against the shared media
 * list, deletes the matching files and image files, and then deletes the database rows. Most
 * download callbacks are empty; only onDelete logs.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights.download

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager
import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadInfoListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.aliyun.player.bean.ErrorCode
import com.aliyun.svideo.common.utils.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.CourseCacheAdapter
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOfflineAct
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.personal.rights.MyDownLoadActivity
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CourseDownloadFragment  : ProFragment(), AliyunDownloadInfoListener {
    var mAdapter: CourseCacheAdapter? = null
    private var mAliyunDownloadManager: AliyunDownloadManager? = null
    /**
     * Created in initDownloadInfo; initData and deletion dereference it with !!, so both need
     * initView to have run first.
     */
    var dbManage: CourseDBManage? = null
    /**
     * Set by the delete click just before onDeleteCourseItemAction, which uses it to remove the
     * adapter row; it is null until the first delete.
     */
    var mSelectPosition: Int? = null
    override fun getRootLayoutResID(): Int {
        return R.layout.ui_recycler_common
    }

    /**
     * The download setup runs before the list is built, so dbManage exists before initData queries
     * it.
     */
    override fun initView() {
        initDownloadInfo()
        initRecyclerView()
    }

    override fun initListener() {}

    override fun processLogic(savedInstanceState: Bundle?) {}

    /**
     * Shows the rows in the reverse of the order queryCourseList returns them. For example, a
     * query result of [A, B, C] is shown as C, B, A. The empty layout is shown only when the query
     * returns nothing.
     */
    override fun initData() {
        val datas = ArrayList<CourseBean>()
        datas.addAll(dbManage!!.queryCourseList())
        datas.reverse()
        mAdapter!!.setData(datas)
        if (mAdapter!!.data.size == 0) { //当前无缓存
            requireView().findViewById<RecyclerView>(R.id.recycler_address)
                .visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_address)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                .visibility = View.GONE
        }
    }

    private fun initDownloadInfo() {
        // The null check means setup runs once per fragment instance; a second initView call does
        // not reset the shared media list or add the listener twice.
        if (mAliyunDownloadManager == null) {
            dbManage = CourseDBManage(Apps.getApp()!!)
            // This replaces the list that other screens read through Global, so entries from an
            // earlier load are dropped before the database reload fills it again.
            Global.mDownloadMediaLists = ArrayList()
            DatabaseManager.getInstance().createDataBase(context)
            mAliyunDownloadManager =
                AliyunDownloadManager.getInstance(Apps.getApps())
            // Downloads go into the app directory from FileUtils.getDir, followed by the player's
            // fixed download sub-path.
            mAliyunDownloadManager!!.setDownloadDir(
                FileUtils.getDir(
                    Apps.getApps()
                ) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH
            )
            //更新下载配置
            val config = DownloaderConfig()
            //连接超时（秒）
            config.mConnectTimeoutS = 3
            //网络超时（毫秒）
            config.mNetworkTimeoutMs = 5000
            // Connect timeout is 3 seconds and network timeout is 5000 ms (also 5 seconds), so a
            // stalled download fails within a few seconds.
            mAliyunDownloadManager!!.setDownloaderConfig(config)
            //监听
            mAliyunDownloadManager!!.addDownloadInfoListener(this)
            if (Global.mDownloadMediaLists.size > 0) {
                Global.mDownloadMediaLists.clear()
            }
            //加载数据
            mAliyunDownloadManager!!.findDatasByDb(object :
                LoadDbDatasListener {
                // Fills the shared list only when the load reports success. Deletions made before
                // this fill finds no media entries and removes no video files.
                override fun onLoadSuccess(dataList: List<AliyunDownloadMediaInfo>) {
                    Global.mDownloadMediaLists.addAll(dataList)
                }
            })
        }
    }


    fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(context)
        mAdapter = CourseCacheAdapter(requireView().findViewById(R.id.recycler_address))
        requireView().findViewById<RecyclerView>(R.id.recycler_address).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_address).itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup, childView: View, position: Int) {
                // The click position indexes the adapter's current data, which initData and
                // removeItem keep in step with the rows on screen.
                val courseItem = mAdapter!!.data[position] as CourseBean
                if (childView.id == R.id.layout_item) {
                    showCourseDetails(courseItem)
                }else if(childView.id == R.id.img_delete){
                    mSelectPosition = position
                    onDeleteCourseItemAction(courseItem)
                }
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_common).finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
    }


    fun showCourseDetails(courseItem: CourseBean){
        val bundle = Bundle()
        bundle.putInt("courseId", courseItem.id)
        val intent = Intent()
        HHLog.e("无网络")
        // Assumes the host is MyDownLoadActivity; in any other host this cast throws. Without
        // storage permission, the offline player is not opened and the activity is asked to
        // request permission.
        if(hasLocationAndContactsPermissionList(*(context as MyDownLoadActivity).permissionsGroup)){ //有存储权限
            bundle.putString("courseTitle", courseItem.title)
            // CourseOfflineAct gets both the whole course object and its id and title as separate
            // extras.
            bundle.putSerializable("courseItem", courseItem)
            intent.setClass(context!!, CourseOfflineAct::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }else{ //没有存储权限
            (context as MyDownLoadActivity).onRequestPermissionsAction()
        }
    }

    private fun onDeleteCourseItemAction(courseItem: CourseBean) {
        //①根据课程ID查询到所有的小节
        var courseId:Int = courseItem.id
        // A course holds sections, and each section's son_list holds lessons whose aliyunVid links
        // them to downloaded media.
        var sectionList = dbManage!!.querySectionListByCourseId(courseId)
        for (item in sectionList){
            for (v in item.son_list){
                //②根据小节列表，遍历出所有视频VID
                for (play in Global.mDownloadMediaLists) {
                    if(v.aliyunVid.equals(play.vid)){ //找到与小节VID对应的已下载视频
                        var videoId: Int = v.id
                        HHLog.e("开始删除：courseId："+v.course_id+"，videoId："+videoId)
                        //根据mediainfo删除文件
                        mAliyunDownloadManager!!.deleteFile(play)
                    }
                }
            }
        }
        // Each entry in js_list has a local image path, and that file is deleted along with the
        // videos.
        for (js in courseItem.js_list){
            FileUtils.deleteFD(js.imgurl)
        }
        // Files are deleted before the database rows, while the section rows that map lessons to
        // VIDs can still be queried.
        dbManage!!.deleteSectionByCourseId(courseItem.id)
        dbManage!!.deleteCourseByCourseId(courseItem.id)
        // Relies on mSelectPosition still pointing at the clicked row; the adapter must not change
        // between the click and this call.
        mAdapter!!.removeItem(mSelectPosition!!)
        if (mAdapter!!.data.size == 0) { //当前无缓存
            requireView().findViewById<RecyclerView>(R.id.recycler_address)
                .visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common)
                .visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Detaches this fragment so the download manager, obtained through getInstance, no longer
        // calls back into a destroyed fragment.
        mAliyunDownloadManager?.removeDownloadInfoListener(this)
        super.onDestroy()
    }





    /**
     * 当准备完成时，会回调此方法，infos内是已下载和未下载的视频列表。此回调在加载完成时触发，后续的准备则不会触发此方法。按需处理
     */
    override fun onPrepared(infos: List<AliyunDownloadMediaInfo>?) {

    }

    /**
     * 当队列中添加一个视频后，会回调此方法。按需处理
     */
    override fun onAdd(mediaInfo: AliyunDownloadMediaInfo?) {

    }

    /**
     * 开始下载回调
     */
    override fun onStart(mediaInfo: AliyunDownloadMediaInfo?) {

    }

    /**
     * 更新下载进度
     */
    override fun onProgress(mediaInfo: AliyunDownloadMediaInfo?, progress: Int) {

    }

    /**
     * 下载加密文件回调
     */
    override fun onFileProgress(mediaInfo: AliyunDownloadMediaInfo?) {}

    /**
     * 停止下载回调
     */
    override fun onStop(mediaInfo: AliyunDownloadMediaInfo?) {

    }

    /**
     * 下载完成回调
     */
    override fun onCompletion(mediaInfo: AliyunDownloadMediaInfo?) {

    }

    /**
     * 删除下载视频回调
     */
    override fun onDelete(mediaInfo: AliyunDownloadMediaInfo?) { //删除单个
        // Throws if the manager passes a null mediaInfo.
        HHLog.e("删除完成：courseId："+mediaInfo!!.courseId+"，videoId："+mediaInfo.videoId)
    }

    /**
     * Nothing is done when all downloads are deleted.
     */
    override fun onDeleteAll() { //删除所有
    }

    /**
     * 等待下载回调
     */
    override fun onWait(mediaInfo: AliyunDownloadMediaInfo?) {

    }

    /**
     * 下载发生错误回调
     */
    override fun onError(
        mediaInfo: AliyunDownloadMediaInfo?,
        errorCode: ErrorCode?,
        msg: String?,
        requestId: String?
    ) {

    }

}
