// Stand-in for XTabLayout (library not served): a horizontal strip of tabs with custom views, selection listeners and ViewPager linking.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private OnTabSelectedListener mSelectedListener;
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private int mIndicatorHeight;
    private final Paint mIndicatorPaint = new Paint();

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        // The indicator color and height are fixed here and the AttributeSet only goes to the
        // superclass, while the library reads its tab styling from those attributes.
        mIndicatorPaint.setColor(0xFF007CF9);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        return mMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListener = listener;
    }

    private ArrayList<OnTabSelectedListener> listeners() {
        ArrayList<OnTabSelectedListener> all = new ArrayList<>(mListeners);
        if (mSelectedListener != null) {
            all.add(mSelectedListener);
        }
        return all;
    }

    void selectTab(Tab tab) {
        if (tab == mSelectedTab) {
            for (OnTabSelectedListener l : listeners()) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = mSelectedTab;
        mSelectedTab = tab;
        if (old != null) {
            old.mView.setSelected(false);
            for (OnTabSelectedListener l : listeners()) {
                l.onTabUnselected(old);
            }
        }
        tab.mView.setSelected(true);
        smoothScrollTo(tab.mView.getLeft() - (getWidth() - tab.mView.getWidth()) / 2, 0);
        invalidate();
        for (OnTabSelectedListener l : listeners()) {
            l.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedTab != null && mIndicatorHeight > 0) {
            View v = mSelectedTab.mView;
            canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public static class Tab {
        private final XTabLayout mParent;
        final FrameLayout mView;
        private View mCustomView;

        Tab(XTabLayout parent) {
            mParent = parent;
            mView = new FrameLayout(parent.getContext());
            mView.setOnClickListener(v -> select());
        }

        public View getCustomView() {
            return mCustomView;
        }

        public void setCustomView(View view) {
            mCustomView = view;
            mView.removeAllViews();
            if (view != null) {
                mView.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }

        public int getPosition() {
            return mParent.mTabs.indexOf(this);
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final XTabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(XTabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        /**
         * The indicator does not follow the swipe in this stub and moves only once a page is
         * selected, unlike the library, which slides it as the pager scrolls.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = mTabLayout.getTabAt(position);
            if (tab != null && tab != mTabLayout.mSelectedTab) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
