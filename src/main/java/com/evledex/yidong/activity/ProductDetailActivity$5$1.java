package com.evledex.yidong.activity;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class ProductDetailActivity$5$1 implements Runnable {
    final ProductDetailActivity$5 this$1;
    final TwinklingRefreshLayout val$refreshLayout;

    ProductDetailActivity$5$1(ProductDetailActivity$5 this$1, TwinklingRefreshLayout twinklingRefreshLayout) {
        this.this$1 = this$1;
        this.val$refreshLayout = twinklingRefreshLayout;
    }

    @Override
    public void run() {
        // Shows the no-more-data state first, then closes load-more 500 ms later, so the message
        // stays visible before it closes.
        this.this$1.this$0.courseAlbumSelectorLayout.getLoadMoreView().notMoreData();
        this.val$refreshLayout.postDelayed(new ProductDetailActivity$5$1$1(this), 500);
    }
}
