/*
 * Action strings for app-wide broadcasts: login succeeded, logout succeeded, and a newer app
 * package is available.
 */
package com.evledex.yidong.other;

public class ReceiverConfig {
    /**
     * 登录成功
     */
    public static final String LOGIN_SUCCESS = "com.evledex.yidong.login.succ";
    /**
     * 退出成功
     */
    public static final String EXIT_SUCCESS = "com.evledex.yidong.exit.succ";
    /**
     * app安装包有更新
     */
    public static final String UPDATE_APP = "com.evledex.yidong.apk.update";
}
