package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;

/**
 * Description 音频播放生命周期操作
 */


public interface AudioPlayerLifeCycler {

    /**
     * 准备开始
     */
    void onPrepare(AudioLesson audioLesson);

    /**
     * 准备好之后开始播放
     */
    void startAfterPrepared(AudioLesson audioLesson);


    /**
     * 开始播放
     */
    void onStart(AudioLesson audioLesson);


    /**
     * 继续播放(从暂停到播放)
     */
    void onResume(AudioLesson audioLesson);

    /**
     * 暂停播放
     */
    void onPause(AudioLesson audioLesson);

    /**
     * 播放完成
     */
    void onAutoCompletion(AudioLesson audioLesson);

    /**
     * 播放错误操作
     */
    void onError(AudioLesson audioLesson, int errorCode);

    /**
     * 设置进度条和时间
     */
    void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime);

    /**
     * 试听时间结束
     */
    void onFreeTimeEnd(AudioLesson audioLesson, int freeTime);


}
