package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;

/**
 * Description 音频播放接口
 */
public interface AudioPlayerProtocol {

    //***********************播放器的状态*************************
    //正常
    int CURRENT_STATE_NORMAL = 0;
    //准备中
    int CURRENT_STATE_PREPAREING = 1;
    //播放中
    int CURRENT_STATE_PLAYING = 2;
    //开始缓冲
    int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    //暂停状态
    int CURRENT_STATE_PAUSE = 5;
    //自然播放完成
    int CURRENT_STATE_AUTO_COMPLETE = 6;
    //错误状态
    int CURRENT_STATE_ERROR = 7;

    //错误类型
    //错误类型解析异常
    int ERROR_URL_PARSER_ERROR = 161;

    /**
     * 返回当前的播放器状态
     */
    int getCurrentAudioPlayerState();


    /**
     * 设置播放监听器
     */
    void setAudioPlayerLifeCycleListener(AudioPlayerLifeCycler playerWrapAudioPlayerLifeCycler);

    /**
     * 获取监听器 供操作用
     *
     * @return AudioPlayerLifeCycler
     */
    AudioPlayerLifeCycler getAudioPlayerLifeCycleListener();


    //=============================LifeCycleAudioPlay操作回调=========================================

    /**
     * 恢复到正常状态以及确认播放的音频实例
     */
    void setToNormalStateAndSaveInstance();

    /**
     * 设置音频相关信息
     */
    void setup(AudioLesson currentPlayingAudioLesson, int seekTime);

    /**
     * 重载setup方法
     */
    void setup(AudioLesson currentPlayingAudioLesson);

    /**
     * 初始化
     */
    void initAudio(AudioLesson currentPlayingAudioLesson);

    /**
     * 重载initAudio方法
     */
    void initAudio(AudioLesson currentPlayingAudioLesson, int seekTime);

    /**
     * 播放音频
     */
    void playAudio(AudioLesson audioLesson);

    /**
     * 暂停播放音频
     */
    void pauseAudio(AudioLesson audioLesson);

    /**
     * 停止播放
     */
    void stopAudio(AudioLesson audioLesson);

    /**
     * 跳到某个进度的位置
     */
    void seekToPosition(AudioLesson audioLesson, int duration);

    /**
     * 开始前 seek到特定时长并 start--->play的方式 （区别于seekTo）
     */
    void setSeekOnStart(int seekToTime);


    /**
     * 设置音频播放的速率
     */
    void setSpeed(float speed);


    /**
     * 获取播放器的音频速率
     */
    float getSpeed();

    /**
     * 释放播放器资源
     */
    void releaseAudioPlayer();

    /**
     * 检测是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取当前音频的总时长
     */
    int getAudioDuration();

    /**
     * 正在播放的时间值
     */
    int getCurrentPositionWhenPlaying();

    /**
     * 正在播放的时间 百分进度
     */
    int getCurrentPlayingProgress();

    /**
     * 正在播放的课程Id
     */
    String getCourseId();

    /**
     * 获取正在播放的单节课的model
     */
    AudioLesson getCurrentPlayingAudioLesson();

    /**
     * 重新设置播放器的信息
     */
    void resetAudioPlayer();



}
