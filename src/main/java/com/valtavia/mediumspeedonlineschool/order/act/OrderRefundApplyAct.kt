package com.valtavia.mediumspeedonlineschool.order.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseSDPath
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.utils.bga.BGAPhotoPickerActivity
import com.valtavia.mediumspeedonlineschool.utils.bga.BGASortableNinePhotoLayout
import com.valtavia.mediumspeedonlineschool.utils.dailog.OrderRefundSuccessDialog
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import org.json.JSONObject
import java.io.File

class OrderRefundApplyAct : ProAct(), BGASortableNinePhotoLayout.Delegate {

    var mTypeList = ArrayList<BrandResp>()
    var mReasonList = ArrayList<BrandResp>()
    var mApplyType = 1
    var mReasonId = 0
    var mApplyPrice = 0.0
    var mImgIds = ""

    override fun getLayoutId(): Int {
        return R.layout.act_order_refund_apply
    }

    override fun init() {
        setTitle("申请退款")
        mTypeList.add(BrandResp().apply { id = 1; title = "仅退款" })
        if (intent.getIntExtra("orderStatus", 0) == 3) {
            mTypeList.add(BrandResp().apply { id = 2; title = "退货退款" })
        }
        findViewById<TextView>(R.id.text_type).text = mTypeList[0].title
        mApplyPrice = intent.getDoubleExtra("payPrice", 0.0)
        findViewById<TextView>(R.id.text_price).text = stringToFormat(mApplyPrice.toString())
        val photos = findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos)
        photos.setMaxItemCount(3)
        photos.setEditable(true)
        photos.setPlusEnable(true)
        photos.setDelegate(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.text_type).setOnClickListener {
            showPicker(mTypeList) {
                mApplyType = it.id
                findViewById<TextView>(R.id.text_type).text = it.title
            }
        }
        findViewById<TextView>(R.id.text_reason).setOnClickListener {
            showPicker(mReasonList) {
                mReasonId = it.id
                findViewById<TextView>(R.id.text_reason).text = it.title
            }
        }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (mReasonId == 0) {
                showToast("请选择退款原因")
                return@setOnClickListener
            }
            mImgIds = ""
            onUploadImgAction(0)
        }
    }

    override fun initData() {
        showLoading("")
        val map = getOrderParams()
        onRequestAction(HttpUrls.ORDER_REFUND_WHY_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val list: List<BrandResp>? =
                    Gson().fromJson(JSONObject(response).optString("data"), RefundCourierListTypeToken().type)
                if (list != null) mReasonList.addAll(list)
            }

            override fun onRequestError(response: String?) {}
            override fun onRequestFinish() {}
        })
        onRequestAction(HttpUrls.ORDER_REFUND_GET_PRICE_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                mApplyPrice = intent.getDoubleExtra("payPrice", 0.0) + JSONObject(response).optDouble("data", 0.0)
                findViewById<TextView>(R.id.text_price).text = stringToFormat(mApplyPrice.toString())
            }

            override fun onRequestError(response: String?) {}
            override fun onRequestFinish() {}
        })
    }

    fun getOrderParams(): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_id"] = intent.getIntExtra("orderId", 0).toString()
        map["order_listid"] = intent.getIntExtra("orderListId", 0).toString()
        return map
    }

    private fun showPicker(list: List<BrandResp>, onSelect: (BrandResp) -> Unit) {
        if (list.isEmpty()) {
            showToast("暂无可选项")
            return
        }
        val pvOptions = OptionsPickerBuilder(getContext()) { options1, _, _, _ -> onSelect(list[options1]) }
            .build<BrandResp>()
        pvOptions.setPicker(list)
        pvOptions.show()
    }

    private fun onUploadImgAction(index: Int) {
        val photos = findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data
        if (index >= photos.size) {
            onSubmitAction()
            return
        }
        showLoading("")
        onRequestUploadIMGAction(photos[index], "file", object : IRequestCallback {
            var uploaded = false
            override fun onRequestSuccess(msg: String?, response: String?) {
                mImgIds += (if (index == 0) "" else ",") + JSONObject(response).getJSONObject("data").getString("id")
                uploaded = true
                onUploadImgAction(index + 1)
            }

            override fun onRequestError(response: String?) {}
            // On a failed upload ProAct has already shown a toast; only the loading is left.
            override fun onRequestFinish() {
                if (!uploaded) hideLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
        }
    }

    override fun onClickAddNinePhotoItem(layout: BGASortableNinePhotoLayout, view: View, position: Int, models: ArrayList<String>) {
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(File(BaseSDPath.BASE_ALBUM_IMG_PATH))
            .maxChooseCount(layout.maxItemCount - layout.itemCount).build(), 1)
    }

    override fun onClickDeleteNinePhotoItem(layout: BGASortableNinePhotoLayout, view: View, position: Int, model: String?, models: ArrayList<String>) {
        layout.removeItem(position)
    }

    override fun onClickNinePhotoItem(layout: BGASortableNinePhotoLayout, view: View, position: Int, model: String, models: ArrayList<String>) {}

    override fun onNinePhotoItemExchanged(layout: BGASortableNinePhotoLayout, fromPosition: Int, toPosition: Int, models: ArrayList<String>) {}

    private fun onSubmitAction() {
        showLoading("")
        val map = getOrderParams()
        map["product_id"] = intent.getIntExtra("pId", 0).toString()
        map["apply_type"] = mApplyType.toString()
        map["reason_id"] = mReasonId.toString()
        map["apply_price"] = stringToFormat(mApplyPrice.toString())
        map["content"] = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        map["imgarr"] = mImgIds
        map["buyafter_id"] = intent.getIntExtra("refundApplyId", 0).toString()
        onRequestAction(HttpUrls.ORDER_REFUND_APPLY_URL, HttpUrls.getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                setResult(Activity.RESULT_OK)
                OrderRefundSuccessDialog(getContext(), object : OrderRefundSuccessDialog.OnClick {
                    override fun click(v: View) {
                        if (v.id == R.id.tv_query) {
                            val bundle = Bundle()
                            bundle.putInt("orderId", intent.getIntExtra("orderId", 0))
                            bundle.putInt("orderListId", intent.getIntExtra("orderListId", 0))
                            onIntent(OrderRefundDetailsAct::class.java, bundle)
                        }
                        finish()
                    }
                }).show()
            }

            override fun onRequestError(response: String?) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }
}
