/*
 * Shows one refund request for an order and lets the user act on it. initData loads the refund
 * record over HTTP, using the order ids from the launching intent. The success callback stores the
 * record in mDetails, fills the detail rows, then picks the status banner and buttons from the
 * apply type and after-sale status, and shows any proof photos. Cancelling, returning from a child
 * screen under request code 8888 and pull-to-refresh all reload the whole record. For an approved
 * return, a TimingThread counts mSendEndTime down and rewrites the banner on each tick.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.google.gson.Gson
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp
import com.valtavia.mediumspeedonlineschool.order.bean.OrderRefundDetailsBean
import com.valtavia.mediumspeedonlineschool.order.bean.OrderStatusBean
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.bga.BGASortableNinePhotoLayout
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.utils.CallPhoneUtil
import java.io.File
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the photo grid's delegate so that taps on proof photos open a preview. Acts as the
 * TimingThread listener so that onLoading drives the send-back countdown.
 */
class OrderRefundDetailsAct : ProAct(),
    BGASortableNinePhotoLayout.Delegate,
    TimingThread.ITimingThreadListener {

    /**
     * Created only in the status 2 return branch of setRefundOrderStatus. Every reload in
     * onLoadOrderDetailsAction stops it and sets it back to null, and onDestroy does the same.
     */
    private var timingThread: TimingThread? = null
    /**
     * A single dialog shared by both cancel-refund buttons. Each click installs a new click
     * listener on it, so only the latest listener decides what confirm does.
     */
    var mTipsDialog: TipsDialog? = null
    /**
     * Null until the first successful load. Every button handler dereferences it with !!, so those
     * handlers depend on setOrderDetails having run first.
     */
    var mDetails: OrderRefundDetailsBean? = null
    // 剩余寄回时间(秒)
    var mSendEndTime: Long = 0
    var mKuaiDiCodeId: Int = 0

    /**
     * Keeps the scroll content hidden until a load succeeds; onRequestSuccess makes it visible
     * again.
     */
    override fun init() {
        setTitle("退款详情")
        initRefreshLayout()
        findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
        mTipsDialog = TipsDialog(getContext())
    }

    /**
     * Wires the six action buttons. Every handler reads fields from mDetails at click time, so
     * each one acts on the most recently loaded record.
     */
    override fun initListener() {
        // 撤销退款
        findViewById<MediumTextView>(R.id.text_cancel_refund).setOnClickListener(object : View.OnClickListener{
            // Confirming in the dialog calls the cancel API with the refund apply id and number.
            // That request's success then reloads the details.
            override fun onClick(v: View?) {
                mTipsDialog!!.show()
                mTipsDialog!!.setTipsTitle("温馨提示")
                mTipsDialog!!.setTips("确定要撤销退款吗？")
                mTipsDialog!!.setOnClickListener(object :TipsDialog.OnClick{
                    override fun click(view: View?) {
                        // Only the confirm button triggers the cancel; the cancel button and any
                        // other view fall through and do nothing.
                        if (view!!.id == R.id.tv_confirm) {
                            onCancelOrderRefundAction(mDetails!!.id , mDetails!!.order_number)
                        }
                    }
                })
            }
        })
        // 修改单号
        findViewById<MediumTextView>(R.id.text_edit_code).setOnClickListener(object : View.OnClickListener{
            // Opens the courier screen with the order number and refund apply id. When it returns,
            // onActivityResult sees request code 8888 and reloads.
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("orderNumber",mDetails!!.order_number)
                bundle.putInt("refundApplyId",mDetails!!.id)
                onIntentForResult(OrderRefundCourierAct::class.java,bundle,8888)
            }
        })
        // 撤销退款
        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).setOnClickListener(object : View.OnClickListener{
            // Has the same flow as text_cancel_refund. This button sits inside fun_layout and is
            // shown by setRefundOrderStatus only for status 1.
            override fun onClick(v: View?) {
                mTipsDialog!!.show()
                mTipsDialog!!.setTipsTitle("温馨提示")
                mTipsDialog!!.setTips("确定要撤销退款吗？")
                mTipsDialog!!.setOnClickListener(object :TipsDialog.OnClick{
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            onCancelOrderRefundAction(mDetails!!.id , mDetails!!.order_number)
                        }
                    }
                })
            }
        })
        // 联系客服
        findViewById<MediumTextView>(R.id.text_contact).setOnClickListener(object : View.OnClickListener{
            // Shows a dialog with the support number from getKefuMobile. On confirm it dials at
            // once if CALL_PHONE is already granted. Otherwise it asks for the permission with
            // request code 5555, and onPermissionsGranted completes the call.
            override fun onClick(v: View?) {
                val dialog = TipsDialog(getContext(),object : TipsDialog.OnClick{
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                                onCallAction()
                            } else {
                                EasyPermissions.requestPermissions(
                                    this@OrderRefundDetailsAct, "中速网校申请拨打电话", 5555,
                                    Manifest.permission.CALL_PHONE
                                )
                            }
                        }
                    }
                })
                // show() runs before the setters, so the title, text and button labels are applied
                // to a dialog that is already visible.
                dialog.show()
                dialog.setTipsTitle("客服热线")
                dialog.setTips(getKefuMobile())
                dialog.setCancelText("取消")
                dialog.setConfirmText("确认")
            }
        })
        // 再次申请
        findViewById<MediumTextView>(R.id.text_apply_again).setOnClickListener(object : View.OnClickListener{
            // A missing order_status gives 0. The bundle also carries refundApplyId, which lets
            // the apply screen know which existing request it follows.
            override fun onClick(v: View?) {
                val orderStatus = if (mDetails!!.getOrder_status() != null) {
                    mDetails!!.getOrder_status()!!.getStatus()
                } else {
                    0
                }
                val bundle = Bundle()
                bundle.putInt("orderStatus",orderStatus)
                bundle.putInt("pId",mDetails!!.product_id)
                bundle.putInt("orderId",mDetails!!.order_id)
                bundle.putInt("orderListId",mDetails!!.order_listid)
                bundle.putDouble("payPrice",mDetails!!.apply_price)
                bundle.putInt("refundApplyId",mDetails!!.id)
                onIntentForResult(OrderRefundApplyAct::class.java,bundle,8888)
            }
        })
        // 重新申请退款
        findViewById<MediumTextView>(R.id.text_fun_apply_refund).setOnClickListener(object : View.OnClickListener{
            // Builds the same bundle as text_apply_again except that refundApplyId is left out.
            // The apply screen therefore receives no existing apply id.
            override fun onClick(v: View?) {
                val orderStatus = if (mDetails!!.getOrder_status() != null) {
                    mDetails!!.getOrder_status()!!.getStatus()
                } else {
                    0
                }
                val bundle = Bundle()
                bundle.putInt("orderStatus",orderStatus)
                bundle.putInt("pId",mDetails!!.product_id)
                bundle.putInt("orderId",mDetails!!.order_id)
                bundle.putInt("orderListId",mDetails!!.order_listid)
                bundle.putDouble("payPrice",mDetails!!.apply_price)
                onIntentForResult(OrderRefundApplyAct::class.java,bundle,8888)
            }
        })
    }

    /**
     * Shows the loading overlay; onRequestFinish of the details request hides it.
     */
    override fun initData() {
        showLoading("")
        onLoadOrderDetailsAction()
    }

    /**
     * Load-more is enabled, but its listener only finishes the gesture at once, and every details
     * load ends with finishLoadMoreWithNoMoreData. Only pull-to-refresh actually reloads.
     */
    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                onLoadOrderDetailsAction()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })
    }

    /**
     * 获取订单id
     */
    val orderId : Int get() {
        // Reads "orderId" from the intent extras. It is 0 when there are no extras or no such key,
        // and onLoadOrderDetailsAction treats 0 as invalid and stops before any request.
        val orderListId: Int
        val bundle = intent.extras ?: return 0
        orderListId = bundle.getInt("orderId", 0)
        return orderListId
    }

    /**
     * 获取订单list id
     */
    val orderListId: Int
        get() {
            // Reads "orderListId" the same way, defaulting to 0. Unlike orderId, a 0 here is not
            // checked and is sent as "0".
            val orderListId: Int
            val bundle = intent.extras ?: return 0
            orderListId = bundle.getInt("orderListId", 0)
            return orderListId
        }

    /**
     * 设置订单退款基本数据
     */
    private fun setOrderDetails(details: OrderRefundDetailsBean) {
        // Stores the record first so that the button handlers and the cancel flow use this load's
        // ids.
        mDetails = details
        // 退款编号
        findViewById<RegularTextView>(R.id.text_refund_code).text = details.order_number
        // 申请时间
        findViewById<RegularTextView>(R.id.text_apply_time).text = details.create_date
        // 撤销时间
        if (details.close_time.isEmpty()) {
            findViewById<LinearLayout>(R.id.cancel_time_layout).visibility = View.GONE
            findViewById<View>(R.id.cancel_time_line).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cancel_time_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.cancel_time_line).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_cancel_time).text = details.close_time
        }
        // 寄出时间
        if (details.mail_time.isEmpty()) {
            findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.GONE
            findViewById<View>(R.id.send_time_line).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.send_time_line).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_send_time).text = details.mail_time
        }
        // 收货时间
        if (details.rece_time.isEmpty()) {
            findViewById<LinearLayout>(R.id.record_time_layout).visibility = View.GONE
            findViewById<View>(R.id.record_time_line).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.record_time_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.record_time_line).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_record_time).text = details.rece_time
        }
        // 退款类型
        findViewById<RegularTextView>(R.id.text_refund_type).text =
            if (details.apply_type == 1) "仅退款" else "退货退款"
        // 退款原因
        findViewById<RegularTextView>(R.id.text_refund_why).text = details.reason_type
        // 退款金额
        findViewById<RegularTextView>(R.id.text_refund_price).text ="¥"+ stringToFormat(details.apply_price.toString())
        // 退款备注
        findViewById<RegularTextView>(R.id.text_refund_remark).text = details.content
        // 快递单号
        if (details.kuaidi_hao == null) {
            // The tracking row is hidden only when kuaidi_hao is null; an empty string still shows
            // the row, with blank text.
            findViewById<LinearLayout>(R.id.kuaidi_code_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.kuaidi_code_layout).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_kuaidi_code).text = details.kuaidi_hao
        }
        // 备注事项
        findViewById<RegularTextView>(R.id.text_remark).text = details.check_reason
        // 拒绝时间
        findViewById<RegularTextView>(R.id.text_refused_time).text = details.check_date
        // 同意时间
        findViewById<RegularTextView>(R.id.text_agree_time).text = details.check_date
    }

    /**
     * 设置订单退款状态
     */
    fun setRefundOrderStatus(orderStatus: Int, statusInfo: OrderStatusBean) {
        // Hides every optional section first, so each call starts from the same base whatever an
        // earlier load showed. Only the background, icon, colour and message set by a matched
        // branch stay over from one call to the next. The first argument is the apply type, and 1
        // selects the refund-only branch.
        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refund_layout1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refund_layout2).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_fun_apply_refund).visibility = View.GONE
        findViewById<View>(R.id.agree_line).visibility = View.GONE
        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.GONE
        findViewById<View>(R.id.refund_remark_line).visibility = View.GONE
        findViewById<LinearLayout>(R.id.remark_layout).visibility = View.GONE
        findViewById<View>(R.id.refused_time_line).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refused_time_layout).visibility = View.GONE
        // 状态信息
        findViewById<BoldTextView>(R.id.text_refund_status).text = statusInfo.getMsg2()
        // Throws if the status is null. A status value that matches no case leaves all optional
        // sections hidden and the banner styling from the previous call unchanged.
        val status = statusInfo.getStatus()!!
        when(orderStatus) {
            // The refund-only branch handles statuses 1, -2, 3, 2 and 5; it has no case for 4 or
            // 6.
            1 -> { // 仅退款
                when(status) {
                    1 -> { // 1:申请单等待商家审核
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_applying)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已提交退款申请，等待商家处理"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).visibility = View.VISIBLE
                    }
                    -2 -> { // -2:已撤销
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_cancel)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#000000"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已撤销退款申请，可重新发起退款申请"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_fun_apply_refund).visibility = View.VISIBLE
                    }
                    3 -> { // 3:商家拒绝了您的退款申请
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_circle_close)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#000000"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "商家拒绝了您的退款申请"
                        findViewById<View>(R.id.refund_remark_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.remark_layout).visibility = View.VISIBLE
                        findViewById<View>(R.id.refused_time_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refused_time_layout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refund_layout2).visibility = View.VISIBLE
                    }
                    2 -> { // 2:商家同意退款
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        val spanRefund = SpannableString("退款将于5个工作日内退至您的账户")
                        val refundSpan = ForegroundColorSpan(Color.parseColor("#2B56D9"))
                        // Characters 4 up to 9 (end exclusive) cover "5个工作日", so only that part of
                        // the message is coloured.
                        spanRefund.setSpan(refundSpan,4,9,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = spanRefund
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                    5 -> { // 5:退款已退回
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "订单金额已退回至您的账户，请注意查收"
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                }
            }
            else -> { // 退货退款
                when(status) {
                    1 -> { // 1:申请单等待商家审核
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_applying)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已提交退款申请，等待商家处理"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).visibility = View.VISIBLE
                    }
                    -2 -> { // -2:已撤销
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_cancel)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#000000"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已撤销退款申请，可重新发起退款申请"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_fun_apply_refund).visibility = View.VISIBLE
                    }
                    // Same layout as the refund-only refusal: it shows the remark and refused-time
                    // rows and the re-apply buttons in refund_layout2.
                    3 -> {
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F4F4F4"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_circle_close)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#000000"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "商家拒绝了您的退款申请"
                        findViewById<View>(R.id.refund_remark_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.remark_layout).visibility = View.VISIBLE
                        findViewById<View>(R.id.refused_time_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refused_time_layout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refund_layout2).visibility = View.VISIBLE
                    }
                    2 -> { // 2:商家同意退货，等待寄回商品
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.refund_layout1).visibility = View.VISIBLE
                        // The thread is created once per load, with a 1000 ms delay and this
                        // activity as listener. onLoadOrderDetailsAction clears it before every
                        // reload, so each load builds a new one.
                        if (timingThread == null) {
                            timingThread = TimingThread()
                            timingThread!!.setThreadDelayMillis(1000)
                            timingThread!!.setLoadListener(this)
                        }
                        // Called directly so the banner text appears at once rather than after the
                        // first tick. It also decrements mSendEndTime by one. When mSendEndTime is
                        // 0, onLoading stops the just-created thread and shows the plain message.
                        onLoading()
                        // The thread is started only when time is left. mSendEndTime was set in
                        // onRequestSuccess before this method ran, and that order matters.
                        if (mSendEndTime > 0) {
                            timingThread!!.startThread()
                        }
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                    4 -> { // 用户提交了快递单号
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "退款商品已寄出，商家收到后会尽快给您操作退款"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                    5 -> { // 5:退款已退回
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "订单金额已退回至您的账户，请注意查收"
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                    6 -> {
                        findViewById<LinearLayout>(R.id.status_layout).setBackgroundColor(Color.parseColor("#F1F6FF"))
                        findViewById<ImageView>(R.id.img_order_status_icon).setImageResource(R.mipmap.pic_order_status_refund_agree)
                        findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#2B56D9"))
                        // Same message and span as refund-only status 2, but the highlighted
                        // "5个工作日" uses a different colour.
                        val spanRefund = SpannableString("退款将于5个工作日内退至您的账户")
                        val refundSpan = ForegroundColorSpan(Color.parseColor("#16CFD0"))
                        spanRefund.setSpan(refundSpan,4,9,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = spanRefund
                        findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
                        findViewById<View>(R.id.agree_line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.agree_layout).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * 设置退款凭证图片
     */
    private fun setOrderTakePhoto(imgData: ArrayList<ImgResp>) {
        // An empty list hides the proof-photo row and its divider.
        if (imgData.size == 0) {
            findViewById<LinearLayout>(R.id.text_refund_take_photo).visibility = View.GONE
            findViewById<View>(R.id.refund_take_photo_line).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.text_refund_take_photo).visibility = View.VISIBLE
            findViewById<View>(R.id.refund_take_photo_line).visibility = View.VISIBLE
            // Only the image URLs reach the grid. Setting this activity as delegate sends grid
            // taps to onClickNinePhotoItem.
            val stringArrayList = ArrayList<String>()
            for (imgResp in imgData) {
                stringArrayList.add(imgResp.getImgurl())
            }
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setData(stringArrayList)
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setDelegate(this)
        }
    }

    /**
     * Completes the support call when the user grants CALL_PHONE after the request made with code
     * 5555. Other request codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 5555) {
            onCallAction()
        }
    }

    fun onCallAction() {
        CallPhoneUtil.callPhoneToDial(getContext(), getKefuMobile())
    }

    /**
     * 获取详情
     */
    private fun onLoadOrderDetailsAction() {
        // Stops and drops any countdown before reloading, so that if the new status is again 2,
        // setRefundOrderStatus builds a fresh thread from the new jhsy_time.
        if (timingThread != null) {
            timingThread!!.stopThread()
            timingThread = null
        }
        // Without a valid order id no request is sent. The toast is the only feedback, and the
        // loading overlay shown by the caller is not hidden on this path.
        if (orderId == 0) {
            showToast("订单信息有误")
            return
        }
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["order_id"] = orderId.toString()
        params["order_listid"] = orderListId.toString()
        // The details request always sends type "1", along with uid, token and both order ids.
        params["type"] = "1"
        onRequestAction(HttpUrls.ORDER_REFUND_DETAILS_URL,HttpUrls.getRequestBody(params),object : IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                // The record sits under data.details as a JSON string that Gson parses. An empty
                // or missing details string makes Gson return null, which takes the toast path.
                val dataObject = JSONObject(response).optJSONObject("data")
                val details = dataObject.optString("details")
                val bean = Gson().fromJson(details, OrderRefundDetailsBean::class.java)
                if (bean == null) {
                    showToast("订单信息有误")
                    return
                }
                // 显示内容
                findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.VISIBLE
                // 剩余寄回时间
                mSendEndTime = dataObject.optLong("jhsy_time")
                // 设置订单详情
                setOrderDetails(bean!!)
                // 设置订单状态
                setRefundOrderStatus(bean.apply_type,bean.after_status!!)
                // 设置退款图片
                if (bean.getImgarr() != null) {
                    // The image list is cast to ArrayList<ImgResp> before setOrderTakePhoto. When
                    // getImgarr is null the photo row keeps whatever visibility it already had.
                    val imgArr = bean.getImgarr() as ArrayList<ImgResp?>?
                    setOrderTakePhoto(imgArr as ArrayList<ImgResp>)
                }
            }

            override fun onRequestError(response: String) {
            }

            // Ends the loading overlay, the refresh gesture and the load-more gesture. Load-more
            // is always marked as having no more data.
            override fun onRequestFinish() {
                // 隐藏加载
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * 撤销退款
     */
    fun onCancelOrderRefundAction(applyId: Int, applyNumber: String) {
        // Shows the loading overlay. On success the reload's onRequestFinish hides it, since this
        // request's own finish callback does nothing.
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["buyafter_number"] = applyNumber
        params["buyafter_id"] = applyId.toString()
        onRequestAction(HttpUrls.ORDER_REFUND_CANCEL_URL,HttpUrls.getRequestBody(params),object : IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                // Shows the server message, then reloads so the status banner moves to the
                // cancelled state.
                showToast(msg)
                onLoadOrderDetailsAction()
            }

            override fun onRequestError(response: String) {

            }

            override fun onRequestFinish() {

            }
        })
    }

    /**
     * Any return under request code 8888 (the courier or apply screen) triggers a full reload,
     * whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8888) {
            showLoading("")
            onLoadOrderDetailsAction()
        }
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {

    }

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: ArrayList<String>?
    ) {

    }

    /**
     * Builds a preview intent that allows saving into BASE_ALBUM_IMG_PATH. One photo gets a single
     * preview. Several photos are previewed as a list opened at the tapped position. With zero
     * photos the builder is started with neither set.
     */
    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        val file = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
        val builder = BGAPhotoPreviewActivity.IntentBuilder(mContext)
            .saveImgDir(file)
        if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getItemCount() == 1) {
            builder.previewPhoto(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getData().get(0))
        } else if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getItemCount() > 1) {
            builder.previewPhotos(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getData())
                .currentPosition(position)
        }
        mContext.startActivity(builder.build())
    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>?
    ) {

    }

    /**
     * Called once directly from setRefundOrderStatus and then on each thread tick, and each call
     * subtracts one from mSendEndTime. When the count reaches 0, the thread is stopped and the
     * fixed "please send back" message replaces the countdown.
     */
    override fun onLoading() {
        if (mSendEndTime == 0L) {
            timingThread!!.stopThread()
            // 商家已同意退款，请尽快寄回商品
            findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "商家已同意退款，请尽快寄回商品"
            return
        }
        val stringDay = getTimeFormat(mSendEndTime)
        // The prefix "商家已同意退款，请在" is 10 characters long, so the span from 10 to 10 plus the
        // formatted length colours exactly the time part. For example, 90061 seconds gives
        // "01天01小时01分" (14 characters), coloured from 10 to 24.
        val spanRefund = SpannableString("商家已同意退款，请在${stringDay}内寄回商品")
        val refundSpan = ForegroundColorSpan(Color.parseColor("#2B56D9"))
        spanRefund.setSpan(refundSpan,10,10+stringDay.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<MediumTextView>(R.id.text_refund_status_msg).text = spanRefund
        mSendEndTime--
    }

    /**
     * 将秒数格式化为 天/小时/分
     */
    fun getTimeFormat(mss: Long): String {
        var stringDay = ""
        // 60*60*24 = 86400 seconds a day. Hours come from the remainder modulo 86400 divided by
        // 3600, and minutes from the remainder modulo 3600 divided by 60.
        val days = mss / (60 * 60 * 24)
        val hours = mss % (60 * 60 * 24) / (60 * 60)
        val minutes = mss % (60 * 60) / 60
        stringDay += if (days < 10) { "0$days" } else { days.toString() }
        stringDay += "天"
        stringDay += if (hours < 10) { "0$hours" } else { hours.toString() }
        stringDay += "小时"
        stringDay += if (minutes < 10) { "0$minutes" } else { minutes.toString() }
        stringDay += "分"
        return stringDay
    }

    /**
     * Cancels pending requests and stops the countdown, so that neither a request callback nor
     * onLoading runs against this destroyed activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
        if (timingThread != null) {
            timingThread!!.stopThread()
            timingThread = null
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.act_order_refund_details
    }
}
