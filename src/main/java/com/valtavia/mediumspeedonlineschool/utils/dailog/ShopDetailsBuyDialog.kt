/*
 * A bottom-anchored purchase dialog that shows a product's image, title and unit price with a
 * quantity stepper, and passes the chosen count to the caller's OnClick. mType picks which action
 * button shows: 1 is add-to-cart, 2 is buy-now. The count starts at 1 and the plus and minus
 * buttons keep it between 1 and the product's stock, redrawing the count and total on each change.
 * setProductInfo must be called before any stepper tap, because those handlers read mDetails with
 * !!.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp
import com.valtavia.mediumspeedonlineschool.pro.ProDialog
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductDetailsBean

/**
 * 购买商品dialog
 */
class ShopDetailsBuyDialog(context: Context,private val onClick: OnClick): ProDialog(context){

    private var mDetails:ProductDetailsBean? = null

    /**
     * 1：加入购物车，2：立即购买
     */
    var mType = 0

    override fun initWindow() {
        val height = Apps.getPhoneHeight()/3
        // Full width, height wrapping the content, pinned to the bottom of the screen.
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        // Reapplies mType when the view is set up, so a type assigned before showing still decides
        // which button is visible.
        setShowType(mType)
    }

    override fun initLayoutId(): Int = R.layout.dialog_shop_buy

    /**
     * Only 1 and 2 change visibility; any other value leaves both buttons as the layout defines
     * them.
     */
    fun setShowType(type:Int){
        mType = type
        if(mType==1){//加入购物车
            findViewById<MediumTextView>(R.id.text_buy).visibility = View.GONE
            findViewById<MediumTextView>(R.id.text_add_car).visibility = View.VISIBLE
        }else if(mType ==2){//立即购买
            findViewById<MediumTextView>(R.id.text_buy).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_add_car).visibility = View.GONE
        }
    }

    fun setProductInfo(details: ProductDetailsBean){
        mDetails = details
        // Always uses the first image, so imgarr must not be empty.
        ImageUtil.getInstance().loadImage(context,findViewById<ImageView>(R.id.img_product), mDetails!!.imgarr[0].imgurl)
        findViewById<BoldTextView>(R.id.text_title).text = mDetails!!.title

        findViewById<BoldTextView>(R.id.text_price).text = stringToFormat(mDetails!!.new_price.toString())
        // mTotalNum is not reset here, so a count left from an earlier product carries over to
        // this one.
        setBuyTotalAndNum()

    }

    private var mTotalNum = 1
    /**
     * 计算购买的商品总价及数量
     */
    private fun setBuyTotalAndNum(){
        findViewById<MediumTextView>(R.id.text_num).text = mTotalNum.toString()

        // Total is count times unit price, e.g. 3 × 12.5 gives 37.5.
        val totalPrice = mTotalNum.toDouble()*mDetails!!.new_price

        findViewById<BoldTextView>(R.id.text_total_price).text = "￥"+ stringToFormat(totalPrice.toString())
    }

    override fun initData() {
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.img_jian)
        setOnClickListener(R.id.img_add)
        setOnClickListener(R.id.text_add_car)
        setOnClickListener(R.id.text_buy)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.img_close ->{
                dismiss()
            }
            R.id.img_jian->{
                // At 1 the tap only shows a toast, so the count cannot drop below 1.
                if(mTotalNum<=1){
                    mTotalNum = 1
                    showToast("数量不能再减少了")
                    return
                }
                mTotalNum--

                setBuyTotalAndNum()
            }
            R.id.img_add->{
                val map = mDetails!!.stock
                // The count is capped at stock. If stock is already below the count, the count is
                // clamped down to it, but never below 1.
                if(mTotalNum>=map){//超过库存
                    mTotalNum = maxOf(map, 1)
                    setBuyTotalAndNum()
                    showToast("数量不能再增加了")
                    return
                }
                mTotalNum++
                setBuyTotalAndNum()
            }
            R.id.text_add_car->{
                // Both action buttons pass the same count, so the caller tells add-to-cart from
                // buy-now by the view's id.
                onClick.click(v,mTotalNum)
                dismiss()
            }
            R.id.text_buy->{
                onClick.click(v,mTotalNum)
                dismiss()
            }
        }
    }


    interface OnClick{
        fun click(view:View,num:Int)
    }
}
