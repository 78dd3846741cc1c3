// Stand-in for the M3U8 downloader (com.hdl.m3u8, not served by Maven Central): only the members this app uses.
package com.hdl.m3u8.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Byte counts as text for the download screens.
 */
public class NetSpeedUtils {

    /** e.g. 512 -> "512B", 1536 -> "1.50KB", 6000000 -> "5.72MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** The same text as formatFileSize(long), so sizes shown side by side read alike. */
    public static String formatFileSize(Context context, long size) {
        return formatFileSize(size);
    }
}
