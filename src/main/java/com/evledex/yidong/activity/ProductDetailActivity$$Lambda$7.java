/*
 * Captures a player view and a lesson together with the activity, so that setting up that lesson's
 * video can run later. `run` hands both captured values back to `_lambda$setUpVideo$7`. The values
 * are fixed at construction, so a later change of the activity's current lesson does not affect a
 * Runnable already created.
 */
package com.evledex.yidong.activity;

import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.SampleCoverVideo;

final class ProductDetailActivity$$Lambda$7 implements Runnable {
    private final ProductDetailActivity productDetailActivity;
    private final SampleCoverVideo sampleCoverVideo;
    /**
     * Held by reference, so changes made to this same lesson object before `run` executes are seen
     * when it runs.
     */
    private final ProductDetailBean.Data.LessonResponseList lessonResponseList;

    private ProductDetailActivity$$Lambda$7(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        this.productDetailActivity = productDetailActivity;
        this.sampleCoverVideo = sampleCoverVideo;
        this.lessonResponseList = lessonResponseList;
    }

    private static Runnable get$Lambda(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        return new ProductDetailActivity$$Lambda$7(productDetailActivity, sampleCoverVideo, lessonResponseList);
    }

    /**
     * The argument order is activity, then player, then lesson, matching the constructor and the
     * order passed on in `run`.
     */
    public static Runnable lambdaFactory$(ProductDetailActivity productDetailActivity, SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList lessonResponseList) {
        return new ProductDetailActivity$$Lambda$7(productDetailActivity, sampleCoverVideo, lessonResponseList);
    }

    @Override
    public void run() {
        this.productDetailActivity._lambda$setUpVideo$7(this.sampleCoverVideo, this.lessonResponseList);
    }
}
