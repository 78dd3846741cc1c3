/*
 * Forwards a click on a view to the activity's `_lambda$onCreate$0` method, passing the clicked
 * view along. Each listener holds one ProductDetailActivity, given through the factory.
 */
package com.evledex.yidong.activity;

import android.view.View;

final class ProductDetailActivity$$Lambda$1 implements View.OnClickListener {
    private final ProductDetailActivity productDetailActivity;

    private ProductDetailActivity$$Lambda$1(ProductDetailActivity productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    private static View.OnClickListener get$Lambda(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$1(productDetailActivity);
    }

    /**
     * Builds a new listener bound to the given activity on every call; no instance is cached or
     * shared.
     */
    public static View.OnClickListener lambdaFactory$(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$1(productDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.productDetailActivity._lambda$onCreate$0(view);
    }
}
