/*
 * Displays a document inside a TbsReaderView, downloading it first when its address starts with
 * "http". The title and address come from the intent extras "title" and "pdfUrl". init adds the
 * reader view to the layout. initData then either downloads into BaseSDPath.BASE_TEMP_FILE_PATH or
 * opens a local path directly. A finished download passes its absolute path to showPdfView, and a
 * failed one offers a dialog whose confirm button repeats the download. onDestroy stops the reader
 * and deletes the temp folder.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.act

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.file.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView

import java.io.File

class PdfAct : ProAct(), TbsReaderView.ReaderCallback {

    /**
     * Created by initTbsReaderView. showPdfView and onDestroy dereference it, so showPdfView
     * relies on init having set it first.
     */
    var mTbsReaderView: TbsReaderView? = null

    override fun init() {
        setTitle(getShowTitle())
        initTbsReaderView()
    }

    override fun initData() {
        val pdfUrl = getPdfFileUrl()
        // A missing extra yields an empty string. The toast is shown, and the screen closes 500 ms
        // later so the toast stays visible. The return keeps the reader from opening an empty
        // path.
        if (pdfUrl.isEmpty()) {
            showToast("文件地址有误")
            Handler().postDelayed({
                finish()
            }, 500)
            return
        }

        // Any address beginning with "http", including "https", is downloaded. Anything else is
        // treated as a local file path.
        if (pdfUrl.startsWith("http")) {
            downloadFileAction(pdfUrl)
        } else {
            showPdfView(pdfUrl)
        }
    }

    fun initTbsReaderView() {
        // An existing view is reused rather than created again.
        if (mTbsReaderView == null) {
            mTbsReaderView = TbsReaderView(getContext(), this)
        }
        val rl = findViewById<RelativeLayout>(R.id.pdf_layout)
        rl.addView(
            mTbsReaderView, RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    fun showPdfView(filePath: String) {
        val fileName = parseName(filePath)
        val bsReaderTemp = Bundle()
        bsReaderTemp.putString("filePath", filePath)
        // tempPath points the reader at the external storage root for its working files.
        bsReaderTemp.putString("tempPath", Environment.getExternalStorageDirectory().path)
        // preOpen gets the extension taken from the file name, e.g. "guide.pdf" gives "pdf".
        // openFile runs only when preOpen returns true; otherwise nothing is opened.
        val result = mTbsReaderView!!.preOpen(parseFormat(fileName), false)
        if (result) {
            mTbsReaderView!!.openFile(bsReaderTemp)
        }
    }

    fun getShowTitle() = intent.extras?.getString("title", "文件预览") ?: "文件预览"

    fun getPdfFileUrl() = intent.extras?.getString("pdfUrl", "") ?: ""

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
    }

    override fun initListener() {
    }

    override fun getLayoutId() = R.layout.act_pdf

    fun downloadFileAction(pdfUrl: String) {
        // The X5 environment is initialised only when canLoadX5 reports false.
        if (!QbSdk.canLoadX5(getContext())) {
            QbSdk.initX5Environment(Apps.getApp(), null)
        }
        HHLog.e("pdfUrl>>>>>>>>>>>${pdfUrl}")
        showLoading("")
        val fileName = parseName(pdfUrl)

        // The request is tagged with this activity. FileCallback saves the body into the temp
        // folder under the name parsed from the URL.
        OkGo.get<File>(pdfUrl).tag(this)
            .execute(object : FileCallback(BaseSDPath.BASE_TEMP_FILE_PATH, fileName) {
                override fun onSuccess(response: Response<File>) {
                    val filePath = response.body().absolutePath
                    HHLog.e("fileName>>>>>>>>>>>${fileName}")
                    HHLog.e("filePath>>>>>>>>>>>${filePath}")
                    showPdfView(filePath)
                }

                override fun onError(response: Response<File>) {
                    HHLog.e("file error >>>>>>>>>>>>>>${response.message()}")
                    // While the activity is paused, no retry dialog is raised.
                    if (isPause) return
                    val dialog = TipsDialog(getContext(), object : TipsDialog.OnClick {
                        override fun click(view: View) {
                            if (view.id == R.id.tv_confirm) {
                                // Only the confirm button retries. The retry repeats the whole
                                // flow, including the loading indicator.
                                downloadFileAction(pdfUrl)
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("文件加载出错，重新加载？")
                }

                // Runs after both success and error, so the loading indicator is always hidden at
                // the end.
                override fun onFinish() {
                    hideLoading()
                }
            })
    }

    private fun parseFormat(fileName: String): String {
        // lastIndexOf returns -1 when there is no dot, so the whole name comes back, e.g. "readme"
        // stays "readme".
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    private fun parseName(url: String): String {
        var fileName: String? = null
        try {
            // With no slash the whole string is kept. An address ending in "/" yields an empty
            // name, which the finally block replaces with the current time in milliseconds.
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } finally {
            // fall back to a timestamp when the path has no file name
            if (TextUtils.isEmpty(fileName)) fileName = System.currentTimeMillis().toString()
        }
        return fileName!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The temp folder is deleted only when the reader view was created.
        if (mTbsReaderView != null) {
            mTbsReaderView!!.onStop()
            FileUtils.deleteDir(BaseSDPath.BASE_TEMP_FILE_PATH)
        }
    }
}
