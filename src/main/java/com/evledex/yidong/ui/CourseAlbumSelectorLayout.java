/*
 * Builds a full-screen overlay with a dimmed backdrop and a vertical list that supports load-more
 * but not pull-to-refresh. show places the overlay on top of an Activity's content view, hide
 * takes it off, and isShow checks whether it is attached. Each show and hide also logs an
 * analytics event with value "1" or "2". Tapping the no-result text or the refresh area closes the
 * overlay. Every context passed in must be an Activity.
 */
package com.evledex.yidong.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.util.CenterLayoutManager;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

public class CourseAlbumSelectorLayout extends RelativeLayout {

    private View layout;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private LinearLayoutManager layoutManager;
    private TextView textView;

    public CourseAlbumSelectorLayout(Context context) {
        super(context);
        init(context);
    }

    public CourseAlbumSelectorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseAlbumSelectorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Only replaces the stored reference. The inflated list stays in the layout, and init's layout
     * manager stays set on it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public TwinklingRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Inflates the layout straight into this view, then configures the views it finds there.
     * Refresh and over-scroll are turned off and load-more is turned on, so only an upward pull at
     * the end of the list does anything.
     */
    private void init(Context context) {
        layout = LayoutInflater.from(context).inflate(R.layout.layout_pull2refresh, this);
        refreshLayout = (TwinklingRefreshLayout) layout.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScroll(false);
        // The custom footer replaces the library's default load-more view. It is reachable through
        // getLoadMoreView, for example to call notMoreData.
        loadMoreView = new LoadMoreView(getContext());
        refreshLayout.setBottomView(loadMoreView);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        textView = (TextView) layout.findViewById(R.id.noResult);
        // Calls hide with the clicked view's context, which is the Activity that hosts the
        // overlay.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(v.getContext());
            }
        });

        // Alpha 136 of 255 is about 53% black, which dims the screen behind the list.
        super.setBackgroundColor(Color.argb(136, 0, 0, 0));
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(getContext());
            }
        });
    }

    /**
     * Casts the context to Activity and adds the overlay as the last child, at full width and
     * height, so it draws above everything else. Call this only while isShow is false, because
     * adding a view that already has a parent throws IllegalStateException.
     */
    public void show(Context context) {
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(-1, -1);
        rootView.addView(this, rootView.getChildCount(), rootLayoutParams);
        UmenMobclickAgentUtils.onEvent(getContext(),"event_v_list", "bt_vod_pl", "1");
    }

    /**
     * The index check means a call while already hidden leaves the view tree unchanged. The
     * closing event is still logged on every call.
     */
    public void hide(Context context) {
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView.indexOfChild(this) >= 0) {
            rootView.removeView(this);
        }
        UmenMobclickAgentUtils.onEvent(getContext(),"event_v_list", "bt_vod_pl", "2");
    }

    /**
     * Shown means attached as a child of the Activity's content view. Visibility is not checked.
     */
    public boolean isShow(Context context) {
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        return rootView.indexOfChild(this) >= 0;
    }
}
