/*
 * Scans a QR code with ZXingView. The camera starts with the scan box in onStart, stops in onStop
 * and is released in onDestroy. A decode returns the text under "qrCode" with result code 1002. A
 * camera error shows a toast and returns 9999.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import kotlinx.android.synthetic.main.act_scan.*

class ScanAct : ProAct(), QRCodeView.Delegate {
    override fun getLayoutId(): Int = R.layout.act_scan

    override fun init() {
        setTitle("扫一扫")

    }

    override fun initData() {


    }

    override fun initListener() {
        zXingView.setDelegate(this)
    }


    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }


    override fun onScanQRCodeSuccess(result: String) {
        HHLog.e("扫描结果，result：" + result)
        var bundle = Bundle()
        bundle.putString("qrCode", result)
        // The extra is put on the activity's own launching intent, which is then sent back as the
        // result data.
        setResult(1002, intent.putExtras(bundle))
        zXingView.stopSpot()
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        showToast("相机打开出错！")
        // The finish happens 500 ms later, after the toast has been shown.
        Handler().postDelayed(Runnable {
            setResult(9999)
            finish()
        }, 500)


    }

    override fun onStart() {
        super.onStart()
        zXingView.startCamera()
        zXingView.startSpotAndShowRect()
    }

    override fun onStop() {
        zXingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zXingView.onDestroy()
        super.onDestroy()
    }

}
