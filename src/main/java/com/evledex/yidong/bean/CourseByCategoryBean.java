/*
 * Adds to BaseBean's status fields a single category, reusing MainPageCourseBean's CategoryList
 * type.
 */
package com.evledex.yidong.bean;

/**
 * 通过分类获取课程
 */
public class CourseByCategoryBean extends BaseBean{
   public MainPageCourseBean.Data.CategoryList data;
}
