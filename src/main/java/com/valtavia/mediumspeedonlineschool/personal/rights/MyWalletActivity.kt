/*
 * Shows the user's wallet balance and links to the recharge, withdraw and history screens.
 * initData shows the cached balance from Share at once. Each onResume posts a user-info request
 * through HttpUtil with getHandler(), and the reply comes back in handler tagged with
 * Config.USER_DATE_CODE. A 200 code parses the user info, stores the new balance in Share and
 * shows it. Any other code shows the server's msg as a toast.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.content.Intent
import android.os.Message

import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.UserInfo
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_my_wallet.*

import org.json.JSONObject

class MyWalletActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_my_wallet
    }

    override fun initView() {
        setToolbarTitle("我的钱包")
    }

    override fun initData() {
        showBalanceText(Share.getBalance(Apps.getAppContext()))
    }

    override fun initListener() {
        tvRecharge.setOnClickListener {
            startActivity(Intent(this, RechargeActivity::class.java))
        }
        tvWithdraw.setOnClickListener {
            startActivity(Intent(this, WithdrawWeChatActivity::class.java))
        }
        tvRechargeHistory.setOnClickListener {
            val intent = Intent(this, WalletDetailActivity::class.java)
            // WalletDetailActivity is opened with the type extra 8 here and 0 for the full wallet
            // history below.
            intent.putExtra("type", 8)
            startActivity(intent)
        }
        tvWithdrawHistory.setOnClickListener {
            startActivity(Intent(this, WithdrawHistoryActivity::class.java))
        }
        tvWalletHistory.setOnClickListener {
            val intent = Intent(this, WalletDetailActivity::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
    }

    /**
     * Re-requests the balance on every resume, so coming back from recharge or withdraw refreshes
     * the figure.
     */
    override fun onResume() {
        super.onResume()
        getUser_2()
    }

    override fun handler(msg: Message) {
        // The cast assumes msg.obj is a String for every message; anything else throws before the
        // code check.
        val data = msg.obj as String
        if (msg.what == Config.USER_DATE_CODE) {
            val jsonData = JSONObject(data)
            val code = jsonData.optInt("code")
            // hideLoading runs before the code is checked, so both the success and error branches
            // clear the loader.
            hideLoading()
            when (code) {
                200 -> {
                    val json = jsonData.optString("data")
                    val groupInfo = gson!!.fromJson<UserInfo>(json, UserInfo::class.java)
                    val balance = groupInfo.userinfo.balance
                    // Caching the new balance lets initData show it immediately the next time the
                    // screen opens.
                    Share.saveBalance(this, balance)
                    showBalanceText(balance)
                }
                else -> {
                    val msg = jsonData.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    fun showBalanceText(balance:String){
        tvMyBalance.text = balance
    }

    private fun getUser_2() {
        val params = JSONObject()
        params.put("uid", Share.getUid(this))
        params.put("token", Share.getToken(this))
        params.put("screen_type", "2")
        // The request code tags the reply so handler can pick it out by msg.what.
        HttpUtil.getInstance().postJson(Config.USER_DATE_URL, params.toString(), Config.USER_DATE_CODE, "", getHandler())
        showLoading("")
    }

}
