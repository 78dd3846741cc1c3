package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one activity; each factory call builds a new instance holding that
 * activity.
 */
final class AudioProductActivity$$Lambda$6 implements View.OnClickListener {
    private final AudioProductActivity arg$1;

    private AudioProductActivity$$Lambda$6(AudioProductActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$6(activity);
    }

    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$6(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$5(view);
    }
}
