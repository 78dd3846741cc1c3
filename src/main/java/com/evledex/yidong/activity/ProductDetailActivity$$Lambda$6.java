/*
 * Wraps one ProductDetailActivity as a Runnable so the work can be posted or queued. `run` calls
 * the activity's `_lambda$initGetUserVip$6` with no arguments, on whichever thread runs it.
 */
package com.evledex.yidong.activity;

final class ProductDetailActivity$$Lambda$6 implements Runnable {
    private final ProductDetailActivity productDetailActivity;

    private ProductDetailActivity$$Lambda$6(ProductDetailActivity productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    private static Runnable get$Lambda(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$6(productDetailActivity);
    }

    /**
     * Creates a new Runnable on each call, each holding the activity reference.
     */
    public static Runnable lambdaFactory$(ProductDetailActivity productDetailActivity) {
        return new ProductDetailActivity$$Lambda$6(productDetailActivity);
    }

    @Override
    public void run() {
        this.productDetailActivity._lambda$initGetUserVip$6();
    }
}
