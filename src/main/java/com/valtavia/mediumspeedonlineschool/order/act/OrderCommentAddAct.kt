/*
 * Screen where a user rates an order item as good, middle or bad, writes text, optionally attaches
 * up to six photos and posts the comment. The item arrives as a serializable "commentItem" intent
 * extra, and initData shows either a product card with the photo grid or a course card with
 * labels, teachers and, for a limited-time price, a countdown driven by a TimingThread. Submitting
 * checks the rating and text, asks for confirmation, then uploads the grid's photos one at a time,
 * joining the returned ids with commas, and posts the comment only after the last upload. Photos
 * come from a picker opened through a dialog once camera and storage permissions are granted.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.library.utils.dialog.PhotoDialog
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.bga.BGAPhotoPickerActivity
import com.valtavia.mediumspeedonlineschool.utils.bga.BGASortableNinePhotoLayout
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class OrderCommentAddAct : ProAct(), BGASortableNinePhotoLayout.Delegate, PhotoDialog.OnClick, TimingThread.ITimingThreadListener {

    private val permissionsGroup = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//获取启动camera 权限
    /**
     * Request codes that let onActivityResult tell a picker result (add photos) from a preview
     * result (replace the whole list).
     */
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2
    /**
     * Created lazily on the first tap of the grid's add button and reused afterwards; this
     * activity is its click callback.
     */
    var mPhotoDialog: PhotoDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.act_order_comment_add
    }

    override fun init() {
        setTitle("发布评价")
        initBGASortableNinePhotoLayout()
    }

    /**
     * The three rating layouts share the mCommentType field: each click stores 1, 2 or 3 and swaps
     * all three icons so that only the chosen one shows its selected image.
     */
    override fun initListener() {

        //好评
        findViewById<LinearLayout>(R.id.good_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCommentType = 1
                findViewById<ImageView>(R.id.img_good).setImageResource(R.mipmap.pic_order_comment_good_select)
                findViewById<ImageView>(R.id.img_center).setImageResource(R.mipmap.pic_order_comment_center_normal)
                findViewById<ImageView>(R.id.img_bad).setImageResource(R.mipmap.pic_order_comment_bad_normal)
            }
        })

        //中评
        findViewById<LinearLayout>(R.id.center_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCommentType = 2
                findViewById<ImageView>(R.id.img_good).setImageResource(R.mipmap.pic_order_comment_good_normal)
                findViewById<ImageView>(R.id.img_center).setImageResource(R.mipmap.pic_order_comment_center_select)
                findViewById<ImageView>(R.id.img_bad).setImageResource(R.mipmap.pic_order_comment_bad_normal)
            }
        })

        //差评
        findViewById<LinearLayout>(R.id.bad_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCommentType = 3
                findViewById<ImageView>(R.id.img_good).setImageResource(R.mipmap.pic_order_comment_good_normal)
                findViewById<ImageView>(R.id.img_center).setImageResource(R.mipmap.pic_order_comment_center_normal)
                findViewById<ImageView>(R.id.img_bad).setImageResource(R.mipmap.pic_order_comment_bad_select)
            }
        })

        //提交
        findViewById<MediumTextView>(R.id.text_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The item is read again from the intent here, not taken from mCommentItem.
                val commentItem = getCommentItem()
                // -1 is the initial value of mCommentType, so this catches a submit before any
                // rating layout was tapped.
                if (mCommentType == -1) {
                    showToast("请选择评价等级")
                    return
                }
                if (getCommentRemark().isEmpty()) {
                    showToast("请输入评价内容")
                    return
                }
                //类型：1 商品评价，2/6 课程评价
                if (commentItem!!.commentType == 0) {
                    showToast("评价类型有误")
                    return
                }
                // A zero id counts as no target, since it is sent as return_id in onSubmitAction.
                if (commentItem.commentReturnId == 0) {
                    showToast("评价对象有误")
                    return
                }

                //提交
                val tipsDialog = TipsDialog(getContext(), object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        when (view!!.id) {
                            R.id.tv_confirm -> {
                                //确认
                                mIndex = 0
                                mSelectImgIds = ""
                                onUploadImgAction(0)
                            }
                        }
                    }
                })
                tipsDialog.show()
                tipsDialog.setTipsTitle("温馨提示")
                tipsDialog.setTips("发布后不可更改或删除，请确认内容后发布。")
                tipsDialog.setCancelText("取消")
                tipsDialog.setConfirmText("确定发布")
            }
        })

        //内容解决滑动冲突
        findViewById<MediumEditView>(R.id.edit_content).setOnTouchListener(object : View.OnTouchListener {
            // While the text can still scroll, the parent is told not to intercept, so vertical
            // drags scroll the text instead of the surrounding page; ACTION_UP gives control back
            // to the parent. Returning false leaves normal EditText touch handling (cursor, focus)
            // intact.
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (view!!.id == R.id.edit_content) {
                    if (canVerticalScroll(findViewById<MediumEditView>(R.id.edit_content))) {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                if (event!!.action == MotionEvent.ACTION_UP) {
                    view!!.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })
    }

    /**
     * Compares the text layout's full height with the visible height inside the compound padding.
     * Example: layout 500 px, visible 300 px gives a difference of 200, so at scrollY 0 the result
     * is true because 0 < 199. When the text fits, the difference is zero or negative and the
     * result is false at scrollY 0.
     */
    fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference: Int = scrollRange - scrollExtent

        if (scrollDifference == 0) {
            return false
        }
        return scrollY > 0 || scrollY < scrollDifference - 1
    }

    override fun initData() {
        // Leaving the screen is delayed by 500 ms so the toast can be seen; the return keeps the
        // rest of the setup from running without an item.
        val commentItem = getCommentItem()
        if (commentItem == null) {
            showToast("评价对象有误")
            //返回
            Handler().postDelayed(Runnable {
                finish()
            }, 500)
            return
        }
        // Kept in a field because the countdown in onLoading reads and lowers its surplus_time
        // every tick.
        mCommentItem = commentItem

        //按评价类型切换显示
        when (commentItem.commentType) {
            // Product items (type 1) show the product card, the image count and the photo grid;
            // course items (2 or 6) hide those and show the course card. Any other type leaves the
            // layout as inflated.
            1 -> {
                //显示商品
                findViewById<RelativeLayout>(R.id.product_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_img_count).visibility = View.VISIBLE
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.course_layout).visibility = View.GONE

                //数据
                ImageUtil.getInstance().loadImage(getContext(), findViewById<ImageView>(R.id.img_product), commentItem!!.itemImgUrl)
                findViewById<BoldTextView>(R.id.text_product_title).setText(commentItem!!.itemTitle)
                findViewById<BoldTextView>(R.id.text_price).text = stringToFormat(commentItem!!.itemPrice.toString())
                findViewById<MediumTextView>(R.id.text_num).text = "x ${commentItem.itemNum}"
            }
            6, 2 -> {
                //显示课程
                findViewById<RelativeLayout>(R.id.product_layout).visibility = View.GONE
                findViewById<MediumTextView>(R.id.text_img_count).visibility = View.GONE
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).visibility = View.GONE

                findViewById<LinearLayout>(R.id.course_layout).visibility = View.VISIBLE

                //数据
                findViewById<MediumTextView>(R.id.course_title).text = commentItem!!.itemTitle
                findViewById<MediumTextView>(R.id.text_course_study_num).text = "${commentItem.courseBuyNum}人已学习"
                // Both flexboxes are cleared before filling, so running initData again does not
                // duplicate the label or teacher views; an empty list hides its flexbox.
                findViewById<FlexboxLayout>(R.id.flexbox_label).removeAllViews()
                val courseLabelList = commentItem.courseLabelList
                if (courseLabelList.size == 0) {
                    findViewById<FlexboxLayout>(R.id.flexbox_label).visibility = View.GONE
                } else {
                    for (resp in courseLabelList) {
                        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_label, null)
                        val text_label_name = view.findViewById<TextView>(R.id.text_title)
                        text_label_name.setText(resp.title)
                        findViewById<FlexboxLayout>(R.id.flexbox_label).addView(view)
                    }
                }


                //教师
                findViewById<FlexboxLayout>(R.id.flexbox_teacher).removeAllViews()
                val courseTeacherList = commentItem.courseTeacherList
                if (courseTeacherList.size == 0) {
                    findViewById<FlexboxLayout>(R.id.flexbox_teacher).visibility = View.GONE
                } else {
                    for (resp in courseTeacherList) {
                        val view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_course_teacher_item, null)
                        val bgaImageView = view.findViewById<BGAImageView>(R.id.img_head)
                        ImageUtil.getInstance().loadImage(mContext, bgaImageView, resp.imgurl)
                        view.findViewById<TextView>(R.id.text_position).setText(resp.lab_title)
                        view.findViewById<TextView>(R.id.text_username).setText(resp.title)
                        findViewById<FlexboxLayout>(R.id.flexbox_teacher).addView(view)
                    }
                }

                //加载数据
                val courseXSBean = commentItem.courseXSBean
                // is_xs 0 shows only the regular price. Any other value shows the regular price
                // struck through, the limited-time price and the remaining time, and starts the
                // countdown.
                if (courseXSBean!!.is_xs == 0) {
                    findViewById<MediumTextView>(R.id.course_tag).visibility = View.GONE
                    findViewById<MediumTextView>(R.id.course_old_price).visibility = View.GONE

                    findViewById<BoldTextView>(R.id.course_price).text = stringToFormat(commentItem!!.itemPrice.toString())

                    findViewById<LinearLayout>(R.id.sales_endtime_layout).visibility = View.GONE
                } else {
                    findViewById<MediumTextView>(R.id.course_tag).visibility = View.VISIBLE
                    findViewById<MediumTextView>(R.id.course_old_price).visibility = View.VISIBLE

                    findViewById<MediumTextView>(R.id.course_old_price).text = "￥" + stringToFormat(commentItem!!.itemPrice.toString())
                    // The strike-through flag is OR'd into the existing paint flags so that
                    // antialiasing and other flags already set stay in place.
                    findViewById<MediumTextView>(R.id.course_old_price).paint.flags = findViewById<MediumTextView>(R.id.course_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<BoldTextView>(R.id.course_price).text = stringToFormat(courseXSBean!!.xs_price.toString())

                    //开启限时优惠
                    findViewById<LinearLayout>(R.id.sales_endtime_layout).visibility = View.VISIBLE
                    findViewById<MediumTextView>(R.id.course_endtime).text = getTimeFormat(courseXSBean!!.surplus_time)
                    // The thread is created and given this activity as its listener only once,
                    // with a 1000 ms delay, so each tick of onLoading lowers the remaining time by
                    // one second.
                    if (mTimingThread == null) {
                        mTimingThread = TimingThread()
                        mTimingThread!!.setLoadListener(this)
                        mTimingThread!!.setThreadDelayMillis(1000)
                    }
                    mTimingThread!!.startThread()
                }
            }
        }
    }

    var mCommentItem: CommentItemResp? = null

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, zero-padding each value
     * below 10. Example: 90061 gives day 90061 / 86400 = 1, hour (90061 % 86400) / 3600 = 1,
     * minute (90061 % 3600) / 60 = 1 and second 61 % 60 = 1, so the result is "01天 01:01:01".
     */
    fun getTimeFormat(time: Long): String {
        //天
        val day = time / (3600 * 24)
        //时
        val hour = time % (3600 * 24) / 3600
        //分
        val minute = time % 3600 / 60
        //秒
        val second = time % 3600 % 60
        var string = ""
        string += if (day < 10) "0$day" else day
        string += "天 "
        string += if (hour < 10) "0$hour" else hour
        string += ":"
        string += if (minute < 10) "0$minute" else minute
        string += ":"
        string += if (second < 10) "0$second" else second
        return string
    }

    /**
     * Stopping and dropping the thread here keeps onLoading from updating views after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimingThread != null) {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
    }

    /**
     * The limit of 6 set here is the same figure shown in the "(n/6)" count label and used by both
     * pickers to work out the remaining slots.
     */
    private fun initBGASortableNinePhotoLayout() {
        var snplPhotos = findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos)
        // 最多可选图片数
        snplPhotos!!.setMaxItemCount(6)
        // 是否可编辑
        snplPhotos!!.setEditable(true)
        // 是否显示加号按钮
        snplPhotos!!.setPlusEnable(true)
        // 是否可拖拽排序
        snplPhotos!!.setSortable(true)
        // 设置拖拽排序控件的代理
        snplPhotos!!.setDelegate(this)
    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>
    ) {

    }

    /**
     * Returns null only when the intent carries no extras at all; otherwise the "commentItem"
     * extra is cast to CommentItemResp.
     */
    fun getCommentItem(): CommentItemResp? {
        val intent = getIntent()!!
        val extras = intent.getExtras()
        if (extras == null) {
            return null
        }
        return extras.getSerializable("commentItem") as CommentItemResp
    }

    /**
     * -1 means no rating chosen yet; 1, 2 and 3 come from the good, middle and bad layouts and are
     * sent as good_type.
     */
    var mCommentType = -1

    fun getCommentRemark(): String {
        return findViewById<MediumEditView>(R.id.edit_content).text.toString().trim()
    }

    /**
     * Position of the next photo to upload; it only advances when an upload reports code 200.
     */
    private var mIndex = 0

    /**
     * Ids returned by the uploads, each followed by a comma while collecting; onUploadImgAction
     * removes the final comma before submitting.
     */
    var mSelectImgIds: String = ""

    /**
     * Uploads the grid's photos in order by calling itself from the success callback, so only one
     * request is in flight at a time. Once index passes the last photo, the trailing comma is
     * dropped (ids 5 and 9 give "5,9," then "5,9") and the comment is posted. With no photos the
     * first call goes straight to onSubmitAction with an empty id string.
     */
    fun onUploadImgAction(index: Int) {
        if (index >= findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data.size) {
            //图片传完了  上传评论

            if (mSelectImgIds.length == 0) {

            } else {
                mSelectImgIds = mSelectImgIds.substring(0, mSelectImgIds.length - 1)
            }

            //上传评论
            HHLog.w("传完了：" + mSelectImgIds)
            onSubmitAction()
            return
        }

        val imgUrl = findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data[index]
        HHLog.w("上传图片：" + index + ">>>" + imgUrl)
        showLoading("", false, true)
        onRequestUploadIMGAction(imgUrl, "file", object : IRequestCallback {
            override fun onRequestSuccess(msg: String?, response: String?) {
                val jsonObject = JSONObject(response)
                val code = jsonObject.getInt("code")
                // Any code other than 200 stops the chain here: mIndex stays put and
                // onSubmitAction is never reached.
                if (code == 200) {
                    val dataObject = jsonObject.getJSONObject("data")
                    mSelectImgIds += dataObject.getString("id") + ","
                    mIndex++
                    onUploadImgAction(mIndex)
                }
            }

            override fun onRequestError(response: String?) {
            }

            override fun onRequestFinish() {
                // mIndex has moved on only if this upload succeeded; on a failure ProAct has
                // already shown a toast, so only the loading is left to hide.
                if (mIndex == index) hideLoading()
            }
        })
    }

    /**
     * Builds the form for the comment request from the intent item, the chosen rating, the trimmed
     * text and the joined image ids. On success it opens the success screen with the same item and
     * finishes this one after 500 ms.
     */
    private fun onSubmitAction() {
        val commentItem = getCommentItem()
        showLoading("")
        val map = HashMap<String, String>()
        map.put("uid", getUId().toString())
        map.put("token", getToken())
        map.put("type", commentItem!!.commentType.toString())
        map.put("return_id", commentItem.commentReturnId.toString())
        map.put("order_id", commentItem!!.commentOrderId.toString())
        map.put("good_type", mCommentType.toString())
        map.put("content", getCommentRemark())
        map.put("imgarr", mSelectImgIds)
        onRequestAction(HttpUrls.COMMENT_ADD_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String?, response: String?) {
                val bundle = Bundle()
                bundle.putSerializable("commentItem", commentItem)
                onIntent(OrderCommentAddSuccessAct::class.java, bundle)
                //返回
                Handler().postDelayed(Runnable {
                    finish()
                }, 500)
            }

            override fun onRequestFinish() {
                // Hides the loading shown at the start of this method, on success and on error
                // alike.
                hideLoading()
            }

            override fun onRequestError(response: String?) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are appended to what the grid already holds, while a preview result
        // replaces the grid with the photos still selected when the preview closed. Both refresh
        // the count label.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
            findViewById<MediumTextView>(R.id.text_img_count).text = "上传图片(${findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount}/6)"
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data))
            findViewById<MediumTextView>(R.id.text_img_count).text = "上传图片(${findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount}/6)"
        }
    }

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout,
        view: View,
        position: Int,
        models: ArrayList<String>
    ) {
        // Tapping the grid's add button only opens the source dialog; the chosen button is handled
        // in click.
        if (mPhotoDialog == null) {
            mPhotoDialog = PhotoDialog(getContext(), this)
            mPhotoDialog!!.setCanceledOnTouchOutside(true)
        }
        mPhotoDialog!!.show()
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout,
        view: View,
        position: Int,
        model: String?,
        models: ArrayList<String>
    ) {
        // Removes the photo from the grid and keeps the "(n/6)" label in step with it.
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).removeItem(position)
        findViewById<MediumTextView>(R.id.text_img_count).text = "上传图片(${findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount}/6)"
    }

    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout,
        view: View,
        position: Int,
        model: String,
        models: ArrayList<String>
    ) {
        // Previews every grid photo with all of them marked as selected, starting at the tapped
        // one; unselecting photos there and returning replaces the grid through the
        // RC_PHOTO_PREVIEW branch of onActivityResult.
        val photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.IntentBuilder(this)
            .previewPhotos(models) // 当前预览的图片路径集合
            .selectedPhotos(models) // 当前已选中的图片路径集合
            .maxChooseCount(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).maxItemCount) // 图片选择张数的最大值
            .currentPosition(position) // 当前预览图片的索引
            .isFromTakePhoto(false) // 是否是拍完照后跳转过来
            .build()
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW)
    }

    /**
     * Handles the photo dialog's camera and album buttons. Each closes the dialog, then opens its
     * picker at once if camera and storage permissions are held, or requests them with 6666 for
     * the camera or 1111 for the album so that onPermissionsGranted can continue to the matching
     * picker.
     */
    override fun click(view: View?) {
        if (view!!.id == com.aliyun.player.alivcplayerexpand.R.id.text_camera) {
            mPhotoDialog!!.dismiss()
            if (hasLocationAndContactsPermissions(*permissionsGroup)) {
                showTakePhoto()
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    "中速网校申请打开相机权限",
                    6666,
                    *permissionsGroup)
            }
        } else if (view!!.id == com.aliyun.player.alivcplayerexpand.R.id.text_photo) {
            mPhotoDialog!!.dismiss()
            if (hasLocationAndContactsPermissions(*permissionsGroup)) {
                choosePhoto()
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    "中速网校申请打开相册权限",
                    1111,
                    *permissionsGroup)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Code 6666 goes on to the camera and code 1111 to the album after permissions are granted.
        if (requestCode == 6666) {
            showTakePhoto()
        } else if (requestCode == 1111) {
            choosePhoto()
        }
    }

    /**
     * Opens the picker in take-photo mode, saving shots under BASE_ALBUM_IMG_PATH; the limit is
     * the free slots, for example 6 - 4 = 2 when four photos are already in the grid.
     */
    fun showTakePhoto() {
        // 创建拍照图片存储路径
        val takePhotoDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH) // 照相图片缓存路径
        val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(getContext())
            .cameraFileDir(takePhotoDir)// 拍照后照片的存放目录
            .maxChooseCount(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).maxItemCount - findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount)// 图片选择张数的最大值
            .selectedPhotos(null)// 当前已选中的图片路径集合
            .pauseOnScroll(false)// 滚动列表时是否暂停加载图片
            .takePhotoAction(true)
            .build()
        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
    }

    /**
     * Same picker and same free-slot limit as showTakePhoto but without the take-photo action;
     * both return through RC_CHOOSE_PHOTO and are appended to the grid.
     */
    fun choosePhoto() {

        val takePhotoDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH) // 照相图片缓存路径
        val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this)
            .cameraFileDir(takePhotoDir)// 拍照后照片的存放目录
            .maxChooseCount(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).maxItemCount - findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount)// 图片选择张数的最大值
            .selectedPhotos(null)// 当前已选中的图片路径集合
            .pauseOnScroll(false)// 滚动列表时是否暂停加载图片
            .build()
        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
    }

    private var mTimingThread: TimingThread? = null
    /**
     * Runs on every tick of the timing thread while the limited-time price is active. It lowers
     * surplus_time by one in the shared item and shows the new value, and once the time reaches
     * zero it stops the thread instead of going negative.
     */
    override fun onLoading() {
        val courseXSBean = mCommentItem!!.courseXSBean
        if (courseXSBean!!.is_xs == 1) {
            //更新数据
            if (courseXSBean.surplus_time <= 0) {
                mTimingThread?.stopThread()
                return
            }
            val time1 = courseXSBean.surplus_time - 1
            courseXSBean.surplus_time = time1
            findViewById<MediumTextView>(R.id.course_endtime).text = getTimeFormat(time1)
        }
    }

}
