// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central): only the members this app uses.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Plain pull-down header: an arrow image and a line of text; while refreshing only the text shows.
 * The layout pulls it all the way in one go, so the pull steps change nothing here.
 */
public class SinaRefreshView extends LinearLayout implements IHeaderView {

    private static final String PULL_TEXT = "下拉刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final ImageView arrow;
    private final TextView text;

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        arrow = new ImageView(context);
        addView(arrow);
        text = new TextView(context);
        text.setText(PULL_TEXT);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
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
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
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
        arrow.setVisibility(VISIBLE);
        text.setText(PULL_TEXT);
    }
}
