/*
 * Wraps one lesson download in a Callable whose call() starts either an HLS video task or an
 * xUtils audio request, chosen by dao.isVideo, and returns that task handle, also kept for
 * getExecutTask. The inner callbacks keep the shared dao's status, progress, sizes and isComplete
 * current, persisting each change through the lesson cache manager before notifying listeners. Two
 * optional listeners are fed in a fixed order: the package-level TaskStatusObserver first, then
 * the DownLoadObserver. A successful download also sends a broadcast carrying the lesson id.
 */
package com.evledex.yidong.download;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.bean.OnDownloadListener;
import com.hdl.m3u8.utils.NetSpeedUtils;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.DownloadBeanGreenDao;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.app.HttpRetryHandler;
import org.xutils.x;

public class RefactorDownloadTask implements Callable<Object> {

    /**
     * The M3U8DownloadTask or Callback.Cancelable started by call(), exposed through
     * getExecutTask; null before call() runs or if starting threw.
     */
    private Object executTask;
    private String TAG = "DownloadTask";
    private Context context;
    private M3U8DownloadTask videoTask = null;
    private Callback.Cancelable audioTask = null;
    //下载回调
    private DownLoadObserver observer;
    private TaskStatusObserver taskStatusObserver;
    //下载数据DAO
    private DownloadBeanGreenDao dao;
    private ReentrantLock lock;
    private MyApplication application;

    // 构造方法
    public RefactorDownloadTask(Context context, DownloadBeanGreenDao dao, DownLoadObserver observer) {
        this.context = context;
        this.application = MyApplication.getApplication();
        this.dao = dao;
        this.observer = observer;
        lock = new ReentrantLock();
    }

    public DownloadBeanGreenDao getDao() {
        return dao;
    }

    public DownLoadObserver getObserver() {
        return observer;
    }

    /**
     * Callbacks read this field at each event, so after a swap during a download later events
     * reach the new observer.
     */
    public void setObserver(DownLoadObserver observer) {
        this.observer = observer;
    }

    public void resume() {
    }

    public Object getExecutTask() {
        return executTask;
    }

