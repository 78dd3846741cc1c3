/*
 * Turns a click into a call to the static handler _lambda$showAudioVipLayout$0 on
 * AudioProductActivity, passing the clicked view.
 */
package com.evledex.yidong.audio.activity;

import android.view.View;

final class AudioProductActivity$$Lambda$1 implements View.OnClickListener {
    /**
     * A single shared instance is enough because the listener holds no state.
     */
    private static final AudioProductActivity$$Lambda$1 instance = new AudioProductActivity$$Lambda$1();

    private AudioProductActivity$$Lambda$1() {
    }

    @Override
    public void onClick(View view) {
        AudioProductActivity._lambda$showAudioVipLayout$0(view);
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }
}
