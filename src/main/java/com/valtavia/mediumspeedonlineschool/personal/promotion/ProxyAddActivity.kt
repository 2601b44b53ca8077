/*
 * Collects an application form, gets a signature image from ProxyAddSignActivity, uploads that
 * image and then posts the form with the upload's id. Submitting validates the fields and starts
 * the upload. The upload response reaches handler, which calls sendProxy. The commit response
 * closes the screen on success. The form fields and signPath are shared state: the fields are
 * captured when submit is tapped, signPath is set in onActivityResult, and both are read only
 * after the upload returns.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Message
import android.view.View
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_proxy_add.*
import org.json.JSONObject

class ProxyAddActivity:ProActivity() {
    override fun initData() {

    }

    override fun handler(msg: Message) {
        val res = msg.obj as String
        // Both requests reply through this one handler and are told apart by msg.what; each branch
        // hides the loading shown before its request.
        if(msg.what ==Config.PROXY_COMMIT_CODE){
            hideLoading()
            val jsonObject = JSONObject(res)
            // Only code 200 counts as success; any other code shows the server's msg and keeps the
            // form open for another try.
            if(jsonObject.optInt("code") ==200){
                showToastShort("提交申请成功")
                finish()
            }else{
                val error = jsonObject.optString("msg")
                showToastShort(error)
            }
        }else if(msg.what == Config.UPLOAD_CODE){
            hideLoading()

            val jsonObject = JSONObject(res)
            // A non-200 upload shows the server's message and the application is not sent.
            if(jsonObject.optInt("code")==200){
                // The upload's id, not its url, is what sendProxy sends as sign_icon.
                val json = jsonObject.getJSONObject("data")
                val id = json.optString("id")
                json.optString("url")
                sendProxy(id)
            }else{
                val error = jsonObject.optString("msg")
                showToastShort(error)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_proxy_add
    }

    override fun initView() {
        hideToolbar()
    }



    /**
     * These hold the text read at submit time, so edits made while the upload is running are not
     * sent.
     */
    var proxy_name ="" //代理名称
    var proxy_phone ="" //手机号
    var proxy_wechat_number =""//微信号
    var proxy_wechat_name =""//微信昵称
    var proxy_address = ""//地址
    /**
     * Stays empty until a signing result arrives, and submit refuses to proceed while it is empty.
     */
    var signPath = ""
    override fun initListener() {
       image_finish.setOnClickListener {
           finish()
       }
       tvBackWord.setOnClickListener { image_finish.performClick() }
        tv_sign.setOnClickListener {
            val intent = Intent(this,ProxyAddSignActivity::class.java)
            startActivityForResult(intent,10001)
        }
        // Reopens the signing screen with the current path so an existing signature can be viewed,
        // using the same request code as tv_sign.
        button_look.setOnClickListener {
            val intent = Intent(this,ProxyAddSignActivity::class.java)
            intent.putExtra("signPath",signPath)
            startActivityForResult(intent,10001)
        }
        button_submit.setOnClickListener {
            proxy_name = et_name.text.toString()
            proxy_phone = et_phone.text.toString()
            proxy_wechat_number = et_wechat_number.text.toString()
            proxy_wechat_name = et_wechat_name.text.toString()
            proxy_address = et_address.text.toString()
            // Checks run in form order and stop at the first empty field; only an exact empty
            // string is rejected, so whitespace passes.
            if(proxy_name == ""){
                showToastShort("请输入您的姓名")
                return@setOnClickListener
            }
            if(proxy_phone == ""){
                showToastShort("请输入您的电话号码")
                return@setOnClickListener
            }
            if(proxy_wechat_number == ""){
                showToastShort("请输入您的微信号")
                return@setOnClickListener
            }
            if(proxy_wechat_name == ""){
                showToastShort("请输入您的微信名")
                return@setOnClickListener
            }
            if(proxy_address == ""){
                showToastShort("请输入您的详细地址")
                return@setOnClickListener
            }
            if(signPath == ""){
                showToastShort("请阅读合同并签字确认")
                return@setOnClickListener
            }
            // The form itself is posted later, from handler, once the upload succeeds.
            upPic()
        }

    }

    private fun upPic(){
        // The file is sent under the form field name "file", and the reply comes back to handler
        // as UPLOAD_CODE.
        HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL,signPath,Config.UPLOAD_CODE,handler,"file")

        showLoading("")
    }


    private fun sendProxy(id: String) {
        val jsonObject =JSONObject()
        jsonObject.put("token",Share.getToken(this))
        jsonObject.put("uid",Share.getUid(this))
        jsonObject.put("real_name",proxy_name)
        jsonObject.put("mobile",proxy_phone)
        jsonObject.put("wx_account",proxy_wechat_number)
        jsonObject.put("wx_nickname",proxy_wechat_name)
        jsonObject.put("address",proxy_address)
        jsonObject.put("sign_icon",id)
        HttpUtil.getInstance().postJson(Config.PROXY_COMMIT_URL,jsonObject.toString(),Config.PROXY_COMMIT_CODE,"",handler)
        showLoading("")
    }


    var isAgree = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or different result leaves signPath unchanged.
        if(requestCode ==10001 && resultCode == Activity.RESULT_OK){
            // The path is stored even if decoding fails, so submit can proceed while the preview
            // stays hidden.
            signPath = data!!.getStringExtra("signPath")!!
            val bitmap = BitmapFactory.decodeFile(signPath)
            // A decoded image swaps the sign prompt for button_look and shows the preview.
            if(bitmap!=null){
                tv_sign.visibility = View.GONE
                button_look.visibility = View.VISIBLE
                iv_show.setImageBitmap(bitmap)
                iv_show.visibility = View.VISIBLE
            }
        }
    }
}
