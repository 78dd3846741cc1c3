/*
 * A loading overlay like FloatActivityManager, except that it does not attach itself to any window
 * and does not hide itself at creation. The caller adds it to a layout. showLoadingView and
 * hideLoadingView change the visibility of the overlay and its inner loading view together. While
 * it is shown, an empty click listener consumes taps.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FloatViewManager extends RelativeLayout {
    private ImageLoadingView loadingView;
    private LayoutInflater layoutInflater;

    public FloatViewManager(Context context) {
        super(context);
        init(context);
    }

    public FloatViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatViewManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void hideAll() {
        setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Unlike the Activity version, the overlay stays VISIBLE after init. The loading animation
     * does not start until showLoadingView calls setVisibility(VISIBLE) on the inner view.
     */
    private void init(Context context) {
        layoutInflater = LayoutInflater.from(context);
        loadingView = new ImageLoadingView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        super.addView(loadingView, layoutParams);

        // Swallow clicks so they don't reach views underneath the overlay
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void showLoadingView() {
        show();
        // This call starts the frame animation. hideAll stops it again by hiding the inner view.
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        hideAll();
    }
}
