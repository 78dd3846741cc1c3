/*
 * Runs one lesson download as a Callable: call() picks the HLS video path or the plain HTTP audio
 * path from dao.isVideo, starts the matching library task and returns the same dao record it was
 * given. Progress and outcome then arrive through the inner callback classes. These write status
 * and isComplete on that shared dao and persist it through the application's lesson cache manager.
 * Only the audio callbacks forward events to the DownLoadObserver; the video callbacks just log
 * and update the cache.
 */
package com.evledex.yidong.download;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.bean.OnDownloadListener;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.DownloadBeanGreenDao;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@Deprecated
public class DownloadTask implements Callable<DownloadBeanGreenDao> {

    private String TAG = "DownloadTask";
    private Context context;
    /**
     * Set by video() or audio() so the catch block in call() can stop whichever task was created;
     * still null if the failure came before creation.
     */
    private M3U8DownloadTask videoTask = null;
    private Callback.Cancelable audioTask = null;
    //下载回调
    private DownLoadObserver observer;
    //下载数据DAO
    private DownloadBeanGreenDao dao;
    private ReentrantLock lock;
    private MyApplication application;

    // 构造方法
    public DownloadTask(Context context, DownloadBeanGreenDao dao, DownLoadObserver observer) {
        this.context = context;
        this.application = MyApplication.getApplication();
        this.dao = dao;
        this.observer = observer;
        lock = new ReentrantLock();
    }

    public void resume() {
    }

    @Override
    public DownloadBeanGreenDao call() {
        try {
            if (dao.isVideo) {
                video();
            } else {
                audio();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.toString());
            if (dao.isVideo) {
                if (videoTask != null && videoTask.isRunning()) {
                    videoTask.stop();
                }
            } else {
                if (audioTask != null && !audioTask.isCancelled()) {
                    audioTask.cancel();
                }
            }
        }
        return dao;
    }

    //下载视频
    private void video() {
        String taskId = dao.lessonId;
        String fileName = dao.lessonId + ".ts";
        String targetPath = new File(MyApplication.getApplication().getLessonCacheDir() + "/" + fileName).getAbsolutePath();
        String url = dao.downloadUrl;
        videoTask = new M3U8DownloadTask(taskId);
        videoTask.setSaveFilePath(targetPath);
        videoTask.download(url, new VideoCallBack());
    }

    //下载音频
    private void audio() {
        RequestParams params = new RequestParams(dao.downloadUrl);
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath(dao.filePath);
        audioTask = x.http().get(params, new AudioCallBack());
    }

    //下载视频回调
    private class VideoCallBack implements OnDownloadListener {
        private long videoLastLength = 0L;

        @Override
        public void onDownloading(long itemFileSize, int totalTs, int curTs) {
            Log.e(TAG, videoTask.getTaskId() + "下载中....." + "itemFileSize=" + itemFileSize + "\t" + "totalTs=" + totalTs + "\t" + "curTs=" + curTs);
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, videoTask.getSaveFilePath() + "下载完成了");
            // Completion goes through setCacheRecordStatusToComplete rather than setting dao
            // fields here.
            application.getLessonCacheManager().setCacheRecordStatusToComplete(dao);
        }

        @Override
        public void onProgress(long curLenght) {
            Log.e(TAG, "更新了" + curLenght);
        }

        @Override
        public void onStart() {
            Log.e(TAG, videoTask.getTaskId() + "开始下载了");
            // Status 2 is written on start, 4 on error and 3 on cancel, each time with isComplete
            // false, and the cache manager persists each change.
            dao.status = 2;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);
        }

        @Override
        public void onError(Throwable errorMsg) {
            Log.e(TAG, videoTask.getTaskId() + "出错了" + errorMsg);
            dao.status = 4;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);
        }

        /**
         * A stopped video download leaves dao and the cache untouched.
         */
        @Override
        public void onStop() {

        }
    }

    //下载音频回调
    private class AudioCallBack implements Callback.ProgressCallback<File> {
        private long audioLastLength = 0L;

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            Log.e(TAG, "音频-开始下载");
            dao.status = 2;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);

            if (observer != null) {
                observer.onStart(dao);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            String totalSize = Formatter.formatFileSize(context, total);
            String currentSize = Formatter.formatFileSize(context, current);
            // Speed is the byte delta since the previous onLoading call: 1,000,000 then 1,300,000
            // gives 300,000 bytes, formatted. On the first call it equals current, since
            // audioLastLength starts at 0.
            String speed = Formatter.formatFileSize(context, current - audioLastLength);
            //progress单位%  0-100;
            if (observer != null) {
                // Progress is always passed as 0 here; only the size strings carry progress.
                observer.onProgress(dao, totalSize, currentSize, speed, 0);
            }
            // Updated after the speed is computed so the next call measures from this point.
            audioLastLength = current;
        }

        @Override
        public void onSuccess(File result) {
            if (result != null && result.exists()) {
            }
            application.getLessonCacheManager().setCacheRecordStatusToComplete(dao);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e(TAG, "音频-" + ex.toString());
            dao.status = 4;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);

            if (observer != null) {
                observer.onError(dao);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            Log.e(TAG, "音频-取消下载");
            dao.status = 3;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);

            if (observer != null) {
                observer.onStop(dao);
            }
        }

        @Override
        public void onFinished() {
            Log.e(TAG, "音频-开始下载了");
            if (observer != null) {
                // xUtils calls onFinished after the outcome callback, so the observer's onFinish
                // follows success, error and cancel alike.
                observer.onFinish(dao);
            }
        }
    }
}
