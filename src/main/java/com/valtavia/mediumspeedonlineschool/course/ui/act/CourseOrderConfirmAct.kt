/*
 * Shows an order confirmation screen for one course, lets the user apply a coupon, account balance
 * and a payment method, then submits the order and starts payment. Each onResume calls
 * onLoadDetailsAction, whose response fills the course card, coupon list, balance and recommended
 * list through setCourseDetails and setMatchListList, then resets the coupon and balance choices
 * so setUseCouponOrBalance can recompute the amount to pay. The pay button needs the agreement
 * ticked and a payment row chosen; onSubmitOrderAction then creates the order, and only a positive
 * pay_price leads on to onOrderPayAction and PayUtils. A serializable "student" extra switches on
 * a student mode that hides recommendations and the agreement, shows an agent price and adds
 * student fields to the order. State is kept in the activity's fields, plus static fields this
 * class writes on PayContact and Apps.
 */
package com.valtavia.mediumspeedonlineschool.course.ui.act

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.adapter.CourseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.SuccessActivity
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.utils.pay.PayUtils
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.AliPayResult
import com.valtavia.mediumspeedonlineschool.utils.pay.alipay.IAliPayCallback
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity

import org.json.JSONObject

/**
 * The course id comes from the "courseId" extra, and student mode from the "student" extra; both
 * are re-read from the intent on every access.
 */
class CourseOrderConfirmAct : ProAct() {
    /**
     * Created on the first coupon-row click and reused afterwards, so later clicks only refresh
     * its list and its selection.
     */
    var mCouponDialog: OrderSubmitCouponDialog? = null

    /**
     * Holds the coupons from the latest details response; it is refilled in place on each load
     * rather than replaced.
     */
    var mCouponList: ArrayList<CouponInfo>? = null

    var mBalanceDialog: OrderSubmitBalanceDialog? = null

    /**
     * The coupon currently applied, or null for none. Each details load resets it to null.
     */
    var mSelectCoupon: CouponInfo? = null

    /**
     * Whether the purchase agreement is ticked. Student mode starts it as true.
     */
    var isSelect = false

    var mCourseAdapter: CourseAdapter? = null

    /**
     * Course price before any coupon or balance: the regular price, or xs_price when the course is
     * limited-time (is_xs other than 0).
     */
    var mTotalPrice = 0.0

    var mCourseDetails: CourseBean? = null

    /**
     * Read from the "balance" field of each details response; a value of zero or less makes the
     * balance row show a toast instead of its dialog.
     */
    var mBalance = 0.0

    /**
     * 1 when the balance dialog reported use and 0 otherwise; sent as the "balance" request
     * parameter. Each details load resets it to 0.
     */
    var isUseBalance = 0

    /**
     * Set only in student mode from the course's agent_price, and sent with the order only then.
     */
    var agent_price = 0.0

    /**
     * -1 until a payment row is tapped; the wx_layout row sets 2 and the zfb_layout row sets 1.
     * The same number is sent as pay_type and passed to PayUtils.
     */
    var mPayStatus = -1

    override fun getLayoutId(): Int {
        return R.layout.act_course_order_confirm
    }

