/*
 * Ties one AudioProductActivity and an int value to a click listener that passes that value and
 * the clicked view to the activity's _lambda$showNoNet$4.
 */
package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class AudioProductActivity$$Lambda$5 implements View.OnClickListener {
    private final AudioProductActivity activity;
    /**
     * Fixed when the listener is built, so every click reports the value given at creation.
     */
    private final int i;

    private AudioProductActivity$$Lambda$5(AudioProductActivity activity, int i) {
        this.activity = activity;
        this.i = i;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity, int i) {
        return new AudioProductActivity$$Lambda$5(activity, i);
    }

    /**
     * Each call builds a new listener with its own value.
     */
    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity, int i) {
        return new AudioProductActivity$$Lambda$5(activity, i);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.activity._lambda$showNoNet$4(this.i, view);
    }
}
