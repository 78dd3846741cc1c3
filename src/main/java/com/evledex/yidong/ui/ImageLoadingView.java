/*
 * Shows a frame animation whose running state follows the view's visibility. init inflates the
 * layout into this view and sets the animated drawable on its image. The setVisibility override
 * starts the animation when the view is shown and stops it otherwise.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evledex.yidong.R;
import com.evledex.yidong.util.DrawableResUtil;
import com.zhy.autolayout.AutoRelativeLayout;

public class ImageLoadingView extends AutoRelativeLayout {
    private ImageView loadingView;

    public ImageLoadingView(Context context) {
        super(context);
        init(context);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The cast in setVisibility needs this resource to yield an AnimationDrawable. Otherwise every
     * visibility change throws a ClassCastException.
     */
    private void init(Context context) {
        inflateLayout(context, R.layout.fans_imageloadingview);
        loadingView = (ImageView) findViewById(R.id.fans_loding_imageview);
        DrawableResUtil.setImageRes(loadingView, R.drawable.anim_loading_view);
    }

    /**
     * Both INVISIBLE and GONE stop the animation, so a hidden view uses no animation frames.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            AnimationDrawable smsAnimationDrawable = (AnimationDrawable) loadingView.getDrawable();
            smsAnimationDrawable.start();
        } else {
            AnimationDrawable smsAnimationDrawable = (AnimationDrawable) loadingView.getDrawable();
            smsAnimationDrawable.stop();
        }
    }

    /**
     * Attaches the inflated layout to this view. inflate with a non-null root returns the root, so
     * the return value is this view itself.
     */
    protected View inflateLayout(Context context, int layoutId) {
        View layout = LayoutInflater.from(context).inflate(layoutId, this);
        return layout;
    }


}
