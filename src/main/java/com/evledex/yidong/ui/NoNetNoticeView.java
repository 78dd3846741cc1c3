/*
 * Shows a full-screen no-network layout inside a host ViewGroup and removes it when the user taps
 * it after connectivity returns. The three-argument constructor runs init, which inflates the
 * layout, wires its click handler, stores the host and listener, and shows the overlay at once if
 * offline. The overlay is a separate inflated view added to the host, not this RelativeLayout.
 * showNetError and hideNetError check whether the overlay is already in the host, so repeated
 * calls change nothing.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evledex.yidong.R;
import com.evledex.yidong.util.FunctionUtils;

/**
 * Desc:自定义空网络视图
 */
public class NoNetNoticeView extends RelativeLayout {

    /**
     * 布局加载器
     */
    private LayoutInflater layoutInflater;

    /**
     * 无网络布局
     */
    private RelativeLayout netErrorLayout;

    /**
     * 承载无网络布局的父视图
     */
    private ViewGroup rootView;

    /**
     * 监听器
     */
    private OnNoticeViewClickListener onNoticeViewClickListener;

    public NoNetNoticeView(Context context, ViewGroup rootView, OnNoticeViewClickListener onNoticeViewClickListener) {
        super(context);
        init(context, rootView, onNoticeViewClickListener);
    }

    //实例化
    public NoNetNoticeView(Context context, AttributeSet attrs) {
        // Skips init, so netErrorLayout stays null and showNetError adds nothing for instances
        // built this way.
        super(context, attrs);
    }

    //实例化
    public NoNetNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param rootView                  承载无网络布局的父视图
     * @param onNoticeViewClickListener 点击监听器
     */
    private void init(Context context, ViewGroup rootView, OnNoticeViewClickListener onNoticeViewClickListener) {
        layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so its root layout params are not applied; showNetError
        // supplies MATCH_PARENT for both dimensions when adding it.
        netErrorLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_net_error, null);
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while still offline does nothing and the overlay stays; once online, the
                // listener is told first and then the overlay is removed.
                if (FunctionUtils.isNetworkAvailable(context)) {
                    if (getOnNoticeViewClickListener() != null)
                        getOnNoticeViewClickListener().onNetErrorClick();
                    hideNetError();
                }
            }
        });
        setRootView(rootView);
        setOnNoticeViewClickListener(onNoticeViewClickListener);
        if (!FunctionUtils.isNetworkAvailable(context)) {
            showNetError();
        }
    }

    /**
     * Overrides View.getRootView with a covariant return, so callers get the stored host
     * container, or null before init, rather than the top of the view hierarchy.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void showNetError() {
        // The indexOfChild check keeps the same layout from being added twice, which addView would
        // reject because the layout would already have a parent.
        if (rootView != null && netErrorLayout != null && rootView.indexOfChild(netErrorLayout) < 0) {
            ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(netErrorLayout, vglp);
        }
    }

    public void hideNetError() {
        if (rootView != null && rootView.indexOfChild(netErrorLayout) >= 0) {
            rootView.removeView(netErrorLayout);
        }
    }

    public OnNoticeViewClickListener getOnNoticeViewClickListener() {
        return onNoticeViewClickListener;
    }

    public void setOnNoticeViewClickListener(OnNoticeViewClickListener onNoticeViewClickListener) {
        this.onNoticeViewClickListener = onNoticeViewClickListener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Only delegates; visibility changes of this view do not show or hide the overlay.
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 点击触发器
     */
    public interface OnNoticeViewClickListener {
        /**
         * 网络错误 点击事件
         */
        void onNetErrorClick();
    }
}
