// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * A container around one content view (the child given in the layout) with a load-more footer
 * at its bottom. A pull up is autoLoadMore(): the footer shows and the listener is told; the app
 * ends it with finishLoadMore(), which closes the footer (after a delay if one is given).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private ClassicsFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean loadingMore = false;

    private final Runnable closeFooter = new Runnable() {
        @Override
        public void run() {
            if (!loadingMore) {
                return;
            }
            loadingMore = false;
            if (footer != null) {
                footer.setVisibility(GONE);
                footer.onReset();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Pull-down refresh on or off; no refresh listener is used here, so it is only kept. */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** A full pull up and release: shows the footer and tells the listener to load more. */
    public void autoLoadMore() {
        if (loadingMore) {
            return;
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        loadingMore = true;
        removeCallbacks(closeFooter);
        footer.setVisibility(VISIBLE);
        footer.onLoading();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayed) {
        if (!loadingMore) {
            return;
        }
        if (footer != null) {
            footer.onFinish();
        }
        removeCallbacks(closeFooter);
        if (delayed > 0) {
            postDelayed(closeFooter, delayed);
        } else {
            closeFooter.run();
        }
    }
}
