/*
 * Confirms that a comment was submitted and offers a way to view it: tapping text_query passes the
 * same commentItem extra on to OrderCommentAct and closes this screen.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import android.os.Bundle

import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.bean.CommentItemResp
import com.valtavia.mediumspeedonlineschool.pro.ProAct


class OrderCommentAddSuccessAct : ProAct() {
    override fun getLayoutId(): Int {
        return R.layout.act_order_comment_add_success;
    }

    override fun init() {
        setTitle("提交成功")
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_query).setOnClickListener {
            var bundle = Bundle()
            // OrderCommentAct reads exactly the "commentItem" key; a null item there makes it show
            // a toast and close.
            bundle.putSerializable("commentItem", getCommentItem())
            onIntent(OrderCommentAct::class.java, bundle);
            finish()
        }
    }

    override fun initData() {

    }

    /**
     * Returns null when the intent carries no extras.
     */
    fun getCommentItem(): CommentItemResp? {
        var bundle = getIntent().getExtras()
        if (bundle == null) {
            return null
        } else {
            return bundle.getSerializable("commentItem") as CommentItemResp;
        }
    }
}
