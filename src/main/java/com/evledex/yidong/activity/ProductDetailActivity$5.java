/*
 * Drives paging for the course album list. Pull-to-refresh does nothing, while load-more either
 * fetches another page through `requestProductDetail` or, once every item is loaded, shows the
 * no-more-data footer.
 */
package com.evledex.yidong.activity;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class ProductDetailActivity$5 extends RefreshListenerAdapter {
    final ProductDetailActivity activity;

    ProductDetailActivity$5(ProductDetailActivity productDetailActivity) {
        this.activity = productDetailActivity;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // Paging stops once the adapter holds at least data.total items: with 20 of 20 the footer
        // path runs, with 15 of 20 another request runs and its callback finishes the load-more.
        if (this.activity.courseAlbumListSelectorAdapter.getItemCount() >= this.activity.initProductDetailBean.data.total) {
            this.activity.courseAlbumSelectorLayout.getLoadMoreView().postDelayed(new ProductDetailActivity$5$1(this, refreshLayout), 500);
        } else {
            this.activity.requestProductDetail(() -> refreshLayout.finishLoadmore());
        }
    }
}
