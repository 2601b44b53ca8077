/*
 * Shows the details of one information item, fetched by the "id" extra, in one of two ways. For
 * types 100 and 102, the content string is treated as a file URL: the file is downloaded into the
 * temp directory and opened in a TbsReaderView. Every other type renders the content as HTML in a
 * WebView. Tapping the toolbar download image saves the brand row and the item row to
 * FileDBManage, then runs a chain of steps: brand icon download, cover download, then copying the
 * temp file into the file directory, with each step writing its local path back to the database.
 * The copy step depends on mTempFilePath, which only a finished file download sets.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.act

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.file.FileUtils
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.db.FileDBManage
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsReaderView
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.StringUtils
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 *描述：资料 详情
 */
class InformationDetailsAct : ProAct(), TbsReaderView.ReaderCallback {

    /**
     * Created on the first showPdfView call and reused after that. onDestroy uses whether it is
     * non-null to decide whether to stop the reader and delete the temp directory.
     */
    var mTbsReaderView: TbsReaderView? = null
    /**
     * Stays null until the detail request succeeds. The click handler checks it before saving
     * anything, and both download callbacks dereference it.
     */
    var mDetails: InformationBean? = null
    /**
     * Absolute path of the downloaded file in the temp directory. It is empty until
     * downloadPdfAction succeeds, and the cover callback copies from this path.
     */
    var mTempFilePath: String = ""
    /**
     * Built on the first download click and reused after that. The icon and cover callbacks
     * dereference it, so they rely on that click having run first.
     */
    var dbManage: FileDBManage? = null

    override fun getLayoutId(): Int {
        return R.layout.act_information_details
    }

    override fun init() {
        setTitle(getShowTitle())
        setRightImagViewDrawable(R.mipmap.pic_information_file_download)
        toolbarRightText.text = "下载"
        // The download control stays hidden from the start and only appears when downloadPdfAction
        // succeeds and calls showRightView, so a temp file exists by the time it can be tapped.
        hidRightView()
    }

    override fun initListener() {

        toolbarRightImg.setOnClickListener {
            if (this@InformationDetailsAct.mDetails == null) {
                showToast("信息有误")
                return@setOnClickListener
            }
            // Items whose isDownload flag is false cannot be saved, and the user gets a toast
            // instead.
            if (!this@InformationDetailsAct.mDetails!!.isDownload) {
                showToast("请先解锁课程")
                return@setOnClickListener
            }

            if (this@InformationDetailsAct.dbManage == null) {
                // 获取数据库管理
                this@InformationDetailsAct.dbManage = FileDBManage(Apps.getApp())
            }

            val brand = this@InformationDetailsAct.getBrand()

            // 保存数据库操作
            this@InformationDetailsAct.dbManage!!.insertBrand(this@InformationDetailsAct.getType(), brand)
            // The brand row is inserted first and the item row is keyed by brand.id. Both rows get
            // their local image and file paths filled in later by the download callbacks.
            this@InformationDetailsAct.dbManage!!.insertPdfFile(brand.id, this@InformationDetailsAct.mDetails)

            // Starts the chain: icon, then cover, then file copy.
            this@InformationDetailsAct.downloadBrandImgAction(brand)
            this@InformationDetailsAct.getUId()
        }
    }

    override fun initData() {
        // Without a token, any type other than 101 sends the user to login and closes the other
        // activities. Type 101 goes on to load with an empty token.
        if (this@InformationDetailsAct.getToken().isEmpty() && this@InformationDetailsAct.getType() != 101) {
            onIntent(LoginActivity::class.java)
            closeAllactivity()
            AppManager.getInstance().finishAllActivity(LoginActivity::class.java)
            return
        }
        showLoading("")
        loadInformationDetailsAction()
    }

    override fun onCallBackAction(what: Int?, result1: Any?, result2: Any?) {}

    fun getId(): Int {
        // A missing extras bundle or a missing key yields 0.
        return intent.extras?.getInt("id", 0) ?: 0
    }

    fun getType(): Int {
        return intent.extras?.getInt("type", 0) ?: 0
    }

    fun getShowTitle(): String {
        return intent.extras?.getString("title", "") ?: ""
    }

    fun getBrand(): BrandResp {
        // Requires a "brand" extra that holds a BrandResp. If it is absent, the !! or the cast
        // throws.
        return intent.extras!!.getSerializable("brand") as BrandResp
    }

    fun showPdfView(pdfUrl: String) {
        findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.pdf_layout).visibility = View.VISIBLE

        if (mTbsReaderView == null) {
            mTbsReaderView = TbsReaderView(getContext(), this)
        }
        // The reader is sized to fill the whole pdf layout, which replaces the scroll view shown
        // for HTML content.
        findViewById<RelativeLayout>(R.id.pdf_layout).addView(mTbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        // The download is posted 500 ms later on a Handler bound to the current thread's looper,
        // after the reader view has been attached.
        Handler().postDelayed({
            downloadPdfAction(pdfUrl)
        }, 500)
    }

