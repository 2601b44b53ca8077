/*
 * Shows a contract document from the server and lets the user draw a signature, then returns the
 * signature image path to the caller. initData posts a type 3 request, and the GET_DATE_CODE reply
 * reaches handler. If its content is a remote URL, OkGo downloads it before the file is shown in
 * TbsReaderView; any other value is opened directly. The sign button opens PaintActivity, asking
 * for storage permission first if needed, and onActivityResult stores and previews the returned
 * path in signPath. The toolbar action sends signPath back. initView must create the reader before
 * any reply is shown, because showPdfView dereferences it with !!.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.king.signature.PaintActivity
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class ProxyAddSignActivity : ProActivity(), TbsReaderView.ReaderCallback {

    /**
     * Created by initTbsReaderView and used with !! in showPdfView, so initView must run before a
     * contract is opened; it is stopped in onDestroy.
     */
    var mTbsReaderView: TbsReaderView? = null
    override fun handler(msg: Message) {
        // Every message on the shared handler is cast to String, so only text replies may be
        // posted to it. Only GET_DATE_CODE is handled, and a non-200 code leaves the view empty
        // without any message.
        val data = msg.obj as String
        when (msg.what) {
            Config.GET_DATE_CODE -> {
                hideLoading()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    val data = json.optJSONObject("data")!!
                    val content = data.optString("content")
                    // A value beginning with "http" is treated as a remote file and downloaded
                    // first; any other value is passed to the reader as a local file path.
                    if (content.startsWith("http")){
                        downloadFileAction(content)
                    }else{
                        showPdfView(content)
                    }


                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_add_sign
    }

    override fun initView() {
        setToolbarTitle("代理合同")
        getToolbarRightText()!!.text="完成"
        getToolbarRightText()!!.visibility=View.VISIBLE
        initTbsReaderView()
    }

    /**
     * Path of the drawn signature image; it is empty until a path arrives and is returned to the
     * caller as it stands, even when still empty.
     */
    var signPath = ""
    fun initTbsReaderView() {
        if (mTbsReaderView==null){
            mTbsReaderView = TbsReaderView(context, this)
        }
        // The reader fills the pdf_layout container in both directions.
        findViewById<RelativeLayout>(R.id.pdf_layout).addView(mTbsReaderView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

    }

    override fun initData() {
        sendLogin()
        // A path passed in by the caller is kept and previewed, so reopening the screen shows the
        // earlier signature. If the file can't be decoded, the preview is left unchanged but
        // signPath is still set.
        val filePath = intent.getStringExtra("signPath")
        filePath?.let {
            signPath = it
            val bmp = BitmapFactory.decodeFile(filePath)
            if (bmp != null) {
                findViewById<ImageView>(R.id.iv_show).setImageBitmap(bmp)
            }
        }
    }

    override fun initListener() {

        // Hands the current signPath back under the "signPath" extra with RESULT_OK and closes the
        // screen.
        getToolbarRightText()!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.putExtra("signPath",signPath)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })

        findViewById<MediumTextView>(R.id.tv_sign).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // With storage write permission, PaintActivity opens for request 10001 with PNG
                // output; without it, permission is requested with code 3333 and
                // onPermissionsGranted starts the same screen.
                if (hasLocationAndContactsPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val intent = Intent(this@ProxyAddSignActivity, PaintActivity::class.java)
                    intent.putExtra("crop", true)
                    intent.putExtra("format", "PNG")
                    startActivityForResult(intent, 10001)
                }else{
                    EasyPermissions.requestPermissions(this@ProxyAddSignActivity, "中速网校申请文件写入权限", 3333, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        })
    }
    /**
     * Takes the reader format from the file's extension and opens the file only when preOpen
     * accepts that format; for "a.pdf" the format passed is "pdf".
     */
    fun showPdfView(filePath: String) {
        val fileName = parseName(filePath)
        val bundle =  Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().path)
        val bool  =  mTbsReaderView!!.preOpen(parseFormat(fileName), false)
        if (bool){
            mTbsReaderView!!.openFile(bundle)
        }
    }


    fun downloadFileAction(pdfUrl:String) {
        // Starts the X5 environment when it can't be loaded yet, before the downloaded file
        // reaches TbsReaderView.
        if (!QbSdk.canLoadX5(context)){
            QbSdk.initX5Environment(Apps.getApp(), null)
        }

        HHLog.e("pdfUrl>>>>>>>>>>>${pdfUrl}")
        showLoading("")
        val fileName = parseName(pdfUrl)
        OkGo.get<File>(pdfUrl)     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .execute(object : FileCallback(BaseSDPath.BASE_TEMP_FILE_PATH, fileName) {
                    override fun onSuccess(response: Response<File>?) {
                       val filePath = response!!.body().absolutePath

                        HHLog.e("fileName>>>>>>>>>>>${fileName}")
                        HHLog.e("filePath>>>>>>>>>>>${filePath}")
                        showPdfView(filePath)
                    }
                    override fun onError(response: Response<File>?) {
                        HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
                        // No retry dialog appears once the screen has paused. Otherwise,
                        // confirming the dialog repeats the whole download with the same URL, and
                        // any other view id does nothing here.
                        if (isPause)return
                        val tipsDialog = TipsDialog(context, object : TipsDialog.OnClick {
                            override fun click(view: View?) {
                                when (view!!.id) {
                                    R.id.tv_confirm -> downloadFileAction(pdfUrl)
                                }
                            }

                        })
                        tipsDialog.show()
                        tipsDialog.setTips("文件加载出错，重新加载？")
                    }
                    override fun  onFinish() {
                        // Hides the loading indicator shown when the download started.
                        hideLoading()
                    }
                })
    }

    override fun onDestroy() {
        // Stops the reader before the Activity itself is torn down.
        mTbsReaderView?.onStop()
        super.onDestroy()
    }

    override fun onCallBackAction(code: Int?, any: Any?, any1: Any?) {

    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the start index
     * becomes 0, so "report" comes back unchanged as the format.
     */
    private fun parseFormat(fileName: String): String {
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    private fun parseName(url: String?): String {
        var fileName: String? = null
        try {
            // Takes the last path segment, so "/files/a.pdf" gives "a.pdf". A URL ending in "/"
            // gives an empty name, which the finally block replaces with the current time in
            // milliseconds.
            fileName = url!!.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName!!
    }

    private fun sendLogin() {
        val json = JSONObject()
        // Posts type 3. The reply arrives in handler under GET_DATE_CODE, which also hides the
        // loading indicator shown below.
        json.put("type",3)

        HttpUtil.getInstance().postJson(Config.GET_DATE_URL,json.toString(),Config.GET_DATE_CODE,"",getHandler())
        showLoading("")


    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both signature launches use request 10001, so results from either one land here, and the
        // signature screen must put its file path in the "path" extra.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("path")!!
            Log.i("king", path)
            this.signPath = path
            // A non-empty path colours the done action blue; an empty one sets it back to
            // near-black.
            if (path != ""){
                getToolbarRightText()!!.setTextColor(resources.getColor(R.color.colorBlueLogin))
            }else{
                getToolbarRightText()!!.setTextColor(Color.parseColor("#040404"))
            }

            val bmp = BitmapFactory.decodeFile(path)
            if (bmp != null) {
                findViewById<ImageView>(R.id.iv_show).setImageBitmap(bmp)
            }
        }

    }



    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Reached once the 3333 request is granted; this launch passes crop as false, while the
        // sign button's direct launch passes true.
        if (requestCode == 3333){
            val intent = Intent(this@ProxyAddSignActivity, PaintActivity::class.java)
            intent.putExtra("crop", false)
            intent.putExtra("format", "PNG")
            startActivityForResult(intent, 10001)
        }
    }
}
