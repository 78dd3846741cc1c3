package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one activity; a new instance per factory call, so listeners are never
 * shared.
 */
final class AudioProductActivity$$Lambda$14 implements View.OnClickListener {
    private final AudioProductActivity arg$1;

    private AudioProductActivity$$Lambda$14(AudioProductActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$14(activity);
    }

    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$14(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$13(view);
    }
}
