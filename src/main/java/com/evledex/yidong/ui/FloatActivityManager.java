/*
 * Builds a full-screen overlay with a centred loading animation. During construction it adds
 * itself to the Activity's content view and starts hidden. showLoadingView makes the overlay and
 * its animation visible, and hideLoadingView hides both. While it is visible, an empty click
 * listener consumes taps. Each new instance adds another overlay to the content view, and the
 * context must be an Activity.
 */
package com.evledex.yidong.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FloatActivityManager extends RelativeLayout {
    private ImageLoadingView loadingView;
    private LayoutInflater layoutInflater;
    private ViewGroup rootView;

    public FloatActivityManager(Context context) {
        super(context);
        init(context);
    }

    public FloatActivityManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatActivityManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    /**
     * True only while showLoadingView has run and hideLoadingView has not run after it.
     */
    public boolean isShowing(){
        return getVisibility()==VISIBLE;
    }

    /**
     * Hiding the inner view also stops its frame animation through ImageLoadingView.setVisibility.
     */
    private void hideAll() {
        setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void init(Context context) {
        layoutInflater = LayoutInflater.from(context);
        loadingView = new ImageLoadingView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        super.addView(loadingView, layoutParams);
        super.setVisibility(GONE);
        // Casts the context to Activity, so construction fails with a ClassCastException for any
        // other context.
        rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(-1, -1);
        // Appended as the last child, so it draws above the Activity's own layout.
        rootView.addView(this, rootLayoutParams);

        // Swallow clicks so they don't reach views underneath the overlay
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void showLoadingView() {
        show();
        // Setting the inner view to VISIBLE is what starts the loading animation.
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        hideAll();
    }
}