    /**
     * Styles the toolbar white on the theme color and sets up the recommended-course list; the
     * agreement icon is drawn from isSelect's current value.
     */
    override fun init() {
        setTitle("订单确认")
        setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white))
        setBackBtnDrawable(R.mipmap.icon_back_white)
        setToolBarColor(ContextCompat.getColor(getContext(), R.color.theme_color))
        initCourseRecyclerView()
        onCheckSelectStatus()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rebate_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mCourseDetails and mCouponList are set only by the details response.
                if (mCourseDetails?.xs_info?.is_xs == 1) {
                    showToast("限时优惠课程，不能使用抵扣券")
                    return
                }
                if (mCouponList.isNullOrEmpty()) {
                    showToast("无可用优惠券")
                    return
                }

                if (null == mCouponDialog) {
                    mCouponDialog = OrderSubmitCouponDialog(
                        getContext(),
                        object : OrderSubmitCouponDialog.OnClick {
                            // A null coupon means the user chose not to use one; that branch
                            // recomputes the price but leaves the dialog open.
                            override fun click(coupon: CouponInfo?) {
                                if (null == coupon) {
                                    mSelectCoupon = null
                                    findViewById<MediumTextView>(R.id.text_coupon).text =
                                        "不使用抵扣券"

                                    setUseCouponOrBalance()
                                    return
                                }

                                mSelectCoupon = coupon
                                // The row shows the discount that can actually apply, which is at
                                // most the course price. For example, a price of 20 with a coupon
                                // worth 30 shows -￥20, and a price of 100 with a coupon worth 30
                                // shows -￥30.
                                var amount = if (mTotalPrice > coupon.`val`) {
                                    coupon.`val`
                                } else {
                                    mTotalPrice
                                }

                                findViewById<MediumTextView>(R.id.text_coupon).text =
                                    "-￥${stringToFormat(amount.toString())}"

                                setUseCouponOrBalance()

                                mCouponDialog!!.dismiss()
                            }
                        })

                    // The list is set after show() on both paths.
                    mCouponDialog!!.show()
                    mCouponDialog!!.setCouponList(mCouponList!!)
                } else {
                    mCouponDialog!!.show()
                    mCouponDialog!!.setCouponList(mCouponList!!)
                    // On reuse, the dialog is told which coupon is selected, or -1 for none, so it
                    // can mark the current choice; after a reload mSelectCoupon is null, so it
                    // gets -1.
                    if (null != mSelectCoupon) {
                        mCouponDialog!!.setSelectCouponId(mSelectCoupon!!.id)
                    } else {
                        mCouponDialog!!.setSelectCouponId(-1)
                    }
                }
            }
        })

        findViewById<MediumTextView>(R.id.text_xieyi).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "5")
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.balance_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mBalance <= 0.0) {
                    showToast("没有可用余额")
                    return
                }

                if (null == mBalanceDialog) {
                    mBalanceDialog = OrderSubmitBalanceDialog(
                        getContext(),
                        object : OrderSubmitBalanceDialog.OnClick {
                            // Both answers end in setUseCouponOrBalance, so the balance line and
                            // the amount to pay always follow the latest choice.
                            override fun click(isUse: Boolean) {
                                if (isUse) {
                                    isUseBalance = 1
                                    setUseCouponOrBalance()
                                } else {
                                    isUseBalance = 0
                                    setUseCouponOrBalance()
                                }
                            }
                        })

                    mBalanceDialog!!.show()
                    mBalanceDialog!!.setBalance(mBalance)
                } else {
                    mBalanceDialog!!.show()
                    mBalanceDialog!!.setBalance(mBalance)
                }
            }
        })

        // Only one payment row looks selected at a time: each row marks its own icon selected and
        // clears the other's.
        findViewById<RelativeLayout>(R.id.wx_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (findViewById<ImageView>(R.id.img_choose_wx)).setImageResource(R.mipmap.icon_pay_selected)
                (findViewById<ImageView>(R.id.img_choose_zfb)).setImageResource(R.mipmap.icon_pay_unselect)

                mPayStatus = 2
            }

        })

        findViewById<RelativeLayout>(R.id.zfb_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (findViewById<ImageView>(R.id.img_choose_wx)).setImageResource(R.mipmap.icon_pay_unselect)
                (findViewById<ImageView>(R.id.img_choose_zfb)).setImageResource(R.mipmap.icon_pay_selected)

                mPayStatus = 1
            }

        })

        // Guards run in order: agreement first, then payment method; the order is submitted only
        // when both pass.
        findViewById<MediumTextView>(R.id.text_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (!isSelect) {
                    showToast("请先同意购买须知")
                    return
                }

                if (mPayStatus == -1) {
                    showToast("请选择支付方式")
                    return
                }

                onSubmitOrderAction()
            }

        })
        findViewById<ImageView>(R.id.img_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles the agreement flag and redraws its icon; nothing else reads the flag
                // except the pay button.
                isSelect = isSelect.not()
                onCheckSelectStatus()
            }

        })
    }

    /**
     * In student mode the agreement counts as accepted and its row is hidden, the recommendations
     * and background view are hidden, the pay button text changes and the toolbar is restyled
     * black on white.
     */
    override fun initData() {
        if (null != student) {
            isSelect = true
            findViewById<View>(R.id.bgView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutxieyi).visibility = View.GONE
            findViewById<MediumTextView>(R.id.text_pay).text="立即支付"

            setTitleTextColor(ContextCompat.getColor(getContext(), R.color.black))
            setBackBtnDrawable(R.mipmap.back)
            setToolBarColor(ContextCompat.getColor(getContext(), R.color.white))
        }
    }

    /**
     * The list is set up once here; its items come later from setMatchListList after each details
     * load.
     */
    private fun initCourseRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getContext())
        mCourseAdapter = CourseAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        mCourseAdapter!!.isShowValidity = true
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mCourseAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mCourseAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            // Only taps on the relate child act: without a token the user is sent to
            // LoginActivity; otherwise the tapped course's id opens CourseOrderMatchConfirmAct.
            override fun onItemChildClick(parent: ViewGroup?, view: View, position: Int) {
                val courseBean =
                    mCourseAdapter!!.data[position] as CourseBean
                when (view.id) {
                    R.id.relate -> {
                        if (getToken().isEmpty()) {
                            onIntent(LoginActivity::class.java)
                            return
                        }

                        val bundle = Bundle()
                        bundle.putInt("courseId", courseBean.id)
                        onIntent(CourseOrderMatchConfirmAct::class.java, bundle)
                    }
                }
            }

        })
    }

    /**
     * Returns -1 when the intent has no extras or no "courseId"; the value is sent as course_id in
     * both the details and submit requests.
     */
    private val courseId: Int
        private get() {
            if (intent.extras == null) return -1
            return intent.getIntExtra("courseId", -1)
        }

    /**
     * Returns the "student" extra cast to MyStudentInfo.ListDTO, or null if extras or that entry
     * are missing. Any non-null result turns on student mode across this class.
     */
    val student: MyStudentInfo.ListDTO?
        get() {
            val extras = intent.extras
            return if (extras != null && extras.getSerializable("student") != null) intent.getSerializableExtra(
                "student"
            ) as MyStudentInfo.ListDTO else null
        }

    /**
     * The details are reloaded on every resume, including on return from another screen, so
     * earlier coupon and balance choices are discarded each time.
     */
    override fun onResume() {
        super.onResume()
        onLoadDetailsAction()
    }

    /**
     * Rebuilds the course card from scratch: both flexbox rows are cleared before inflating new
     * items, so reloading does not duplicate labels or teachers.
     */
    private fun setCourseDetails(courseBean: CourseBean) {
        mCourseDetails = courseBean
        findViewById<MediumTextView>(R.id.text_title).text = courseBean.title

        findViewById<FlexboxLayout>(R.id.flexbox_label).removeAllViews()
        val brandRespList = courseBean.lable
        if (brandRespList.size == 0) {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.GONE
        } else {
            findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.VISIBLE
            for (brandResp in brandRespList) {
                val itemView: View = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_course_details_label, null)
                val text_label: TextView = itemView.findViewById(R.id.text_title)
                text_label.text = brandResp.title
                findViewById<FlexboxLayout>(R.id.flexbox_label).addView(itemView)
            }
        }

        findViewById<FlexboxLayout>(R.id.flexbox_teacher).removeAllViews()
        val teacherRespList = courseBean.js_list
        // An empty teacher list hides the row; otherwise one inflated item per teacher shows its
        // image, lab_title and title.
        if (teacherRespList.size == 0) {
            findViewById<FlexboxLayout>(R.id.flexbox_teacher).visibility = View.GONE
        } else {
            for (teacherResp in teacherRespList) {
                val itemView: View = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_course_teacher_item, null)
                val img_tx: BGAImageView = itemView.findViewById(R.id.img_tx)
                ImageUtil.getInstance().loadImage(mContext, img_tx, teacherResp.imgurl)
                val text_tag: TextView = itemView.findViewById(R.id.text_position)
                text_tag.text = teacherResp.lab_title
                val text_name: TextView = itemView.findViewById(R.id.text_username)
                text_name.text = teacherResp.title
                findViewById<FlexboxLayout>(R.id.flexbox_teacher).addView(itemView)
            }
        }

        val courseXSBean = courseBean.xs_info
        // is_xs of 0 means the regular price is charged. Otherwise the regular price is shown
        // struck through and xs_price becomes mTotalPrice; the flag is OR-ed in so other paint
        // flags stay set.
        if (courseXSBean.is_xs == 0) {
            findViewById<MediumTextView>(R.id.text_old_price).visibility = View.GONE
            mTotalPrice = courseBean.price
        } else {
            findViewById<MediumTextView>(R.id.text_old_price).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_old_price).text =
                "￥${stringToFormat(courseBean.price.toString())}"
            findViewById<MediumTextView>(R.id.text_old_price).paint.flags =
                findViewById<MediumTextView>(R.id.text_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            mTotalPrice = courseXSBean.xs_price
        }

        findViewById<BoldTextView>(R.id.text_price).text = stringToFormat(
            mTotalPrice.toString()
        )

        // Users whose Share.getUserType is 1 never see the balance row.
        if (Share.getUserType(getContext()) == 1) {
            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.balance_layout).visibility = View.VISIBLE
        }

        // Student mode shows the estimated income from agent_price and the course days through the
        // str_over_time format string, and keeps agent_price for the submit request.
        if (null != student) {
            findViewById<LinearLayout>(R.id.layout_student).visibility = View.VISIBLE
            findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvAgreePrice).text =
                "预估收入 ￥${stringToFormat(courseBean.agent_price.toString())}"
            findViewById<com.valtavia.mediumspeedonlineschool.weight.MediumTextView>(R.id.tvTime).text =String.format(
                    resources.getString(R.string.str_over_time),
                    courseBean.days
                )
            agent_price = courseBean.agent_price

        } else {
            findViewById<LinearLayout>(R.id.layout_student).visibility = View.GONE
        }
    }

    private fun onCheckSelectStatus() {
        if (isSelect) {
            (findViewById<ImageView>(R.id.img_select)).setImageResource(R.mipmap.icon_pay_selected)
        } else {
            (findViewById<ImageView>(R.id.img_select)).setImageResource(R.mipmap.icon_pay_unselect)
        }
    }

    /**
     * Works out the balance deduction and the amount to pay from mTotalPrice, mSelectCoupon and
     * mBalance; the coupon is applied first and the balance covers what is left. It runs after
     * every coupon or balance choice and after each details load.
     */
    fun setUseCouponOrBalance() {
        if (isUseBalance == 1) {
            // Example: price 100, coupon 30, so 70 remains; with balance 50 the row shows -￥50 and
            // 20 is left to pay, and with balance 80 it shows -￥70 and 0 is left. A coupon worth
            // the full price or more leaves 0 here.
            if (mSelectCoupon != null) {
                var price = 0.0
                if (mTotalPrice > mSelectCoupon!!.`val`) {
                    price = mTotalPrice - mSelectCoupon!!.`val`
                }

                if (mBalance >= price) {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat(price.toString())}"
                    setPayPrice(0.0)
                } else {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat(mBalance.toString())}"
                    setPayPrice(price - mBalance)
                }
            } else {
                // Without a coupon: balance 120 on a price of 100 shows -￥100 and pays 0; balance
                // 40 shows -￥40 and pays 60. Equal values take the else branch and also pay 0.
                if (mBalance > mTotalPrice) {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat(mTotalPrice.toString())}"
                    setPayPrice(0.0)
                } else {
                    findViewById<MediumTextView>(R.id.text_balance).text =
                        "-￥${stringToFormat(mBalance.toString())}"
                    setPayPrice(mTotalPrice - mBalance)
                }
            }
        } else {
            // With the balance off, only the coupon counts: price 100 with coupon 30 pays 70, and
            // a coupon worth more than the price pays 0.
            findViewById<MediumTextView>(R.id.text_balance).text = "-￥0.00"
            if (mSelectCoupon != null) {
                if (mSelectCoupon!!.`val` > mTotalPrice) {
                    setPayPrice(0.0)
                } else {
                    setPayPrice(mTotalPrice - mSelectCoupon!!.`val`)
                }
            } else {
                setPayPrice(mTotalPrice)
            }
        }
    }

    private fun setPayPrice(price: Double) {
        findViewById<BoldTextView>(R.id.text_pay_price).text = "¥${stringToFormat(price.toString())}"
    }


    /**
     * The recommended section stays hidden when the list is empty or in student mode. Otherwise
     * the adapter gets the list, and onStartTimeThread is called once if at least one course is
     * limited-time.
     */
    private fun setMatchListList(matchListList: List<CourseBean>) {
        if (matchListList.size == 0||null!=student) {
            findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.VISIBLE
            mCourseAdapter!!.data = matchListList
            for (bean in mCourseAdapter!!.data) {
                if (bean.xs_info.is_xs == 1) {
                    mCourseAdapter!!.onStartTimeThread()
                    break
                }
            }
        }
    }

    /**
     * Loads the course, coupons, balance and recommended courses for courseId. The loading view is
     * hidden in onRequestFinish, and errors leave the screen as it was.
     */
    private fun onLoadDetailsAction() {
        showLoading("")
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["uid"] = getUId().toString()
        requestMap["token"] = getToken()
        requestMap["course_id"] = courseId.toString()
        onRequestAction(
            HttpUrls.COURSE_ORDER_CONFIRM_URL,
            HttpUrls.getRequestBody(requestMap),
            object : IRequestCallback {
                override fun onRequestSuccess(
                    msg: String?,
                    response: String?
                ) {
                    // The response nests everything under "data"; the course comes in as a list
                    // under "course_info" and only its first element is used.
                    val data: JSONObject = JSONObject(response).optJSONObject("data")

                    val courseBeanList: ArrayList<CourseBean>? = Gson().fromJson(
                        data.optString("course_info"),
                        object : TypeToken<List<CourseBean?>?>() {}.getType()
                    )
                    val courseBean = courseBeanList!![0]
                    if (null == courseBean) {
                        showToast("课程信息有误")
                        return
                    }

                    setCourseDetails(courseBean)

                    // A missing or null coupon list becomes empty, so the coupon row shows "no
                    // coupons available" instead of opening the dialog.
                    var couponList: ArrayList<CouponInfo>? = Gson().fromJson(
                        data.optString("coupon"),
                        object : TypeToken<List<CouponInfo?>?>() {}.getType()
                    )
                    if (couponList == null) {
                        couponList = ArrayList()
                    }
                    if (null == mCouponList) {
                        mCouponList = ArrayList()
                    }
                    // The coupon row text is reset together with the list, because the earlier
                    // selection is dropped a few lines below.
                    mCouponList!!.clear()
                    mCouponList!!.addAll(couponList)
                    findViewById<MediumTextView>(R.id.text_coupon).text = "不使用抵扣券"
                    mBalance = data.optDouble("balance")

                    var matchListList: ArrayList<CourseBean>? = Gson().fromJson(
                        data.optString("collocation"),
                        object : TypeToken<List<CourseBean?>?>() {}.getType()
                    )
                    if (null == matchListList) {
                        matchListList = ArrayList()
                    }
                    setMatchListList(matchListList)

                    // These resets must come after mTotalPrice and mBalance are set, so that
                    // setUseCouponOrBalance computes the full, undiscounted price.
                    mSelectCoupon = null
                    isUseBalance = 0
                    setUseCouponOrBalance()
                }

                override fun onRequestError(msg: String?) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

            })
    }

    /**
     * 提交订单
     */
    private fun onSubmitOrderAction() {
        showLoading("")
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["uid"] = getUId().toString()
        requestMap["token"] = getToken()

        requestMap["course_id"] = courseId.toString()
        requestMap["balance"] = isUseBalance.toString()
        if (null != mSelectCoupon) {
            // The coupon id is sent as a whole number string even when its stored type is not Int.
            requestMap["coupon_id"] = mSelectCoupon!!.id.toInt().toString()
        }

        if (null != student) {
            requestMap["student_id"] = student!!.id.toInt().toString()
            requestMap["agent_price"] = agent_price.toString()
        }
        requestMap["enter_type"] = "1"
        requestMap["pay_type"] = mPayStatus.toString()

        onRequestAction(
            HttpUrls.COURSE_ORDER_SUBMIT_URL,
            HttpUrls.getRequestBody(requestMap),
            object : IRequestCallback {
                override fun onRequestSuccess(
                    msg: String?,
                    response: String?
                ) {
                    // The server's pay_price decides whether any payment step is needed; the
                    // amount this screen displays is not used here.
                    val data: JSONObject = JSONObject(response).optJSONObject("data")
                    val orderNumber = data.optString("order_number")
                    val orderId = data.optInt("order_id")
                    val pay_price = data.optDouble("pay_price")

                    // A pay_price of zero or less means the order is already covered: student mode
                    // opens SuccessActivity with type "4", and other orders record the order id
                    // and type on PayContact and open WXPayEntryActivity as a successful payment,
                    // closing AliyunCourseDetailsAct.
                    if (pay_price <= 0) {
                        //不需调起支付
                        hideLoading()
                        if (null != student) {
                            Apps.order_type = "4"
                            Apps.studentName = student!!.nickname
                            val intent = Intent(
                                this@CourseOrderConfirmAct,
                                SuccessActivity::class.java
                            )
                            intent.putExtra("type", Apps.order_type)

                            startActivity(intent)
                            finish()
                        } else {
                            PayContact.ORDER_ID = orderId
                            PayContact.ORDER_TYPE = 2

                            val bundle = Bundle()
                            bundle.putInt("payType", 1)
                            bundle.putInt("payStatus", 1)
                            onIntent(WXPayEntryActivity::class.java, bundle)
                            closeActivity(AliyunCourseDetailsAct::class.java)
                            finish()
                        }
                        return
                    }

                    // A positive amount goes on to the payment request with the new order's
                    // number.
                    onOrderPayAction(orderId, orderNumber)
                }

                override fun onRequestError(msg: String?) {
                }


                override fun onRequestFinish() {
                }

            })
    }

    /**
     * 调起支付
     */
    private fun onOrderPayAction(orderId: Int, orderNumber: String) {
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["uid"] = getUId().toString()
        requestMap["token"] = getToken()
        requestMap["order_number"] = orderNumber
        requestMap["pay_type"] = mPayStatus.toString()
        if (mPayStatus == 2) {
            requestMap["openid"] = getWXAppID()
        }
        requestMap["data_type"] = "1"
        requestMap["screen_type"] = "2"

        // Student mode sets Apps.order_type to "4" before paying, and aliPaySuccess checks that
        // value to choose its success screen.
        if (null != student) {
            Apps.order_type = "4"
            Apps.studentName = student!!.nickname
        }

        onRequestAction(
            HttpUrls.ORDER_PAY_URL,
            HttpUrls.getRequestBody(requestMap),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String?, response: String?) {
                    // The order id is stored on PayContact before payment starts.
                    PayContact.ORDER_ID = orderId
                    val data: String = JSONObject(response).optString("data")

                    val payUtils = PayUtils(this@CourseOrderConfirmAct,
                        2, object : IAliPayCallback {
                            // Order type "4" goes to SuccessActivity and finishes this screen; any
                            // other value opens WXPayEntryActivity as paid and leaves this screen
                            // open.
                            override fun aliPaySuccess() {
                                if (Apps.order_type == "4") {
                                    val intent = Intent(
                                        this@CourseOrderConfirmAct,
                                        SuccessActivity::class.java
                                    )
                                    intent.putExtra("type", Apps.order_type)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val bundle = Bundle()
                                    bundle.putInt("payType", 1)
                                    bundle.putInt("payStatus", 1)
                                    onIntent(WXPayEntryActivity::class.java, bundle)
                                }
                            }

                            // A failed payment only shows the result's memo, so the user stays
                            // here and can try again.
                            override fun aliPayFail(result: AliPayResult) {
                                showToast(result.memo)
                            }

                        })
                    payUtils.onPayAction(mPayStatus, data)
                }

                override fun onRequestError(msg: String?) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

            })
    }
}
