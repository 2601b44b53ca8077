/*
 * An abstract dialog base class that gives subclasses uid and token accessors, a two-decimal
 * formatter, LoadingDialog show and hide wrappers, and a POST helper. Requests are tagged with the
 * dialog, so onCancelRequest can cancel them. Responses are parsed as JSON with code and msg
 * fields. Only code 200 reaches onRequestSuccess, and other codes just show msg.
 */
package com.valtavia.mediumspeedonlineschool.pro

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.utils.dialog.BaseDialog
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.loading.LoadingDialog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Share
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat

abstract class ProDialog(context: Context?) : BaseDialog(context) {

    fun getUId() = Share.getUid(context)

    fun getToken() = Share.getToken(context)

    fun stringToFormat(s: String): String {
        // Empty input gives "0.00". Otherwise "#0.00" keeps two decimals, so "7.1" becomes "7.10",
        // and input that is not a number throws.
        if (s.isNullOrEmpty()) {
            return "0.00"
        }
        val df = DecimalFormat("#0.00")
        return df.format(s.toDouble()) //保留2位
    }

    /**
     * 显示允许取消加载框
     *
     * @param msg 加载框的文案
     */
    open fun showLoading(msg: String?) {
        // Passes true for both flags, so a tap outside and the back key can both close the loading
        // box.
        LoadingDialog.show(context, msg, true, true)
    }

    /**
     * 显示允许取消加载框
     *
     * @param msg 加载框的文案
     * @param isTOuchOut 是否允许点击黑色背景取消
     */
    open fun showLoading(msg: String?, isTOuchOut: Boolean, isCancel: Boolean) {
        LoadingDialog.show(context, msg, isTOuchOut, isCancel)
    }

    /**
     * 关闭加载框
     *
     */
    open fun hideLoading() {
        LoadingDialog.dismiss(context)
    }

    /**
     * 发起POST请求
     *
     * @param url String                url地址
     * @param body RequestBody          需要请求的参数
     * @param callback IRequestCallback 主要是回调结果
     */
    open fun onRequestAction(url: String, body: RequestBody?, callback: IRequestCallback?) {
        // The dialog itself is the tag, which is what onCancelRequest cancels by.
        OkGo.post<String>(url).tag(this).upRequestBody(body)
            .execute(object : BaseCallback() {
                override fun onSuccess(response: Response<String?>) {
                    HHLog.e("$url>>>result：" + response.body())
                    callback?.let {
                        try {
                            val jsonObject = JSONObject(response.body())
                            val code: Int = jsonObject.getInt("code")
                            val msg: String = jsonObject.getString("msg")
                            // Unlike ProAct.onRequestAction, codes 201 and 501 get no special
                            // handling here, and only 200 counts as success.
                            if (code == 200) {
                                it.onRequestSuccess(msg, response.body())
                            } else {
                                showToast(msg)
                            }
                        } catch (e: JSONException) {
                            // Bad JSON is printed and passed to the callback as an error.
                            e.printStackTrace()
                            it.onRequestError(response.body())
                        }
                    }
                }

                override fun onError(response: Response<String?>) {
                    HHLog.e("$url>>>onError：" + response.message())
                    callback?.let {
                        if (response.body() == null) {
                            // A null body means no reply arrived, so a network-error toast
                            // replaces the onRequestError call.
                            showToast(context.resources.getString(R.string.network_error))
                        } else it.onRequestError(response.body())
                    }
                }

                // This onFinish never calls hideLoading, so the caller must close any loading box
                // it opened.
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
        // Nothing in this class calls this method, so subclasses or callers have to invoke it to
        // stop pending requests.
        OkGo.getInstance().cancelTag(this)
    }
}
