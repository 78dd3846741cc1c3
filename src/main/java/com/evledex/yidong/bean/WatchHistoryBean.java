/*
 * Holds watch-history responses: a list of Data entries, each naming a course and lesson, its
 * cover, its video or audio address, how far it was watched in seconds and when. Data's fields are
 * public and also have setters, so entries can be filled in one at a time as well as parsed.
 * isVideoLesson sorts an entry into video or audio.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 观看历史（app/WatchHistory/selectHistory、deleteHistory 的返回）；Data 也是本地历史列表的元素
 */
public class WatchHistoryBean extends BaseBean {

    /**
     * Holds one Data per history entry; nothing here removes entries that name the same lesson.
     */
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data extends BaseBean {
        public String courseId;
        public String lessonId;
        public String lessonName;
        public String videoImg; // 封面
        public String remark;
        /**
         * The lesson's video address. Audio entries leave it empty; the audio page sends "0"
         * instead, and a list rebuilt from strings can hold "null".
         */
        public String lessonVideo;
        public String lessonAudio;
        public int watchTime; // 观看到的位置（秒）
        public long date; // 观看时间，epoch ms

        /**
         * A video entry has a real video address: empty, "0" and "null" all mean audio.
         */
        public boolean isVideoLesson() {
            // TextUtils.isEmpty treats null and "" alike, so a missing address counts as audio.
            // For example, "0" fails the second test and "null" fails the third, so both give
            // false. Any other non-empty text, such as "a.mp4", gives true. The comparison is
            // case-sensitive, so "NULL" counts as video.
            return !TextUtils.isEmpty(lessonVideo) && !TextUtils.equals(lessonVideo, "0")
                    && !TextUtils.equals(lessonVideo, "null");
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getLessonId() {
            return lessonId;
        }

        public void setLessonId(String lessonId) {
            this.lessonId = lessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLessonVideo() {
            return lessonVideo;
        }

        public void setLessonVideo(String lessonVideo) {
            this.lessonVideo = lessonVideo;
        }

        public String getLessonAudio() {
            return lessonAudio;
        }

        public void setLessonAudio(String lessonAudio) {
            this.lessonAudio = lessonAudio;
        }

        public int getWatchTime() {
            return watchTime;
        }

        public void setWatchTime(int watchTime) {
            this.watchTime = watchTime;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }
}
