/*
 * Holds a list of course records, each a DataBean with name, hour count, price, cover, status and
 * audit fields behind getters and setters. Beyond plain accessors, DataBean answers whether a
 * course is video or audio by comparing string flags with "1"; the two flags are read separately,
 * so a course can report both or neither.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class CurriculumBean extends BaseBean{

    /**
     * Returns the stored list itself, not a copy, so changes through it show in this bean; null
     * until something assigns it.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the passed list by reference; later changes by the caller show here.
     */
    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public ArrayList<DataBean> data;

    /**
     * Static nested, so a DataBean can be created without a CurriculumBean instance.
     */
    public static class DataBean {
        private String courseId;
        private String courseName;
        private int courseHour; // 课时数
        private String courseRemark;
        private String courseIntro; // 课程简介
        private double coursePrice;
        private String courseVideoImg;
        private int coursePosition;
        private String typeName;
        private String status;
        /**
         * This and the other Object-typed fields below accept any value; callers must check the
         * runtime type before using one.
         */
        private Object cover;
        private Object subId; // 所属大课程
        private Object creUserId;
        private Object creUserName;
        /**
         * creDate and updDate are longs, so they read 0 when never set.
         */
        private long creDate;
        private Object updUserId;
        private Object updUserName;
        private long updDate;
        /**
         * Kept as a string flag; only the exact value "1" counts as set, see isVideoCourse.
         */
        private String isVideo; // 是否是视频课程
        private String isAudio; // 是否是音频课程

        /**
         * Returns the raw flag string; isVideoCourse gives the yes/no answer.
         */
        public String getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(String isVideo) {
            this.isVideo = isVideo;
        }

        public String getIsAudio() {
            return isAudio;
        }

        public void setIsAudio(String isAudio) {
            this.isAudio = isAudio;
        }

        /**
         * TextUtils.equals is null-safe here: isVideo null, "0" or " 1" gives false; only "1"
         * gives true.
         */
        public boolean isVideoCourse() {
            return TextUtils.equals(isVideo, "1");
        }

        /**
         * Same rule as isVideoCourse applied to isAudio; both are checked on their own, so a
         * course may be neither.
         */
        public boolean isAudioCourse() {
            return TextUtils.equals(isAudio, "1");
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public int getCourseHour() {
            return courseHour;
        }

        public void setCourseHour(int courseHour) {
            this.courseHour = courseHour;
        }

        public String getCourseRemark() {
            return courseRemark;
        }

        public void setCourseRemark(String courseRemark) {
            this.courseRemark = courseRemark;
        }

        public String getCourseIntro() {
            return courseIntro;
        }

        public void setCourseIntro(String courseIntro) {
            this.courseIntro = courseIntro;
        }

        public double getCoursePrice() {
            return coursePrice;
        }

        public void setCoursePrice(double coursePrice) {
            this.coursePrice = coursePrice;
        }

        public String getCourseVideoImg() {
            return courseVideoImg;
        }

        public void setCourseVideoImg(String courseVideoImg) {
            this.courseVideoImg = courseVideoImg;
        }

        public int getCoursePosition() {
            return coursePosition;
        }

        public void setCoursePosition(int coursePosition) {
            this.coursePosition = coursePosition;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the Object as stored; no cast or conversion is done.
         */
        public Object getCover() {
            return cover;
        }

        public void setCover(Object cover) {
            this.cover = cover;
        }

        public Object getSubId() {
            return subId;
        }

        public void setSubId(Object subId) {
            this.subId = subId;
        }

        public Object getCreUserId() {
            return creUserId;
        }

        public void setCreUserId(Object creUserId) {
            this.creUserId = creUserId;
        }

        public Object getCreUserName() {
            return creUserName;
        }

        public void setCreUserName(Object creUserName) {
            this.creUserName = creUserName;
        }

        public long getCreDate() {
            return creDate;
        }

        public void setCreDate(long creDate) {
            this.creDate = creDate;
        }

        public Object getUpdUserId() {
            return updUserId;
        }

        public void setUpdUserId(Object updUserId) {
            this.updUserId = updUserId;
        }

        public Object getUpdUserName() {
            return updUserName;
        }

        public void setUpdUserName(Object updUserName) {
            this.updUserName = updUserName;
        }

        public long getUpdDate() {
            return updDate;
        }

        public void setUpdDate(long updDate) {
            this.updDate = updDate;
        }
    }
}
