/*
 * Shows the result of the user's proxy application. Each time the screen resumes it posts the
 * token, uid and type 1 to the proxy state endpoint and shows a loading indicator. The reply comes
 * back through handler under PROXY_STATE_CODE, which hides the indicator and fills in the state
 * title and remark. The state text is coloured by check_status, and the re-apply link appears only
 * for status 2. Tapping that link opens ProxyAddActivity, and returning from it triggers a fresh
 * request.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_proxy_history.*
import org.json.JSONObject

// 申请状态历史
class ProxyIntroductionHistoryActivity : ProActivity() {
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        if (msg.what == Config.PROXY_STATE_CODE) {
            hideLoading()
            val json = JSONObject(obj)
            if (json.optInt("code") == 200) {
                if (json.optString("data") != null) {
                    tvState.text = JSONObject(json.optString("data")).optString("check_title")
                    tvContent.text = JSONObject(json.optString("data")).optString("remark")
                    // The link is hidden on every successful reply, so a refresh after re-applying
                    // hides it again unless the status is still 2. INVISIBLE keeps its layout
                    // space.
                    tvReAdd.visibility = View.INVISIBLE
                    // Statuses 1 and 3 are blue and 2 is red. Any other value keeps the colour
                    // from the layout or the previous reply.
                    when (JSONObject(json.optString("data")).optInt("check_status")) {
                        1 -> {
                            tvState.setTextColor(resources.getColor(R.color.colorBlueLogin))
                        }
                        2 -> {
                            tvReAdd.visibility = View.VISIBLE
                            tvState.setTextColor(Color.parseColor("#F73337"))
                        }
                        3 -> {
                            tvState.setTextColor(resources.getColor(R.color.colorBlueLogin))
                        }
                    }
                }
            } else {
                // Any code other than 200 shows the server's msg as a toast and leaves the
                // previous content on screen.
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun initView() {
        setToolbarTitle("查看申请结果")
    }

    override fun initData() {
        tvReAdd.setOnClickListener {
            startActivity(Intent(context, ProxyAddActivity::class.java))
        }
    }

    private fun getProxyHistory() {
        val jsonMap = JSONObject()
        jsonMap.put("token", Share.getToken(this))
        jsonMap.put("uid", Share.getUid(this))
        jsonMap.put("type", 1)
        HttpUtil.getInstance()
            .postJson(Config.PROXY_STATE_URL, jsonMap.toString(), Config.PROXY_STATE_CODE, "", handler)
        // The indicator is hidden only in handler, when a PROXY_STATE_CODE message arrives.
        showLoading("")
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in initData makes the state reload when the user comes back
        // from ProxyAddActivity.
        getProxyHistory()
    }

    override fun initListener() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_history
    }
}
