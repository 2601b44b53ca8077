/*
 * Screen where the user picks a courier company and enters a tracking number for a refund
 * application, then submits both to the server. The company list is fetched only when the company
 * field is tapped while the cached list is empty; it is then kept in mCompanyList and shown in a
 * wheel picker. Choosing an item writes its title into the company text view, which onSubmitAction
 * later reads as the company name. Submit sends that name and the trimmed code, plus the refund
 * apply id and number taken from the intent extras, and closes the screen on success. init must
 * run before the company field is tapped, because the click handler dereferences mCompanyList with
 * !!.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import org.json.JSONObject

class OrderRefundCourierAct : ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.act_order_refund_courier
    }

    /**
     * Creates the empty cache, which is the only state the company click handler checks to decide
     * between loading and showing.
     */
    override fun init() {
        setTitle("填写快递单号")
        mCompanyList = ArrayList()
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_company).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty cache means nothing has been loaded, or the server returned no
                // companies; in the second case, every later tap requests the list again and then
                // shows the error toast.
                if (mCompanyList!!.size == 0) {
                    onLoadRefundCourierListAction()
                } else {
                    showRefundCourierDialog(mCompanyList!!)
                }
            }
        })
        findViewById<MediumTextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<MediumTextView>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSubmitAction()
            }
        })
    }

    /**
     * Read again on every access, so it always reflects the current field; trimming makes a
     * whitespace-only entry count as empty in onSubmitAction.
     */
    private val editCode: String
        get() {
            val content = findViewById<MediumEditView>(R.id.edit_code).text.toString()
            return content.trim()
        }

    /**
     * Gives 0 when there are no extras or no "refundApplyId" key; the result is sent as
     * buyafter_id.
     */
    fun getOrderApplyId(): Int {
        val bundle = intent.extras ?: return 0
        return bundle.getInt("refundApplyId", 0)
    }

    /**
     * Gives "" when there are no extras or no "orderNumber" key; the result is sent as
     * buyafter_number.
     */
    fun getOrderApplyNumber(): String {
        val bundle = intent.extras ?: return ""
        return bundle.getString("orderNumber", "")
    }

    /**
     * Null until init runs; replaced as a whole by each successful list load.
     */
    var mCompanyList: ArrayList<BrandResp>? = null

    /**
     * Builds a new one-level picker on every call. options1 is an index into courierList, and only
     * the chosen item's title reaches the screen, by way of text_company.
     */
    private fun showRefundCourierDialog(courierList: List<BrandResp>) {
        if (courierList == null || courierList.size == 0) {
            showToast("快递公司信息有误")
            return
        }
        /*** 条件选择器  */
        val pvOptions = OptionsPickerBuilder(
            context,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    if (courierList.size > 0) {
                        val textView = findViewById<MediumTextView>(R.id.text_company)
                        textView.text = courierList[options1].title
                    }
                }
            })
            .setTitleText("")
            .setSubmitColor(ContextCompat.getColor(context, R.color.theme_color))//确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(context, R.color.gray_color))//取消按钮文字颜色
            .setDividerColor(ContextCompat.getColor(context, R.color.color_line))//分割线颜色
            .setTextColorCenter(ContextCompat.getColor(context, R.color.theme_color))//设置选中项文字颜色
            .setContentTextSize(20)//设置滚轮文字大小
            .build<BrandResp>()
        pvOptions.setPicker(courierList)
        pvOptions.show()
    }

    /**
     * The spinner shown here is hidden in onRequestFinish, on success and on error alike.
     */
    private fun onLoadRefundCourierListAction() {
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        onRequestAction(
            HttpUrls.ORDER_REFUND_COURIER_URL,
            HttpUrls.getRequestBody(params),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String?, data: String?) {
                    // 成功
                    val dataObj = JSONObject(data)
                    val courierArrayString = dataObj.getString("data")
                    // The TypeToken subclass carries the generic List<BrandResp> type to Gson; a
                    // JSON null would give a null list, which the next check turns into an empty
                    // one.
                    var courierList: List<BrandResp>? = Gson().fromJson(
                        courierArrayString, RefundCourierListTypeToken().type
                    )
                    if (courierList == null) {
                        courierList = ArrayList()
                    }
                    // Gson builds List fields as ArrayList by default, which is what this cast
                    // depends on.
                    mCompanyList = courierList as ArrayList<BrandResp>
                    // Opens the picker right away, so a single tap both loads the list and shows
                    // it.
                    showRefundCourierDialog(mCompanyList!!)
                }

                override fun onRequestError(msg: String?) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                }
            })
    }

    /**
     * Checks the company before the code, so only the first missing value is reported. An empty
     * company label counts as nothing selected.
     */
    private fun onSubmitAction() {
        val companyName = findViewById<MediumTextView>(R.id.text_company).text.toString()
        if (companyName.length == 0) {
            showToast("请选择快递公司")
            return
        }
        if (editCode.length == 0) {
            showToast("请输入快递单号")
            return
        }
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        // Falls back to 0 and "" when the launching intent lacks these extras.
        params["buyafter_id"] = getOrderApplyId().toString()
        params["buyafter_number"] = getOrderApplyNumber()
        params["kuaidi_hao"] = editCode
        params["kuaidi_company"] = companyName
        onRequestAction(
            HttpUrls.ORDER_REFUND_COURIER_SUBMIT_URL,
            HttpUrls.getRequestBody(params),
            object : IRequestCallback {
                // Shows the server's message and closes the screen; only a success ends the screen
                // from here.
                override fun onRequestSuccess(msg: String?, data: String?) {
                    showToast(msg)
                    hideLoading()
                    finish()
                }

                override fun onRequestError(msg: String?) {

                }

                override fun onRequestFinish() {
                    hideLoading()
                }
            })
    }

    /**
     * Cancels requests still in flight once the screen is being destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }
}
