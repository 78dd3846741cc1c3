package com.evledex.yidong.activity;

import android.view.View;

/**
 * Click listener that keeps the activity and passes every click, with its view, to
 * _lambda$onCreate$1. Each factory call returns a new instance.
 */
final class ProductDetailActivity$$Lambda$2 implements View.OnClickListener {
    private final ProductDetailActivity arg$1;

    private ProductDetailActivity$$Lambda$2(ProductDetailActivity productDetailActivity) {
        this.arg$1 = productDetailActivity;
    }

    private static View.OnClickListener get$Lambda(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$2(productDetailActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$2(productDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$1(view);
    }
}
