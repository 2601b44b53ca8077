// Stand-in for Android-PickerView's WheelView (library not served): a vertical list with the chosen item centred; drag, fling or tap to choose.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;

public class WheelView extends View {
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private float mTextSize = 18;
    private boolean mCyclic = true;
    private Typeface mTypeface = Typeface.DEFAULT;
    private int mDividerColor = 0xFFD5D5D5;
    private int mItemsVisibleCount = 7;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mCurrentItem;
    private float mScrollY;
    private float mLastY;
    private float mDownY;
    private boolean mDragged;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        // This stub stores a zero or negative size, unlike Android-PickerView, which ignores sizes
        // that are not above zero.
        mTextSize = size;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        invalidate();
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public int getItemsVisibleCount() {
        return mItemsVisibleCount;
    }

    public void setItemsVisibleCount(int count) {
        // This stub uses an even count as given, so no row sits exactly in the middle, unlike
        // Android-PickerView, which raises an even count to the next odd one.
        mItemsVisibleCount = count;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(Math.max(0, Math.min(mCurrentItem, itemCount() - 1)));
    }

    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mCurrentItem = index;
        mScrollY = index * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        return mTextSize * getResources().getDisplayMetrics().scaledDensity * 2.4f;
    }

    private int wrap(int index) {
        int count = itemCount();
        return count == 0 ? 0 : ((index % count) + count) % count;
    }

    private float clamp(float y) {
        if (mCyclic) {
            return y;
        }
        return Math.max(0, Math.min(y, Math.max(0, itemCount() - 1) * itemHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * mItemsVisibleCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        mPaint.setTypeface(mTypeface);
        mPaint.setTextSize(mTextSize * getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float pos = mScrollY / itemHeight;
        int base = (int) Math.floor(pos);
        int half = getHeight() / (int) itemHeight / 2 + 1;
        for (int k = -half; k <= half + 1; k++) {
            int index = base + k;
            if (!mCyclic && (index < 0 || index >= count)) {
                continue;
            }
            float y = centerY + (index - pos) * itemHeight;
            mPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? mTextColorCenter : mTextColorOut);
            Object item = mAdapter.getItem(wrap(index));
            // This stub draws a null item as "null" and an Integer as its bare digits, unlike
            // Android-PickerView, which draws null as empty text and pads integers to at least two
            // digits.
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                mScrollY = clamp(mScrollY - (event.getY() - mLastY));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (!mDragged) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    snapTo(clamp(Math.round(mScrollY / itemHeight() + rows) * itemHeight()));
                } else if (Math.abs(velocity) > mMinFling) {
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) clamp(Float.MAX_VALUE);
                    mScroller.fling(0, (int) mScrollY, 0, (int) -velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    snapTo(Math.round(mScrollY / itemHeight()) * itemHeight());
                }
                break;
        }
        return true;
    }

    private void snapTo(float target) {
        mScroller.startScroll(0, (int) mScrollY, 0, Math.round(target - mScrollY), 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        mScrollY = clamp(mScroller.getCurrY());
        invalidate();
        if (!mScroller.isFinished()) {
            return;
        }
        float aligned = Math.round(mScrollY / itemHeight()) * itemHeight();
        if (Math.abs(aligned - mScrollY) >= 1) {
            snapTo(aligned);
            return;
        }
        int index = wrap(Math.round(mScrollY / itemHeight()));
        if (itemCount() > 0 && index != mCurrentItem) {
            mCurrentItem = index;
            if (mListener != null) {
                mListener.onItemSelected(index);
            }
        }
    }
}
