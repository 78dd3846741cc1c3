package com.evledex.yidong.bean;

import java.util.ArrayList;

/**
 * 课节的播放地址（app/video/checkAuthentication 的返回）；data 存入 LessonResponseList.mediaInfo
 */
public class LessonMediaInfoBean extends BaseBean {

    public Data data;

    /**
     * Serializable through BaseBean, because it travels inside AudioLesson's parcel and
     * TransEntity.
     */
    public static class Data extends BaseBean {
        /**
         * 音频地址；没有音频时为空
         */
        public String audio;
        /**
         * 视频地址，每种清晰度一条；没有视频时为空列表
         */
        public ArrayList<Video> video;

        public static class Video extends BaseBean {
            public String vtype; // 清晰度，如 "高清"、"原画质"
            public String vurl; // m3u8 地址
        }
    }
}
