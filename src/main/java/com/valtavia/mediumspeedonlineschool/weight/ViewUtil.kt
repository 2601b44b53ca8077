/*
 * Reports a view's laid-out width and height once, through a one-shot global layout listener that
 * hands both sizes to an optional callback.
 */
package com.valtavia.mediumspeedonlineschool.weight

import android.view.View
import android.view.ViewTreeObserver

object ViewUtil {
    /**
     * 获取View的宽高
     */
    fun getViewWidth(view: View, onViewListener: OnViewListener?) {
        /** 获取控件的宽高  */
        val viewTreeObserver: ViewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this run only on the first layout pass;
                // otherwise every later layout would call onView again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                /**获取控件宽度  */
                val viewWidth: Int = view.width
                /**获取控件高度  */
                val viewHeight: Int = view.height
                // A null listener still removes the observer.
                onViewListener?.onView(viewWidth, viewHeight)
            }
        })
    }

    interface OnViewListener {
        fun onView(width: Int, height: Int)
    }
}
