/*
 * Ties one AudioProductActivity to a click listener that forwards each click, with its view, to
 * that activity's _lambda$onCreate$9 handler.
 */
package com.evledex.yidong.audio.activity;

import android.view.View;

final class AudioProductActivity$$Lambda$10 implements View.OnClickListener {
    /**
     * Keeps the activity that created the listener so clicks reach that instance.
     */
    private final AudioProductActivity activity;

    private AudioProductActivity$$Lambda$10(AudioProductActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$10(activity);
    }

    /**
     * Each call builds a new listener, the same as get$Lambda.
     */
    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$10(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$onCreate$9(view);
    }
}
