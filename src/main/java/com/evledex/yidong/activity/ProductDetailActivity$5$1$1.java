/*
 * Ends the refresh layout's load-more state. It is posted 500 ms after `notMoreData` has been
 * applied, so the two happen in that order.
 */
package com.evledex.yidong.activity;

class ProductDetailActivity$5$1$1 implements Runnable {
    final ProductDetailActivity$5$1 noMoreData;

    ProductDetailActivity$5$1$1(ProductDetailActivity$5$1 noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void run() {
        this.noMoreData.refreshLayout.finishLoadmore();
    }
}
