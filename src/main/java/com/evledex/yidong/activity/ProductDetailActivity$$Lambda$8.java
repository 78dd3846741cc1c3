/*
 * Captures nothing, so one shared Runnable serves every caller. `run` calls the static
 * `_lambda$null$5` of the activity.
 */
package com.evledex.yidong.activity;

final class ProductDetailActivity$$Lambda$8 implements Runnable {
    private static final ProductDetailActivity$$Lambda$8 instance = new ProductDetailActivity$$Lambda$8();

    private ProductDetailActivity$$Lambda$8() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        ProductDetailActivity._lambda$null$5();
    }
}
