package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evledex.yidong.util.FunctionUtils;

/**
 * Audio progress bar (0–100). The thumb shows "played/total" time. The user can drag it: while
 * dragging, updates from the player do not move it, and on release the listener gets the chosen
 * percent; the page then seeks, or calls resetCcurrentTime / resetProgress when it refuses the
 * position (e.g. past the trial point of a LIMIT lesson).
 */
public class MyProgress extends View {

    /**
     * Gets the percent (0–100) the user released the thumb at.
     */
    public interface OnProgressbarLis {
        void onProgress(int progress);
    }

    private OnProgressbarLis onProgressbarLis;

    /** Shown values. */
    private int progress = 0;
    private int currentTime = 0; // ms
    private int totalTime = 0; // ms

    /** Last values the player reported, restored by resetCcurrentTime. */
    private int playerProgress = 0;
    private int playerCurrentTime = 0;

    private boolean isDragging = false;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#3C53DC"));
        thumbPaint.setColor(Color.parseColor("#3C53DC"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressbarLis(OnProgressbarLis onProgressbarLis) {
        this.onProgressbarLis = onProgressbarLis;
    }

    /**
     * Player update: percent, played time and total time (ms). Ignored on screen while the user
     * drags, but kept for resetCcurrentTime.
     */
    public void setCcurrentTime(int progress, int currentTime, int totalTime) {
        this.playerProgress = progress;
        this.playerCurrentTime = currentTime;
        this.totalTime = totalTime;
        if (!isDragging) {
            this.progress = playerProgress;
            this.currentTime = playerCurrentTime;
            invalidate();
        }
    }

    /**
     * Sets the percent; the played time shown follows it.
     */
    public void updateProgress(int progress) {
        playerProgress = progress;
        playerCurrentTime = (int) ((long) totalTime * playerProgress / 100);
        this.progress = playerProgress;
        this.currentTime = playerCurrentTime;
        invalidate();
    }

    /**
     * Puts the thumb and time back where the player last reported them (undoes a drag).
     */
    public void resetCcurrentTime() {
        isDragging = false;
        progress = playerProgress;
        currentTime = playerCurrentTime;
        invalidate();
    }

    /**
     * Back to the start: 0 % and 00:00 played.
     */
    public void resetProgress() {
        isDragging = false;
        playerProgress = 0;
        playerCurrentTime = 0;
        progress = 0;
        currentTime = 0;
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private String getTimeText() {
        return FunctionUtils.stringForTime(currentTime / 1000) + "/" + FunctionUtils.stringForTime(totalTime / 1000);
    }

    private float getThumbWidth() {
        return textPaint.measureText("00:00/00:00") + 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (20 * density) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2;
        float thumbWidth = getThumbWidth();
        float thumbHeight = Math.min(bottom - top, 16 * density);
        float lineHeight = 2 * density;

        // The thumb's centre runs from left + thumbWidth/2 to right - thumbWidth/2.
        float start = left + thumbWidth / 2;
        float end = right - thumbWidth / 2;
        float thumbX = start + (end - start) * progress / 100f;

        rect.set(start, centerY - lineHeight / 2, end, centerY + lineHeight / 2);
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, trackPaint);
        rect.set(start, centerY - lineHeight / 2, thumbX, centerY + lineHeight / 2);
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, progressPaint);

        rect.set(thumbX - thumbWidth / 2, centerY - thumbHeight / 2, thumbX + thumbWidth / 2, centerY + thumbHeight / 2);
        canvas.drawRoundRect(rect, thumbHeight / 2, thumbHeight / 2, thumbPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(getTimeText(), thumbX, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                // Keeps an enclosing scroll view from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                isDragging = false;
                if (onProgressbarLis != null) {
                    onProgressbarLis.onProgress(progress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetCcurrentTime();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float thumbWidth = getThumbWidth();
        float start = getPaddingLeft() + thumbWidth / 2;
        float end = getWidth() - getPaddingRight() - thumbWidth / 2;
        progress = clamp(Math.round((x - start) * 100f / (end - start)));
        currentTime = (int) ((long) totalTime * progress / 100);
        invalidate();
    }
}
