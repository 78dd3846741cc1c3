/*
 * Supplies a base for audio players: it keeps the player state and a weakly held lifecycle
 * listener, and gives empty or zero defaults for the protocol operations. It also drives a
 * progress timer. startProgressTimer stops any running timer, then schedules a task every 300 ms
 * on a background Timer thread. Each tick posts to a main-thread handler that runs
 * setTextAndProgress, which reads position and duration and passes a percentage to the subclass's
 * setProgressAndTime. Subclasses must supply getDuration and setProgressAndTime, and need to
 * override getCurrentPositionWhenPlaying for progress to move.
 */
package com.evledex.yidong.audio.base.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.lantenia.yidong.AudioLesson;

import com.evledex.yidong.audio.impl.AudioPlayerLifeCycler;
import com.evledex.yidong.audio.impl.AudioPlayerProtocol;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description 播放器接口的基类
 */

public abstract class BaseAudioPlayer implements AudioPlayerProtocol {


    /**
     * Static, so every player instance shares one handler bound to the main looper. It is used
     * only through post, to move progress updates off the Timer thread; handleMessage adds nothing
     * to the superclass.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * 这个基类设置的 currentAudioPlayerState
     */
    private int currentAudioPlayerState;
    /**
     * Observer  Reference
     */
    protected WeakReference<AudioPlayerLifeCycler> lifeCyclerWeakReference;
    /**
     * 音乐播放进度
     */
    protected Timer updateProcessTimer;
    protected ProgressTimerTask mProgressTimerTask;
    /**
     * 音频时长值
     */
    protected long audioDuration;
    /**
     * 音频播放从xx秒seek到开始
     */
    protected long mSeekOnStart = 0;
    /**
     * 播放速度
     */
    protected float audioSpeed = 1;


    public void setCurrentAudioPlayerState(int currentAudioPlayerState) {
        this.currentAudioPlayerState = currentAudioPlayerState;
    }

    @Override
    public int getCurrentAudioPlayerState() {
        return currentAudioPlayerState;
    }

    @Override
    public void setAudioPlayerLifeCycleListener(AudioPlayerLifeCycler lifeCycler) {
        // A null listener clears the reference, so the getter then returns null.
        if (null == lifeCycler) {
            lifeCyclerWeakReference = null;
        } else {
            // A weak reference keeps the player from holding the listener alive; once the listener
            // is collected, callers get null and must check for it.
            lifeCyclerWeakReference = new WeakReference<>(lifeCycler);
        }

    }

    @Override
    public AudioPlayerLifeCycler getAudioPlayerLifeCycleListener() {
        // Null in two cases: no listener was set (or it was cleared), or the listener has already
        // been garbage collected.
        return lifeCyclerWeakReference == null ? null : lifeCyclerWeakReference.get();
    }

    @Override
    public void setToNormalStateAndSaveInstance() {

    }

    @Override
    public void setup(AudioLesson audioLesson, int seekTime) {

    }

    @Override
    public void setup(AudioLesson audioLesson) {

    }

    @Override
    public void initAudio(AudioLesson audioLesson) {

    }

    @Override
    public void initAudio(AudioLesson audioLesson, int seekTime) {

    }

    @Override
    public void playAudio(AudioLesson audioLesson) {

    }

    @Override
    public void pauseAudio(AudioLesson audioLesson) {

    }

    @Override
    public void stopAudio(AudioLesson audioLesson) {

    }

    @Override
    public void seekToPosition(AudioLesson audioLesson, int seek) {

    }

    @Override
    public void setSeekOnStart(int seekOnStart) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public float getSpeed() {
        return 0;
    }

    @Override
    public void releaseAudioPlayer() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getAudioDuration() {
        return 0;
    }

    /**
     * The default is 0, so without an override setTextAndProgress always reports a position of 0
     * and progress of 0.
     */
    @Override
    public int getCurrentPositionWhenPlaying() {
        return 0;
    }

    @Override
    public int getCurrentPlayingProgress() {
        return 0;
    }

    @Override
    public String getCourseId() {
        return null;
    }

    @Override
    public AudioLesson getCurrentPlayingAudioLesson() {
        return null;
    }

    @Override
    public void resetAudioPlayer() {

    }


    //==============================子类需要实现的==========================

    protected abstract int getDuration();

    protected abstract void setProgressAndTime(int progress, int secProgress, int currentPosition, int duration);


    //======================= 音频播放进度相关 =======================

    /**
     * 开始计时
     */
    protected void startProgressTimer() {
        // Cancelling first ensures repeated calls never leave two timers ticking at once.
        cancelProgressTimer();
        updateProcessTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        //300毫秒更新一次
        updateProcessTimer.schedule(mProgressTimerTask, 0, 3 * 100);

    }

    /**
     * 进度条计时取消
     */
    protected void cancelProgressTimer() {
        if (updateProcessTimer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped here and
            // startProgressTimer builds a new one.
            updateProcessTimer.cancel();
            updateProcessTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * 开启定时任务，更新播放进度
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. The post moves the work to the main thread, and
            // secProgress is always passed as 0.
            handler.post(() -> setTextAndProgress(0));
        }
    }

    /**
     * 更新进度条和时间
     */
    protected void setTextAndProgress(int secProgress) {

        int currentPlayingPosition = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Integer percent of the duration. For example, position 45000 and duration 180000 give
        // 4500000 / 180000 = 25. A duration of 0 is replaced by 1 to avoid division by zero.
        int progress = currentPlayingPosition * 100 / (duration == 0 ? 1 : duration);

        setProgressAndTime(progress, secProgress, currentPlayingPosition, duration);
    }


}
