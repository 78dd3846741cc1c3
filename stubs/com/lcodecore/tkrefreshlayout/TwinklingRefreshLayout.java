// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central): only the members this app uses.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container around one content view (the child given in the layout) that hosts a pull-down
 * header and a pull-up footer. A pull down is startRefresh(), a pull up startLoadMore(): the
 * header/footer is shown, walked through its pull callbacks and the listener is told; the app
 * ends them with finishRefreshing() / finishLoadmore(), which close and reset the header/footer.
 * With auto load-more on, scrolling the list content to its end starts a load-more.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;

    /** Header height in pixels; 0 until setHeaderHeight, the header then wraps its content. */
    private int headerHeight = 0;

    private boolean refreshing = false;
    private boolean loadingMore = false;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight > 0 ? headerHeight : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        View view = bottom.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Header height in dp, for a header set after it. */
    public void setHeaderHeight(float headHeightDp) {
        headerHeight = Math.round(headHeightDp * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Bouncing past the content's ends; this container has no drag, so there is none to switch. */
    public void setEnableOverScroll(boolean enable) {
    }

    /** On: scrolling the content (the layout's first child, a RecyclerView) down to its end starts a load-more. */
    public void setAutoLoadMore(boolean auto) {
        if (auto) {
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /** A full pull down and release: shows the header and tells the listener to refresh. */
    public void startRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        View view = headerView.getView();
        float height = view.getHeight();
        view.setVisibility(VISIBLE);
        headerView.onPullingDown(1f, 2 * height, height);
        headerView.onPullReleasing(1f, 2 * height, height);
        headerView.startAnim(2 * height, height);
        refreshListener.onRefresh(this);
    }

    /** A full pull up and release: shows the footer and tells the listener to load more. */
    public void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        View view = bottomView.getView();
        float height = view.getHeight();
        view.setVisibility(VISIBLE);
        bottomView.onPullingUp(1f, 2 * height, height);
        bottomView.onPullReleasing(1f, 2 * height, height);
        bottomView.startAnim(2 * height, height);
        refreshListener.onLoadMore(this);
    }

    /** Ends a refresh: the header plays its finish and is closed and reset when that ends. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                refreshing = false;
                headerView.getView().setVisibility(GONE);
                headerView.reset();
            }
        });
    }

    /** Ends a load-more: the footer is finished, closed and reset. */
    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        bottomView.onFinish();
        bottomView.getView().setVisibility(GONE);
        bottomView.reset();
    }
}
