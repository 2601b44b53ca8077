/*
 * Draws a circular progress ring for a fractional value with no label: a plain background ring, a
 * gradient arc sweeping progress/max of 360 degrees from a configurable start angle, and, when
 * enabled, the raw progress number at the centre. All styling is read once in the three-argument
 * constructor; setProgress and setMax update shared fields under the instance lock, and
 * setProgress schedules the redraw through postInvalidate.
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

import java.text.DecimalFormat;

public class GradientRoundProgressDouble2 extends View {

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
    private double progress;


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



    public GradientRoundProgressDouble2(Context context) {
        this(context, null);
    }

    public GradientRoundProgressDouble2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRoundProgressDouble2(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Canvas angles run clockwise from 3 o'clock, so the default 90 starts the arc at 6
        // o'clock.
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
        // Half the width is both x and y of the centre; subtracting half the stroke keeps the ring
        // inside the view, so width 120 and stroke 10 give radius 55.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        //旋转后画笔OK了
        canvas.save();
        // The rotation also turns the SweepGradient, so its first color begins where the arc
        // begins.
        canvas.rotate(startAngle, centre, centre);
        RectF oval = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        paint.setStrokeWidth(progressWidth); // 设置进度条的宽度
        paint.setColor(progressColor);
        //根据进度画圆弧
        DecimalFormat format = new DecimalFormat("0");
        // Whole-degree sweep, rounded half-even by DecimalFormat: progress 7.1 of max 60 gives
        // 42.6, formatted as 43; the max == 0 branch avoids dividing by zero.
        int format_progress = max == 0 ? 0 : Integer.parseInt(format.format(progress*360.0/max));
//设置渐变的颜色  圆心坐标需注意
        SweepGradient sweepGradient = new SweepGradient(centre,centre,new int[]{startColor, midColor, endColor}, null);
        // Null positions space start, mid and end evenly at 0, 180 and 360 degrees of the rotated
        // canvas.
        paint.setShader(sweepGradient);
        canvas.drawArc(oval, 0, format_progress, false, paint);//根据进度画圆弧
//恢复
        paint.setShader(null);
        canvas.rotate(-startAngle, centre, centre);
        // Restore returns to the canvas state saved before the rotation, with the shader already
        // cleared for the text.
        canvas.restore();

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);



        // The text size and color set just above are replaced here by numSize and numColor before
        // anything is drawn.
        if (textShow) {
            // 画进度
            paint.setTextSize(numSize);
            paint.setColor(numColor);
            if (useCustomFont) {
                paint.setTypeface(MediumManager.setFont(getContext(), 4)); //自定义字体
            } else {
                paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
            }
            float number_width = paint.measureText(progress + ""); //测量progress的字宽
            // Double.toString always shows a decimal, so progress 43 draws as 43.0, centred
            // horizontally with its baseline 10 pixels below the centre.
            canvas.drawText(progress + "", centre - number_width / 2, centre + 10, paint); //画出传递进来的字符串

        }

    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted because onDraw guards the division; no redraw is queued here.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized double getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(double progress) {
        // Negative values throw and values above max are clamped to max before storing;
        // postInvalidate queues the redraw so any thread may call this.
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
