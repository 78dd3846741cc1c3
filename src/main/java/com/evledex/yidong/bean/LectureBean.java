/*
 * Carries a list of lecturer records, each with name, photo, introduction, status, knowledge list,
 * school and region names with their codes, plus audit fields.
 */
package com.evledex.yidong.bean;

import java.util.ArrayList;

public class LectureBean extends BaseBean {

    public ArrayList<Data> data;

    /**
     * A non-static inner class that itself extends BaseBean, so each lecturer entry also has the
     * status fields and building one needs an enclosing LectureBean.
     */
    public class Data extends BaseBean {

        public String creUserName; // 创建人名称
        public String lecturerName; // 讲师姓名
        public String creDate;
        public String updUserName;
        public String updUserId;
        public String provinceCode;
        public String schoolCode;
        public String updDate;
        public String lecturerIntro;
        public String lecturerStatus;
        public String lecturerPhoto; // 讲师头像
        public String knowledge; // 知识清单
        public String countryCode;
        public String creUserId;
        public String lecturerId; // 讲师ID
        public String school; // 学校名称
        public String country; // 所在区
        public String city; // 所在市
        public String province;
        public String cityCode;
    }
}
