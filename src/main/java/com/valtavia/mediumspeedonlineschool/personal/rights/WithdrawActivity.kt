/*
 * Confirms one withdrawal. The amount and target come from intent extras: WeChat when withDrawType
 * is 1, a bank card otherwise. Account details are read from Share storage. Pressing the confirm
 * button posts the request. handler shows the server message and, on code 200, opens
 * SuccessActivity and closes this screen.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.content.Intent
import android.os.Message
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WITHDRAW_CODE
import com.valtavia.mediumspeedonlineschool.base.Config.Companion.WITHDRAW_URL
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getCardName
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getCardNum
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getToken
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getUid
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getWeChatNickName
import com.valtavia.mediumspeedonlineschool.base.Share.Companion.getWei
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_withdraw.*
import org.json.JSONObject

class WithdrawActivity:ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_withdraw
    }

    override fun initView() {
        setToolbarTitle("提现")
        // Type 1 shows the stored WeChat nickname, and any other type shows the stored card
        // number, matching the fields sureWithDraw sends.
        val withdrawTypeText = if (getWithDrawType()==1) "提现到微信：${getWeChatNickName(Apps.getAppContext())}" else "提现到银行卡：${getCardNum(Apps.getAppContext())}"
        tvWithdrawType.text = withdrawTypeText
        tvWithdrawAmount.text = "￥${getWithDrawAmount()}"
    }

    override fun initData() {
    }

    override fun initListener() {
        tvWithdrawSure.setOnClickListener {
            sureWithDraw()
        }
    }

    /**
     * A missing extra gives 0, which takes the bank card path here and in sureWithDraw.
     */
    fun getWithDrawType():Int{
        return intent.getIntExtra("withDrawType",0) // 1微信 其他银行卡
    }
    fun getWithDrawAmount():String{
        // A missing amount becomes an empty string, which is sent as tx_price unchanged.
        return intent.getStringExtra("withDrawAmount")?:""
    }

    /**
     * 确认提现
     */
    private fun sureWithDraw(){
        // Amount and type are read again from the intent, so they match what initView displayed.
        val obj = JSONObject()
        obj.put("token",com.valtavia.mediumspeedonlineschool.base.Share.getToken(this))
        obj.put("uid",getUid(this))
        obj.put("tx_price",getWithDrawAmount())
        obj.put("type",getWithDrawType())
        if (getWithDrawType() == 1){ //微信
            obj.put("wx_openid",getWei(context!!))
        }else{ //银行卡
            obj.put("bank_username",getCardName(context!!))
            obj.put("bank_number",getCardNum(context!!))
        }
        HttpUtil.getInstance().postJson(WITHDRAW_URL,obj.toString(),WITHDRAW_CODE,"",handler)
        // Loading is shown after the post is queued, and handler hides it when WITHDRAW_CODE comes
        // back.
        showLoading("")
    }

    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what == WITHDRAW_CODE){
            hideLoading()
            val obj = JSONObject(json)
            val code = obj.optInt("code")
            val data = obj.optString("data")
            val msgStr = obj.optString("msg")
            // The server message is shown for success and failure alike.
            showToastShort(msgStr)
            // On any other code the screen stays open, so the user can press confirm again.
            if (code == 200){
                startActivity(Intent(this,SuccessActivity::class.java))
                finish()
            }
        }
    }

}
