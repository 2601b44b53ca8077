/*
 * Shows one locally stored file's title and creation time and renders the file itself inside a
 * Tencent TbsReaderView. The InformationBean comes as the "details" extra and the toolbar title as
 * "brandTitle". The right toolbar text opens a confirmation dialog. Confirming deletes the record
 * through FileDBManage and, on success, returns result 9999 so DataFileOfflineAct reloads its
 * list. onDestroy stops the reader and clears BaseSDPath.BASE_TEMP_FILE_PATH.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.act

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.valtavia.library.utils.file.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.db.FileDBManage
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.act_information_details.*

class DataFileOfflineDetailsAct : ProAct(), TbsReaderView.ReaderCallback {

    override fun getLayoutId(): Int {
        return R.layout.act_information_details
    }


    override fun init() {
        setTitle(brandTitle)
        setRightTextView("删除")
        toolbarRightText.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color))
    }

    override fun initListener() {
        toolbarRightText.setOnClickListener {
            val dialog = TipsDialog(getContext(), object : TipsDialog.OnClick {
                override fun click(view: View?) {
                    // Only the confirm button deletes, and any other click in the dialog does
                    // nothing here.
                    if (view!!.id == R.id.tv_confirm) {
                        delDataFile()
                    }
                }
            })
            dialog.show()
            dialog.setTips("确定要删除该资料吗？")
        }
    }

    override fun initData() {
        val information = details
        text_title.text = information.title
        text_create_time.text = information.create_time
        text_title2.text = information.title
        text_create_time2.text = information.create_time
        val filePath = information.filePath
        showPdfView(filePath)
    }

    fun delDataFile() {
        val information = details
        val dbManager = FileDBManage(Apps.getApp())
        // Deletion is by the bean's id. When it reports failure, nothing is shown and the screen
        // stays open.
        val isSuccess = dbManager.deleteCacheFileById(information.id)
        HHLog.w("是否删除缓存数据>>>>>>>>>>$isSuccess")

        if (isSuccess) {
            showToast("删除成功")
            // Handler() binds to this thread's looper, and after 500 ms the result is set and the
            // activity finishes.
            Handler().postDelayed({
                setResult(9999)
                finish()
            }, 500)
        }
    }

    var mTbsReaderView: TbsReaderView? = null

    // If the X5 core cannot load, its environment is initialised and a core download starts once
    // view init finishes. The code below runs either way.
    fun showPdfView(filePath: String) {
        val isInit = QbSdk.canLoadX5(getContext())
        HHLog.e("isInit>>>>>>>>>>>$isInit")
        if (!isInit) {
            QbSdk.initX5Environment(Apps.getApp(), object : QbSdk.PreInitCallback {

                override fun onViewInitFinished(p0: Boolean) {
                    TbsDownloader.startDownload(Apps.getApp())
                }

                override fun onCoreInitFinished() {

                }
            })
        }

        nestedScrollView.visibility = View.GONE
        pdf_layout.visibility = View.VISIBLE
        // The reader view is created once per activity and reused.
        if (mTbsReaderView == null) {
            mTbsReaderView = TbsReaderView(getContext(), this)
        }
        pdf_layout.addView(mTbsReaderView, RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        HHLog.e("加载的文件路径：$filePath")

        // After 500 ms the file's extension is passed to preOpen. Only when that returns true is
        // openFile given the path, with the external storage root as "tempPath".
        Handler().postDelayed({
            val fileName = parseName(filePath)
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            val file = Environment.getExternalStorageDirectory()
            bundle.putString("tempPath", file.path)
            val isPdf = mTbsReaderView!!.preOpen(parseFormat(fileName), false)
            if (isPdf) {
                mTbsReaderView!!.openFile(bundle)
            }
        }, 500)
    }

    val brandTitle: String
        get() {
            val intent = intent
            // A missing string becomes the text "null", since toString is applied to a nullable
            // value.
            return intent.extras!!.getString("brandTitle").toString()
        }

    val details: InformationBean
        get() {
            val intent = intent
            return intent.extras!!.getSerializable("details") as InformationBean
        }

    override fun onCallBackAction(action: Int?, value: Any?, extra: Any?) {

    }

    // Takes the text after the last slash, so "/a/b/c.pdf" gives "c.pdf". An empty result, such as
    // from a trailing slash, is replaced by the current time in milliseconds.
    private fun parseName(url: String): String {
        var fileName = ""
        try {
            val filenameIndex = url.lastIndexOf("/") + 1
            fileName = url.substring(filenameIndex)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName
    }


    // Returns the text after the last dot, so "c.pdf" gives "pdf". With no dot, lastIndexOf is -1
    // and the whole name is returned.
    private fun parseFormat(fileName: String): String {
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The temp directory is cleared only when a reader view was created.
        if (mTbsReaderView != null) {
            mTbsReaderView!!.onStop()
            FileUtils.deleteDir(BaseSDPath.BASE_TEMP_FILE_PATH)
        }
    }
}
