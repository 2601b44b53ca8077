// Stand-in for ZzHorizontalProgressBar (library not served): a View drawing a rounded horizontal bar, progress out of 100.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private int mMax = 100;
    private int mProgress;
    private int mProgressColor = 0xFF007CF9;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZzHorizontalProgressBar(Context context) {
        super(context);
    }

    /**
     * Here attrs only reach View, so the library's own XML attributes (colors, max, progress) are
     * never read, unlike the library's bar, which applies them.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mPaint.setColor(0xFFE8EAF0);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
        if (mProgress > 0) {
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(0, 0, getWidth() * mProgress / (float) mMax, getHeight(), radius, radius, mPaint);
        }
    }
}
