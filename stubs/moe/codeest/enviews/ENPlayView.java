// Stand-in for the ENPlayView widget bundled with GSYVideoPlayer (not served by Maven Central):
// only the members this app calls.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play/pause button: a triangle while paused, two bars while playing. No morph animation.
 */
public class ENPlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mPlaying;

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Length of the morph animation, which this button does not play. */
    public void setDuration(int duration) {
    }

    /** Shows the playing look (pause bars). */
    public void play() {
        mPlaying = true;
        invalidate();
    }

    /** Shows the paused look (play triangle). */
    public void pause() {
        mPlaying = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float s = Math.min(w, h) / 2f;
        float cx = w / 2f, cy = h / 2f;
        if (mPlaying) {
            float bw = s / 3f;
            canvas.drawRect(cx - s / 2f, cy - s / 2f, cx - s / 2f + bw, cy + s / 2f, mPaint);
            canvas.drawRect(cx + s / 2f - bw, cy - s / 2f, cx + s / 2f, cy + s / 2f, mPaint);
        } else {
            mPath.reset();
            mPath.moveTo(cx - s / 3f, cy - s / 2f);
            mPath.lineTo(cx + s / 2f, cy);
            mPath.lineTo(cx - s / 3f, cy + s / 2f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
