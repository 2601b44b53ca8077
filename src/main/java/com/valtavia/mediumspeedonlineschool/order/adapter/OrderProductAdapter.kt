/*
 * Binds order line items into a RecyclerView list through the BGA adapter base class. The order
 * type picks the image view and where the title, quantity and price come from, and the type plus
 * the order status pick the action button on each row. The owner stores the type, status and
 * comment flag on the adapter through its setters or public fields. fillData reads them on every
 * bind, so they must be set before rows are bound or the list is refreshed. The only interactive
 * child is the after-status text, whose clicks go out through the adapter's item-child click
 * mechanism.
 */
package com.valtavia.mediumspeedonlineschool.order.adapter

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.order.bean.OrderProductBean

class OrderProductAdapter(recyclerView: RecyclerView?) :
    BGARecyclerViewAdapter<OrderProductBean>(recyclerView, R.layout.act_order_product_item) {
    /**
     * Order type read by fillData; the default -1 matches none of the checked values, so rows use
     * the fallback layout and the action button stays hidden.
     */
    var mOrderType = -1
    /**
     * Order status, consulted only when mOrderType is 1, 2 or 6; with type 1 the default -1
     * selects the "再次购买" (buy again) button.
     */
    var mOrderStatus = -1
    /**
     * Only affects types 2 and 6: when false, their review button is hidden for every status.
     */
    var isShowComment = true
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // Registers the action button as a clickable child, so its taps reach the adapter's
        // item-child click listener together with the row position.
        helper.setItemChildClickListener(R.id.text_after_status)
    }

    fun setOrderType(orderType: Int) {
        mOrderType = orderType
    }

    fun setOrderStatus(orderStatus: Int) {
        mOrderStatus = orderStatus
    }

    //是否显示评论
    fun setISShowComment(showComment: Boolean) {
        isShowComment = showComment
    }

    override fun fillData(
        helper: BGAViewHolderHelper,
        position: Int,
        model: OrderProductBean
    ) {
        // Every layout branch below dereferences info_json with !!, so a null info_json throws a
        // NullPointerException during binding.
        val info_json = model.info_json
        val textAfterStatus = helper.getTextView(R.id.text_after_status)
        val imgHeader = helper.getImageView(R.id.img_header)
        val image = helper.getImageView(com.valtavia.library.R.id.image)
        // Types 2 and 6 show the header image and take the title and count from the model itself,
        // e.g. num 3 shows "x 3"; the price comes from the nested xs_info.
        if (mOrderType == 2 || mOrderType == 6) {
            imgHeader.visibility = View.VISIBLE
            image.visibility = View.GONE
            ImageUtil.getInstance().loadImage(mContext, imgHeader, info_json!!.imgurl)
            helper.setText(R.id.text_title, model.product_title)
            helper.setText(R.id.text_num, "x " + model.num)
            val xs_info = info_json.xs_info
            // xs_info must be non-null; is_xs of 0 shows the regular price and any other value
            // shows xs_price, both formatted through info_json's stringToFormat.
            if (xs_info!!.is_xs == 0) {
                helper.setText(
                    R.id.text_price,
                    info_json.stringToFormat(info_json.price.toString())
                )
            } else {
                helper.setText(
                    R.id.text_price,
                    info_json.stringToFormat(xs_info.xs_price.toString())
                )
            }
        } else if (mOrderType == 3) {
            // Type 3 also uses the header image but reads the title, count and new_price from
            // info_json instead of the model.
            imgHeader.visibility = View.VISIBLE
            image.visibility = View.GONE
            ImageUtil.getInstance().loadImage(mContext, imgHeader, info_json!!.imgurl)
            helper.setText(R.id.text_title, info_json.title)
            helper.setText(R.id.text_num, "x " + info_json.num)
            helper.setText(
                R.id.text_price,
                info_json.stringToFormat(info_json.new_price.toString())
            )
        } else if (mOrderType == 4) {
            // Type 4 uses the other image view and mixes sources: title, count and new_price come
            // from the model, and only the image URL and the formatter come from info_json.
            imgHeader.visibility = View.GONE
            image.visibility = View.VISIBLE
            ImageUtil.getInstance().loadImage(mContext, image, info_json!!.imgurl)
            helper.setText(R.id.text_title, model.product_title)
            helper.setText(R.id.text_num, "x " + model.num)
            helper.setText(
                R.id.text_price,
                info_json.stringToFormat(model.new_price.toString())
            )
        } else {
            // Every other type, including the default -1, uses the standard image view with the
            // title, count and price all taken from info_json.
            imgHeader.visibility = View.GONE
            image.visibility = View.VISIBLE
            ImageUtil.getInstance().loadImage(mContext, image, info_json!!.imgurl)
            helper.setText(R.id.text_title, info_json.title)
            helper.setText(R.id.text_num, "x " + info_json.num)
            helper.setText(
                R.id.text_price,
                info_json.stringToFormat(info_json.new_price.toString())
            )
        }
        // The action button is decided independently of the layout above: only type 1 and types 2
        // and 6 can show it, and every other type hides it in the final else.
        if (mOrderType == 1) {
            // For statuses 2 and 3, son_buyafter_info must be non-null; after_status 0 offers
            // "申请退款" (apply for refund), and 1 to 3 show the server-provided msg2. Only 1 gets the
            // #007CF9 text and theme background, and any other value hides the button.
            if (mOrderStatus == 2 || mOrderStatus == 3) {
                textAfterStatus.visibility = View.VISIBLE
                val son_buyafter_info = model.son_buyafter_info
                if (son_buyafter_info!!.after_status == 0) {
                    textAfterStatus.text = "申请退款"
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else if (son_buyafter_info.after_status == 1) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#007CF9"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_theme)
                } else if (son_buyafter_info.after_status == 2) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else if (son_buyafter_info.after_status == 3) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else {
                    textAfterStatus.visibility = View.GONE
                }
            } else if (mOrderStatus == 4 || mOrderStatus == 5) {
                // Statuses 4 and 5 match the block above except that after_status 0 offers a
                // review: "评价商品" (review product) when is_comment is 0, otherwise "查看评价" (view
                // review).
                textAfterStatus.visibility = View.VISIBLE
                val son_buyafter_info = model.son_buyafter_info
                if (son_buyafter_info!!.after_status == 0) {
                    if (model.is_comment == 0) {
                        textAfterStatus.text = "评价商品"
                    } else {
                        textAfterStatus.text = "查看评价"
                    }
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else if (son_buyafter_info.after_status == 1) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#007CF9"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_theme)
                } else if (son_buyafter_info.after_status == 2) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else if (son_buyafter_info.after_status == 3) {
                    textAfterStatus.text = son_buyafter_info.msg2
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else {
                    textAfterStatus.visibility = View.GONE
                }
            } else if (mOrderStatus == 6) {
                // Status 6 shows msg2 whatever after_status holds, styled black on the
                // base_circle_black background.
                textAfterStatus.text = model.son_buyafter_info!!.msg2
                textAfterStatus.setTextColor(Color.parseColor("#000000"))
                textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
            } else if (mOrderStatus == -1) {
                textAfterStatus.text = "再次购买"
                textAfterStatus.setTextColor(Color.parseColor("#007CF9"))
                textAfterStatus.setBackgroundResource(R.drawable.base_circle_theme)
            } else {
                textAfterStatus.visibility = View.GONE
            }
        } else if (mOrderType == 2 || mOrderType == 6) {
            // For types 2 and 6, statuses -1 and 1 hide the button. Any other status shows a
            // review button when isShowComment is true: "评价" if is_comment is 0, else "查看评价".
            if (mOrderStatus == -1 || mOrderStatus == 1) {
                textAfterStatus.visibility = View.GONE
            } else {
                if (isShowComment) {
                    textAfterStatus.visibility = View.VISIBLE
                    if (model.is_comment == 0) {
                        textAfterStatus.text = "评价"
                    } else {
                        textAfterStatus.text = "查看评价"
                    }
                    textAfterStatus.setTextColor(Color.parseColor("#000000"))
                    textAfterStatus.setBackgroundResource(R.drawable.base_circle_black)
                } else {
                    textAfterStatus.visibility = View.GONE
                }
            }
        } else {
            textAfterStatus.visibility = View.GONE
        }
    }
}
