// Stand-in for the M3U8 downloader (com.hdl.m3u8, not served by Maven Central): only the members this app uses.
package com.hdl.m3u8.utils;

import java.io.File;

public class MUtils {

    /** Deletes the directory with everything in it; a missing directory is left as it is. */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clearDir(child);
            }
        }
        dir.delete();
    }
}
