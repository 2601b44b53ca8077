/*
 * Ignores all touches, so pages change only through code such as setCurrentItem.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager turned by code only: swiping does not change the page.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the child pages, so buttons and lists inside a page
        // still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing its own touches means no drag ever starts.
        return false;
    }
}
