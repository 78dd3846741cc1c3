/*
 * Marks the album list's load-more footer as having no more data. It then schedules the layout's
 * `finishLoadmore` 500 ms later through a follow-up Runnable, and holds the listener only to reach
 * the activity's selector layout.
 */
package com.evledex.yidong.activity;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class ProductDetailActivity$5$1 implements Runnable {
    final ProductDetailActivity$5 listener;
    final TwinklingRefreshLayout refreshLayout;

    ProductDetailActivity$5$1(ProductDetailActivity$5 listener, TwinklingRefreshLayout twinklingRefreshLayout) {
        this.listener = listener;
        this.refreshLayout = twinklingRefreshLayout;
    }

    @Override
    public void run() {
        this.listener.activity.courseAlbumSelectorLayout.getLoadMoreView().notMoreData();
        this.refreshLayout.postDelayed(new ProductDetailActivity$5$1$1(this), 500);
    }
}
