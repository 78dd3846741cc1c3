package com.evledex.yidong.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Glide 图片缓存: size of the disk cache and clearing of the memory and disk caches.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    private GlideCatchUtil() {
    }

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * 图片缓存大小, e.g. "0.0B", "12.5KB", "3.2MB".
     */
    public String getCacheSize(Context context) {
        return formatSize(getFolderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * 清除图片所有缓存, called on the main thread. Glide clears its memory cache there and its disk
     * cache off it, so the disk part finishes after this returns.
     */
    public void clearImageAllCache(Context context) {
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    private long getFolderSize(File file) {
        long size = 0;
        for (File f : file.listFiles()) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * One decimal, in the largest unit that keeps the number at least 1 (B, KB, MB, GB, TB).
     */
    private static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
