/*
 * Wraps one AudioProductActivity in a Runnable whose run calls that activity's
 * _lambda$initGetSwitch$15, with no arguments.
 */
package com.evledex.yidong.audio.activity;

import java.lang.invoke.LambdaForm$Hidden;

final class AudioProductActivity$$Lambda$16 implements Runnable {
    /**
     * Keeps the activity so the deferred work runs against that instance.
     */
    private final AudioProductActivity activity;

    private AudioProductActivity$$Lambda$16(AudioProductActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$16(activity);
    }

    /**
     * Each call builds a new Runnable, the same as get$Lambda.
     */
    public static Runnable lambdaFactory$(AudioProductActivity activity) {
        return new AudioProductActivity$$Lambda$16(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity._lambda$initGetSwitch$15();
    }
}
