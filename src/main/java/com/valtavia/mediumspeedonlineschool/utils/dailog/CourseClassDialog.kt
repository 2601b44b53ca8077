/*
 * Full-screen centred dialog that fetches a list of classes from the server and shows them as a
 * paged banner, one card per class with title, text and a QR code image. showDialog starts the
 * request using mType, which setLoadType can change beforehand (default 1). The response's data
 * field is parsed with Gson into ClassResp items. A non-empty result shows the dialog and hands
 * the items to the banner; an empty one only shows a toast and the dialog stays hidden. The
 * previous and next arrows page the banner by hand, as auto-play is turned off.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.google.gson.Gson
import com.valtavia.library.R
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.ClassResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProDialog
import com.valtavia.mediumspeedonlineschool.utils.banner.XBanner
import com.stx.xhb.androidx.transformers.Transformer

import kotlinx.android.synthetic.main.dialog_course_class.*
import kotlinx.android.synthetic.main.dialog_course_class_item.view.*

import org.json.JSONObject

class CourseClassDialog(context: Context?) : ProDialog(context) {
    /**
     * Sent as the request's type parameter, so it must be set before showDialog.
     */
    var mType = 1
    var mClassList: ArrayList<ClassResp>? = null

    override fun initWindow() {
        val height = Apps.getPhoneHeight() / 3
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            Gravity.CENTER
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }


    override fun initView() {
        initBannerView()
    }

    override fun initData() {
        setOnClickListener(R.id.iv_close)
        // These two ids come from the app's R, while iv_close comes from the library R imported
        // above.
        setOnClickListener(com.valtavia.mediumspeedonlineschool.R.id.img_last_page)
        setOnClickListener(com.valtavia.mediumspeedonlineschool.R.id.img_next_page)
    }

    override fun initLayoutId(): Int {
        return com.valtavia.mediumspeedonlineschool.R.layout.dialog_course_class
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            com.valtavia.mediumspeedonlineschool.R.id.img_last_page -> xbanner.lastPage()
            com.valtavia.mediumspeedonlineschool.R.id.img_next_page -> xbanner.nextPage()
        }
    }

    /**
     * Runs from initView, so the banner is configured before setBannerDatas gives it items.
     */
    fun initBannerView() {
        mClassList = ArrayList()
        xbanner.setPageTransformer(Transformer.Scale)
        xbanner.setPageChangeDuration(1000)
        xbanner.setAutoPalyTime(3000)
        xbanner.setSlideScrollMode(1)
        xbanner.setHandLoop(true)
        xbanner.setAllowUserScrollable(true)
        xbanner.setAutoPlayAble(false)
        xbanner.setPointsIsVisible(false)
        xbanner.setPointPosition(1)
        xbanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                // The cast holds because setBannerDatas passes only ClassResp items; view is
                // expected to contain the children of dialog_course_class_item.
                val classEntity = model as ClassResp
                view!!.text_title.text = classEntity.title
                view.text_content.text = classEntity.content
                ImageUtil.getInstance().loadImage(context, view.img_qrcode, classEntity.qun_ewm_url)
            }
        })
    }

    fun setBannerDatas(classList: ArrayList<ClassResp>) {
        // With nothing to show, the user gets a prompt and the dialog is never shown.
        if (classList.size == 0) {
            showToast("请选择科目报考")
            return
        }
        show()
        xbanner.setBannerData(com.valtavia.mediumspeedonlineschool.R.layout.dialog_course_class_item, classList)
    }

    fun setLoadType(type: Int) {
        mType = type
    }

    /**
     * Each call sends a new request; the dialog appears only after a non-empty response.
     */
    fun showDialog() {
        onLoadCourseClassAction()
    }


    private fun onLoadCourseClassAction() {
        // The loading indicator is hidden in onRequestFinish.
        showLoading("")
        val map = HashMap<String, String>()
        // Example: uid 42 with mType 2 gives a map with uid=42, the token and type=2 before
        // HttpUrls builds the request body from it.
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["type"] = mType.toString()
        val params = HttpUrls.getRequestBody(map)
        onRequestAction(HttpUrls.COURSE_CLASS_URL, params, object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val dataArray: String = JSONObject(response).optString("data")
                val objects = Gson().fromJson<ArrayList<ClassResp>>(dataArray, BannerListType().type)
                // A null parse result becomes an empty list, which sends it down the toast path in
                // setBannerDatas.
                setBannerDatas(objects ?: ArrayList())
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }
        })
    }
}
