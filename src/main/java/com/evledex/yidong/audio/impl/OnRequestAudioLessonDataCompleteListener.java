/*
 * Receives the results of lesson data requests. The initial load delivers product detail, current
 * lesson, try time, member configuration and VIP data. Loading more delivers the product detail, a
 * list of lessons and the try time.
 */
package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.UserVipBean;

import java.util.ArrayList;

public interface OnRequestAudioLessonDataCompleteListener {

    void onRequestInitAudioLessonDataComplete(AudioProductDetailBean mCurrentAudioProductDetailBean, AudioLesson currentAudioLesson, int currentTryTime, MemberConfigBean memberConfigBean, UserVipBean userVipBean);

    void onRequestMoreAudioLessonDataComplete(AudioProductDetailBean mCurrentAudioProductDetailBean, ArrayList<AudioLesson> datas, int currentTryTime);
}
