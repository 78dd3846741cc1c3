package com.evledex.yidong.audio.util;

import android.os.Build;

/**
 * Android version checks for the media notification.
 */
public class AudioUtil {

    /** Android 8.0 (26) 及以上：通知需要渠道 */
    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 4.2 (17) 及以上 */
    public static boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** Android 5.0 (21) 及以上 */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
