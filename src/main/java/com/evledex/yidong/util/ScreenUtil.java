package com.evledex.yidong.util;

import android.content.Context;

/**
 * 屏幕尺寸转换
 */
public class ScreenUtil {

    /**
     * dp转成px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
