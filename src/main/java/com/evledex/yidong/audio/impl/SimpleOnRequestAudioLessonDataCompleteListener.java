/*
 * Implements both data-complete callbacks with empty bodies, so a caller can extend it and
 * override only the callback it needs. Each method ignores its arguments, so results for a
 * callback that is not overridden are silently dropped.
 */
package com.evledex.yidong.audio.impl;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.UserVipBean;

import java.util.ArrayList;

public class SimpleOnRequestAudioLessonDataCompleteListener implements OnRequestAudioLessonDataCompleteListener{


    @Override
    public void onRequestInitAudioLessonDataComplete(AudioProductDetailBean mCurrentAudioProductDetailBean, AudioLesson currentAudioLesson, int currentTryTime, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {

    }

    /**
     * Lists of additional lessons are discarded here unless a subclass overrides this method.
     */
    @Override
    public void onRequestMoreAudioLessonDataComplete(AudioProductDetailBean mCurrentAudioProductDetailBean, ArrayList<AudioLesson> datas, int currentTryTime) {

    }
}
