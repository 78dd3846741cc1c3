/*
 * Ties one AudioProductActivity to a click listener that forwards each click, with its view, to
 * that activity's _lambda$showAudioVipLayout$2 handler.
 */
package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class AudioProductActivity$$Lambda$3 implements View.OnClickListener {
    /**
     * Keeps the activity that created the listener so clicks reach that instance.
     */
    private final AudioProductActivity activity;

    private AudioProductActivity$$Lambda$3(AudioProductActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$3(activity);
    }

    /**
     * Each call builds a new listener, the same as get$Lambda does.
     */
    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$3(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.activity._lambda$showAudioVipLayout$2(view);
    }
}
