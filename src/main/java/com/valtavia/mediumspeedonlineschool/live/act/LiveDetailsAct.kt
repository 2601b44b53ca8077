/*
 * Fetches one live session's details and shows either a live-playing fragment or a waiting
 * fragment. init hides the toolbar and the custom bar. initData sends the user id and the liveId
 * extra. The callback parses the response's data field with Gson and picks a fragment from three
 * status fields. The bar becomes visible again in onRequestFinish. Each fragment is cached in a
 * field and built from the first details it receives.
 */
package com.valtavia.mediumspeedonlineschool.live.act

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.live.bean.LiveDetails
import com.valtavia.mediumspeedonlineschool.live.fragment.LiveReadyFragment
import com.valtavia.mediumspeedonlineschool.live.fragment.LivingFragment
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import org.json.JSONObject

class LiveDetailsAct : ProAct() {
    var mLivingFragment: LivingFragment? = null
    var mReadyFragment: LiveReadyFragment? = null
    override fun init() {
        hideToolbar()
        // Top padding equal to the status bar height keeps the bar below the status bar, and the
        // bar stays hidden until the request finishes.
        findViewById<RelativeLayout>(R.id.bar_layout).setPadding(0, getStatusBarHeight(), 0, 0)
        findViewById<RelativeLayout>(R.id.bar_layout).visibility =  View.GONE
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_live_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.img_live_share).setOnClickListener {
            showToast("分享")
        }
    }

    override fun initData() {
        onLoadDetailsAction()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_live_details
    }

    private fun getLiveId(): Int {
        // Returns -1 when the intent has no extras or no liveId, so the request then sends
        // live_id=-1.
        return if (intent.extras == null) {
            -1
        } else {
            intent.getIntExtra("liveId", -1)
        }
    }

    private fun onLoadDetailsAction() {
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["live_id"] = getLiveId().toString()
        onRequestAction(HttpUrls.LIVE_DETAILS_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // Only the data field is parsed, and getString throws if that field is missing.
                val data = JSONObject(response).getString("data")
                val liveDetailsPO = Gson().fromJson(data, LiveDetails::class.java)
                if (liveDetailsPO == null) {
                    showToast("直播信息有误")
                    // Delaying finish by 1000 ms leaves the toast on screen before the activity
                    // closes.
                    Handler().postDelayed({
                        finish()
                    }, 1000)
                    return
                }
                // Example: live_status 2, free_status 3 and buy_status 1 show LivingFragment,
                // while any other combination, such as buy_status 0, shows LiveReadyFragment.
                if (liveDetailsPO.live_status == 2 && liveDetailsPO.free_status == 3 && liveDetailsPO.buy_status == 1) {
                    //直播中
                    if (mLivingFragment == null) {
                        // The fragment is created once, so later successful loads reuse it with
                        // the earlier details, not the new ones.
                        mLivingFragment = LivingFragment(liveDetailsPO)
                    }
                    addContainerFragement(R.id.fragment_container, mLivingFragment!!)
                } else {
                    //直播准备中
                    if (mReadyFragment == null) {
                        mReadyFragment = LiveReadyFragment(liveDetailsPO)
                    }
                    addContainerFragement(R.id.fragment_container, mReadyFragment!!)
                }
            }

            override fun onRequestError(response: String) {

            }

            override fun onRequestFinish() {
                // Restores the bar that init hid, once loading ends.
                hideLoading()
                findViewById<RelativeLayout>(R.id.bar_layout).visibility = View.VISIBLE
            }
        })
    }

}
