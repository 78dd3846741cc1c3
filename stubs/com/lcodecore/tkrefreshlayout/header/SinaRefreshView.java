// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central): only the members this app uses.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Plain pull-down header: an arrow image and a line of text that follows the pull.
 */
public class SinaRefreshView extends LinearLayout implements IHeaderView {

    private static final String PULL_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "释放刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final ImageView arrow;
    private final TextView text;

    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setText(PULL_TEXT);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad;
        addView(text, lp);
    }

    public void setArrowResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        arrow.setVisibility(VISIBLE);
        // Past the header's own height a release refreshes; the arrow turns to say so.
        if (fraction < 1f) {
            arrow.setRotation(0);
            text.setText(PULL_TEXT);
        } else {
            arrow.setRotation(180);
            text.setText(RELEASE_TEXT);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (fraction < 1f) {
            arrow.setRotation(0);
            text.setText(PULL_TEXT);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        arrow.setVisibility(GONE);
        text.setText(REFRESHING_TEXT);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        arrow.setRotation(0);
        arrow.setVisibility(VISIBLE);
        text.setText(PULL_TEXT);
    }
}
