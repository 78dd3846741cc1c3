/*
 * Checks phone numbers and e-mail addresses against precompiled patterns; null or empty input is
 * rejected before any match.
 */
package com.evledex.yidong.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringTextUtils {

    /** Mainland mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * This takes letters, digits and ._%+- before the @, then dot-separated domain labels ending
     * in two or more letters; "a@b" fails because it has no dot.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 是否为大陆手机号, e.g. "13812345678" is, "12812345678" and "1381234567" are not.
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // isEmpty returns false for null, so the matcher never gets a null.
        return !TextUtils.isEmpty(phone) && CHINA_PHONE.matcher(phone).matches();
    }

    /**
     * 是否为邮箱, e.g. "name@example.com".
     */
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
