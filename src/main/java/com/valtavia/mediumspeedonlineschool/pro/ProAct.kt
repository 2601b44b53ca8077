/*
 * An abstract activity base class that gives subclasses session accessors, permission checks, date
 * and number helpers, POST and multipart upload helpers, and a video download listener. Every
 * network call is tagged with the activity, so onCancelRequest, which onDestroy calls, can cancel
 * the pending calls. Each response body is parsed as JSON with code and msg fields. A 501 code
 * clears the stored preferences and session, then closes every activity except LoginActivity.
 * onStartDownloadVideoListener gets the download manager once and registers one
 * IDownLoadVideoListener. That listener's onCompletion writes the finished video's save path and
 * play credentials into the course's section list in the local database.
 */
package com.valtavia.mediumspeedonlineschool.pro

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadInfoListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.aliyun.player.bean.ErrorCode
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseActivity
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.utils.SPUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.wt.weiutils.utils.AppManager
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar

abstract class ProAct : BaseActivity(), EasyPermissions.PermissionCallbacks {

    fun getUId() = Share.getUid(this)

    fun getToken() = Share.getToken(this)

    fun getKefuMobile() = Share.getKefu(this)

    fun getWXAppID() = PayContact.WEIXIN_APPID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * 权限相关的集合
     */
    private val permissionsGroup = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * 判断是否已拥有指定的权限
     *
     * @return true为已拥有指定权限，false为没有该权限
     */
    fun hasLocationAndContactsPermissions(permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, permission)
    }

    /**
     * 判断是否已拥有全部指定的权限
     *
     * @return true为已拥有全部指定权限，false为没有全部权限
     */
    fun hasLocationAndContactsPermissions(vararg permissions: String): Boolean {
        // Returns true only when every permission passed in is granted.
        return EasyPermissions.hasPermissions(this, *permissions)
    }

    /**
     * 判断是否已拥有权限集合中的全部权限
     *
     * @return true为已拥有全部权限，false为没有全部权限
     */
    fun hasLocationAndContactsPermissions(): Boolean {
        // Checks all four entries of permissionsGroup, so a single missing permission, such as
        // READ_PHONE_STATE, gives false.
        return EasyPermissions.hasPermissions(this, *permissionsGroup)
    }

    /**
     * 申请权限
     */
    @AfterPermissionGranted(9999)
    private fun getPermissions() {
        // The request code 9999 must match the @AfterPermissionGranted value. EasyPermissions
        // calls this method again once the whole group is granted, and this guard then skips the
        // request.
        if (!hasLocationAndContactsPermissions()) {
            EasyPermissions.requestPermissions(this, "申请权限", 9999, *permissionsGroup)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers the PermissionCallbacks methods
        // and the @AfterPermissionGranted(9999) method. Without this step, a grant would go
        // unnoticed.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    /**
     * 获取当前的年份
     *
     * @return Int 年份
     */
    fun getCurrentYear(): Int {
        // Each getCurrent* call reads a new Calendar. Fields read in separate calls can therefore
        // span a rollover, for example a minute read at 10:59:59 and a second read just after the
        // next minute starts.
        return Calendar.getInstance().get(Calendar.YEAR)
    }

    /**
     * 获取当前的月份
     *
     * @return Int 月份
     */
    fun getCurrentMonth(): Int {
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. January gives 0 + 1 = 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前的几号
     *
     * @return Int 几号
     */
    fun getCurrentDay(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取当前的小时
     *
     * @return Int 小时
     */
    fun getCurrentHour(): Int {
        // HOUR_OF_DAY uses the 24-hour clock, so the value is 0 to 23, and 3 PM gives 15.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }

    /**
     * 获取当前的分钟
     *
     * @return Int 分钟
     */
    fun getCurrentMinute(): Int {
        return Calendar.getInstance().get(Calendar.MINUTE)
    }

    /**
     * 获取当前的秒
     *
     * @return Int 秒
     */
    fun getCurrentSecond(): Int {
        return Calendar.getInstance().get(Calendar.SECOND)
    }

    /**
     * 保留两位小数的处理
     *
     * @param s String    需要格式化的小数
     * @return String    返回的例如：0.01
     */
    fun stringToFormat(s: String): String {
        if (s.isNullOrEmpty()) {
            return "0.00"
        }
        // The "#0.00" pattern keeps at least one integer digit and exactly two decimals. For
        // example, "0.5" becomes "0.50", "12" becomes "12.00" and "3.456" becomes "3.46". The
        // separator follows the default locale.
        val df = DecimalFormat("#0.00")
        return df.format(s.toDouble()) //保留2位
    }

    @JvmField var mAliyunDownloadManager: AliyunDownloadManager? = null
    fun getMAliyunDownloadManager() = mAliyunDownloadManager
    /**
     * A non-null value also marks that a listener is already registered, so each activity instance
     * registers at most one.
     */
    var mAliyunDownloadInfoListener: IDownLoadVideoListener? = null

    /**
     * 发起POST请求
     *
     * @param url String                url地址
     * @param body RequestBody          需要请求的参数
     * @param callback IRequestCallback 主要是回调结果
     */
    open fun onRequestAction(url: String?, body: RequestBody?, callback: IRequestCallback?) {
        // Tagging the request with this activity lets onCancelRequest cancel it later.
        OkGo.post<String>(url).tag(this).upRequestBody(body)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String?>) {
                    HHLog.e("$url>>>result：" + response.body())
                    // The body is parsed only when a callback is given. With a null callback, even
                    // a 501 response leaves the session untouched.
                    callback?.let {
                        try {
                            val jsonObject = JSONObject(response.body())
                            val code: Int = jsonObject.getInt("code")
                            val msg: String = jsonObject.getString("msg")
                            // A 201 code only shows msg. A 501 code logs the user out. Every other
                            // code, 200 or not, goes to onRequestSuccess with the raw body.
                            if (code == 201) {
                                showToast(msg)
                            } else if (code == 501) {
                                hideLoading()
                                showToast(msg)
                                // Both the SPUtils preferences and the stored uid and token are
                                // cleared before the login screen opens.
                                SPUtils.clear()
                                Share.clearUidOrToken(Apps.getApp()!!)
                                //延时跳转界面
                                Handler().postDelayed({
                                    onIntent(LoginActivity::class.java)
                                    // LoginActivity is started first, and then every other
                                    // activity is finished through both AppManager and
                                    // closeAllactivity, each sparing LoginActivity.
                                    AppManager.getInstance().finishAllActivity(LoginActivity::class.java)
                                    closeAllactivity(LoginActivity::class.java)
                                }, 500)
                            } else it.onRequestSuccess(msg, response.body())
                        } catch (e: JSONException) {
                            // A body that is not JSON, or that lacks code or msg, is only printed
                            // here. The callback gets neither success nor error, though onFinish
                            // still runs.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(response: Response<String?>) {
                    HHLog.e("$url>>>onError：" + response.message())
                    callback?.let {
                        // A null body means no server reply arrived, so a generic network-error
                        // toast is shown and onRequestError is not called.
                        if (response.body() == null) showToast(resources.getString(R.string.network_error))
                        else it.onRequestError(response.body())
                    }
                }

                override fun onFinish() {
                    // This runs after success or error, so the loading dialog is always hidden
                    // before onRequestFinish.
                    hideLoading()
                    callback?.let {
                        it.onRequestFinish()
                    }
                }
            })
    }

    /**
     * 上传文件的封装类
     *
     * @param filePath String 上传文件的地址
     * @param fileType String KEY 的类型
     * @param callback IRequestCallback 回调的监听
     */
    open fun onRequestUploadIMGAction(filePath: String, fileType: String, callback: IRequestCallback) {
        val file = File(filePath)
        // A missing file shows a toast and returns before any request is made, so no callback
        // method runs, not even onRequestFinish.
        if (!file.exists()) {
            showToast("文件地址有误")
            return
        }
        val fileList = ArrayList<File>()
        fileList.add(file)
        val params = HttpParams()
        // The single file is sent as a multipart part under the key given in fileType.
        params.putFileParams(fileType, fileList)
        OkGo.post<String>(HttpUrls.UPLOAD_IMG_URL).params(params).tag(this).isMultipart(true)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String?>) {
                    HHLog.e("上传文件：" + response.body())
                    try {
                    // Unlike onRequestAction, only code 200 reaches onRequestSuccess. Any other
                    // code just shows msg, and a 501 code has no logout here.
                    val jsonObject = JSONObject(response.body())
                    val code: Int = jsonObject.getInt("code")
                    val msg: String = jsonObject.getString("msg")
                    //处理结果
                    if (code == 200) {
                        //成功
                        callback?.run {
                            onRequestSuccess(msg, response.body())
                        }
                    } else {
                        //失败
                        showToast(msg)
                    }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(response: Response<String?>) {
                    HHLog.e("上传文件>>>onError：" + response.message())
                    callback?.let {
                        if (response.body() == null) showToast(resources.getString(R.string.network_error))
                        else it.onRequestError(response.body())
                    }
                }

                // This onFinish does not call hideLoading, so a caller that showed a loading
                // dialog must hide it itself.
                override fun onFinish() {
                    callback?.let {
                        it.onRequestFinish()
                    }
                }
            })
    }

    /**
     * 上传文件的封装类
     *
     * @param filePath String 上传文件的地址
     * @param fileType String KEY 的类型
     * @param callback IRequestCallback 回调的监听
     */
    open fun onRequestUploadFileAction(filePath: String, fileType: String, callback: IRequestCallback) {
        // Same flow as onRequestUploadIMGAction, except the target is HttpUrls.UPLOAD_FILE_URL.
        val file = File(filePath)
        if (!file.exists()) {
            showToast("文件地址有误")
            return
        }
        val fileList = ArrayList<File>()
        fileList.add(file)
        val params = HttpParams()
        params.putFileParams(fileType, fileList)
        OkGo.post<String>(HttpUrls.UPLOAD_FILE_URL).params(params).tag(this).isMultipart(true)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String?>) {
                    HHLog.e("上传文件：" + response.body())
                    try {
                    val jsonObject = JSONObject(response.body())
                    val code: Int = jsonObject.getInt("code")
                    val msg: String = jsonObject.getString("msg")
                    //处理结果
                    if (code == 200) {
                        //成功
                        callback?.run {
                            onRequestSuccess(msg, response.body())
                        }
                    } else {
                        //失败
                        showToast(msg)
                    }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(response: Response<String?>) {
                    HHLog.e("上传文件>>>onError：" + response.message())
                    callback?.let {
                        if (response.body() == null) showToast(resources.getString(R.string.network_error))
                        else it.onRequestError(response.body())
                    }
                }

                override fun onFinish() {
                    callback?.let {
                        it.onRequestFinish()
                    }
                }
            })
    }


    /**
     * 取消请求
     *
     */
    open fun onCancelRequest() {
        // Cancels every OkGo request tagged with this activity and then asks the runtime for a
        // garbage collection.
        OkGo.getInstance().cancelTag(this)
        Runtime.getRuntime().gc()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops pending requests tagged with this activity once it is destroyed.
        onCancelRequest()
    }

    fun onStartDownloadVideoListener() {
        if (mAliyunDownloadManager == null) {
            // The manager is a singleton obtained with the application-level Apps.getApps(). Only
            // the first call here fetches it.
            mAliyunDownloadManager = AliyunDownloadManager.getInstance(Apps.getApps())
        }
        if (mAliyunDownloadInfoListener == null) {
            // 下载信息回调
            mAliyunDownloadInfoListener = IDownLoadVideoListener()
            mAliyunDownloadManager!!.addDownloadInfoListener(mAliyunDownloadInfoListener!!)
        }
    }

    /**
     * Every callback only logs, except onCompletion, which writes the finished download into the
     * course database.
     */
    class IDownLoadVideoListener : AliyunDownloadInfoListener {
        /**
         * This is created on the first completion and reused after that.
         */
        var dbManage: CourseDBManage? = null
        override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
            HHLog.e("ProAct>>>>>onPrepared")
        }

        override fun onAdd(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onAdd")
        }

        override fun onStart(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onStart")
        }

        override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
            HHLog.e("ProAct>>下载>>>onProgress：$percent")
        }

        override fun onStop(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onStop")
        }

        override fun onCompletion(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onCompletion")
            if (dbManage == null) {
                dbManage = CourseDBManage(Apps.getApp())
            }
            // Loads the cached section list for the downloaded video's course. Each section holds
            // its videos in son_list.
            val list = dbManage!!.querySectionListByCourseId(info!!.courseId)
            for (item in list) {
                for (SonBean in item.son_list) {
                    // Only the entry whose id equals the download's videoId is marked as added to
                    // the cache. It also gets the saved path and the vid and playAuth credentials.
                    if (SonBean.id == info.videoId) {
                        HHLog.e("<<<<<<<<<<<<<当前课程视频名称：" + SonBean.title + " 当前课程视频id：" + SonBean.id + ",是否缓存：" + SonBean.isCache)
                        HHLog.e("<<<<<<<<<<<<<当前课程视频地址：" + info.savePath)
                        SonBean.isAddCache = true
                        SonBean.videoPath = info.savePath
                        SonBean.aliyunVid = info.vidAuth.vid
                        SonBean.aliyunPlayAuth = info.vidAuth.playAuth
                        // The matched entry is linked to the Global.mDownloadMediaLists item with
                        // the same vid. If several items match, the last one in the list wins.
                        for (down in Global.mDownloadMediaLists) {
                            if (SonBean.aliyunVid.equals(down.vid)) {
                                SonBean.downloadMediaInfo = down
                            }
                        }
                    }
                }
            }
            // The whole list is turned into JSON with Gson and written back, even when no video
            // matched.
            dbManage!!.updateCourseSectionInfoByCourseId(info.courseId, Gson().toJson(list))
        }

        override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
            HHLog.e("ProAct>>>>>onError")
        }

        override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onWait")
        }

        override fun onDelete(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onDelete")
        }

        override fun onDeleteAll() {
            HHLog.e("ProAct>>>>>onDeleteAll")
        }

        override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
            HHLog.e("ProAct>>>>>onFileProgress")
        }
    }
}