    @Override
    public Object call() throws Exception {
        try {
            if (dao.isVideo) {
                executTask = video();
            } else {
                executTask = audio();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return executTask;
    }

    //下载视频
    private M3U8DownloadTask video() {
        String taskId = dao.lessonId;
        String fileName = dao.lessonId + ".ts";
        String targetPath = new File(MyApplication.getApplication().getLessonCacheDir() + "/" + fileName).getAbsolutePath();
        String url = dao.downloadUrl;
        videoTask = new M3U8DownloadTask(taskId);
        videoTask.setSaveFilePath(targetPath);
        String tempPathPath = videoTask.download(url, new VideoCallBack());
        if (!TextUtils.isEmpty(tempPathPath)) {
            dao.tempPath = tempPathPath;
            application.getLessonCacheManager().updateCache(dao);
        }
        return videoTask;
    }

    //下载音频
    private Callback.Cancelable audio() {
        RequestParams params = new RequestParams(dao.downloadUrl);
//🔅🔅🔅最大下载重试次数
        params.setAutoResume(true);
        params.setMaxRetryCount(5);
        HttpRetryHandler httpRetryHandler = new HttpRetryHandler();
        httpRetryHandler.setMaxRetryCount(5);
        params.setHttpRetryHandler(httpRetryHandler);

        params.setAutoRename(true);
        params.setSaveFilePath(dao.filePath);
        audioTask = x.http().get(params, new AudioCallBack());
        return audioTask;
    }

    public TaskStatusObserver getTaskStatusObserver() {
        return taskStatusObserver;
    }

    public void setTaskStatusObserver(TaskStatusObserver taskStatusObserver) {
        this.taskStatusObserver = taskStatusObserver;
    }

    //下载视频回调
    private class VideoCallBack implements OnDownloadListener {
        private long rxtxTotal = 0L;
        private long videoLastLength = 0L;
        private long totalSizeLong = 0L;
        private DecimalFormat showFloatFormat = new DecimalFormat("0.00");
        /**
         * Segment counts from the latest onDownloading, read by onProgress; both are 0 until
         * onDownloading first runs.
         */
        private int totalTs = 0;
        private int curTs = 0;

        @Override
        public void onDownloading(long itemFileSize, int totalTs, int curTs) {
            Log.e(TAG, videoTask.getTaskId() + "下载中....." + "itemFileSize=" + itemFileSize + "\t" + "totalTs=" + totalTs + "\t" + "curTs=" + curTs);

            // Total size is estimated as segment count times one segment's size, e.g. 120 ×
            // 500,000 = 60,000,000 bytes; itemFileSize is long, so the product is long. Only the
            // first positive estimate is stored, since later ones are skipped once dao.fileSize >
            // 0.
            totalSizeLong = totalTs * itemFileSize;
            if (totalSizeLong > 0 && dao.fileSize <= 0) {
                dao.fileSize = totalSizeLong;
                application.getLessonCacheManager().updateCache(dao);
            }
            this.totalTs = totalTs;
            this.curTs = curTs;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, new File(videoTask.getSaveFilePath()).length() + "下载完成了");
            application.getLessonCacheManager().setCacheRecordStatusToComplete(dao);
            // Order on success: cache marked complete, TaskStatusObserver, DownLoadObserver, then
            // the broadcast.
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onFinished(dao);
            }

            if (observer != null) {
                observer.onFinish(dao);
            }

            sendBc(dao.lessonId);
        }

        private String showSpeed() {
            // Speed is the change in the device's total received plus sent bytes since the last
            // call, scaled by 1000 / 2000 / 4: a change of 80,000 bytes gives 10,000.0, shown as
            // "9.77KB". The first call measures from 0, so it counts every byte since boot.
            long tempSum = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            long rxtxLast = tempSum - rxtxTotal;
            double totalSpeed = rxtxLast * 1000 / 2000.0 / 4.0;//每秒的速度(B/s)
            rxtxTotal = tempSum;
            String speedString;
            // 1048576 is 1024 × 1024; below it the value is shown in KB, both with two decimals.
            if (totalSpeed >= 1048576) {//如果下载速度大于1MB
                speedString = showFloatFormat.format(totalSpeed / 1048576) + "MB";
            } else {
                speedString = showFloatFormat.format(totalSpeed / 1024) + "KB";
            }
            return speedString;
        }

        @Override
        public void onProgress(long curLenght) {
            Log.e(TAG, "更新了" + curLenght);

            String totalSize = NetSpeedUtils.formatFileSize(totalSizeLong);
            String currentSize = NetSpeedUtils.formatFileSize(context, curLenght);
            // Speed is the byte delta since the previous progress event. On the first event
            // videoLastLength is 0, speed is null and the observer call below is skipped.
            String speed = videoLastLength > 0 ? NetSpeedUtils.formatFileSize(context, curLenght - videoLastLength) : null;
            // Progress counts segments, not bytes: curTs 30 of totalTs 120 gives 0.25, rounded to
            // 25. Before any onDownloading both counts are 0, 0/0 is NaN and Math.round returns 0.
            Float current = (float) curTs / (float) totalTs;
            Float total = 1f;
            int progress = Math.round((current / total) * 100);
            dao.progress = progress;
            // progress and storeSize are persisted on every event, even when the observer is
            // skipped.
            dao.storeSize = curLenght;
            application.getLessonCacheManager().updateCache(dao);

            if (observer != null && !TextUtils.isEmpty(speed)) {
                observer.onProgress(dao, totalSize, currentSize, speed, progress);
            }
            videoLastLength = curLenght;
        }

        @Override
        public void onStart() {
            Log.e(TAG, videoTask.getTaskId() + "开始下载了");
            dao.status = 2;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);

            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onStart(dao);
            }
            if (observer != null) {
                observer.onStart(dao);
            }
        }

        @Override
        public void onError(Throwable errorMsg) {
            Log.e(TAG, videoTask.getTaskId() + "出错了" + errorMsg);
            dao.status = 4;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onError(errorMsg, dao);
            }

            if (observer != null) {
                observer.onError(dao);
            }
        }

        @Override
        public void onStop() {
            Log.e(TAG, "Video download stop");
            // Stop writes status 3 and reports onCancelled to TaskStatusObserver but onStop to
            // DownLoadObserver.
            dao.status = 3;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onCancelled(dao);
            }

            if (observer != null) {
                observer.onStop(dao);
            }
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
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onStart(dao);
            }

            if (observer != null) {
                observer.onStart(dao);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            String totalSize = NetSpeedUtils.formatFileSize(context, total);
            String currentSize = NetSpeedUtils.formatFileSize(context, current);
            String speed = NetSpeedUtils.formatFileSize(context, current - audioLastLength);
            //progress单位%  0-100;
            Float currentF = Float.valueOf(current);
            Float totalF = Float.valueOf(total);
            // Byte-based progress: 2,500,000 of 10,000,000 rounds to 25. With a total of 0 the
            // result is NaN (rounded to 0) when current is 0, or Infinity (rounded to
            // Integer.MAX_VALUE) otherwise.
            int progress = Math.round((currentF / totalF) * 100);
            dao.progress = progress;
            dao.storeSize = current;
            // Unlike video, fileSize is overwritten from the reported total on every event.
            dao.fileSize = total;
            application.getLessonCacheManager().updateCache(dao);

            if (observer != null) {
                observer.onProgress(dao, totalSize, currentSize, speed, progress);
            }
            audioLastLength = current;
        }

        @Override
        public void onSuccess(File result) {
            if (result != null && result.exists()) {
            }
            application.getLessonCacheManager().setCacheRecordStatusToComplete(dao);
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onFinished(dao);
            }

            if (observer != null) {
                observer.onFinish(dao);
            }
            sendBc(dao.lessonId);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e(TAG, "音频-" + ex.toString());
            dao.status = 4;
            dao.isComplete = false;
            application.getLessonCacheManager().updateCache(dao);
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onError(ex, dao);
            }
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
            if (getTaskStatusObserver() != null) {
                getTaskStatusObserver().onCancelled(dao);
            }

            if (observer != null) {
                observer.onStop(dao);
            }
        }

        /**
         * Only logs; the observer's onFinish is sent from onSuccess instead, so it is not sent
         * after an error or cancel.
         */
        @Override
        public void onFinished() {
            Log.e(TAG, "音频-ShutDown current Download thread");
        }
    }

    /**
     * Sends ACTION_ON_MEDIA_DATA_SET_CHANGED through the application context with the lesson id
     * under EXTRA_KEY_INNER_BROADCAST; called only from the two onSuccess handlers.
     */
    private void sendBc(String lessonId) {
        Intent bc = new Intent("ACTION_ON_MEDIA_DATA_SET_CHANGED");
        bc.putExtra("EXTRA_KEY_INNER_BROADCAST", lessonId);
        application.sendBroadcast(bc);
    }

    /**
     * Each outcome reaches this listener before the DownLoadObserver, and only its onError
     * receives the Throwable. Video stop and audio cancel both map to onCancelled.
     */
    interface TaskStatusObserver {
        void onStart(DownloadBeanGreenDao bean);

        void onFinished(DownloadBeanGreenDao bean);

        void onCancelled(DownloadBeanGreenDao bean);

        void onError(Throwable ex, DownloadBeanGreenDao bean);
    }
}
