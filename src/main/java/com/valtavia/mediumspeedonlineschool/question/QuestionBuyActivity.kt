/*
 * Lets the user confirm and pay for a question-bank order, optionally for a student passed in the
 * intent. Each onResume calls getOrderInfo, and its reply fills prepareInfo, draws the period
 * chips and selects the first one. Chip clicks and the balance and coupon dialogs change
 * month_price, isUseBalance and mSelectCoupon, then call setPayPrice to recompute the displayed
 * total. The commit button, once the agreement is accepted, runs postOrderSubmit; if the reply
 * still has a price to pay, postOrderPay runs next and its reply goes to ZfbPay or WXPay by
 * payType. All three replies come back through handler, keyed by their Config request codes.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.CouponInfo
import com.valtavia.mediumspeedonlineschool.info.MyStudentInfo
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.SuccessActivity
import com.valtavia.mediumspeedonlineschool.question.adapter.QuestionRecommendAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionPrepareOrderInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitBalanceDialog
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderSubmitCouponDialog
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.XFlowLayout
import com.valtavia.mediumspeedonlineschool.wxutil.PayResult
import com.valtavia.mediumspeedonlineschool.wxutil.WXPay
import com.valtavia.mediumspeedonlineschool.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * Each network reply arrives in handler as a JSON string, and the price fields stay unset until
 * the order-info reply has been handled.
 */
class QuestionBuyActivity : ProActivity() {
    /**
     * Filled only by the order-info reply, and later read with !! by setPayPrice and setFlowChild.
     */
    var prepareInfo: QuestionPrepareOrderInfo? = null
    /**
     * Copied from prepareInfo.coupon on each load, and checked for emptiness before the coupon
     * dialog opens.
     */
    var mCouponList: ArrayList<CouponInfo>? = null
    /**
     * The selected time-price entry: its newPrice is the base of setPayPrice and its id is sent as
     * price_id.
     */
    var month_price: QuestionPrepareOrderInfo.TimePriceDTO? = null
    /**
     * Copied from prepareInfo.balance on each load; a value of zero or less stops the balance
     * dialog from opening.
     */
    var mBalance = 0.0
    var mSelectCoupon: CouponInfo? = null
    /**
     * A flag of 0 or 1 that is sent as the "balance" field of the order and read by setPayPrice.
     */
    var isUseBalance = 0
    /**
     * Written only by setPayPrice and used here only for the total label; the order request does
     * not send it.
     */
    var needPay = 0.0
    /**
     * Gates the commit button, and is preset to true when a student is present because the
     * agreement row is hidden then.
     */
    var isAgree = false
    var mBalanceDialog: OrderSubmitBalanceDialog? = null
    var mCouponDialog: OrderSubmitCouponDialog? = null
    var recommendAdapter: QuestionRecommendAdapter? = null
    /**
     * Reassigned on each load, so the row click handler indexes the same list the adapter shows.
     */
    var recommendList: ArrayList<QuestionPrepareOrderInfo.CollocationDTO> = ArrayList<QuestionPrepareOrderInfo.CollocationDTO>()

    var wxPay: WXPay? = null

    /**
     * Set from the commit reply and read by postOrderPay, so it must be stored before that call.
     */
    var order_number: String = ""
    /**
     * 1 selects the ZfbPay path and 2 the WXPay path; 2 is the default, as the payWe click handler
     * also sets.
     */
    var payType: Int = 2

