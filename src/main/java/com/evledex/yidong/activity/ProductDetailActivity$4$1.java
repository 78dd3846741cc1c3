/*
 * Run after a 500 ms delay from `onAutoComplete`, in the branch for a download-page lesson. It
 * resets the current player, returns its UI to normal, then asks the activity to play the next
 * lesson.
 */
package com.evledex.yidong.activity;

class ProductDetailActivity$4$1 implements Runnable {
    final ProductDetailActivity$4 callback;

    ProductDetailActivity$4$1(ProductDetailActivity$4 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.getCurVideoPlayer().resetVideo();
        this.callback.activity.getCurVideoPlayer().changeUiToNormal();
        this.callback.activity.playNextLessonVideo();
    }
}
