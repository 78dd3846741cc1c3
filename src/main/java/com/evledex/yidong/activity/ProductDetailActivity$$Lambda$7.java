package com.evledex.yidong.activity;

import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.SampleCoverVideo;

/**
 * Runnable that fixes the activity, a player and one lesson when it is created. The later call to
 * _lambda$setUpVideo$7 uses those values, even if the activity's current player or lesson has
 * changed since.
 */
final class ProductDetailActivity$$Lambda$7 implements Runnable {
    private final ProductDetailActivity arg$1;
    private final SampleCoverVideo arg$2;
    private final ProductDetailBean.Data.LessonResponseList arg$3;

    private ProductDetailActivity$$Lambda$7(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        this.arg$1 = productDetailActivity;
        this.arg$2 = sampleCoverVideo;
        this.arg$3 = lessonResponseList;
    }

    private static Runnable get$Lambda(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        return new ProductDetailActivity$$Lambda$7(productDetailActivity, sampleCoverVideo, lessonResponseList);
    }

    public static Runnable lambdaFactory$(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        return new ProductDetailActivity$$Lambda$7(productDetailActivity, sampleCoverVideo, lessonResponseList);
    }

    @Override
    public void run() {
        this.arg$1._lambda$setUpVideo$7(this.arg$2, this.arg$3);
    }
}
