/*
 * Models a paged list of course categories: Data carries paging counters and a list of
 * CategoryList, each category holds its CourseList entries, and each course holds its lessons and
 * lecturers. CategoryList is reused by CourseByCategoryBean, and CourseList points back to a
 * CategoryList through its category field, so the types nest in both directions. Most values are
 * strings; the helper methods turn string fields into booleans by exact comparison or presence.
 */
package com.evledex.yidong.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 课程列表的封装类
 *
 */
public class MainPageCourseBean extends BaseBean {

   public Data data;

   /**
    * Data, CourseList, CourseLessons and CategoryList are static nested and can be built on their
    * own; only Lecturers is an inner class.
    */
   public static class Data extends BaseBean {
      /**
       * 分类集合
       */
      public ArrayList<CategoryList>  list;
      public boolean                  hasPreviousPage;
      public boolean                  hasNextPage;
      public boolean                  isFirstPage;
      public boolean                  isLastPage;
      public int                      endRow;
      public int                      startRow;
      public int                      navigatePages;
      public int                      navigateFirstPage;
      public int                      navigateLastPage;
      public int                      pageNum;
      public int                      pageSize;
      public int                      pages;
      public int                      prePage;
      public int                      size;
      public int                      nextPage;
      public int                      total;
      /**
       * A list of boxed Integer that stays null until assigned, unlike the int counters above,
       * which default to 0.
       */
      public ArrayList<Integer> navigatepageNums;

      /**
       * 封装课程的信息
       */
      public static class CourseList extends BaseBean {
         /**
          * Prices are strings, kept apart for Android and iOS, and this class never parses them.
          */
         public String                    androidCostPrice;
         public String                    androidPrice;
         public int                       audioNum;
         /**
          * Lets a course point to its CategoryList, whose course list in turn holds CourseList
          * items.
          */
         public CategoryList              category;
         public String                    categoryImg;
         public String                    courseHour;
         public String                    courseId;
         public String                    courseIntro;
         public ArrayList<CourseLessons>  courseLessons;
         public String                    courseName;
         public String                    coursePosition;
         public String                    coursePrice;
         public String                    courseRemark;
         public String                    courseVideoImg;
         public String                    cover;
         public String                    creDate;
         public String                    creUserId;
         public String                    creUserName;
         public String                    iosCostPrice;
         public String                    iosPrice;
         public String                    isAudio;
         public String                    isPay;
         public String                    isVideo;
         public ArrayList<Lecturers>      lecturers;
         public String                    payNum;
         public String                    priceStatus;
         public String                    status;
         public String                    typeName;
         public String                    updDate;
         public String                    updUserId;
         public String                    updUserName;
         public int                       videoNum;
         public int                       watchNum;

         /**
          * True only when isPay is exactly "01"; null, "1" or "00" give false.
          */
         public boolean isPlay() {
            return TextUtils.equals("01", isPay);
         }

         /**
          * 判断是否是视频课程
          *
          * @return {@code true} 视频课程, {@code false} 其他
          */
         public boolean isVideoCourse() {
            // Exact match on "1": null, "0" or "true" give false.
            return TextUtils.equals(isVideo, "1");
         }

         /**
          * Non-static inner class, so a Lecturers instance needs an enclosing CourseList.
          */
         public class Lecturers extends BaseBean {
            public String city;
            public String cityCode;
            public String country;
            public String countryCode;
            public String creDate;
            public String creUserId;
            public String creUserName;
            public String knowledge;
            public String lecturerId;
            public String lecturerIntro;
            public String lecturerName;
            public String lecturerPhoto;
            public String lecturerStatus;
            public String province;
            public String provinceCode;
            public String school;
            public String schoolCode;
            public String updDate;
            public String updUserId;
            public String updUserName;
         }

         /**
          * 封装课程列表的课时内容信息
          */
         public static class CourseLessons extends BaseBean {

            /**
             * Defaults to 0 for every lesson until a caller assigns another type.
             */
            public short  adapterItemViewType = 0; // adapter 的 viewType
            public String androidPrice; // 课时价格
            public String audioImg;   // 音频封面
            public String audioTopImg;
            public String courseId;
            public String creDate;  // 创建日期
            public String creUserId; // 创建人ID
            public String creUserName; // 创建人名称
            public String lessonAudio; // 音频地址
            public String lessonChapter;
            public String lessonId; // 课时ID
            public String lessonIntro; // 简介
            public String lessonName; // 课时名称
            public String lessonPosition; // 课时位置
            public String lessonPrice; // 课时价格
            public String lessonRemark; // 描述
            public String lessonStatus;
            public String lessonSubstance;
            public String lessonVideo; // 视频地址
            public String lessonVideoImg; // 视频封面
            public String payNum;
            public String priceStatus; // 价格状态
            public String updDate; // 更新日期
            public String updUserId; // 更新者ID
            public String updUserName; // 更新者名称
            public String watchNum; // 看过的人数

            /**
             * A lesson counts as video when lessonVideo is non-empty; null or "" mean not video,
             * whatever lessonAudio holds. Unlike isVideoCourse, this tests for an address, not a
             * flag.
             */
            public boolean isVideoLesson() {
               return !TextUtils.isEmpty(lessonVideo);
            }
         }
      }

      /**
       * 封装分类信息
       */
      public static class CategoryList extends BaseBean {

         /**
          * Null until assigned; total below is a separate int, so it can differ from the size of
          * this list.
          */
         public ArrayList<CourseList> course;
         public String                categoryId;
         public int                   total;
         public String                categoryName;

         public int   categoryPageSize;  // 想要每页多少条数据
         public int   categoryPosition;  // 第几页
         public int categoryDrawableId; // 分类列表中的封面资源ID
      }
   }
}
