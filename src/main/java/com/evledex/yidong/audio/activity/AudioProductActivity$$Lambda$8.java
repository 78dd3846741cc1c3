package com.evledex.yidong.audio.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener holding the activity it was made for; clicks always reach that same activity.
 */
final class AudioProductActivity$$Lambda$8 implements View.OnClickListener {
    private final AudioProductActivity arg$1;

    private AudioProductActivity$$Lambda$8(AudioProductActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$8(activity);
    }

    public static View.OnClickListener lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$8(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$7(view);
    }
}
