/*
 * Shows a full-screen dialog with a tip image sized to fit the screen width. Taps on the image or
 * on the close button go to the optional OnClick together with the image URL. setImgTips stores
 * that URL in mImgUrl, which both click branches then pass on. It also sizes and loads the image.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

class CourseUpdateDialog(context: Context?,private val onClick: OnClick?) : ProDialog(context) {

    private var mImgUrl: String = ""
    override fun initLayoutId(): Int {
        return R.layout.dialog_course_update_tips
    }

    override fun initWindow() {
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            Gravity.CENTER
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {

    }

    override fun initData() {
        // A view id must be registered here for its taps to reach onViewClick.
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.img_tips)
    }

    override fun onViewClick(v: View) {
        when(v.id) {
            // The close button reports the tap and then dismisses the dialog. Tapping the image
            // only reports the tap, and the dialog stays open.
            R.id.img_close -> {
                onClick?.click(v,mImgUrl)
                dismiss()
            }
            R.id.img_tips -> {
                onClick?.click(v,mImgUrl)
            }
        }
    }

    /**
     * The image is two thirds of the screen wide and keeps the icon's aspect ratio. With a phone
     * width of 1080, imgWidth is 720, and a 300 × 450 icon gets a height of 720 * 450 / 300 =
     * 1080. iconWidth must not be zero.
     */
    fun setImgTips( iconWidth:Double,iconHeight:Double,imgUrl: String) {
        mImgUrl = imgUrl
        val imgWidth = (Apps.getPhoneWidth() / 3 * 2).toDouble()
        var lp = findViewById<BGAImageView>(R.id.img_tips).layoutParams
        lp.width = imgWidth.toInt()
        lp.height = (imgWidth*iconHeight/iconWidth).toInt()
        // Assigning layoutParams again makes the view apply the new size.
        findViewById<BGAImageView>(R.id.img_tips).layoutParams = lp
        ImageUtil.getInstance().loadImage(context, findViewById<BGAImageView>(R.id.img_tips),mImgUrl)
    }


    interface OnClick {
        fun click(v: View,imgUrl: String)
    }

}
