/*
 * Redeems an activation code that is typed in or scanned from a QR code. The scan button asks for
 * camera permission under request code 7777; once it is granted, it starts ScanAct with request
 * code 1001, and a scan returning result code 1002 fills the input field. The exchange button
 * posts the trimmed code with uid and token. On success it opens ExchangeResultAct with the
 * returned data. A WebView shows the redemption rules, which are passed in as HTML.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.wt.weiutils.utils.StringUtils

import kotlinx.android.synthetic.main.act_exchange.*

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/**
 * 激活码兑换
 */
class ExchangeAct:ProAct() {
    override fun getLayoutId(): Int {
        return R.layout.act_exchange
    }
    override fun init() {
        setTitle("激活码兑换")
        initWebView()
    }

    override fun initListener() {
        img_scan.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // If the permission is already held, scanning starts at once. Otherwise the grant
                // or denial comes back through onPermissionsGranted or onPermissionsDenied with
                // code 7777.
                if(!hasLocationAndContactsPermissions(Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this@ExchangeAct, "申请权限", 7777, Manifest.permission.CAMERA)
                }else{
                    showScanAction()
                }
            }
        })

        btn_exchange.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val code = getEditCode()
                // The code is trimmed before this check, so input made only of spaces counts as
                // empty.
                if(code.isEmpty()){
                    showToast("请输入或扫描激活码")
                    return
                }
                onExchangeAction(code)
            }
        })
    }

    override fun initData() {
        // StringUtils wraps the rule HTML with a font size of 12, and it is loaded with no base
        // URL.
        webView.loadDataWithBaseURL(null, StringUtils.getHtmlDataSetFontSize(getExchangeRule(),12 )
            ,"text/html", "utf-8", null)
    }

    private fun initWebView(){
        // Alpha 0 makes the WebView background transparent, so the layout behind it shows through
        // the rules.
        webView.setBackgroundColor(Color.argb(0,0,0,0))
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.setBuiltInZoomControls(false)
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        // A text zoom of 100 renders text at the size the HTML sets, with no extra scaling.
        webView.settings.textZoom = 100

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if(requestCode == 7777) {
            // Confirming in the tips dialog requests the permission again with the same code; any
            // other button does nothing here.
            val dialog = TipsDialog(context, object: TipsDialog.OnClick {
                override fun click(v: View?) {
                    if (v!!.id == R.id.tv_confirm) {
                        EasyPermissions.requestPermissions(this@ExchangeAct, "打开相机权限", 7777, Manifest.permission.CAMERA)
                    }
                }

            })
            dialog.show()
            dialog.setTipsTitle("温馨提示")
            dialog.setTips("扫一扫需要打开相机权限")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if(requestCode == 7777) {
            showScanAction()
        }
    }

    fun getEditCode():String{
        return edit_code.text.toString().trim()
    }
    fun getExchangeRule():String{
        // This throws if the activity was started without extras. A missing "codeRule" key yields
        // an empty string and so an empty page.
        val bun = intent.extras!!
        return bun.getString("codeRule","")
    }
    fun showScanAction(){
        onIntentForResult(ScanAct::class.java,null,1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match. 1001 is the request code sent by showScanAction, and 1002 is the
        // result code the scanner returns along with a "qrCode" extra. Any other result is
        // ignored.
        if(requestCode == 1001 && resultCode == 1002){
            val bun = data!!.extras!!
            val codeStr = bun.getString("qrCode")
            edit_code.setText(codeStr)
        }
    }

    fun onExchangeAction(qrCode:String){
        showLoading("")
        val map = HashMap<String,String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["code"] = qrCode
        onRequestAction(HttpUrls.EXCHANGE_URL,HttpUrls.getRequestBody(map),object :IRequestCallback{
            override fun onRequestSuccess(msg: String?, response: String?) {
                // The input is cleared only on success, so a failed attempt keeps the code for
                // another try.
                val resultStr = JSONObject(response).optString("data")
                edit_code.setText("")
                val bun = Bundle()
                bun.putString("exchangeResult",resultStr)
                onIntent(ExchangeResultAct::class.java,bun)
            }

            override fun onRequestError(response: String?) {
            }

            override fun onRequestFinish() {
                // Loading is hidden here rather than in the success branch; onRequestError does
                // nothing itself.
                hideLoading()
            }
        })
    }
}
