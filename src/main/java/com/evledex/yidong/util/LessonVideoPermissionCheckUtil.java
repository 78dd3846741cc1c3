/*
 * Turns a lesson, course or audio item's priceStatus into a LessonVideoPermissionFilter. "01"
 * gives FREE. "02" gives PLAY for a current member and otherwise LIMIT with a free-time value.
 * "03" gives PLAY when the item is paid and otherwise BUY. Any other status, including null, gets
 * no permission set here. The first overload reads free time and VIP state from the beans it is
 * given; the rest read both from the MyApplication instance.
 */
package com.evledex.yidong.util;

import android.text.TextUtils;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.UserVipBean;

import java.util.Date;

public class LessonVideoPermissionCheckUtil {
	
	public static LessonVideoPermissionFilter checkLessonVideoPermission(ProductDetailBean.Data.LessonResponseList lesson, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();

		// Stays 0 when no "FreeTime" entry exists.
		int freeTime = 0;

		try {
			// memberConfigBean and its data list must be non-null, because only
			// NumberFormatException is caught.
			for (MemberConfigBean.Data data : memberConfigBean.data) {
				if (TextUtils.equals("FreeTime", data.key)) {
					freeTime = Integer.parseInt(data.value);
					break;
				}
			}

		}catch (NumberFormatException e){
			// A "FreeTime" value that is not an integer falls back to 30.
			freeTime = 30;
		}

		String priceStatus = lesson.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);

		} else if (TextUtils.equals("02", priceStatus)) {// 02会员

			// A missing VIP bean or missing data is treated as a non-member and gets LIMIT.
			if(userVipBean != null && userVipBean.data != null) {
				// new Date(x).getTime() is x, so this compares end-of-membership milliseconds with
				// the current time; 0, or a value 1000 ms in the past, both give LIMIT.
				if (userVipBean.data.endVipDate == 0 || new Date(userVipBean.data.endVipDate).getTime() < new Date().getTime()) {
					filter.setPermission(LessonVideoPermission.LIMIT);
					// Free time is attached only to LIMIT results.
					filter.setFreeTime(freeTime);
				} else {
					filter.setPermission(LessonVideoPermission.PLAY);
				}
			}else{
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			// Only an isPay value of "01" counts as bought; anything else, null included, gives
			// BUY.
			if (TextUtils.equals("01", lesson.isPay)) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}

		return filter;
	}

	/**
	 * Whole-course variant: free time comes from app.getFreeTimeValue() and membership from
	 * app.isVipUser().
	 */
	public static LessonVideoPermissionFilter checkLessonVideoPermission(ProductDetailBean course, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
		MyApplication app = MyApplication.getApplication();
		int freeTime = app.getFreeTimeValue();
		// course.data must be non-null, because its fields are read without a check.
		String priceStatus = course.data.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);
		} else if (TextUtils.equals("02", priceStatus)) {// 02会员
			if(app.isVipUser()){
				filter.setPermission(LessonVideoPermission.PLAY);
			}else {
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			if (course.data.isPay()) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}
		return filter;
	}


	/**
	 * Same decision as the course variant, applied to one lesson entry and using its own isPay().
	 */
	public static LessonVideoPermissionFilter checkLessonVideoPermissionItem(ProductDetailBean.Data.LessonResponseList course, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
		MyApplication app = MyApplication.getApplication();
		int freeTime = app.getFreeTimeValue();
		String priceStatus = course.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);
		} else if (TextUtils.equals("02", priceStatus)) {// 02会员
			if(app.isVipUser()){
				filter.setPermission(LessonVideoPermission.PLAY);
			}else {
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			if (course.isPay()) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}
		return filter;
	}

	/**
	 * Audio course variant, deciding from course.data with the application's free time and VIP
	 * state.
	 */
	public static LessonVideoPermissionFilter checkLessonVideoPermission(AudioProductDetailBean course, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
		MyApplication app = MyApplication.getApplication();
		int freeTime = app.getFreeTimeValue();
		String priceStatus = course.data.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);
		} else if (TextUtils.equals("02", priceStatus)) {// 02会员
			if(app.isVipUser()){
				filter.setPermission(LessonVideoPermission.PLAY);
			}else {
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			if (course.data.isPay()) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}
		return filter;
	}

	/**
	 * Single audio lesson variant, using the lesson's own priceStatus and isPay().
	 */
	public static LessonVideoPermissionFilter checkLessonVideoPermission(AudioLesson course, MemberConfigBean memberConfigBean, UserVipBean userVipBean) {
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
		MyApplication app = MyApplication.getApplication();
		int freeTime = app.getFreeTimeValue();
		String priceStatus = course.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);
		} else if (TextUtils.equals("02", priceStatus)) {// 02会员
			if(app.isVipUser()){
				filter.setPermission(LessonVideoPermission.PLAY);
			}else {
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			if (course.isPay()) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}
		return filter;
	}

	/**
	 * Takes only the audio course and applies the same rules as the audio-course overload.
	 */
	public static LessonVideoPermissionFilter checkAudioCoursePermission(AudioProductDetailBean course){
		LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
		MyApplication app = MyApplication.getApplication();
		int freeTime = app.getFreeTimeValue();
		String priceStatus = course.data.priceStatus;
		if (TextUtils.equals("01", priceStatus)) {// 01免费
			filter.setPermission(LessonVideoPermission.FREE);
		} else if (TextUtils.equals("02", priceStatus)) {// 02会员
			if(app.isVipUser()){
				filter.setPermission(LessonVideoPermission.PLAY);
			}else {
				filter.setPermission(LessonVideoPermission.LIMIT);
				filter.setFreeTime(freeTime);
			}
		} else if (TextUtils.equals("03", priceStatus)) {// 03 本节课
			// The purchase state is read from course.data.isPay(), so "03" gives PLAY only when
			// that returns true.
			if (course.data.isPay()) { // 查询本节课是否付费观看
				filter.setPermission(LessonVideoPermission.PLAY);
			} else {
				// 03 付费购买
				filter.setPermission(LessonVideoPermission.BUY);
			}
		}
		return filter;
	}
}
