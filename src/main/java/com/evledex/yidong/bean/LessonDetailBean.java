/*
 * Holds one lesson's detail: name, intro, audio and video addresses, cover, price, pay flag,
 * positions and audit fields, all as strings.
 */
package com.evledex.yidong.bean;

public class LessonDetailBean extends BaseBean {

    public Data data;

    /**
     * Inner class, not static, so creating a Data needs a LessonDetailBean instance.
     */
    public class Data {
        public String updUserName;
        public String creUserName;
        public String lessonAudio;
        public String lessonPosition;
        public String lessonIntro;
        public String creDate;
        public String updUserId;
        public String lessonSubstance;
        public String lessonStatus;
        public String updDate;
        public String isPay;
        public String lessonId;
        public String creUserId;
        public String lessonName;
        public String lessonRemark;
        public String lessonPrice;
        public String lessonVideoImg;
        public String lessonVideo;
        public String courseLessonPosition;
    }
}
