/*
 * Collects a WeChat withdrawal amount and caps it at the balance the server reports. initData
 * posts the token and uid for withdrawal info, and handler takes the reply: it renders the HTML
 * introduction, stores the balance in maxBalance and shows it. A text watcher keeps the typed
 * amount to two decimals, with no stray leading zero and no value above maxBalance. Submitting
 * either opens WeChat binding, when no WeChat value is stored, or opens WithdrawActivity with the
 * amount and withdrawal type 1.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.personal.settings.BandingCardActivity
import com.valtavia.mediumspeedonlineschool.weight.BoldEditView
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumButton
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.StringUtils
import org.json.JSONObject

/**
 * 提现
 */
class WithdrawWeChatActivity : ProActivity() {
    /**
     * 最多提现
     */
    var maxBalance: String = "0.00"

    override fun initView() {
        setToolbarTitle("提现")

        // The right toolbar text opens the withdrawal history screen; its click handler is set in
        // initListener.
        getToolbarRightText()!!.text = "提现明细"
        getToolbarRightText()!!.visibility = View.VISIBLE
        // The card withdrawal link is hidden, so the type 2 path below cannot be reached from this
        // screen as laid out.
        findViewById<MediumTextView>(R.id.tvToCard).visibility = View.GONE
    }

    override fun initListener() {
        getToolbarRightText()!!.setOnClickListener {
            startActivity(Intent(this, WithdrawHistoryActivity::class.java))
        }
        findViewById<MediumButton>(R.id.button_submit).setOnClickListener {
            val amount = findViewById<BoldEditView>(R.id.edit_withdraw_amount).text.toString()
            if (amount == "") {
                showToastShort("请输入提现金额")
            } else {
                // An empty stored WeChat value is taken as not bound, so the user is sent to bind
                // first and the typed amount is not passed on.
                if (Share.getWei(Apps.getAppContext()) == "") {
                    val it = Intent(this, UnBandingWeChatActivity::class.java)
                    startActivity(it)
                } else {
                    val it = Intent(this, WithdrawActivity::class.java)
                    // withDrawType 1 marks a WeChat withdrawal, and 2 marks a card withdrawal in
                    // the tvToCard handler.
                    it.putExtra("withDrawType", 1)
                    it.putExtra("withDrawAmount", amount)
                    startActivity(it)
                }
            }
        }

        findViewById<MediumTextView>(R.id.tvToCard).setOnClickListener {
            val amount = findViewById<BoldEditView>(R.id.edit_withdraw_amount).text.toString()
            if (amount == "") {
                showToastShort("请输入提现金额")
            } else {
                // An empty stored card number is taken as no bound card, so the binding screen
                // opens instead.
                if (Share.getCardNum(Apps.getAppContext()) == "") {
                    val it = Intent(this, BandingCardActivity::class.java)
                    startActivity(it)
                } else {
                    val it = Intent(this, WithdrawActivity::class.java)
                    it.putExtra("withDrawType", 2)
                    it.putExtra("withDrawAmount", amount)
                    startActivity(it)
                }
            }
        }

        findViewById<BoldEditView>(R.id.edit_withdraw_amount).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Until the info reply arrives, maxBalance is "0.00", so any positive amount is
                // clamped to 0.00. After a reply with balance 12.50, typing 20 becomes 12.50. The
                // setText call fires the watcher again, but the new value equals the maximum, so
                // the loop stops.
                val maxStr = this@WithdrawWeChatActivity.maxBalance
                val getPrice = getEditTextPrice()
                if (getPrice > maxStr.toDouble()) {
                    findViewById<BoldEditView>(R.id.edit_withdraw_amount).setText(maxStr)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point and keeps at most two. For "3.456", the
                    // length is 5 and the point is at index 1, so 5-1-1=3>2 and subSequence(0,4)
                    // gives "3.45". The cursor is then moved to the end.
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        val s = s
                            .toString()
                            .subSequence(
                                0,
                                s.toString().indexOf(".") + 3
                            )
                        findViewById<BoldEditView>(R.id.edit_withdraw_amount).setText(s)
                        findViewById<BoldEditView>(R.id.edit_withdraw_amount).setSelection(s.length)
                    }
                }
                // A lone "." is rewritten as "0.", with the cursor placed after the point at
                // position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    val s = "0$s"
                    findViewById<BoldEditView>(R.id.edit_withdraw_amount).setText(s)
                    findViewById<BoldEditView>(R.id.edit_withdraw_amount).setSelection(2)
                }
                // A leading zero followed by anything other than a point collapses to "0". For
                // example, "05" becomes "0".
                if (s.toString().startsWith("0")
                    && s.toString().trim().length > 1
                ) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        findViewById<BoldEditView>(R.id.edit_withdraw_amount).setText(s!!.subSequence(0, 1))
                        findViewById<BoldEditView>(R.id.edit_withdraw_amount).setSelection(1)
                    }
                }
            }

        })
    }

    override fun initData() {

        getWithInfo()
    }

    override fun onResume() {
        super.onResume()
        // Shows the cached balance each time the screen resumes; a successful info reply later
        // overwrites it with the server value.
        findViewById<BoldTextView>(R.id.tvMyBalance).text =
            Share.getBalance(Apps.getAppContext())
    }

    private fun getEditTextPrice(): Double {
        // An empty field counts as 0.0, so clearing the input never exceeds the maximum.
        var price = findViewById<BoldEditView>(R.id.edit_withdraw_amount).text.toString()
        var getPrice = 0.0
        if (price.isEmpty()) {
            price = "0.0"
        }
        getPrice = price.toDouble()
        return getPrice
    }

    fun setIntroduce(contentStr: String) {
        // Wraps the server content with StringUtils.getHtmlData and loads it as UTF-8 HTML with no
        // base URL.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null,
            StringUtils.getHtmlData(contentStr),
            "text/html",
            "utf-8",
            null
        )
    }

    private fun getWithInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(context!!))
        json.put("uid", Share.getUid(context!!))
        // The reply comes back through handler, tagged with WITHDRAWAL_INFO_CODE, and hideLoading
        // there closes the loading view opened just after this call.
        HttpUtil.getInstance().postJson(
            Config.WITHDRAWAL_INFO_URL,
            json.toString(), Config.WITHDRAWAL_INFO_CODE, "",
            handler
        )
        showLoading("")
    }

    override fun handler(msg: Message) {
        // The message payload is cast to the raw response string before it is parsed.
        val result = msg.obj as String
        when (msg.what) {
            Config.WITHDRAWAL_INFO_CODE -> {
                hideLoading()
                val resultJson = JSONObject(result)
                if (resultJson.optInt("code") == 200) {
                    // data and userinfo are read as strings and parsed again as nested JSON. The
                    // balance defaults to "0.00" when it is absent.
                    val data = JSONObject(resultJson.optString("data"))
                    val content = data.optString("content")
                    setIntroduce(content)
                    val userInfo = JSONObject(data.optString("userinfo"))
                    maxBalance = userInfo.optString("balance", "0.00")
                    findViewById<BoldTextView>(R.id.tvMyBalance).text =
                        "${maxBalance}".toString()
                    findViewById<MediumTextView>(R.id.tvMax).text = "最多可提现" + maxBalance + "元"
                } else {
                    // On any code other than 200, the server's msg text is shown as a toast and
                    // maxBalance keeps its previous value.
                    val msg = resultJson.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun setContentView(): Int {
        // Supplies the layout resource that this activity inflates.
        return R.layout.ui_withdraw_input
    }

}
