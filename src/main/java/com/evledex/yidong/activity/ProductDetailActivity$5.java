package com.evledex.yidong.activity;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class ProductDetailActivity$5 extends RefreshListenerAdapter {
    final ProductDetailActivity this$0;

    ProductDetailActivity$5(ProductDetailActivity productDetailActivity) {
        this.this$0 = productDetailActivity;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // Once the adapter holds total items, no request is sent and the end of the list is shown
        // after 500 ms. Otherwise the next page is requested and loading finishes in its callback.
        if (this.this$0.courseAlbumListSelectorAdapter.getItemCount() >= this.this$0.initProductDetailBean.data.total) {
            this.this$0.courseAlbumSelectorLayout.getLoadMoreView().postDelayed(new ProductDetailActivity$5$1(this, refreshLayout), 500);
        } else {
            this.this$0.requestProductDetail(() -> refreshLayout.finishLoadmore());
        }
    }
}
