/*
 * Models a course (album) detail response. Data holds the course's price and purchase flags, list
 * paging counters and its lessons as LessonResponseList items, plus a lighter List item type.
 * Helper methods turn the string flags into booleans by comparing them with fixed codes. A lesson
 * loads its playback addresses through getMediaInfo, which sends an app/video/checkAuthentication
 * request, stores the reply in mediaInfo and then runs the caller's Runnable.
 * DownloadManager.addNewTask later reads mediaInfo to choose a download address, so getMediaInfo
 * has to succeed before a lesson can be downloaded.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailBean extends BaseBean {

    public Data data;


    /**
     * Course fields and list paging fields such as pageNum, total and hasNextPage share one
     * object. The course's lessons arrive in lessonResponseList, while list holds items of the
     * simpler List type.
     */
    public static class Data extends BaseBean {
        public String courseId;
        public String courseName;
        public String courseIntro;
        public String courseRemark;
        /**
         * isAudio and isVideo are string flags where 1 means yes; isHasAudioCourse and
         * isHasVideoCourse read them.
         */
        public String isAudio;
        public String isVideo;
        public String androidPrice;
        public String iosPrice;
        public String payNum;
        public String androidCostPrice;
        public String iosCostPrice;
        public String priceStatus;
        /**
         * Purchase flag kept as a string; only the code 01 counts as bought, read through isPay().
         */
        public String isPay;
        public String courseVideoImg;
        public boolean smallMember; // 会员可看的专辑
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public ArrayList<LessonResponseList> lessonResponseList;
        public LessonVideoPermissionFilter coursePermissionFilter;
        public int prePage;
        public int nextPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int[] navigatepageNums;
        public ArrayList<List> list;

        /**
         * 该字段代表用户对于该专辑是否已购买
         */
        public boolean isPay() {
            // TextUtils.equals is null-safe, so a missing isPay field gives false, as does any
            // code other than 01.
            return TextUtils.equals("01", isPay);
        }

        /**
         * 该字段代表该专辑是否是视频课程
         * 1为是
         */
        public boolean isVideoCourse() {
            return TextUtils.equals(isVideo, "1");
        }

        /**
         * Same test as isVideoCourse, on the same isVideo field.
         */
        public boolean isHasVideoCourse() {
            return TextUtils.equals(isVideo, "1");
        }

        public boolean isHasAudioCourse() {
            return TextUtils.equals(isAudio, "1");
        }

        public static class LessonResponseList extends BaseBean {
            public String lessonName;
            public String lessonVideoImg;
            public String lessonId;
            public String lessonVideo;
            public String lessonAudio;
            public String audioImg;
            public String audioTopImg;

            public String lessonPosition;
            public String isPay;
            public String lessonSubstance;
            public String lessonRemark;
            public String lessonStatus;
            public String courseLessonPosition;

            public String androidPrice;
            public String iosPrice;
            public String payNum;
            public String priceStatus;
            /**
             * lessonPrice is a double here, while List.lessonPrice is a string.
             */
            public double lessonPrice;
            public ArrayList<String> lecturerNameList;
            public LessonVideoPermissionFilter permissionFilter;


            /**
             * Set by getMediaInfo on a successful reply and null until then;
             * DownloadManager.addNewTask refuses a lesson while it is null.
             */
            public LessonMediaInfoBean.Data mediaInfo;
            public String videoFileSize;
            public boolean isFromDownloadPageVideoLesson = false;

            /**
             * Course identity repeated on the lesson so that DownloadManager.addNewTask can copy
             * it into the download record.
             */
            public String courseId;
            public String courseName;

            /**
             * 该字段代表该课节是否是视频课程
             */
            public boolean isVideoLesson() {
                // A null or empty lessonVideo means the lesson is not treated as video.
                return !TextUtils.isEmpty(lessonVideo);
            }

            /**
             * 该字段代表用户对于该课程是否已购买
             */
            public boolean isPay() {
                return TextUtils.equals("01", isPay);
            }

            /**
             * Fetches the lesson's playback addresses into mediaInfo and then runs runnable from
             * the request callback. Without a network connection no request is sent and runnable
             * is never run, so callers cannot count on it firing.
             */
            public void getMediaInfo(final Runnable runnable) {
                if (FunctionUtils.isNetworkAvailable(MyApplication.getApplication())) {
                    HandlerListener callback = new HandlerListener() {
                        @Override
                        public void dispatchMessage(HandlerMessage msg) {
                            // Only a message with what and arg1 both equal to 1 counts as success.
                            // A failed cast or a null obj is caught and printed, and mediaInfo
                            // keeps its old value.
                            if (msg.what == 1 && msg.arg1 == 1) {
                                try {
                                    LessonMediaInfoBean bean = (LessonMediaInfoBean) msg.obj;
                                    mediaInfo = bean.data;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // runnable runs after every message, successful or not, so it has to
                            // check mediaInfo itself.
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    };
                    ApiReqeust getRequest = new ApiReqeust(callback);
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("lessonId", lessonId);
                    // channel is sent only when AppUtils.channel is non-empty; lessonId is always
                    // sent.
                    if (AppUtils.notIsEmpty(AppUtils.channel)) {
                        paramsMap.put("channel", AppUtils.channel);
                    }
                    getRequest.getRequest(LessonMediaInfoBean.class,
                            paramsMap,
                            "app/video/checkAuthentication",
                            1,
                            "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
                }
            }
        }


        /**
         * Lighter lesson item used by Data.list; every field is a string and there are no helper
         * methods.
         */
        public static class List extends BaseBean {
            public String lessonId;
            public String lessonName;
            public String lessonChapter;
            public String lessonVideo;
            public String lessonAudio;
            public String lessonVideoImg;
            public String lessonRemark;
            public String isPay;
            public String lessonPrice;
            public String lessonSubstance;
            public String lessonStatus;
            public String lessonPosition;
        }
    }
}
