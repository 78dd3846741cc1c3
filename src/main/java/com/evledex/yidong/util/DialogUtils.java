/*
 * The constructor is private, and getInstance returns a new object on every call rather than a
 * shared one.
 */
package com.evledex.yidong.util;

/**
 * 对话框管理类
 */
public class DialogUtils {
    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return new DialogUtils();
    }

}
