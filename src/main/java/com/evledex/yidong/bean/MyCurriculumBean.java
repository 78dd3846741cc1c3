/*
 * Holds one page of the My Courses reply: a data object wrapping a list of entries, each either a
 * whole course or a single lesson. Every entry carries course and lesson ids and names, a remark
 * and a cover image. isCourse and isVideo turn the raw string flags into booleans through
 * comparisons that tolerate null.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 我的课程（app/lesson/getMyCouLess 的返回），一页课程或课节
 */
public class MyCurriculumBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private ArrayList<ListBean> list;

        /**
         * Null or empty when the page holds no entries.
         */
        public ArrayList<ListBean> getList() {
            return list;
        }

        public static class ListBean extends BaseBean {
            /**
             * 类型："0" 课程（专辑），其他为单个课节
             */
            private String type;
            private String courseId;
            private String courseName;
            private String lessonId;
            private String lessonName;
            private String remark;
            private String videoImg;
            /**
             * 是否视频："1" 视频，其他为音频
             */
            private String isVideo;

            public String getType() {
                return type;
            }

            /**
             * Same rule as the callers' own type check: only "0" is a course entry.
             */
            public boolean isCourse() {
                // TextUtils.equals gives false when only one side is null, so a missing type means
                // a lesson entry and never throws; "00" is also not a course.
                return TextUtils.equals(type, "0");
            }

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getLessonId() {
                return lessonId;
            }

            public String getLessonName() {
                return lessonName;
            }

            public String getRemark() {
                return remark;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public boolean isVideo() {
                // Only the exact string "1" counts as video; null, "0" or " 1" all give false, so
                // the entry is treated as audio.
                return TextUtils.equals(isVideo, "1");
            }
        }
    }
}
