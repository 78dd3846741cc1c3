/*
 * Header for a TwinklingRefreshLayout. It inflates a white header layout, and only its title text
 * reacts to the library's callbacks: "load" on release and "load more" on reset. onFinish reports
 * completion at once, so the layout goes straight on without a finishing animation. The other
 * callbacks do nothing.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.evledex.yidong.R;

public class RefreshView extends RelativeLayout implements IHeaderView {

    private View contentView = null;

    private ImageView mScaleView;
    private TextView mTitleTextView;
    private ImageView childView;
    private FrameLayout frameLayout;
    private FrameLayout.LayoutParams scaleParams;
    private RelativeLayout.LayoutParams frameLayoutParams;
    private int ScaleH = 0;
    private int finalH = 0;
    private boolean isF = true;
    private int rightMargin = 0;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * finalH keeps the scale image's height from the layout XML, read before anything can change
     * it.
     */
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_header, this);
        contentView.setBackgroundColor(getResources().getColor(R.color.white));
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // The bare LayoutParams here is RelativeLayout's, so frameLayout's parent in the layout
        // must be a RelativeLayout or this cast throws.
        frameLayoutParams = (LayoutParams)frameLayout.getLayoutParams();
        mScaleView = (ImageView) findViewById(R.id.ptr_classic_header_scale_view);
        scaleParams = (FrameLayout.LayoutParams)mScaleView.getLayoutParams();
        finalH = scaleParams.height;
        mTitleTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mTitleTextView.setVisibility(VISIBLE);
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
        mTitleTextView.setText("加载");
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    /**
     * Calls back at once instead of running an animation, so the refresh layout finishes with no
     * delay from the header.
     */
    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    /**
     * Restores the idle title after the release text was shown.
     */
    @Override
    public void reset() {
        mTitleTextView.setText("加载更多");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
