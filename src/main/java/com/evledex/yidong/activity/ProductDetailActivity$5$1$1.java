package com.evledex.yidong.activity;

class ProductDetailActivity$5$1$1 implements Runnable {
    final ProductDetailActivity$5$1 this$2;

    ProductDetailActivity$5$1$1(ProductDetailActivity$5$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        // Load-more ends last, about 1000 ms after onLoadMore started.
        this.this$2.val$refreshLayout.finishLoadmore();
    }
}
