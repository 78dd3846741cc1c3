package com.evledex.yidong.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限
 */
public class PermissionUtil {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW (hidden before 6.0). */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Whether the app may show its floating window over other apps. From 6.0 this is the overlay
     * permission; before (4.4 to 5.1, minSdk 19) the app op.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
