/*
 * Draws a horizontal progress bar with rounded ends: a grey track across the full width and an
 * orange fill whose width is curProgress percent of it. The size comes from measuring, and onDraw
 * paints both layers each time. setProgress jumps straight to a value. setProgressSmooth runs an
 * ObjectAnimator that reaches setCurProgress through the property name "curProgress". Both setters
 * ignore values outside 0 to 100.
 */
package com.evledex.yidong.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DownloadHorizonalProgress extends View {

    private Paint mPaint;
    private int colorSecondProgress = Color.argb(0xff, 148, 154, 171);
    private int colorProgress = Color.argb(0xff, 247, 124, 42);
    private int viewWidth;
    private int viewHigth;
    private RectF rectF = new RectF();
    /**
     * Percent of the width that is currently filled. Only setCurProgress lets values outside 0 to
     * 100 in.
     */
    private int curProgress = 0;
    /**
     * Last value set through either setter. It is the start value of the next smooth animation.
     */
    private int oldProgress = 0;

    public DownloadHorizonalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DownloadHorizonalProgress(Context context) {
        this(context, null);
    }

    public DownloadHorizonalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(colorSecondProgress);//设置画笔颜色
        mPaint.setAntiAlias(true);  //设置画笔为抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        curProgress = 0;
    }


    /**
     * Uses the spec size only in EXACTLY mode. Otherwise it keeps the previously measured size,
     * which is 0 on the first pass, so layouts should give this view fixed dimensions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取宽的测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取高的测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取高的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            //固定大小
            width = widthSize;
        } else {
            width = getMeasuredWidth();
        }
        viewWidth = width;
        int height = 0;
        if (heightMode == MeasureSpec.EXACTLY) {
            //固定大小
            height = heightSize;
        } else {
            height = getMeasuredHeight();
        }
        viewHigth = height;
        //参数为测量宽度和测量高度
        setMeasuredDimension(width, height);
    }

    private void drawProgress(Canvas canvas) {

        rectF.left = 0;
        rectF.right = viewWidth;
        rectF.top = 0;
        rectF.bottom = viewHigth;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(colorSecondProgress);
        // Uses the view height as the corner radius to round both ends of the track.
        canvas.drawRoundRect(rectF, viewHigth, viewHigth, mPaint);

        mPaint.setColor(colorProgress);
        // Multiplies before dividing to keep integer precision. Example: 40% of 500px gives
        // 20000/100 = 200px of fill.
        rectF.right = (curProgress * viewWidth )/ 100;
        canvas.drawRoundRect(rectF, viewHigth, viewHigth, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    public void setProgress(int progress) {
        // An out-of-range value returns early, so both curProgress and oldProgress keep their old
        // values.
        if (progress < 0 || progress > 100) {
            return;
        }
        curProgress = progress;
        invalidate();
        oldProgress = progress;
    }

    public void setProgressSmooth(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // The animator calls setCurProgress on each frame, moving from oldProgress to progress
        // over one second with deceleration.
        ObjectAnimator o = ObjectAnimator.ofInt(this, "curProgress", oldProgress, progress);
        o.setDuration(1000);
        o.setInterpolator(new DecelerateInterpolator());
        o.start();
        curProgress = progress;
        invalidate();
        oldProgress = progress;
    }

    /**
     * Must stay public with this name, because ObjectAnimator finds it by reflection from
     * "curProgress". It has no range check.
     */
    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }
}
