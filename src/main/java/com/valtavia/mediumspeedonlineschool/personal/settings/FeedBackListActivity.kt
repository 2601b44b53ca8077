/*
 * Shows the current user's submitted feedback in a list and opens a tapped item's images in a
 * photo previewer. initData builds the adapter over mlist, wires the image click listener,
 * attaches the adapter to the recycler view and then calls getData, which posts the uid as JSON
 * and shows a loading indicator. handler processes messages whose what equals
 * Config.FEEDBACK_LIST_CODE. A code of 200 replaces the adapter contents and switches between the
 * list and the empty layout, and any other code shows the server's msg as a toast.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.FeedBackAdapter
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.FeedBackInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*
import java.io.File
import org.json.JSONObject

class FeedBackListActivity : ProActivity() {

    var adapter: FeedBackAdapter?=null
    var mlist = ArrayList<FeedBackInfo>()

    override fun handler(msg: Message) {
        // msg.obj is cast to String before what is checked, so every message routed here must
        // carry a String or the cast throws.
        val result = msg.obj as String
        if(msg.what == Config.FEEDBACK_LIST_CODE){
            hideLoading()

            val jsonObject = JSONObject(result)
            val itemCode = jsonObject.optInt("code")
            if(itemCode == 200){
                val dataStr = jsonObject.optString("data")
                // Gson returns null for an empty or "null" data string, so the elvis falls back to
                // an empty list, which leads to the empty-layout branch.
                val dataList: ArrayList<FeedBackInfo> = getGson()!!.fromJson<ArrayList<FeedBackInfo>>(dataStr, object: TypeToken<ArrayList<FeedBackInfo>>(){}.type) ?: ArrayList()

                adapter!!.updateDataClear(dataList)
                if(dataList.size==0){
                    recyclerView_feedback.visibility = View.GONE
                    showNullLayout()
                }else{
                    recyclerView_feedback.visibility = View.VISIBLE
                    hideNullLayout()
                }
            }else{
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun initView() {
        setToolbarTitle("我的反馈")
    }

    override fun initData() {
        adapter = FeedBackAdapter(this, mlist)
        adapter!!.mListener = (
            object :FeedBackAdapter.IImgItemClickListener{
                // Collects each entry's imgurl. One image uses previewPhoto, and several use
                // previewPhotos opened at the tapped position. An empty list starts the previewer
                // with neither set.
                override fun onImgItemClick(imgList: List<FeedBackInfo.ImgarrDTO>, position: Int) {
                    var mImgList = ArrayList<String>()
                    for(img in imgList){
                        mImgList.add(img.imgurl)
                    }

                    val imgDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                    val intentBuilder = BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(imgDir)
                    if (mImgList.size==1){
                        intentBuilder.previewPhoto(mImgList[0])
                        log("预览单张图片 ： " + mImgList[0])
                    }else if(mImgList.size>1){
                        intentBuilder.previewPhotos(mImgList).currentPosition(position)
                    }

                    startActivity(intentBuilder.build())
                }

            })
        recyclerView_feedback.adapter = adapter
        recyclerView_feedback.layoutManager = LinearLayoutManager(this)
        getData()
    }

    override fun initListener() {

    }

    private fun getData(){
        val jsonObject = JSONObject()
        jsonObject.put("uid", Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.FEEDBACK_LIST_URL,jsonObject.toString(),Config.FEEDBACK_LIST_CODE,"",getHandler())

        // The indicator is hidden in handler for both 200 and non-200 responses.
        showLoading("")
    }
}