    @SuppressLint("SetTextI18n")
    override fun handler(msg: Message) {
        // Every branch below parses this string as JSON.
        val s = msg.obj as String
        when (msg.what) {
            Config.QUESTION_ORDER_COMMIT_CODE -> {
                hideLoading()
                val `object` = JSONObject(s)
                if (`object`.optInt("code") == 200) {
                    val data = `object`.optJSONObject("data")
                    // A pay_price of 0.0 means the order needs no payment step, so the screen
                    // closes at once, for example when a coupon covers the whole price.
                    if (data.optDouble("pay_price") == 0.0) {
                        showToastShort("购买成功")
                        finish()
                    } else {
                        // Stored first because postOrderPay reads the field rather than taking a
                        // parameter.
                        order_number = data.optString("order_number")
                        postOrderPay()
                    }
                } else {
                    showToastShort(`object`.optString("msg"))
                }
            }
            Config.QUESTION_ORDER_PAY_CODE -> {
                hideLoading()
                val json = JSONObject(s)
                val code = json.optInt("code")
                if (code == 200) {
                    if (payType == 1) {
                        //支付宝支付
                        val data = json.optString("data")
                        // The handler below reacts only to what == 5678, so that value must match
                        // the one passed as the last argument.
                        ZfbPay.pay(this@QuestionBuyActivity,
                            data,
                            object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    when (msg.what) {
                                        5678 -> {
                                            // msg.obj is cast to a map of result fields and
                                            // wrapped in PayResult to read the status.
                                            val payResult = PayResult(msg.obj as MutableMap<String?, String?>)
                                            val resultInfo = payResult.getResultStatus()
                                            val resultStatus = resultInfo
                                            // 判断resultStatus 为9000则代表支付成功
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                showToastShort("支付成功")
                                                Apps.order_type = "3"
                                                // SuccessActivity is opened only when buying for a
                                                // student; otherwise the screen just closes after
                                                // the toast.
                                                if (student != null) {
                                                    Apps.studentName = student!!.nickname
                                                    val intent = Intent(
                                                        this@QuestionBuyActivity,
                                                        SuccessActivity::class.java
                                                    )
                                                    intent.putExtra("type", Apps.order_type)
                                                    startActivity(intent)
                                                }
                                                finish()
                                            } else {
                                                // Every status other than the success code is
                                                // reported with the same cancel message.
                                                showToastShort("用户取消")
                                            }
                                        }
                                    }
                                }
                            },
                            5678
                        )
                    } else if (payType == 2) { //微信
                        // getString throws a JSONException if "data" is absent, whereas the other
                        // branches use optString.
                        val string = json.getString("data")
                        // The result of payByNet is not handled here; only Apps.order_type, and
                        // studentName when a student is present, are set for later use.
                        wxPay!!.payByNet(string)
                        if (student != null) {
                            Apps.order_type = "3"
                            Apps.studentName = student!!.nickname
                        } else {
                            Apps.order_type = "2"
                        }
                    }
                } else {
                    // On failure the message shown is read from "data", not from "msg" as in the
                    // other branches.
                    val data = json.optString("data")
                    showToastShort(data)
                }
            }
            Config.QUESTION_ORDER_INFO_CODE -> {
                hideLoading()
                val o = JSONObject(s)
                if (o.optInt("code") == 200) {
                    val data = o.optString("data")
                    // Gson maps the "data" object onto QuestionPrepareOrderInfo; the header below
                    // uses only the first typeInfo entry.
                    prepareInfo = Gson().fromJson(data, QuestionPrepareOrderInfo::class.java)
                    if (prepareInfo != null) {
                        if (prepareInfo!!.typeInfo.size > 0) {
                            val typeInfo = prepareInfo!!.typeInfo[0]!!
                            // The transforms apply in order: FitCenter scales the image, then
                            // RoundedCorners(10) rounds the scaled bitmap.
                            val requestOptions = RequestOptions()
                                .transforms(
                                    FitCenter(),
                                    RoundedCorners(10)
                                )
                            Glide.with(getContext()!!).load(typeInfo.imgurl)
                                .apply(requestOptions)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into((findViewById<View>(R.id.image_question) as ImageView))
                            (findViewById<View>(R.id.text_question_title) as BoldTextView).text =
                                typeInfo.title
                        }
                    }
                    val linearLayout = findViewById<XFlowLayout>(R.id.flow_month)
                    // onResume reloads every time, so the old chips are cleared here; without this
                    // the period chips would pile up on each return.
                    linearLayout.removeAllViews()
                    for (i in prepareInfo!!.timePrice.indices) {
                        val view = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_question_order_month, null) as MediumTextView
                        val textContent = view.findViewById<MediumTextView>(R.id.text_content)
                        textContent.text = prepareInfo!!.timePrice[i]!!.title
                        // Each listener captures its own index i, which setFlowChild uses to find
                        // both the child view and the timePrice entry.
                        view.setOnClickListener { v: View? -> setFlowChild(i) }

                        // The first entry is preselected so that month_price is set before
                        // setPayPrice runs further down.
                        if (i == 0) {
                            view.setTextColor(resources.getColor(R.color.white))
                            view.setBackgroundResource(R.drawable.bg_blue_round)
                            month_price = prepareInfo!!.timePrice[i]
                            (findViewById<View>(R.id.text_question_price) as MediumTextView).text =
                                "￥ " + stringToFormat(prepareInfo!!.timePrice[i]!!.newPrice)
                            (findViewById<View>(R.id.text_question_price_old) as MediumTextView).text =
                                "￥" + stringToFormat(prepareInfo!!.timePrice[i]!!.oldPrice)
                        }
                        findViewById<XFlowLayout>(R.id.flow_month).addView(view)
                    }
                    // Balance and coupons are refreshed on every load because they can change
                    // between visits.
                    mBalance = prepareInfo!!.balance
                    mCouponList = prepareInfo!!.coupon
                    // getOrderInfo resets isUseBalance to 0 before the request, so this normally
                    // shows the no-balance label unless the balance dialog was used while the
                    // reply was pending.
                    if (isUseBalance == 1) {
                        (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                            "-￥" + stringToFormat(prepareInfo!!.balance)
                    } else {
                        (findViewById<View>(R.id.text_balance) as MediumTextView).text = "不使用余额"
                    }
                    (findViewById<View>(R.id.text_coupon) as MediumTextView).text = "不使用抵扣券"
                    setPayPrice()
                    val collocationDTOS = prepareInfo!!.collocation
                    if (collocationDTOS != null) {
                        // Recommendations are shown only when the list is non-empty and the order
                        // is not for a student.
                        if (collocationDTOS.size == 0 || student != null) {
                            (findViewById<View>(R.id.layout_recommend) as LinearLayout).visibility =
                                View.GONE
                        } else {
                            (findViewById<View>(R.id.layout_recommend) as LinearLayout).visibility =
                                View.VISIBLE
                            recommendList = collocationDTOS
                            recommendAdapter!!.updateDataClear(recommendList)
                        }
                    } else {
                        (findViewById<View>(R.id.layout_recommend) as LinearLayout).visibility =
                            View.GONE
                    }
                    (findViewById<View>(R.id.scroll) as NestedScrollView).post(Runnable {
                        //布局绘制完成后滚动到最上方
                        (findViewById<View>(R.id.scroll) as NestedScrollView).fullScroll(View.FOCUS_UP)
                    })
                } else {
                    showToastShort(o.optString("msg"))
                }
            }
        }
    }

    /**
     * Sets the strike-through on the old price once, and creates wxPay here so it exists before
     * any pay reply arrives.
     */
    override fun initView() {
        setToolbarTitle("订单确认")
        (findViewById<View>(R.id.text_question_price_old) as MediumTextView).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG

        wxPay = WXPay(this)

        // The balance row is shown only for user type 2, so other users cannot open the balance
        // dialog.
        if (Share.getUserType(this) == 2) {
            (findViewById<View>(R.id.layout_balance) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.layout_balance) as LinearLayout).visibility = View.GONE
        }
    }

    override fun initData() {
        // When buying for a student, the agreement row is hidden and isAgree is preset so the
        // commit button is not blocked.
        if (student != null) {
            (findViewById<View>(R.id.layoutXieyi) as LinearLayout).visibility = View.GONE
            isAgree = true
        }
        recommendAdapter =
            QuestionRecommendAdapter(this, recommendList, View.OnClickListener { v: View ->
                when (v.id) {
                    R.id.ivBuy -> {
                        // The tag is read as a row index into recommendList, and the id at that
                        // index is passed on as RecommendId.
                        val position = v.tag as Int
                        val bundle = Bundle()
                        bundle.putInt(
                            "RecommendId",
                            recommendList[position].id!!
                        )
                        val intent = Intent(
                            this@QuestionBuyActivity,
                            QuestionBuyRecommendActivity::class.java
                        )
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            })
        (findViewById<View>(R.id.rvRecommend) as RecyclerView).adapter = recommendAdapter
        (findViewById<View>(R.id.rvRecommend) as RecyclerView).layoutManager =
            LinearLayoutManager(this)
    }

    /**
     * Read from the intent on every access and null when no "student" extra was given; many
     * branches change on this value.
     */
    val student: MyStudentInfo.ListDTO?
        get() = if (intent.getSerializableExtra("student") == null) {
            null
        } else {
            intent.getSerializableExtra("student") as MyStudentInfo.ListDTO?
        }

    /**
     * Falls back to 0 when the extra is missing, and is sent as type2 in both the load and commit
     * requests.
     */
    val questionId: Int
        get() =//选中的试题ID
            intent.getIntExtra("questionId", 0)

    /**
     * Needs month_price and prepareInfo to be loaded. Example with price 99: a coupon of 20 plus a
     * balance of 50 gives 99 − 20 − 50 = 29. A coupon of 20 plus a balance of 100 gives 0, with
     * the balance label showing −￥79. A coupon of 120 gives 0 and switches the balance off.
     */
    @SuppressLint("SetTextI18n")
    fun setPayPrice() {
        if (mSelectCoupon != null) {
            // A coupon worth at least the price settles the order alone, so the balance flag is
            // cleared and its label reset.
            if (mSelectCoupon!!.getVal() >= month_price!!.newPrice) {
                //不能使用余额
                needPay = 0.0
                isUseBalance = 0
                (findViewById<View>(R.id.text_balance) as MediumTextView).text = "不使用余额"
            } else {
                if (isUseBalance == 1) {
                    // When balance and coupon together cover the price, the label shows only the
                    // part of the balance actually used, which is the price minus the coupon.
                    if (prepareInfo!!.balance + mSelectCoupon!!.getVal() >= month_price!!.newPrice) {
                        needPay = 0.0
                        (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                            "-￥" + stringToFormat(month_price!!.newPrice - mSelectCoupon!!.getVal())
                    } else {
                        needPay =
                            month_price!!.newPrice - mSelectCoupon!!.getVal() - prepareInfo!!.balance
                        (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                            "-￥" + stringToFormat(prepareInfo!!.balance)
                    }
                } else {
                    needPay = month_price!!.newPrice - mSelectCoupon!!.getVal()
                }
            }
        } else {
            if (isUseBalance == 1) {
                //使用余额
                if (prepareInfo!!.balance > month_price!!.newPrice) {
                    needPay = 0.0
                    (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                        "-￥" + stringToFormat(month_price!!.newPrice)
                } else {
                    needPay = month_price!!.newPrice - prepareInfo!!.balance
                    (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                        "-￥" + stringToFormat(prepareInfo!!.balance)
                }
            } else {
                needPay = month_price!!.newPrice
            }
        }
        // A zero or negative total is shown as "￥ 0.00" rather than being formatted.
        if (needPay > 0) {
            (findViewById<View>(R.id.text_order_price) as com.valtavia.library.weight.font.BoldTextView).text =
                "￥ " + stringToFormat(needPay)
        } else {
            (findViewById<View>(R.id.text_order_price) as com.valtavia.library.weight.font.BoldTextView).text = "￥ 0.00"
        }
    }

    //第几个被选中
    @SuppressLint("SetTextI18n")
    private fun setFlowChild(position: Int) {
        // Every chip is first reset to the unselected style and then only the chosen one is
        // highlighted; this relies on the flow children being in timePrice order, as they are
        // built in the load branch.
        for (i in prepareInfo!!.timePrice.indices) {
            val view = findViewById<XFlowLayout>(R.id.flow_month).getChildAt(i) as MediumTextView
            view.setTextColor(resources.getColor(R.color.black))
            view.setBackgroundResource(R.drawable.bg_app_round)
            if (i == position) {
                view.setTextColor(resources.getColor(R.color.white))
                view.setBackgroundResource(R.drawable.bg_blue_round)
                (findViewById<View>(R.id.text_question_price) as MediumTextView).text =
                    "￥ " + stringToFormat(prepareInfo!!.timePrice[i]!!.newPrice)
                (findViewById<View>(R.id.text_question_price_old) as MediumTextView).text =
                    "￥" + stringToFormat(prepareInfo!!.timePrice[i]!!.oldPrice)
                month_price = prepareInfo!!.timePrice[i]   //选中的价格
                // Recomputes the total with the new period while keeping the current coupon and
                // balance choices.
                setPayPrice()
            }
        }
    }

    override fun setContentView() = R.layout.ui_question_buy

    override fun onResume() {
        super.onResume()
        // Runs on first show and again on each return, for example from the agreement page or a
        // recommended-item page, which clears any coupon and balance choice.
        getOrderInfo()
    }

    private fun getOrderInfo() {
        // Selections are cleared before reloading because the new coupon list and balance may no
        // longer match them; the labels are reset to match.
        isUseBalance = 0
        mSelectCoupon = null
        (findViewById<View>(R.id.text_coupon) as MediumTextView).text = "不使用抵扣券"
        (findViewById<View>(R.id.text_balance) as MediumTextView).text = "不使用余额"
        //拼题购买准备
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("type2", questionId)
        // The reply comes back to handler under QUESTION_ORDER_INFO_CODE, where hideLoading ends
        // the spinner started below.
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ORDER_INFO_URL, json.toString(), Config.QUESTION_ORDER_INFO_CODE, "", handler
        )
        showLoading("")
    }

    @SuppressLint("WrongConstant")
    override fun initListener() {
        (findViewById<View>(R.id.text_balance) as MediumTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // With no positive balance the dialog never opens, so isUseBalance stays 0.
                if (mBalance <= 0) {
                    showToast("没有可用余额")
                    return
                }
                // The dialog is created lazily once; its callback sets isUseBalance and then lets
                // setPayPrice recompute the total.
                if (mBalanceDialog == null) {
                    mBalanceDialog = OrderSubmitBalanceDialog(getContext(),
                        object : OrderSubmitBalanceDialog.OnClick {
                            override fun click(isUse: Boolean) {
                                if (isUse) {
                                    isUseBalance = 1
                                    (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                                        "-￥" + stringToFormat(mBalance.toString())
                                    setPayPrice()
                                } else {
                                    isUseBalance = 0
                                    (findViewById<View>(R.id.text_balance) as MediumTextView).text =
                                        "不使用余额"
                                    setPayPrice()
                                }
                            }
                        })
                    mBalanceDialog!!.show()
                    // Later opens reuse the same instance and set the balance again, since a
                    // reload can change it.
                    mBalanceDialog!!.setBalance(mBalance)
                } else {
                    mBalanceDialog!!.show()
                    mBalanceDialog!!.setBalance(mBalance)
                }
            }
        })
        (findViewById<View>(R.id.text_coupon) as MediumTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Covers both a null list and an empty one.
                if (mCouponList.isNullOrEmpty()) {
                    showToast("无可用优惠券")
                    return
                }
                if (mCouponDialog == null) {
                    mCouponDialog = OrderSubmitCouponDialog(getContext(),
                        object : OrderSubmitCouponDialog.OnClick {
                            override fun click(coupon: CouponInfo?) {
                                // A null coupon means "no coupon"; this path returns without
                                // dismissing the dialog.
                                if (coupon == null) {
                                    mSelectCoupon = null
                                    (findViewById<View>(R.id.text_coupon) as MediumTextView).text =
                                        "不使用抵扣券"
                                    setPayPrice()
                                    return
                                }
                                mSelectCoupon = coupon
                                (findViewById<View>(R.id.text_coupon) as MediumTextView).text =
                                    "-￥" + stringToFormat(coupon.getVal().toString())
                                setPayPrice()
                                mCouponDialog!!.dismiss()
                            }
                        })
                    mCouponDialog!!.show()
                    // On first open the list is set after show; on later opens, below, it is set
                    // before show and the previous choice is marked again by id, with −1 when none
                    // is chosen.
                    mCouponDialog!!.setCouponList(mCouponList!!)
                } else {
                    mCouponDialog!!.setCouponList(mCouponList!!)
                    mCouponDialog!!.show()
                    if (mSelectCoupon != null) {
                        val id = mSelectCoupon!!.getId()
                        mCouponDialog!!.setSelectCouponId(id)
                    } else {
                        mCouponDialog!!.setSelectCouponId(-1)
                    }
                }
            }
        })
        (findViewById<View>(R.id.text_xieyi) as com.valtavia.library.weight.font.MediumTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // 购买协议
                val intent = Intent(this@QuestionBuyActivity, WebViewActivity::class.java)
                intent.putExtra("type", "5")
                startActivity(intent)
            }
        })
        (findViewById<View>(R.id.image_agree_check) as ImageView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap flips the flag and swaps the icon to match.
                isAgree = !isAgree
                if (isAgree) {
                    (findViewById<View>(R.id.image_agree_check) as ImageView).setImageResource(R.mipmap.icon_pay_selected)
                } else {
                    (findViewById<View>(R.id.image_agree_check) as ImageView).setImageResource(R.mipmap.icon_pay_unselect)
                }
            }
        })
        (findViewById<View>(R.id.payWe) as CheckedTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Only the payType value is sent; the two checked states are kept mutually
                // exclusive by hand in each listener.
                payType = 2
                (findViewById<View>(R.id.payWe) as CheckedTextView).isChecked = true
                (findViewById<View>(R.id.payAli) as CheckedTextView).isChecked = false
            }
        })
        (findViewById<View>(R.id.payAli) as CheckedTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                payType = 1
                (findViewById<View>(R.id.payAli) as CheckedTextView).isChecked = true
                (findViewById<View>(R.id.payWe) as CheckedTextView).isChecked = false
            }
        })
        (findViewById<View>(R.id.text_order_commit) as com.valtavia.library.weight.font.MediumTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                //协议
                if (!isAgree) {
                    showToastShort("请阅读并同意购买协议")
                    return
                }
                postOrderSubmit()
            }
        })
    }

    /**
     * The server prices the order from these fields; needPay is not sent.
     */
    private fun postOrderSubmit() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        // student_id is added only when buying for a student, and coupon_id only when a coupon is
        // selected.
        if (student != null) {
            json.put("student_id", student!!.id)
        }
        json.put("type2", questionId)
        if (mSelectCoupon != null) {
            json.put("coupon_id", mSelectCoupon!!.getId())
        }
        json.put("balance", isUseBalance)
        //选中的价格ID
        json.put("price_id", month_price!!.id!!)
        json.put("enter_type", 1)
        // The reply returns under QUESTION_ORDER_COMMIT_CODE, which either finishes the screen or
        // calls postOrderPay.
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ORDER_COMMIT_URL, json.toString(), Config.QUESTION_ORDER_COMMIT_CODE, "", handler
        )
        showLoading("")
    }

    /**
     * Reads the order_number stored from the commit reply, so it runs only after that reply has
     * been handled.
     */
    private fun postOrderPay() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        json.put("order_number", order_number)
        json.put("pay_type", payType)
        // The openid field is added only for payType 2, filled from PayContact.WEIXIN_APPID.
        if (payType == 2) {
            json.put("openid", PayContact.WEIXIN_APPID)
        }
        json.put("data_type", 1)
        json.put("screen_type", 2)
        // Unlike the other two requests, this one posts to HttpUrls.ORDER_PAY_URL; its reply is
        // handled under QUESTION_ORDER_PAY_CODE.
        HttpUtil.getInstance().postJson(
            HttpUrls.ORDER_PAY_URL, json.toString(), Config.QUESTION_ORDER_PAY_CODE, "", handler
        )
        showLoading("")
    }
}
