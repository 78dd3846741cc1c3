// Stand-in for AndroidProcess's BackgroundUtil (com.wenming.library, not served by Maven Central): only the members this app uses.
package com.wenming.library;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class BackgroundUtil {

    /**
     * True when a running process of the given package name is in the foreground (importance
     * foreground in the activity manager's list of running app processes).
     */
    public static boolean getRunningAppProcesses(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
