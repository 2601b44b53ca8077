/*
 * Pages through the comments of one item and previews their images. Each request to the
 * comment-list endpoint carries the intent's "id" and "type" extras plus mPage. The callback
 * parses data.list and replaces the adapter's data on page 1 or appends it on later pages.
 * Pull-to-refresh resets mPage to 1 and load-more advances it, while onRequestFinish rolls back a
 * failed load-more and closes both spinners. Tapping a comment image opens a photo preview over
 * that comment's image URLs.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentResp
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.CommentAdapter
import kotlinx.android.synthetic.main.act_comment.*
import java.io.File
import org.json.JSONObject

/**
 * @Description  全部评论页面
 */
class CommentAct : ProAct() {

    var mAdapter: CommentAdapter? = null

    /**
     * A 1-based page number sent as "page", raised before a load-more request and reset to 1 on
     * refresh.
     */
    var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.act_comment
    }

    override fun init() {
        setTitle("全部评论")
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initListener() {

    }

    override fun initData() {
        showLoading("")
        onLoadCommentListAction()
    }

    private fun initRefreshLayout() {

        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadCommentListAction()
        }

        smartRefreshLayout.setOnLoadMoreListener {
            mPage++
            onLoadCommentListAction()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = CommentAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnImgClickListener(object : CommentAdapter.IImgItemClickListener {
            override fun onImgItemClick(imgList: List<ImgResp>, position: Int) {

                var tempList: ArrayList<String> = ArrayList()
                for (item in imgList) {
                    tempList.add(item.imgurl)
                }

                // Images saved from the preview go into BASE_ALBUM_IMG_PATH.
                BGAPhotoPreviewActivity.IntentBuilder(context)
                    .saveImgDir(File(BaseSDPath.BASE_ALBUM_IMG_PATH))
                    .run {
                        // One URL uses the single-photo preview, and several open the gallery at
                        // the given position. An empty list passes the builder on unchanged, and
                        // that builder is still built and started.
                        if (tempList.size == 1) {
                            previewPhoto(tempList[0])
                        } else if (tempList.size > 1) {
                            previewPhotos(tempList).currentPosition(position)
                        } else {
                            this
                        }
                    }.run {
                        startActivity(this.build())
                    }
            }
        })
    }

    /**
     * 获取评论所属对象ID
     */
    private fun getReturnId(): Int {
        var extras = intent.extras ?: return -1
        // Gives -1 both when there are no extras and when "id" is absent; the value is sent as
        // return_id.
        return extras.getInt("id", -1)
    }

    /**
     * 获取评论类型
     */
    private fun getReturnType(): Int {
        var extras = intent.extras ?: return -1
        // Without extras this gives -1, but with extras lacking "type" it gives 1, so the two
        // cases send different type values.
        return extras.getInt("type", 1)
    }

    private fun onLoadCommentListAction() {
        // A per-request flag, set only on success, that onRequestFinish reads to decide whether to
        // give back a load-more page.
        var loaded = false
        var subscriber: MutableMap<String, String> = HashMap()
        subscriber["uid"] = getUId().toString()
        // see_type is fixed at "1" for every request.
        subscriber["see_type"] = "1"
        subscriber["type"] = getReturnType().toString()
        subscriber["page"] = mPage.toString()
        subscriber["return_id"] = getReturnId().toString()
        onRequestAction(
            HttpUrls.COMMENT_LIS_URL, HttpUrls.getRequestBody(subscriber),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    loaded = true
                    var jsonObject = JSONObject(response).optJSONObject("data")
                    var jsonArr = jsonObject.optString("list")
                    val tempList: List<CommentResp>? =
                        Gson().fromJson(jsonArr, object : TypeToken<List<CommentResp>>() {}.type)
                    val commentList: ArrayList<CommentResp> = tempList as ArrayList<CommentResp>? ?: ArrayList()
                    // An empty page after the first marks the end of the data, while an empty
                    // first page leaves the adapter's current list as it is.
                    if (commentList.size == 0) {
                        if (mPage != 1) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // For example, a refresh sets mPage to 1 and replaces the list, then the
                        // next load-more asks for page 2 and appends its rows.
                        if (mPage == 1) {
                            mAdapter!!.data = commentList
                        } else {
                            mAdapter!!.addMoreData(commentList)
                        }
                    }

                }

                override fun onRequestError(response: String) {

                }

                override fun onRequestFinish() {
                    // A failed load-more gives its page back, so the next load-more asks again.
                    if (!loaded && mPage > 1) mPage--
                    hideLoading()
                    // The same method serves both refresh and load-more, so both spinners are
                    // closed here.
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            })
    }


}
