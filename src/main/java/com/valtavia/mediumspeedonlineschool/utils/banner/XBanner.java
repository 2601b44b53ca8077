package com.valtavia.mediumspeedonlineschool.utils.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner with arrow-button paging (lastPage / nextPage) and an optional hand loop, so a swipe
 * or an arrow wraps past either end even without auto-play.
 */
public class XBanner extends com.stx.xhb.androidx.XBanner {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandLoop(boolean handLoop) {
        mHandLoop = handLoop;
    }

    public void loadImage(final XBannerAdapter adapter) {
        super.loadImage((banner, model, view, position) -> adapter.loadBanner(this, model, view, position));
    }

    public void lastPage() {
        scrollToPage(mViewPager.getCurrentItem() - 1);
    }

    public void nextPage() {
        scrollToPage(mViewPager.getCurrentItem() + 1);
    }
}
