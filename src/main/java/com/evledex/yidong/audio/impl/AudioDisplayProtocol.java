/*
 * Declares the callbacks through which background playback events reach a display page. Each
 * carries the lesson concerned; setup also passes a state and a speed. They cover prepare, start,
 * progress, pause, completion, buffering start and end, and limit, permission and network notices.
 */
package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;

/**
 * Description 音频播放显示 用作播放页面的信息更新
 */

public interface AudioDisplayProtocol {

    void onBgAudioLessonSetup(AudioLesson audioLesson, int state, float speed);

    void onBgAudioPrepare(AudioLesson audioLesson);

    void onBgAudioStart(AudioLesson audioLesson);

    void onBgAudioProgressUpdate(AudioLesson audioLesson);

    void onBgAudioPause(AudioLesson audioLesson);

    void onBgAudioAutoComplete(AudioLesson audioLesson);

    void onBgAudioBufferingStart(AudioLesson audioLesson);

    void onBgAudioBufferingEnd(AudioLesson audioLesson);

    void onBgAudioLimitPlayComplete(AudioLesson audioLesson);

    void onBgAudioPermissionDenined(AudioLesson audioLesson);

    void onBgAudioNetNoticePrompt(AudioLesson audioLesson);

    void onBgAudioNoNetwordPrompt(AudioLesson audioLesson);

}
