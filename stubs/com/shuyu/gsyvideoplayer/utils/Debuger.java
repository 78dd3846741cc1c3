// Stand-in for GSYVideoPlayer's Debuger (not served by Maven Central): only the member this app
// calls.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * The player's debug log.
 */
public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.d(LOG_TAG, String.valueOf(log));
    }
}
