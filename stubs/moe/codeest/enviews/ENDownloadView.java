// Stand-in for the ENDownloadView widget bundled with GSYVideoPlayer (not served by Maven
// Central): only the members this app and the player stand-in call.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading indicator: a ring while loading, nothing after reset. No animation.
 */
public class ENDownloadView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLoading;

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Starts the loading look. */
    public void start() {
        mLoading = true;
        invalidate();
    }

    /** Back to the initial, empty look. */
    public void reset() {
        mLoading = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoading) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStrokeWidth(Math.max(1f, r / 6f));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - mPaint.getStrokeWidth(), mPaint);
    }
}
