package com.evledex.yidong.util;

/**
 * Result of a permission check; only LIMIT carries a free time.
 */
public enum LessonVideoPermission {
	//免费试看,没有时间限制
	FREE,
	//有时间限制
	LIMIT,
	//必须购买后观看
	BUY,
	//付费课程已购买,直接播放
	PLAY
}
