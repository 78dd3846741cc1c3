/*
 * Base for list screens built lazily. onCreateViewLazy inflates a shared layout holding a
 * TwinklingRefreshLayout around a vertical RecyclerView, finds the title bar and floating views,
 * then calls initFields for the subclass. Pull-down and pull-up gestures reach the abstract
 * onHeaderViewRefresh and onFooterViewLoadmore only while the network check passes; otherwise the
 * gesture closes after a short delay. Header and footer views come from overridable factory
 * methods, and scrollY estimates how far the list has scrolled.
 */
package com.evledex.yidong.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.ui.FloatViewManager;
import com.evledex.yidong.ui.RefreshView;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.ToastManager;

public abstract class BaseListFragment extends LazyFragment {

    protected ImageView leftBtn;
    protected TextView title;
    protected ImageView rightBtn;
    protected RecyclerView recyclerView;
    protected View statusDivider24dp;
    protected LayoutInflater layoutInflater;
    protected View layoutNetError;
    protected TwinklingRefreshLayout mTwinklingRefreshLayout;
    protected LinearLayoutManager layoutManager;
    protected IHeaderView headerView;
    protected FloatViewManager floatViewManager;
    protected ImageView lessonLearn;
    protected View titlebar;
    protected Context mContext;

    protected abstract void initFields();


    /**
     * Order matters: setContentView must come before every findViewById, and initFields runs last
     * so subclasses see all views and the layout manager already set.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.baselistfragment);
        mContext = getContext();
        statusDivider24dp = findViewById(R.id.status_divider);
        layoutNetError = findViewById(R.id.layout_net_error);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_recyclerview);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshlayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setHeaderHeight(75);
        // This local shadows the field; the default getListHeaderView also stores the view in the
        // field as a side effect.
        final IHeaderView headerView = getListHeaderView();
        mTwinklingRefreshLayout.setHeaderView(headerView);
        final IBottomView footerView = getListFooterView();
        mTwinklingRefreshLayout.setBottomView(footerView);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // Online, the header closes 1500 ms after the subclass is called, whether or not its
            // load has finished; offline, a toast is shown and the header closes after 750 ms.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                if (FunctionUtils.checkNetworkInfo()) {
                    onHeaderViewRefresh(refreshLayout);
                    mTwinklingRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTwinklingRefreshLayout.finishRefreshing();
                        }
                    }, 1500);
                } else {
                    ToastManager.showToase("网络异常");
                    mTwinklingRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTwinklingRefreshLayout.finishRefreshing();
                        }
                    }, 750);
                }
            }

            // Online, this listener never calls finishLoadmore, so onFooterViewLoadmore must
            // finish the load itself.
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Offline, onFooterViewLoadmore is skipped and this listener finishes the load
                // after 750 ms.
                if (FunctionUtils.checkNetworkInfo()) {
                    onFooterViewLoadmore(refreshLayout);
                } else {
                    mTwinklingRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                    }, 750);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        floatViewManager = (FloatViewManager) findViewById(R.id.floatview_manager);
        lessonLearn = (ImageView) findViewById(R.id.lesson_learn);
        titlebar = findViewById(R.id.titlebar);
        layoutInflater = LayoutInflater.from(getContext());
        initFields();
    }

    /**
     * With a null root, the layout's own layout_ attributes are not applied until a parent gives
     * it params.
     */
    protected View inflateLayout(int layoutId) {
        //不需要attachRoot，每个header一个View对象
        View layout = layoutInflater.inflate(layoutId, null);
        return layout;
    }

    /**
     * Overridable; the default also keeps the view in the headerView field.
     */
    protected IHeaderView getListHeaderView() {
        headerView = new RefreshView(getContext());
        return headerView;
    }

    /**
     * The footer is not stored in a field, unlike the header.
     */
    protected IBottomView getListFooterView() {
        final LoadMoreView footerView = new LoadMoreView(getContext());
        return footerView;
    }

    protected abstract void onHeaderViewRefresh(final TwinklingRefreshLayout refreshLayout);

    protected abstract void onFooterViewLoadmore(final TwinklingRefreshLayout refreshLayout);

    //列表滚动距离
    protected int scrollY() {
        // Assumes every row is as tall as the first visible one, e.g. position 3, height 100, top
        // -40 gives 300 + 40 = 340; it needs a visible item, or findViewByPosition returns null
        // and getHeight throws.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        int itemTop = firstVisiableChildView.getTop();
        int iPosition = position * itemHeight;
        return iPosition - itemTop;
    }
}
