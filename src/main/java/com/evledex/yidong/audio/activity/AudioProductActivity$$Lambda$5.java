package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Captures an int when built and passes it ahead of the clicked view, so each listener keeps its
 * own value.
 */
final class AudioProductActivity$$Lambda$5 implements View.OnClickListener {
    private final AudioProductActivity arg$1;
    private final int arg$2;

    private AudioProductActivity$$Lambda$5(AudioProductActivity activity, int i) {
        this.arg$1 = activity;
        this.arg$2 = i;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity, int i) {
        return new AudioProductActivity$$Lambda$5(activity, i);
    }

    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity, int i) {
        return new AudioProductActivity$$Lambda$5(activity, i);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$showNoNet$4(this.arg$2, view);
    }
}
