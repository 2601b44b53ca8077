/*
 * Draws a circular progress ring for a whole-number value: a plain background ring, a gradient arc
 * whose sweep is progress times 360 over max in integer degrees from a configurable start angle,
 * and optionally a centred label with the progress and its unit below it. The three-argument
 * constructor reads all styling; setProgress and setMax change the progress and max fields under
 * the instance lock, and setProgress queues the redraw via postInvalidate, after which onDraw
 * reads them.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.valtavia.mediumspeedonlineschool.R;

public class GradientRoundProgressString extends View {

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆圈的宽度
     */
    private float roundWidth;

    /**
     * 圆环进度的颜色
     */
    private int progressColor;

    /**
     * 圆环进度的宽度
     */
    private float progressWidth;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的单位的颜色
     */
    private int numColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;


    /**
     * 中间进度单位的大小
     */
    private float numSize;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;


    /**
     * start angle
     */
    private int startAngle;

    /**
     * 是否显示中间的进度
     */
    private boolean textShow;

    /**
     * if custom font.
     */
    private boolean useCustomFont;


    /**
     * 渐变开始颜色
     */
    private int startColor;

    /**
     * 渐变中间颜色，默认无限接近开始颜色
     */
    private int midColor;

    /**
     * 渐变结束颜色，默认无限接近开始颜色
     */
    private int endColor;

    /**
     * 中间的进度字符
     */
    private String text;

    /**
     * 中间进度的单位
     */
    private String numText;

    public GradientRoundProgressString(Context context) {
        this(context, null);
    }

    public GradientRoundProgressString(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRoundProgressString(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Numeric indexes are positions in the GradientRoundProgress styleable array and must
        // follow its attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientRoundProgress);

        // 圆圈的颜色
        roundColor = typedArray.getColor(8, 0xFFFF0000);
        // 圆圈的宽度
        roundWidth = typedArray.getDimension(9, 5);
        // 圆圈进度条的颜色
        progressColor = typedArray.getColor(6, 0xFF00FF00);
        // 圆圈进度条的宽度
        progressWidth = typedArray.getDimension(7, roundWidth);
        // 中间字符串
        text = typedArray.getString(12);
        // 中间进度的单位
        numText = typedArray.getString(5);
        // A missing unit becomes empty so the number concatenates cleanly; text stays null when
        // absent, which hides both labels in onDraw.
        if (numText == null) {
            numText = "";
        }
        // 中间进度字符串的颜色
        textColor = typedArray.getColor(13, 0xFF00FF00);

        // 中间进度单位的颜色
        numColor = typedArray.getColor(3, 0xFF00FF00);

        // 中间进度字符串的字体的大小
        textSize = typedArray.getDimension(16, 11);

        // 中间进度单位的大小
        numSize = typedArray.getDimension(4, 14);

        // 最大进度
        max = typedArray.getInteger(1, 100);

        startAngle = typedArray.getInt(10, 90);

        textShow = typedArray.getBoolean(15, true);

        useCustomFont = typedArray.getBoolean(17, false);

        startColor = typedArray.getColor(11, 0xFF00FF00);
        midColor = typedArray.getColor(2, 0xFF00FF00);
        endColor = typedArray.getColor(0, 0xFF00FF00);

        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Half the width serves as both centre coordinates, so the ring is vertically centred only
        // in a square view; the stroke inset keeps it within the edges.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        //旋转后画笔OK了
        canvas.save();
        // Rotating the canvas moves the arc's 0 degree start and the SweepGradient's first color
        // together to startAngle; the default 90 is 6 o'clock.
        canvas.rotate(startAngle, centre, centre);
        RectF oval = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        paint.setStrokeWidth(progressWidth); // 设置进度条的宽度
        // The sweep computed below uses integer division, so it truncates: progress 2 of max 7
        // gives 720 / 7 = 102 degrees rather than 102.86. Multiplying first keeps small ratios
        // from collapsing to 0, and the max == 0 branch avoids division by zero.
        paint.setColor(progressColor);
        //根据进度画圆弧
        int format_progress = max == 0 ? 0 : progress * 360 / max;
//设置渐变的颜色  圆心坐标需注意
        SweepGradient sweepGradient = new SweepGradient(centre,centre,new int[]{startColor, midColor, endColor}, null);
        // Null positions spread start, mid and end colors evenly around the full circle of the
        // rotated canvas.
        paint.setShader(sweepGradient);
        canvas.drawArc(oval, 0, format_progress, false, paint);//根据进度画圆弧
//恢复
        paint.setShader(null);
        canvas.rotate(-startAngle, centre, centre);
        // Restore undoes the rotation saved above; the shader was cleared first so the text is not
        // drawn with the gradient.
        canvas.restore();

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        // Both ints are cast to float so 45 of 100 yields 45 rather than 0 from integer division.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0

        if (textShow && percent >= 0) {  //若是显示进度条和进度百分比大于0且进度比例大于0的情况下
            // The number line is inside this check, so with no text attribute nothing is drawn in
            // the middle.
            if (text != null && text.length() > 0) {
                paint.setTypeface(Typeface.DEFAULT);
                // 画出进度百分比
                float textWidth = paint.measureText(text);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
                // Baseline at the centre with half the measured width subtracted centres the label
                // horizontally just above the midpoint.
                canvas.drawText(text, centre - textWidth / 2, centre, paint); //画出进度百分比

                // 画百分比背后的数字
                paint.setTextSize(numSize);
                paint.setColor(numColor);
                if (useCustomFont) {
                    paint.setTypeface(MediumManager.setFont(getContext(), 4)); //自定义字体
                } else {
                    paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
                }
                // Int concatenation has no decimal part: progress 45 with unit % renders 45%.
                float number_width = paint.measureText(progress + numText); //测量progress的字宽
                canvas.drawText(progress + numText, centre - number_width / 2, centre + textSize + 5, paint); //画出传递进来的字符串

            }
        }

    }

    /**
     * 设置进度的最大值
     */
    public int getMax() {
        return max;
    }

    /**
     * Zero is allowed since onDraw guards the division; no redraw is queued here.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw; values over max are clamped, so max 100 and setProgress(150)
        // store 100. postInvalidate lets any thread request the redraw.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
