/*
 * Shows a bottom sheet where the user chooses one of two payment rows and confirms. Tapping a row
 * only sets the integer code in mPayType and swaps the two check icons. The pay button checks that
 * a choice was made, passes the code to OnClick and closes. The rl_zfb row sets code 1 and the
 * rl_wx row sets code 2.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

class OrderPayTypeDialog(context: Context?,private val onClick: OnClick) : ProDialog(context) {
    /**
     * -1 means no payment type has been chosen. It stays -1 until a row is tapped, and the pay
     * button will not go on while it is.
     */
    private var mPayType = -1
    override fun initLayoutId(): Int {
        return R.layout.dialog_order_pay_type
    }

    override fun initWindow() {
        val wValue: Int = Apps.getPhoneHeight() / 2
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM
        )
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {

    }

    override fun initData() {
        // Only the four ids registered here reach onViewClick.
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.tv_pay_btn)
        setOnClickListener(R.id.rl_zfb)
        setOnClickListener(R.id.rl_wx)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.img_close -> dismiss()
            // Each row sets its code, shows the selected icon on itself and the unselected icon on
            // the other row. This keeps the icons in step with mPayType.
            R.id.rl_wx -> {
                mPayType = 2
                findViewById<ImageView>(R.id.img_zfb).setImageResource(R.mipmap.icon_pay_unselect)
                findViewById<ImageView>(R.id.img_wx).setImageResource(R.mipmap.icon_pay_selected)
            }
            R.id.rl_zfb -> {
                mPayType = 1
                findViewById<ImageView>(R.id.img_zfb).setImageResource(R.mipmap.icon_pay_selected)
                findViewById<ImageView>(R.id.img_wx).setImageResource(R.mipmap.icon_pay_unselect)
            }
            R.id.tv_pay_btn -> {
                // With no row chosen, a toast asks the user to pick a payment method and the
                // dialog stays open.
                if (mPayType == -1) {
                    showToast("请选择支付方式")
                    return
                }
                // The listener gets 1 or 2, and then the dialog closes.
                onClick?.click(mPayType)
                dismiss()
            }
            else -> {

            }
        }
    }

    interface OnClick {
        fun click( payType: Int)
    }
}
