// Stand-in for the M3U8 downloader (com.hdl.m3u8, not served by Maven Central): only the members this app uses.
package com.hdl.m3u8.bean;

/**
 * Events of one M3U8DownloadTask, delivered on the main looper in this order: onStart, then per
 * segment onDownloading and onProgress, then one of onSuccess, onError or onStop.
 */
public interface OnDownloadListener {

    void onStart();

    /**
     * A segment is on disk: itemFileSize is its size in bytes, curTs how many of the totalTs
     * segments are on disk so far.
     */
    void onDownloading(long itemFileSize, int totalTs, int curTs);

    /** Bytes of all segments on disk so far. */
    void onProgress(long curLength);

    /** The segments are joined into the save file. */
    void onSuccess();

    void onError(Throwable errorMsg);

    /** The download was stopped (stop() or deleteTask()) before it finished. */
    void onStop();
}
