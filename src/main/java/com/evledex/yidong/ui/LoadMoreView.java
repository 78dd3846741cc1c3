/*
 * Footer shown during the load-more pull of a TwinklingRefreshLayout. While the user pulls up, it
 * shows an arrow with a "swipe up harder" prompt. On release it switches to an animated loading
 * drawable with "loading more". reset restores the arrow and prompt, and notMoreData hides the
 * icon and shows "no more". The library calls the IBottomView methods, and only the icon and title
 * change.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.evledex.yidong.R;
import com.evledex.yidong.util.DrawableResUtil;

public class LoadMoreView extends RelativeLayout implements IBottomView {

    private View contentView = null;

    private ImageView mScaleView;
    private TextView title;
    private TextView update;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the footer into this view with a white background. The last-update text and the
     * progress bar are hidden here and never shown again.
     */
    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_footer, this);
        contentView.setBackgroundColor(getResources().getColor(R.color.white));
        mScaleView = (ImageView) findViewById(R.id.ptr_classic_header_rotate_view);
        title = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        update = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        progressBar = (ProgressBar) findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        update.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * The effect lasts only until the next pull, because onPullingUp shows the icon again and
     * rewrites the title.
     */
    public void notMoreData(){
        mScaleView.setVisibility(GONE);
        title.setText("没有更多了");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // Runs on every pull frame, so it sets the arrow image and makes it visible again each
        // time.
        DrawableResUtil.setImageRes(mScaleView, R.drawable.ic_arrow);
        mScaleView.setVisibility(View.VISIBLE);
        title.setText("使劲往上滑");
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // The cast needs anim_loading_view to be an AnimationDrawable. The animation keeps running
        // until reset or the next pull swaps the image.
        DrawableResUtil.setImageRes(mScaleView, R.drawable.anim_loading_view);
        AnimationDrawable smsAnimationDrawable = (AnimationDrawable) mScaleView.getDrawable();
        smsAnimationDrawable.start();
        title.setText("正在加载更多");
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {
        DrawableResUtil.setImageRes(mScaleView, R.drawable.ic_arrow);
        title.setText("使劲往上滑");
    }
}
