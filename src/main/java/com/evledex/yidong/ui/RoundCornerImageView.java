/*
 * ImageView that clips everything it draws to a rounded rectangle the size of the view.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (5 dp).
 */
public class RoundCornerImageView extends ImageView {

    private static final int RADIUS_DP = 5;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the radius is 2 × 5 = 10 px.
        radius = context.getResources().getDisplayMetrics().density * RADIUS_DP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on every draw so it follows the view's current size. The canvas is
        // saved before clipping and restored afterwards, so the clip does not affect later drawing
        // on the same canvas.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
