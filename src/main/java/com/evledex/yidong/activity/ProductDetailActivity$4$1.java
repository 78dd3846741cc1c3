package com.evledex.yidong.activity;

class ProductDetailActivity$4$1 implements Runnable {
    final ProductDetailActivity$4 this$1;

    ProductDetailActivity$4$1(ProductDetailActivity$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // This runs 500 ms after the players were released. It resets the player UI, then starts
        // the next lesson.
        this.this$1.this$0.getCurVideoPlayer().resetVideo();
        this.this$1.this$0.getCurVideoPlayer().changeUiToNormal();
        this.this$1.this$0.playNextLessonVideo();
    }
}
