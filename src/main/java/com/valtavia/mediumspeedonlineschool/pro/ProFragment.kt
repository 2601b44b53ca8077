/*
 * Base fragment that checks runtime permissions through EasyPermissions and sends OkGo POST
 * requests. The JSON replies are screened by their "code" field before an IRequestCallback sees
 * them. Every request is tagged with the fragment, so onDestroy can cancel all of them through
 * onCancelRequest. A reply with code 501 wipes the stored session and sends the user to
 * LoginActivity after a 500 ms delay. Subclasses may override the request methods, since they are
 * open.
 */
package com.valtavia.mediumspeedonlineschool.pro

import android.content.Intent
import android.os.Handler
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.base.BaseFragment
import com.valtavia.library.utils.SPUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.wt.weiutils.utils.AppManager
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.text.DecimalFormat

/**
 * Fragment父类：权限管理、网络请求
 */
abstract class ProFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Reads the stored uid from Share with the fragment's context; context!! throws if the
     * fragment is not attached.
     */
    fun getUId(): Int {
        return Share.getUid(context!!)
    }

    fun getToken(): String {
        return Share.getToken(context!!)
    }

    fun goToLogin() {
        startActivity(Intent(context!!, LoginActivity::class.java))
    }

    fun stringToFormat(s: String): String {
        if (s.isNullOrEmpty()) {
            return "0.00"
        }
        return DecimalFormat("#0.00").format(s.toDouble())
    }

    fun hasLocationAndContactsPermissions(permission: String): Boolean {
        return EasyPermissions.hasPermissions(context!!, permission)
    }

    /**
     * Returns true only when every permission passed in is granted.
     */
    fun hasLocationAndContactsPermissionList(vararg permissions: String): Boolean {
        return EasyPermissions.hasPermissions(context!!, *permissions)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which then calls this fragment's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }



    open fun onRequestAction(
        url: String,
        body: RequestBody?,
        callback: IRequestCallback
    ) {
        // Tagging with this fragment lets cancelTag in onCancelRequest cancel the call.
        OkGo.post<String>(url)
            .tag(this)
            .upRequestBody(body)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String>) {
                    HHLog.e("$url>>>result：${response.body()}")
                    if (callback != null) {
                        try {
                            // A malformed body, or one without "code" or "msg", throws
                            // JSONException. That exception is caught below, so the callback gets
                            // no success call.
                            val jsonObject = JSONObject(response.body())
                            val code: Int = jsonObject.getInt("code")
                            val msg: String = jsonObject.getString("msg")
                            // Code 201 only shows the server message and stops, and
                            // onRequestSuccess is not called.
                            if (code == 201) {
                                showToast(msg)
                                return
                            }
                            // Code 501 ends the session: it hides loading, clears SPUtils and the
                            // stored uid and token, then after 500 ms opens LoginActivity and
                            // finishes every other activity.
                            if (code == 501) {
                                hideLoading()
                                showToast(msg)
                                SPUtils.clear()
                                Share.clearUidOrToken(Apps.getApp())
                                Handler().postDelayed(Runnable {
                                    onIntent(LoginActivity::class.java)
                                    AppManager.getInstance()
                                        .finishAllActivity(LoginActivity::class.java)
                                }, 500)
                                return
                            }
                            // Every other code, 200 included, passes the message and the raw body
                            // on.
                            callback.onRequestSuccess(msg, response.body())

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(response: Response<String>) {
                    HHLog.e("$url>>>onError：${response.message()}")
                    if (callback != null) {
                        // With no response body it shows the network error string; otherwise the
                        // body goes to onRequestError.
                        if (response.body() == null) {
                            showToast(resources.getString(R.string.network_error))
                        } else {
                            callback.onRequestError(response.body())
                        }
                    }
                }

                // Runs after either outcome, so callbacks can reset their UI state here.
                override fun onFinish() {
                    if (callback != null) {
                        callback.onRequestFinish()
                    }
                }
            })
    }

    // 上传文件
    open fun onRequestUploadFileAction(
        filePath: String,
        fileType: String,
        callback: IRequestCallback
    ) {
        HHLog.e("上传文件地址：$filePath")
        val file = File(filePath)
        // If the path points to no file, it shows a toast and returns without sending a request or
        // calling any callback.
        if (!file.exists()) {
            showToast("文件地址有误")
            return
        }
        val files: MutableList<File> = ArrayList()
        files.add(file)
        val params = HttpParams()
        // The single file is sent as multipart form data under the field name given by fileType.
        params.putFileParams(fileType, files)
        OkGo.post<String>(HttpUrls.UPLOAD_IMG_URL)
            .params(params)
            .tag(this)
            .isMultipart(true)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String>) {
                    HHLog.e("上传文件：${response.body()}")
                    val jsonObject = JSONObject(response.body())
                    val code: Int = jsonObject.getInt("code")
                    val msg: String = jsonObject.getString("msg")
                    // Only code 200 reaches onRequestSuccess; any other code just shows the server
                    // message.
                    if (code == 200) {
                        callback.onRequestSuccess(msg, response.body())
                    } else {
                        showToast(msg)
                    }

                }

                override fun onError(response: Response<String>) {
                    HHLog.e("上传文件>>>onError：${response.message()}")
                    if (callback != null) {
                        if (response.body() == null) {
                            showToast(resources.getString(R.string.network_error))
                        } else {
                            callback.onRequestError(response.body())
                        }
                    }

                }

                override fun onFinish() {
                    // This upload path hides the loading view on finish.
                    hideLoading()
                    if (callback != null) {
                        callback.onRequestFinish()
                    }
                }
            })
    }

    /**
     * 替换容器内的Fragment
     */
    fun replaceContainerFragement(layout: Int, fragment: BaseFragment) {
        // Uses the fragment's own fragmentManager; commit() schedules the replacement and does not
        // apply it at once.
        fragmentManager!!.beginTransaction()
            .replace(layout, fragment)
            .commit()
    }

    open fun onCancelRequest() {
        // Cancels all OkGo requests tagged with this fragment, then asks the runtime for garbage
        // collection.
        OkGo.getInstance().cancelTag(this)
        Runtime.getRuntime().gc()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests started from this fragment are cancelled once it is destroyed.
        onCancelRequest()
    }
}
