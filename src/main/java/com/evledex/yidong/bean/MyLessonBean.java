/*
 * Holds one page of the user's courses: Data carries paging counters and flags plus a list of
 * entries with id, name, status, position, type, remark and cover image.
 */
package com.evledex.yidong.bean;

import java.util.ArrayList;

/**
 * @desc 我的课程
 */
public class MyLessonBean extends BaseBean{

    public Data data;

    public class Data extends BaseBean {

        public int        size;
        public int        pages;
        public int        navigateFirstPage;
        public int        navigatePages;
        public int        endRow;
        public int        prePage;
        public int        total;
        /**
         * A single String here, whereas MainPageCourseBean declares navigatepageNums as a list of
         * Integer.
         */
        public String     navigatepageNums;
        public int        pageNum;
        public int        pageSize;
        public int        startRow;
        public int        navigateLastPage;
        public int        nextPage;
        public boolean    isFirstPage;
        public ArrayList<List> list;
        public boolean    isLastPage;
        public boolean    hasPreviousPage;
        public boolean    hasNextPage;

        /**
         * The inner class named List shadows java.util.List inside Data; ArrayList<List> above
         * refers to this class.
         */
        public class List extends BaseBean{

            public String id; // 课程ID
            public String name; // 课程名称
            public String status;
            public String position;
            public String remark;
            public String type;
            public String videoImg; // 课程封面图片
        }
    }
}
