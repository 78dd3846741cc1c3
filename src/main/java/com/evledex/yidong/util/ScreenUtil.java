package com.evledex.yidong.util;

import android.content.Context;

/**
 * 屏幕尺寸转换
 */
public class ScreenUtil {

    /**
     * dp转成px, rounded to the nearest pixel (as {@link DisplayUtils#dip2px}).
     */
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
