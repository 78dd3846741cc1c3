/*
 * Holds a response carrying a list of recommended courses. Each Data item has record audit fields
 * and course display fields, all as strings.
 */
package com.evledex.yidong.bean;

import java.util.ArrayList;

public class RecommendCourseBean extends BaseBean{
        public ArrayList<Data> data;
        /**
         * Data is a non-static inner class, so each instance is tied to an enclosing
         * RecommendCourseBean and cannot be created without one.
         */
        public class Data extends BaseBean{
            public String creDate; 	//创建时间
            public String creUserId; 	//创建人ID
            public String creUserName; //创建人名称
            public String updUserId; 	//更新人ID
            public String updDate; 	//更新时间
            public String updUserName; //更新人名称
            public String status; 	//状态

            public String courseId; 	//课程ID
            public String courseName; 	//课程名称
            public String courseIntro; 	//课程简介
            public String courseVideoImg; //视频封面
            public String courseRemark; //课程详情
            public String courseHour; 	//课程课时
            public String coursePrice; //课程价格
            public String typeName; 	//课程分类名称
            public String coursePosition; //课程位置
            public String cover; 	//封面
        }
}
