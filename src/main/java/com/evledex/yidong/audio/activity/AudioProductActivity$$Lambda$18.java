/*
 * Wraps one AudioProductActivity and one AudioLesson in a Runnable whose run hands that lesson to
 * the activity's _lambda$initToSetup$17.
 */
package com.evledex.yidong.audio.activity;

import cn.com.lantenia.yidong.AudioLesson;

import java.lang.invoke.LambdaForm$Hidden;

final class AudioProductActivity$$Lambda$18 implements Runnable {
    private final AudioProductActivity activity;
    /**
     * Holds the lesson given at creation, so run always passes that same object, even if the
     * activity's own data changes before run is called.
     */
    private final AudioLesson audioLesson;

    private AudioProductActivity$$Lambda$18(AudioProductActivity activity, AudioLesson audioLesson) {
        this.activity = activity;
        this.audioLesson = audioLesson;
    }

    private static Runnable get$Lambda(AudioProductActivity activity, AudioLesson audioLesson) {
        return new AudioProductActivity$$Lambda$18(activity, audioLesson);
    }

    /**
     * Each call builds a new Runnable holding the given pair, the same as get$Lambda.
     */
    public static Runnable lambdaFactory$(AudioProductActivity activity, AudioLesson audioLesson) {
        return new AudioProductActivity$$Lambda$18(activity, audioLesson);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity._lambda$initToSetup$17(this.audioLesson);
    }
}
