/*
 * Shows a bottom sheet during order submission where the user decides whether to use their account
 * balance. setBalance shows the amount. The two rows set the shared isUse flag and swap their
 * check icons. The pay button passes the flag to OnClick and closes the dialog. Nothing about a
 * choice is sent before the pay button is pressed.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.pro.ProDialog

class OrderSubmitBalanceDialog(context: Context?,private val onClick: OnClick) : ProDialog(context) {

    /**
     * This starts as false. If the user confirms without tapping either row, the dialog reports
     * that the balance is not used, whatever icons the layout shows at first.
     */
    private var isUse = false
    override fun initLayoutId(): Int {
        return R.layout.dialog_order_submit_balance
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

    /**
     * The balance is turned into text with Double.toString, formatted by stringToFormat and given
     * a yuan sign in front. For example, 12.5 goes in as the text "12.5".
     */
    fun setBalance(balance: Double) {
        findViewById<MediumTextView>(R.id.text_blance).text = "￥" + stringToFormat(balance.toString())
    }

    override fun initData() {
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.tv_pay_btn)
        setOnClickListener(R.id.rl_use)
        setOnClickListener(R.id.rl_no_use)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.img_close -> dismiss()
            // The two rows exclude each other: each one sets the flag and shows the selected icon
            // only on itself.
            R.id.rl_no_use -> {
                isUse = false
                findViewById<ImageView>(R.id.img_use).setImageResource(R.mipmap.icon_pay_unselect)
                findViewById<ImageView>(R.id.img_no_use).setImageResource(R.mipmap.icon_pay_selected)
            }
            R.id.rl_use -> {
                isUse = true
                findViewById<ImageView>(R.id.img_use).setImageResource(R.mipmap.icon_pay_selected)
                findViewById<ImageView>(R.id.img_no_use).setImageResource(R.mipmap.icon_pay_unselect)
            }
            R.id.tv_pay_btn -> {
                // Unlike the payment type dialog, there is no "nothing chosen" state here, so
                // confirming always reports true or false.
                onClick?.click(isUse)
                dismiss()
            }
            else -> {

            }
        }
    }

    interface OnClick {
        fun click( isUse: Boolean)
    }
}
