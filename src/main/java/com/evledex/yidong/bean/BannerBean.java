/*
 * Carries a list of banner entries on top of BaseBean's status fields; each Data item holds image,
 * colour, link target, title, sort order and audit fields.
 */
package com.evledex.yidong.bean;

import java.util.List;

public class BannerBean extends BaseBean {

    public List<Data> data;

    public class Data {
        public String color;
        public String imgUrl;
        public String linkUrl;
        public String bannerId;
        public String bannerTitle;
        public String linkId;
        public String linkType;
        /**
         * Initialised to true, so code that creates a Data and never sets this flag reads it as a
         * video.
         */
        public boolean isVideo = true; // 是否是视频, 默认是视频
        public int isDelete;
        public String startDate;
        public String creDate;
        public String updDate;
        public String state;
        public String endDate;
        public String updUserId;
        public String updUserName;
        public String creUserId;
        public String creUserName;
        public int sortNo;
    }
}
