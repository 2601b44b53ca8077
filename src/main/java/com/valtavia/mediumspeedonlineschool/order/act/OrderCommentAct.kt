/*
 * Shows a submitted order comment read-only: the reviewed item, its rating, its text and its
 * photos. initData reads the CommentItemResp passed in the intent and fills either the product
 * block or the course block. It then calls onLoadCommentAction, which fetches the rating, text and
 * image list from the server and hands the images to mAdapter. For limited-time courses a
 * TimingThread calls onLoading once per second, which counts down the remaining seconds held in
 * mCommentItem and reformats them with getTimeFormat. onDestroy stops that thread.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.graphics.Paint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.CommentAdapter

import java.io.File

import org.json.JSONObject

/**
 * Implements the timer listener so the countdown thread's ticks arrive in onLoading.
 */
class OrderCommentAct : ProAct(), TimingThread.ITimingThreadListener {
    /**
     * Adapter for the photo grid; it is created in initImgRecyclerView and filled only when the
     * detail request succeeds.
     */
    var mAdapter: CommentAdapter.ImgItemAdapter? = null
    /**
     * Set in initData before any countdown starts; onLoading reads it with !! and changes its bean
     * in place.
     */
    var mCommentItem: CommentItemResp? = null
    /**
     * Created on the first limited-time course and reused after that; onDestroy stops it and
     * resets it to null.
     */
    private var mTimingThread: TimingThread? = null
    override fun getLayoutId(): Int {
        return R.layout.act_order_comment
    }

    /**
     * Sets the title and builds the photo grid; the detail request's callback relies on mAdapter
     * having been created here.
     */
    override fun init() {
        setTitle("查看评价")
        initImgRecyclerView()

    }


    override fun initListener() {

    }

    /**
     * With no comment item it shows a toast and closes the screen after 500 ms; the early return
     * also skips the detail request, which would dereference the item with !!.
     */
    override fun initData() {
        val commentItem = getCommentItem()
        if (commentItem == null) {
            showToast("评价对象有误")
            Handler().postDelayed({ finish() }, 500)
            return
        } else {
            this.mCommentItem = commentItem
            // commentType 1 shows the product block, and 2 or 6 show the course block; any other
            // value leaves both layouts as the XML defines them.
            if (commentItem.commentType == 1) {
                findViewById<RelativeLayout>(R.id.product_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.course_layout).visibility = View.GONE
                //商品
                ImageUtil.getInstance().loadImage(
                    getContext(),
                    findViewById<ImageView>(R.id.img_product),
                    commentItem.itemImgUrl
                )
                findViewById<BoldTextView>(R.id.text_product_title).text =
                    commentItem.itemTitle
                findViewById<BoldTextView>(R.id.text_price).text =
                    stringToFormat(commentItem.itemPrice.toString())
                findViewById<MediumTextView>(R.id.text_num).text =
                    "x " + commentItem.itemNum.toString()
            } else if (commentItem.commentType.toInt() == 2 || commentItem.commentType.toInt() == 6) {
                findViewById<RelativeLayout>(R.id.product_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.course_layout).visibility = View.VISIBLE
                //课程
                findViewById<MediumTextView>(R.id.course_title).text = commentItem.itemTitle
                findViewById<MediumTextView>(R.id.text_course_study_num).text =
                    commentItem.courseBuyNum.toString() + "人已学习"
                // Clearing first stops labels from piling up if this runs again; an empty list
                // hides the row instead.
                findViewById<FlexboxLayout>(R.id.flexbox_label).removeAllViews()
                val labelArray = commentItem.courseLabelList
                if (labelArray.size == 0) {
                    findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.GONE
                } else {
                    for (i in labelArray.indices) {
                        val label = labelArray[i];
                        val labelView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_course_label, null)
                        labelView.findViewById<TextView>(R.id.text_title).text = label.getTitle()
                        findViewById<FlexboxLayout>(R.id.flexbox_label).addView(labelView)
                    }
                }

                // Teachers follow the same clear-then-fill pattern as labels, with one inflated
                // view for each TeacherResp.
                findViewById<FlexboxLayout>(R.id.flexbox_teacher).removeAllViews()
                val teacherArray = commentItem.courseTeacherList
                if (teacherArray.size == 0) {
                    findViewById<FlexboxLayout>(R.id.flexbox_teacher).visibility = View.GONE
                } else {
                    for (i in teacherArray.indices) {
                        val teacher: TeacherResp = teacherArray.get(i)
                        val teacherView = LayoutInflater.from(getContext())
                            .inflate(R.layout.fragment_course_teacher_item, null)
                        val img_head = teacherView.findViewById<BGAImageView>(R.id.img_head)
                        ImageUtil.getInstance().loadImage(mContext, img_head, teacher.imgurl)
                        teacherView.findViewById<TextView>(R.id.text_position).text =
                            teacher.lab_title
                        teacherView.findViewById<TextView>(R.id.text_username).text =
                            teacher.title
                        //添加老师
                        findViewById<FlexboxLayout>(R.id.flexbox_teacher).addView(
                            teacherView
                        )
                    }
                }

                val xsBean = commentItem.courseXSBean
                // is_xs 0 is a regular course, so only itemPrice is shown. Any other value is
                // treated as a limited-time offer: itemPrice becomes the struck-through old price
                // and xs_price the current one.
                if (xsBean.is_xs == 0) {
                    findViewById<MediumTextView>(R.id.course_tag).visibility = View.GONE
                    findViewById<MediumTextView>(R.id.course_old_price).visibility =
                        View.GONE
                    findViewById<BoldTextView>(R.id.course_price).text =
                        stringToFormat(commentItem.itemPrice.toString())
                    findViewById<LinearLayout>(R.id.sales_endtime_layout).visibility =
                        View.GONE
                } else {
                    findViewById<MediumTextView>(R.id.course_tag).visibility =
                        View.VISIBLE
                    findViewById<MediumTextView>(R.id.course_old_price).visibility =
                        View.VISIBLE
                    findViewById<MediumTextView>(R.id.course_old_price).text =
                        "￥" + stringToFormat(commentItem.itemPrice.toString())
                    // OR-ing keeps the existing paint flags and adds the strike-through.
                    findViewById<MediumTextView>(R.id.course_old_price).paint.flags =
                        findViewById<MediumTextView>(R.id.course_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<BoldTextView>(R.id.course_price).text =
                        stringToFormat(xsBean.xs_price.toString())
                    //设置时间
                    findViewById<LinearLayout>(R.id.sales_endtime_layout).visibility =
                        View.VISIBLE
                    // Shows the starting value at once; the timer ticks update it afterwards.
                    findViewById<MediumTextView>(R.id.course_endtime).text =
                        getTimeFormat(xsBean.surplus_time)
                    // The thread is built only once, with this activity as listener and a 1000 ms
                    // delay, so repeated calls reuse it; startThread is still called every time.
                    if (mTimingThread == null) {
                        mTimingThread = TimingThread()
                        mTimingThread!!.setLoadListener(this);
                        mTimingThread!!.setThreadDelayMillis(1000);
                    }
                    mTimingThread!!.startThread();
                }
            }
        }
        // Reached for known and unknown comment types alike; only a missing item skips it.
        onLoadCommentAction()
    }