    fun showContentView(content: String) {
        findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.pdf_layout).visibility = View.GONE

        findViewById<WebView>(R.id.webView).settings.setSupportZoom(false)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // The content is wrapped by StringUtils.getHtmlData and loaded with a null base URL and no
        // history URL.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, StringUtils.getHtmlData(content), "text/html", "utf-8", null)
    }

    /**
     *请求 资料详情
     */
    fun loadInformationDetailsAction() {
        // 获取当前参数
        val maps = HashMap<String, String>()
        maps["id"] = getId().toString()//文章id
        maps["uid"] = getUId().toString()
        maps["token"] = getToken()

        // Types 100 and 102 send type "1" and every other type sends "2". The same split later
        // chooses between the reader and the WebView.
        if (getType() == 100 || getType() == 102) {
            maps["type"] = "1"
        } else {
            maps["type"] = "2"
        }

        onRequestAction(HttpUrls.NEWS_DETAILS_URL, HttpUrls.getRequestBody(maps), object : IRequestCallback {

            override fun onRequestError(response: String?) {

            }

            override fun onRequestFinish() {

            }

            override fun onRequestSuccess(msg: String?, response: String?) {
                // 解析服务器数据
                val obj = JSONObject(response)
                val data = obj.optString("data")
                mDetails = Gson().fromJson<InformationBean>(data, InformationBean::class.java)

                if (mDetails == null) {
                    this@InformationDetailsAct.showToast("信息有误")
                    Handler().postDelayed({ this@InformationDetailsAct.finish() }, 1000)
                    return
                }

                findViewById<BoldTextView>(R.id.text_title).text = this@InformationDetailsAct.mDetails!!.title

                findViewById<RegularTextView>(R.id.text_create_time).text = this@InformationDetailsAct.mDetails!!.create_time

                // Both title and time pairs receive the same values.
                findViewById<BoldTextView>(R.id.text_title2).text = this@InformationDetailsAct.mDetails!!.title
                findViewById<RegularTextView>(R.id.text_create_time2).text = this@InformationDetailsAct.mDetails!!.create_time

                val content = this@InformationDetailsAct.mDetails!!.content

                // For these two types the content is a file URL. For the others the download
                // control is hidden again, since no temp file will exist.
                if (this@InformationDetailsAct.getType() == 100 || this@InformationDetailsAct.getType() == 102) {
                    showPdfView(content)
                } else {
                    showContentView(content)
                    hidRightView()
                }
            }
        })
    }

    /**
     *下载 分类图片
     */
    fun downloadBrandImgAction(brand: BrandResp) {
        // 存储路径
        val path = BaseSDPath.BASE_IMG_PATH
        // The icon URL also supplies the saved file name through parseName.
        val url = brand.getIcon()
        HHLog.e("下载分类图片>>>>>>>>>>>$url")
        // Loading stays up across both image downloads and is hidden in the cover download's
        // onFinish, or in this step's onError when the icon download fails.
        showLoading("", false, true)
        // 文件名称
        val fileName = parseName(url)
        // Saved under BASE_IMG_PATH with the last URL segment as its name, and tagged with this
        // activity.
        OkGo.get<File>(url).tag(this).execute(object : FileCallback(path, fileName) {
            override fun onSuccess(response: Response<File>?) {
                // The cover download starts only after the icon path is stored. A failure here
                // hides the loading and the chain stops.
                val filePath = response!!.body().absolutePath
                // 获取地址
                HHLog.e("分类图片地址>>>>>>>>>>>$filePath")
                // 保存数据库操作
                this@InformationDetailsAct.dbManage!!.updateBrandById(brand.id, filePath)

                // 下载资料普通封面
                this@InformationDetailsAct.downloadInformationImgAction()
            }

            override fun onError(response: Response<File>?) {
                HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                this@InformationDetailsAct.hideLoading()
            }

            override fun onFinish() {

            }
        })
    }

    /**
     *下载 资料图片
     */
    fun downloadInformationImgAction() {
        // mDetails was already checked as non-null by the click handler that started this chain.
        val imgurl = this@InformationDetailsAct.mDetails!!.getImgurl()
        HHLog.e("下载资料封面图片>>>>>>>>>>>$imgurl")
        // 文件名称
        val fileName = parseName(imgurl)
        OkGo.get<File>(imgurl).tag(this).execute(object : FileCallback(BaseSDPath.BASE_IMG_PATH, fileName) {
            override fun onSuccess(response: Response<File>?) {
                val filePath = response!!.body().absolutePath
                // 获取地址
                HHLog.e("资料封面图片地址>>>>>>>>>>>$filePath")
                // 保存数据库操作
                val id = this@InformationDetailsAct.mDetails!!.getId()
                this@InformationDetailsAct.dbManage!!.updatePdfImgPathById(id, filePath)

                // 将地址复制，创建文件夹，拷贝文件资料，
                val currfilePath = this@InformationDetailsAct.mTempFilePath
                // The target keeps the temp file's own name; for example, a temp file ending in
                // /abc.pdf is copied to BASE_FILE_PATH + "abc.pdf".
                val toNewPath = BaseSDPath.BASE_FILE_PATH + this@InformationDetailsAct.parseName(currfilePath)
                HHLog.e("pdf临时文件路径：$currfilePath")
                HHLog.e("pdf复杂到目标文件路径：$toNewPath")
                // 复制文件
                if (!FileUtils.copy(currfilePath, toNewPath, false)) return
                // 保存数据库操作
                this@InformationDetailsAct.dbManage!!.updatePdfFilePathById(id, toNewPath)

                // This runs only when the copy succeeds. If the copy fails, the method returns
                // early, the item's file path stays unset, and onFinish still hides the loading.
                this@InformationDetailsAct.showToast("下载完成")
            }

            // If the cover download fails, it is only logged. The copy and the file path update
            // are skipped, and onFinish hides the loading.
            override fun onError(response: Response<File>?) {
                HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
            }

            override fun onFinish() {
                this@InformationDetailsAct.hideLoading()
            }
        })
    }

    /**
     *下载还原pdf解析
     */
    fun downloadPdfAction(pdfUrl: String) {
        // When X5 cannot load, initialization starts and TBS downloads once view init finishes.
        // The file download below starts right away and does not wait for either.
        val isInit = QbSdk.canLoadX5(getContext())
        HHLog.e("isInit>>>>>>>>>>>" + isInit)
        if (!isInit) {
            // 初始化x5框架
            QbSdk.initX5Environment(Apps.getApp(), object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {

                }

                override fun onViewInitFinished(p0: Boolean) {
                    TbsDownloader.startDownload(Apps.getApp())
                }
            })
        }
        HHLog.e("pdfUrl>>>>>>>>>>>$pdfUrl")
        // Hidden in onFinish, whether the download succeeds or fails.
        showLoading("")
        val fileName = parseName(pdfUrl)
        // 下载文件
        OkGo.get<File>(pdfUrl).tag(this).execute(object : FileCallback(BaseSDPath.BASE_TEMP_FILE_PATH, fileName) {
            override fun onSuccess(response: Response<File>?) {
                showRightView()
                val filePath = response!!.body().absolutePath
                // Kept so that the download chain can later copy this file out of the temp
                // directory.
                this@InformationDetailsAct.mTempFilePath = filePath
                HHLog.e("fileName>>>>>>>>>>>$fileName")
                HHLog.e("filePath>>>>>>>>>>>${this@InformationDetailsAct.mTempFilePath}")
                //创建传入参数bundle对象，并填充数据
                val bundle = Bundle()
                bundle.putString("filePath", this@InformationDetailsAct.mTempFilePath);
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().path);
                //加载插件中的pdf文件
                val success = this@InformationDetailsAct.mTbsReaderView!!.preOpen(this@InformationDetailsAct.parseFormat(fileName), false)
                if (success) {
                    this@InformationDetailsAct.mTbsReaderView!!.openFile(bundle)
                }
            }

            override fun onError(response: Response<File>?) {
                HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                // No dialog is shown while the activity is paused.
                if (this@InformationDetailsAct.isPause()) return
                val dailog = TipsDialog(this@InformationDetailsAct.getContext(), object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        when (view!!.id) {
                            // Confirming retries the same URL, which shows the loading again and
                            // starts a fresh download.
                            R.id.tv_confirm -> this@InformationDetailsAct.downloadPdfAction(pdfUrl)
                        }
                    }
                })
                dailog.show()
                dailog.setTips("文件加载出错，重新加载？")
            }

            override fun onFinish() {
                this@InformationDetailsAct.hideLoading()
            }
        })
    }

    /**
     *解析文件格式
     */
    fun parseFormat(fileName: String): String {
        // 获取文件格式
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    /**
     *解析文件名称
     */
    fun parseName(url: String?): String {
        var fileName = ""
        try {
            // The name is the text after the last slash; for example, ".../x/doc.pdf" gives
            // "doc.pdf".
            fileName = url!!.substring(url.lastIndexOf("/") + 1)
        } finally {
            // If the URL ends in a slash, the name is empty and the current time in milliseconds
            // is used instead.
            if (TextUtils.isEmpty(fileName)) {
                // 创建临时文件名称
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName
    }

    override fun onDestroy() {
        super.onDestroy()
        // The temp directory is deleted only when a reader was created, which happens only for the
        // file types.
        if (mTbsReaderView != null) {
            // 退出关闭reader
            mTbsReaderView!!.onStop()
            // 清除pdf缓存
            FileUtils.deleteDir(BaseSDPath.BASE_TEMP_FILE_PATH)
        }
    }
}
