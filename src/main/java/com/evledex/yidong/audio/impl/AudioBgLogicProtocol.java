/*
 * Declares the actions a playback page sends to background audio logic: lesson setup, speed
 * change, play toggle, seek, and switching lessons.
 */
package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;

/**
 * Description 播放页信息更新的接口
 */

public interface AudioBgLogicProtocol {

    /**
     * 播放状态控制
     */
    void onAudioSetup(AudioLesson audioLesson);

    void onAudioPlaySpeedChanged(float speed);

    void onPlayButtonToggle();

    void onSeekBarProgressChanged(int seekDuration);

    /**
     * 上一节下一节
     */
    void onPreviewAudioLesson();

    void onNexAudioLesson();

}
