/*
 * Runs a feedback form where the user picks a category, writes a description and attaches photos
 * before submitting. Categories are fetched from the server and shown in a popup. Photos come from
 * the camera or gallery into selectPhotoList, which ends with an "" placeholder that the grid
 * shows as the add cell while fewer than 3 photos are held. On submit, each real photo is uploaded
 * first and its returned id is collected in uploadPicList; once every upload has answered,
 * feedback() posts the form. All network replies come back through handler(msg), sorted by request
 * code.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.FeedBackTypeAdapter
import com.valtavia.mediumspeedonlineschool.adapter.SelectPhotoAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.FeedBackTypeInfo
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.pop_feed_back_type.view.*
import kotlinx.android.synthetic.main.ui_feed_back.*

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class FeedBackActivity :ProActivity(){
    /**
     * 0 means no category chosen yet, and submit refuses to send while it stays 0.
     */
    var feedbackId : Int= 0
    var feedbackContent =""
    var typeList=ArrayList<FeedBackTypeInfo>()
    private var popupWindow : PopupWindow?=null
    /**
     * Holds local image paths, with a trailing "" placeholder as the add cell.
     */
    private var selectPhotoList = ArrayList<String>()
    private var  adater : SelectPhotoAdapter ?=null
    /**
     * Server ids of uploaded images, filled by UPLOAD_CODE replies and joined into the feedback
     * body.
     */
    private var uploadPicList=ArrayList<String>()

    /**
     * All three are requested together before either the camera or the gallery is opened.
     */
    private val permissionsGroup = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    private var dialog_tips: Dialog?=null
    override fun setContentView(): Int {
        return R.layout.ui_feed_back
    }

    override fun initView() {
        hideToolbar()
    }

    override fun initData() {
        rv_feedback_photo.layoutManager=GridLayoutManager(this,3)
        // Seeds the placeholder so the empty grid starts with one add cell.
        selectPhotoList.add("")
        adater= SelectPhotoAdapter(this,selectPhotoList)
        rv_feedback_photo.adapter=adater
        adater!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // Tapping the placeholder opens the photo chooser, and tapping a real photo
                // removes it at once.
                if(selectPhotoList[position]==""){
                    dialog_photo()
                }else{
                    removePic(position)
                }
            }

            override fun onLongClick(position: Int) {

            }


        })




    }

    override fun initListener() {
        image_finish.setOnClickListener {
            finish()
        }
        tvBackWord.setOnClickListener { image_finish.performClick() }
        text_feedback_type.setOnClickListener {
            getFeedBackType()
        }
        button_submit.setOnClickListener {
            feedbackContent=edit_content.text.toString()
            if(feedbackId==0){
                showToastShort("请选择反馈事项")
                return@setOnClickListener
            }
            if(""==feedbackContent){
                showToastShort("请输入反馈详情")
                return@setOnClickListener
            }
            if(feedbackContent.length<5){
                showToastShort("请输入5个字以上的问题描述")
           return@setOnClickListener
            }
            // A list holding only the placeholder means there are no photos, so the form posts
            // directly; otherwise the uploads run first and feedback() is called later from
            // handler.
            if(selectPhotoList.contains("")&&selectPhotoList.size==1){
              feedback()
            }else{
                uploadPic()
            }

        }
        text_feedback_my.setOnClickListener {
            startActivity(Intent(this,FeedBackListActivity::class.java))
        }

    }

    /**
     * Removes a photo and, if a real photo now ends the list, restores the add cell. For example,
     * [a,b,c] with index 1 removed becomes [a,c], and since size 2 is under 3 and "c" is not "",
     * it becomes [a,c,""]. For [a,b,""] with index 0 removed, the list becomes [b,""] and no
     * second placeholder is added.
     */
    fun removePic(position: Int){
        selectPhotoList.removeAt(position)
        // Counts only non-empty entries, so the placeholder is not shown as a photo.
        text_phone_number.text="上传图片（"+selectPhotoList.count { it != "" }+"/3）"
        if(selectPhotoList.size<3){
            if(selectPhotoList[selectPhotoList.size-1]!=""){
                selectPhotoList.add("")
            }
        }
        adater!!.notifyDataSetChanged()
    }



    /**
     * Builds a new category popup from the current typeList on each call. Picking a row copies its
     * title to the label, stores its id in feedbackId and closes the popup.
     */
    private fun dialogAdd() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_feed_back_type, null)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        setBackgroundAlpha(0.5f)
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        var  typeAdapter =FeedBackTypeAdapter(this,typeList)
        contentView.recyclerView_type.layoutManager= LinearLayoutManager(this)
        contentView.recyclerView_type.adapter=typeAdapter
        typeAdapter.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                text_feedback_type.text=typeList[position].title
                feedbackId=typeList[position].id
                popupWindow!!.dismiss()

            }

            override fun onLongClick(position: Int) {

            }

        })





        // On dismiss, setBackgroundAlpha(1f) is called through poponDismissListener.
        popupWindow!!.setOnDismissListener(poponDismissListener())
        //判断popupwindow是否显示/弹出状态
        if (popupWindow!!.isShowing) {
            setBackgroundAlpha(0.0f)
            popupWindow!!.dismiss()
        } else {
            popupWindow!!.showAsDropDown(type_line, 0, 0)
        }

    }

    private fun feedback(){
        var body= JSONObject()
        body.put("content",feedbackContent)
        body.put("typeid",feedbackId)
        body.put("uid",Share.getUid(this))
        // The ids are joined with a trailing comma, so ids "7" and "9" are sent as "7,9,". The key
        // is left out when there are no uploads.
        if(uploadPicList.size!=0){
            var str=""
            for(item in uploadPicList){
                str+="$item,"
            }
            body.put("imgarr",str)
        }
        // The reply comes back to handler under ADD_FEEDBACK_CODE.
        HttpUtil.getInstance().postJson(Config.ADD_FEEDBACK_URL,body.toString(),Config.ADD_FEEDBACK_CODE,"",handler)
        showLoading("")

    }

    private fun uploadPic(){
        // Clearing first keeps ids from an earlier submit from counting toward this one's
        // completion check.
        uploadPicList.clear()
        for(item in selectPhotoList){
            if(item!=""){
                // Sends one request per real path, and each reply is handled separately under
                // UPLOAD_CODE.
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL,item,Config.UPLOAD_CODE,handler,"file")
            }
        }
        showLoading("")
    }

    override fun handler(msg: Message) {
        // Every request code here expects the reply body as a String in msg.obj.
        val json = msg.obj as String
        when (msg.what) {
            Config.FEEDBACK_TYPE_CODE -> {
                hideLoading()
                var res = JSONObject(json)
                if(res.optInt("code")==200){
                    var data=res.optString("data")
                    // Replaces typeList with the parsed data array, then opens the popup that
                    // lists it.
                    typeList=getGson()!!.fromJson(data,object:TypeToken<ArrayList<FeedBackTypeInfo>>(){}.type)
                    dialogAdd()
                }else{
                    var str = res.optString("msg")
                    showToastShort(str)
                }
            }
            Config.ADD_FEEDBACK_CODE -> {
                hideLoading()
                var res = JSONObject(json)
                // On success the screen switches to the feedback list and closes. The server's msg
                // is shown as a toast either way.
                if(res.optInt("code")==200){
                    startActivity(Intent(this,FeedBackListActivity::class.java))
                    finish()
                }
                var str = res.optString("msg")
                showToastShort(str)
            }
            Config.UPLOAD_CODE -> {
                hideLoading()
                var res = JSONObject(json)
                if(res.optInt("code")==200){
                    var data=res.getJSONObject("data")
                      // Only the id is kept; the url is read but not stored.
                      var id=data.optString("id")
                    data.optString("url")
                    uploadPicList.add(id)
                    // Sends the form once an id exists for every real photo. The target is size-1
                    // when the list ends with the placeholder and size when it does not. So
                    // [a,b,""] sends after 2 ids and [a,b,c] after 3.
                    if(selectPhotoList[selectPhotoList.size-1]==""&&uploadPicList.size==selectPhotoList.size-1){
                        feedback()
                    }else if(selectPhotoList[selectPhotoList.size-1]!=""&&uploadPicList.size==selectPhotoList.size){
                        feedback()
                    }


                }else{
                    var str = res.optString("msg")
                    showToastShort(str)
                }
            }
        }
    }

    fun setBackgroundAlpha(bgAlpha: Float) {
    }

    /**
     * Passed to the category popup so that closing it calls setBackgroundAlpha(1f).
     */
    inner class poponDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            setBackgroundAlpha(1f)
        }
    }

    /**
     * Posts an empty JSON object, and the reply under FEEDBACK_TYPE_CODE opens the category popup.
     */
    private fun getFeedBackType(){
        var body= JSONObject()
        HttpUtil.getInstance().postJson(Config.FEEDBACK_TYPE_URL,body.toString(),Config.FEEDBACK_TYPE_CODE,"",handler)
        showLoading("")

    }

    /**
     * Opens a full-width dialog pushed toward the bottom of the screen by setting y to the display
     * height. It offers camera, gallery and cancel.
     */
    private fun dialog_photo() {
        val layoutInflater = layoutInflater
        val inflate = layoutInflater.inflate(R.layout.dialog_choose_photo, null)
        this.dialog_tips = android.app.AlertDialog.Builder(this).create()
        this.dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        this.dialog_tips!!.show()
        this.dialog_tips!!.setContentView(inflate)
        this.dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = this.dialog_tips!!.window!!.attributes
        attributes.width = defaultDisplay.width
        attributes.y = defaultDisplay.height
        this.dialog_tips!!.window!!.attributes = attributes
        this.dialog_tips!!.findViewById<TextView>(R.id.text_choose_cancel).setOnClickListener { this.dialog_tips!!.dismiss() }
        this.dialog_tips!!.findViewById<TextView>(R.id.text_camera).setOnClickListener {
            this.dialog_tips!!.dismiss()

            // If the permissions are missing, request code 2222 is sent, and onPermissionsGranted
            // maps it back to takePhoto.
            if (hasLocationAndContactsPermissions(*this.permissionsGroup)) {
                takePhoto()
            } else {
                EasyPermissions.requestPermissions(this, "中速网校申请文件读写权限", 2222, *this.permissionsGroup)
            }
        }
        this.dialog_tips!!.findViewById<TextView>(R.id.text_photo).setOnClickListener {
            this.dialog_tips!!.dismiss()
            if (hasLocationAndContactsPermissions(*this.permissionsGroup)) {
                choosePhoto()
            } else {
                // Request code 3333 is mapped back to choosePhoto by onPermissionsGranted.
                EasyPermissions.requestPermissions(this, "中速网校申请文件读写权限", 3333, *this.permissionsGroup)
            }

        }
    }

    /**
     * The limit 4-size keeps the total at 3 photos, because size still counts the placeholder.
     * Size 1 allows 3, and [a,b,""] of size 3 allows 1.
     */
    fun choosePhoto(){
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()).minSelectNum(1).maxSelectNum(4-selectPhotoList.size)
            .previewImage(false).selectionMode(PictureConfig.MULTIPLE)
            .isCamera(true).enableCrop(false).compress(true).glideOverride(160, 160)
            .withAspectRatio(1,1)
            .rotateEnabled(false).forResult(188)

    }

    /**
     * Uses the same result code 188 as the gallery, so onActivityResult handles both sources the
     * same way.
     */
    fun takePhoto() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .forResult(188)//启动相机
    }

    /**
     * Resumes the action that was waiting on the permission request, chosen by its request code.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 2222) {
            this.takePhoto()
        } else if (requestCode == 3333) {
            this.choosePhoto()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 188) {

            if (resultCode==Activity.RESULT_OK) {
                var  list= PictureSelector.obtainMultipleResult(data)
                // Drops the last entry, which is the placeholder the user tapped, so new paths go
                // after the existing photos.
                selectPhotoList.removeAt(selectPhotoList.size-1)
                for(item in list){
                    // Stores the compressed file path, and that path is what uploadPic later
                    // sends.
                    selectPhotoList.add(item.compressPath)
                }
                // Plain size is correct here because the placeholder has been removed and not yet
                // put back.
                text_phone_number.text="上传图片（"+selectPhotoList.size+"/3）"
                // The add cell is put back only while fewer than 3 photos are held.
                if(selectPhotoList.size<3){
                    selectPhotoList.add("")
                }
                adater!!.notifyDataSetChanged()
            }



        }
    }
}
