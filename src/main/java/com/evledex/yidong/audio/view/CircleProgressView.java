/*
 * Draws a progress ring. A faint full circle is the track, and over it a rounded arc starts at the
 * top and sweeps clockwise in proportion to the percent. setCurrent stores the percent and calls
 * invalidate, so the next onDraw paints the new arc from that stored value.
 */
package com.evledex.yidong.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a ring around the floating window's cover; the arc from the top, clockwise, shows
 * the played percent (0–100).
 */
public class CircleProgressView extends View {

    private int current = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels in screen pixels (4 px at density 2), so the ring keeps
        // its look across screens; both paints share this width.
        float strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#3C53DC"));
    }

    /**
     * @param current played percent, 0–100
     */
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The stroke is centred on the oval's edge, so insetting by half its width inside the
        // padding keeps the whole ring visible; without it the outer half would be clipped.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Degree -90 is the top; the sweep is computed in float, so 25 gives 90 degrees and ends
        // at the right side.
        canvas.drawArc(oval, -90, 360f * current / 100, false, arcPaint);
    }
}
