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
 * With auto load-more on, scrolling a RecyclerView content to its end starts a load-more.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean autoLoadMore = false;

    /** Header height in pixels; 0 until setHeaderHeight, the header then wraps its content. */
    private int headerHeight = 0;

    private boolean refreshing = false;
    private boolean loadingMore = false;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child of the layout is the content; a list inside it drives auto load-more.
        if (getChildCount() > 0) {
            RecyclerView list = findList(getChildAt(0));
            if (list != null) {
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            View view = header.getView();
            view.setVisibility(GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    headerHeight > 0 ? headerHeight : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        if (bottom != null) {
            View view = bottom.getView();
            view.setVisibility(GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** Header height in dp. */
    public void setHeaderHeight(float headHeightDp) {
        headerHeight = Math.round(headHeightDp * getResources().getDisplayMetrics().density);
        if (headerView != null) {
            ViewGroup.LayoutParams lp = headerView.getView().getLayoutParams();
            if (lp != null) {
                lp.height = headerHeight;
                headerView.getView().setLayoutParams(lp);
            }
        }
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

    /** Bouncing past the content's ends; this container has no drag, so it is only kept. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** A full pull down and release: shows the header and tells the listener to refresh. */
    public void startRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            float height = headerPixels(headerView.getView());
            headerView.getView().setVisibility(VISIBLE);
            headerView.onPullingDown(1f, 2 * height, height);
            headerView.onPullReleasing(1f, 2 * height, height);
            headerView.startAnim(2 * height, height);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** A full pull up and release: shows the footer and tells the listener to load more. */
    public void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            float height = footerPixels(bottomView.getView());
            bottomView.getView().setVisibility(VISIBLE);
            bottomView.onPullingUp(1f, 2 * height, height);
            bottomView.onPullReleasing(1f, 2 * height, height);
            bottomView.startAnim(2 * height, height);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    /** Ends a refresh: the header plays its finish and is closed and reset when that ends. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    closeHeader();
                }
            });
        } else {
            closeHeader();
        }
    }

    private void closeHeader() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.getView().setVisibility(GONE);
            headerView.reset();
        }
    }

    /** Ends a load-more: the footer is finished, closed and reset. */
    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.getView().setVisibility(GONE);
            bottomView.reset();
        }
    }

    private float headerPixels(View header) {
        if (headerHeight > 0) {
            return headerHeight;
        }
        return header.getHeight() > 0 ? header.getHeight() : 60 * getResources().getDisplayMetrics().density;
    }

    private float footerPixels(View footer) {
        return footer.getHeight() > 0 ? footer.getHeight() : 50 * getResources().getDisplayMetrics().density;
    }
}
