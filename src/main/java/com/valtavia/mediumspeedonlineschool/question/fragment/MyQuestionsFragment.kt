/*
 * Lists the user's question banks for one brand in a refreshable RecyclerView and decides what
 * tapping "start test" does. The brand id is kept in the fragment arguments and read back as
 * mBrandId for each request. initView wires the adapter and pull-to-refresh. The list is fetched
 * when the fragment becomes visible with an empty adapter, and again on each refresh. Tapping
 * start does one of three things: it warns that the bank is off the shelf, offers to call support
 * (asking for CALL_PHONE first), or opens ChapterExercisesActivity with the bank's cid.
 */
package com.valtavia.mediumspeedonlineschool.question.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.MyQuestionsAdapter2
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.info.MyQuestionListInfo
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProFragment
import com.valtavia.mediumspeedonlineschool.question.ChapterExercisesActivity
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.CallPhoneUtil
import kotlinx.android.synthetic.main.layout_recyclerview.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * A construction with no arguments uses brand id 0. The id is sent as the "type" field of the list
 * request.
 */
class MyQuestionsFragment(brandId : Int = 0) : ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("brandId", brandId) }
    }

    /**
     * Yields 0 when the arguments bundle is null.
     */
    val mBrandId: Int
        get() = arguments?.getInt("brandId") ?: 0

    var mAdapter: MyQuestionsAdapter2? = null

    override fun initView() {
        hideToolbar()
        initRefreshLayout()
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MyQuestionsAdapter2(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Only taps on tvStartTest are handled. The checks run in order, so a bank with
        // topic_status 0 is reported as removed even when its status is 2.
        mAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val info = mAdapter!!.data[position]
            if (childView.id == R.id.tvStartTest) {
                if(info.topic_status == 0){
                    showToast("当前题库已下架")
                }else if(info.status == 2){
                    TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View?) {
                            if (v!!.id == R.id.tv_confirm) {
                                // If CALL_PHONE is already held, the call starts at once.
                                // Otherwise the permission request uses code 5555, which
                                // onPermissionsGranted matches so it can dial after the user
                                // agrees.
                                if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                                    onCallAction()
                                } else {
                                    EasyPermissions.requestPermissions(this@MyQuestionsFragment,
                                            "示例学堂申请拨打电话",
                                            5555,
                                            Manifest.permission.CALL_PHONE)
                                }
                            }
                        }
                    }).apply {
                            show()
                            setTips("该题库已被关闭，请联系客服！")
                            setConfirmText("联系客服")
                            setCancelText("取消")
                       }
                }else{
                    val intent = Intent(context!!, ChapterExercisesActivity::class.java)
                    intent.putExtra("cateID", info!!.cid)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 5555) {
            // Some permissions have been granted
            onCallAction()
        }
    }

    /**
     * Both the direct path and the post-grant callback use this, so each dials the same support
     * number, read from Share with the application context.
     */
    fun onCallAction() =
             CallPhoneUtil.callPhoneToDial(
                        context, Share.getKefu(Apps.getAppContext()));

    override fun getRootLayoutResID(): Int = R.layout.layout_recyclerview

    override fun initData() {}

    override fun initListener() {}

    override fun processLogic(saveInstanceState: Bundle?) {}

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Loads only while the adapter is empty, so returning to a fragment that already has data
        // does not fetch again. Pull-to-refresh is what reloads it.
        if (mAdapter!!.data.isEmpty() || mAdapter!!.data.size == 0) {
            loadQuestionsAction()
        }
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setOnRefreshListener {
            loadQuestionsAction()
        }
        // Load-more does nothing because each request returns the full list, and onRequestFinish
        // puts the layout in its no-more-data state.
        smartRefreshLayout.setOnLoadMoreListener {

        }
    }

    private fun loadQuestionsAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map.put("token", getToken())
        map.put("uid", getUId().toString())
        map.put("type",mBrandId.toString())

        onRequestAction(Config.MY_QUESTION_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val data = JSONObject(response).optString("data")
                // A missing data field gives an empty string, which Gson turns into null. That
                // null is replaced by an empty list below so the empty view appears.
                var list : ArrayList<MyQuestionListInfo>? = Gson().fromJson(data,object : TypeToken<List<MyQuestionListInfo>>(){}.type)
                if (list == null){
                    list = arrayListOf<MyQuestionListInfo>()
                }
                mAdapter!!.setData(list)
                // An empty list swaps the RecyclerView for the empty layout. A non-empty one swaps
                // them back, so a later refresh that returns banks hides the empty view again.
                if(list!!.size == 0){
                    requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).setVisibility(View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
                }else{
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.base_empty_layout_common).setVisibility(View.GONE)
                }
            }

            // A failed request leaves the current list and the view visibility as they were.
            override fun onRequestError(response: String) {

            }

            // Closes the loading indicator and ends the refresh spinner. It also marks load-more
            // as having no more data, since requests are not paged.
            override fun onRequestFinish() {
                hideLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }
        })
    }

}
