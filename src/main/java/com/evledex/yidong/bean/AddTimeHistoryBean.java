/*
 * Records one playback span of a lesson (user clock times and video positions), checks that the
 * needed fields are set, and turns itself into JSON with Gson.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evledex.yidong.app.MyApplication;

public class AddTimeHistoryBean {
    public String userId; // 用户ID
    public String lessonId; // 课时ID
    public String courseId; // 课程ID
    public String userStartTime; // 用户开始播放时间
    public String userEndTime; // 用户结束播放时间
    public int videoStartTime; // 视频开始时间
    public int videoEndTime; // 视频结束时间

    /**
     * Because && binds tighter than ||, userId is required only while a user is logged in; a guest
     * record with empty userId still passes.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(courseId) || TextUtils.isEmpty(lessonId) || TextUtils.isEmpty(userStartTime) ||
                TextUtils.isEmpty(userEndTime) || MyApplication.getApplication().isUserLogin() && TextUtils.isEmpty(userId);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
