/*
 * Static hook taking an msisdn string; it returns no value or callback.
 */
package com.evledex.yidong.audio.util;

public class RequestUtil {
    public static void requestBannerAndCategoryList(String msisdn) {
    }
}
