package com.evledex.yidong.audio.activity;

import cn.com.lantenia.yidong.AudioLesson;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Captures both the activity and the lesson when built; run passes that captured lesson, not
 * whatever the caller holds later.
 */
final class AudioProductActivity$$Lambda$18 implements Runnable {
    private final AudioProductActivity arg$1;
    private final AudioLesson arg$2;

    private AudioProductActivity$$Lambda$18(AudioProductActivity activity, AudioLesson audioLesson) {
        this.arg$1 = activity;
        this.arg$2 = audioLesson;
    }

    private static Runnable get$Lambda(AudioProductActivity activity, AudioLesson audioLesson) {
        return new AudioProductActivity$$Lambda$18(activity, audioLesson);
    }

    public static Runnable lambdaFactory$(AudioProductActivity activity, AudioLesson audioLesson) {
        return new AudioProductActivity$$Lambda$18(activity, audioLesson);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$initToSetup$17(this.arg$2);
    }
}