    /**
     * Splits a duration in seconds into days, hours, minutes and seconds, zero-padding each value
     * below 10. For example, 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1
     * minute and 1 second: "01天 01:01:01". Days of 100 or more print unpadded as they are.
     */
    fun getTimeFormat(time: Long): String {
        var day = time / (24 * 60 * 60)
        var hour = time % (24 * 60 * 60)
        hour /= (60 * 60)
        var minutes = time % (24 * 60 * 60) % (60 * 60)
        minutes /= 60
        var seconds = time % (24 * 60 * 60) % (60 * 60) % 60
        return "${if (day < 10) "0$day" else day}天 ${if (hour < 10) "0$hour" else hour}:${if (minutes < 10) "0$minutes" else minutes}:${if (seconds < 10) "0$seconds" else seconds}"
    }


    /**
     * Lays the photos out three per row. Tapping an imgItem child opens a full-screen preview of
     * every photo in the adapter, with saving directed to BASE_ALBUM_IMG_PATH.
     */
    fun initImgRecyclerView() {
        //初始化图片
        findViewById<RecyclerView>(R.id.rv_img).setLayoutManager(GridLayoutManager(mContext, 3))
        mAdapter = CommentAdapter.ImgItemAdapter(findViewById<RecyclerView>(R.id.rv_img))
        findViewById<RecyclerView>(R.id.rv_img).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_img).itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {
                val imgResp = mAdapter!!.data[position] as ImgResp;
                // URLs are collected in adapter order, so the tapped position also indexes this
                // list.
                var imgArray = ArrayList<String>()
                for (resp in mAdapter!!.data) {
                    imgArray.add(resp.imgurl)
                }
                var link = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                var intentBuilder = BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .saveImgDir(link)
                // A single photo uses the single-photo form; with several, the preview opens at
                // the tapped position.
                if (imgArray.size == 1) {
                    intentBuilder.previewPhoto(imgArray.get(0))
                } else if (imgArray.size > 1) {
                    intentBuilder.previewPhotos(imgArray).currentPosition(position)
                }
                startActivity(
                    intentBuilder.build()
                )

            }
        })
    }

    /**
     * Returns null only when the intent has no extras; "commentItem" is the key
     * OrderCommentAddSuccessAct writes.
     */
    fun getCommentItem(): CommentItemResp? {
        var bundle = getIntent().getExtras()
        if (bundle == null) {
            return null
        } else {
            return bundle.getSerializable("commentItem") as CommentItemResp;
        }
    }

    /**
     * 获取评价详情信息
     */
    private fun onLoadCommentAction() {
        // The item is read from the intent again rather than from mCommentItem; initData calls
        // this only after it has found a non-null item.
        val commentItem = getCommentItem()
        showLoading("")
        // The server identifies the comment by type, return id and order id, sent alongside the
        // user's uid and token.
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString() + ""
        map["token"] = getToken()
        map["type"] = commentItem!!.commentType.toString()
        map["return_id"] = commentItem!!.commentReturnId.toString()
        map["order_id"] = commentItem.commentOrderId.toString()
        onRequestAction(
            HttpUrls.COMMENT_ORDER_ITEM_URL,
            HttpUrls.getRequestBody(map),
            object :
                IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // The rating, text and images are all read from the data.info object of the
                    // response.
                    val jsonObject = JSONObject(response).optJSONObject("data");
                    val info = jsonObject.optJSONObject("info")
                    // good_type 1 picks the good icon and 2 the center icon; every other value,
                    // including a missing field that optInt reads as 0, falls through to the bad
                    // icon.
                    var type = info.optInt("good_type")
                    if (type == 1) {
                        findViewById<ImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_order_comment_good_select)
                        findViewById<MediumTextView>(R.id.text_comment_type).text =
                            "好评"
                    } else if (type == 2) {
                        findViewById<ImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_order_comment_center_select)
                        findViewById<MediumTextView>(R.id.text_comment_type).text =
                            "中评"
                    } else {
                        findViewById<ImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_order_comment_bad_select)
                        findViewById<MediumTextView>(R.id.text_comment_type).text =
                            "差评"
                    }
                    var contentStr = info.optString("content")
                    findViewById<MediumTextView>(R.id.text_content).setText(contentStr)
                    // imgarr arrives as a JSON string; parsing it with ImgListTypeToken lets Gson
                    // keep ImgResp as the element type instead of producing generic maps.
                    var imgStr = info.optString("imgarr")
                    var resps = Gson().fromJson<List<ImgResp>>(imgStr, ImgListTypeToken().type)
                    mAdapter!!.setData(resps)

                }

                // A failed request changes nothing on screen, so the view stays as initData filled
                // it.
                override fun onRequestError(msg: String) {

                }

                // Hides the loading indicator shown just before the request was sent.
                override fun onRequestFinish() {
                    hideLoading()
                }
            })
    }


    /**
     * 图片评价信息
     */
    class ImgItemAdapter(recyclerView: RecyclerView?) :
        BGARecyclerViewAdapter<ImgResp>(recyclerView, R.layout.act_comment_img_item) {
        /**
         * Registers imgItem as the clickable child, so taps reach an OnItemChildClickListener
         * together with the item position.
         */
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.imgItem)
        }

        /**
         * Loads each photo's imgurl into its grid cell.
         */
        override fun fillData(helper: BGAViewHolderHelper, position: Int, bean: ImgResp) {
            val imgItem = helper.getImageView(R.id.imgItem)
            ImageUtil.getInstance().loadImage(mContext, imgItem, bean.imgurl)
        }
    }

    /**
     * Timer callback; the thread is started only after initData has set mCommentItem.
     */
    override fun onLoading() {
        //限时课程倒计时
        val commentItem = mCommentItem!!
        val xsBean = commentItem.courseXSBean
        // Once surplus_time reaches 0 this check fails, so the display stops at zero and never
        // shows a negative time.
        if (xsBean.is_xs == 1 && xsBean.surplus_time > 0) {
            // One second comes off per tick until zero, matching the 1000 ms delay. The bean inside
            // mCommentItem is changed in place, so the next tick continues from the new value.
            xsBean.surplus_time = xsBean.surplus_time - 1

            findViewById<MediumTextView>(R.id.course_endtime).text =
                getTimeFormat(xsBean.surplus_time)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stopping the thread ends the once-per-second onLoading calls that update this screen's
        // views once it is destroyed.
        if (mTimingThread != null) {
            mTimingThread!!.stopThread();
            mTimingThread = null;
        }
    }
}
