package com.evledex.yidong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 * Logs an uncaught exception, saves it to a file under the app's "crash" folder and then hands it on
 * to the handler that was installed before (on a device, the one that ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * May be called more than once; the previous handler is remembered only the first time, so this
     * handler never hands on to itself.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * 保存错误信息到文件: crash/crash-yyyyMMdd-HHmmss.log in the app's external files folder, or in its
     * internal files folder when there is no external storage.
     */
    private void saveCrashInfo(Throwable ex) {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append('\n');
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
            sb.append("versionCode=").append(info.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info", e);
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer);

        File dir = mContext.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "crash");
        }
        dir.mkdirs();
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log";
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "saving crash info", e);
        }
    }
}
