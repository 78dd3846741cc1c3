/*
 * Ties one AudioProductActivity to a MyProgress progress listener that passes each reported
 * progress value straight to that activity's _lambda$onCreate$12 handler.
 */
package com.evledex.yidong.audio.activity;

import com.evledex.yidong.ui.MyProgress;

import java.lang.invoke.LambdaForm$Hidden;

final class AudioProductActivity$$Lambda$13 implements MyProgress.OnProgressbarLis {
    /**
     * Keeps the activity that created the listener so progress updates reach that instance.
     */
    private final AudioProductActivity activity;

    private AudioProductActivity$$Lambda$13(AudioProductActivity activity) {
        this.activity = activity;
    }

    private static MyProgress.OnProgressbarLis get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$13(activity);
    }

    /**
     * Each call builds a new listener, the same as get$Lambda does.
     */
    public static MyProgress.OnProgressbarLis lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$13(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onProgress(int progress) {
        this.activity._lambda$onCreate$12(progress);
    }
}
