// Stand-in for BGA BadgeView's RelativeLayout (library not served): draws a small red text badge at the top-right corner.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BGABadgeRelativeLayout extends RelativeLayout {
    private String mBadgeText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BGABadgeRelativeLayout(Context context) {
        this(context, null);
    }

    public BGABadgeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void showTextBadge(String text) {
        mBadgeText = text;
        invalidate();
    }

    public void hiddenBadge() {
        mBadgeText = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBadgeText == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float height = 16 * density;
        float width = Math.max(height, mPaint.measureText(mBadgeText) + 8 * density);
        mPaint.setColor(0xFFF44336);
        canvas.drawRoundRect(getWidth() - width, 0, getWidth(), height, height / 2, height / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(mBadgeText, getWidth() - width / 2, height / 2 - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
