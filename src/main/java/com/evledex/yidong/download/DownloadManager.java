/*
 * Runs lesson downloads with at most two active tasks. addNewTask builds a DownloadBeanGreenDao
 * record from a lesson whose mediaInfo is loaded, creates an empty target file and saves the
 * record; addBgTask then either starts a RefactorDownloadTask or pushes it onto a waiting stack.
 * Active tasks are keyed by download URL in allTaskMap. When a task reports finish, error or
 * cancel, its entry is removed and checkQueue starts the newest waiting task. clearTaskList,
 * clearTask and clearTasks stop the underlying audio or M3U8 work and drop waiting tasks; while
 * stopList is set, checkQueue starts nothing if the top waiting task is listed.
 */
package com.evledex.yidong.download;

import android.content.Context;
import android.text.TextUtils;

import cn.com.lantenia.yidong.AudioLesson;

import com.hdl.m3u8.M3U8DownloadTask;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.LessonMediaInfoBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.util.ToastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.common.Callback;

/**下载线程管理类
 *
 */

public class DownloadManager {
    /**
     * One shared instance made lazily by getInstance; every download uses the context given on
     * that first call.
     */
    private static DownloadManager mInstance;

    private Context context; //上下文对象
    //核心变量
    private static final int mCorePoolSize = 1;
    private static final int mMaximumPoolSize = 3;
    private static final long mKeepAliveTime = 5;

    private ThreadPoolExecutor threadPool;
    private ExecutorCompletionService<DownloadBeanGreenDao> executorService;
    /**
     * Limit on entries in allTaskMap, checked by both addBgTask and checkQueue; with it at 2, a
     * third task waits until one of the two reports back.
     */
    private static final int MAX_THREAD = 2;                    //同时下载的任务数
    /**
     * Active tasks keyed by downloadUrl, so two records with one URL share a slot and a later put
     * replaces the earlier task. This class removes entries only in the task observer callbacks,
     * never when it cancels a task.
     */
    private HashMap<String, RefactorDownloadTask> allTaskMap;   //存放正在下载的任务
    /**
     * As a Stack it is last in, first out: tasks A, B and C queued in that order are started as C,
     * B, A.
     */
    private Stack<RefactorDownloadTask> queue;                  //等待队列
    /**
     * Null until clearTaskList stores the caller's own list here by reference; rctl empties and
     * drops it.
     */
    private ArrayList<String> stopList;                         //存放取消任务
    private MyApplication application;

    private DownloadManager(Context context) {
        this.context = context;
        application = MyApplication.getApplication();
        // The pool has one core thread and may grow to three, with idle extra threads kept for 5
        // ms. Because the work queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds
        // threads beyond the core only when the queue is full, so in practice it runs one thread.
        threadPool = new ThreadPoolExecutor(
                mCorePoolSize,
                mMaximumPoolSize,
                mKeepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        executorService = new ExecutorCompletionService<>(threadPool);

        allTaskMap = new HashMap<>();
        queue = new Stack<>();
    }

    /**
     * Double-checked creation under the class lock; the context is used only when the instance is
     * first made and is ignored afterwards.
     */
    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager(context);
                }
            }
        }
        return mInstance;
    }



    //---------- begin规划区----------
    /**
     * 加入新增任务
     * @param bean 任务实体
     */
    public boolean addNewTask(final ProductDetailBean.Data.LessonResponseList bean) {
        boolean isSuccessful = false;
        // mediaInfo comes from LessonResponseList.getMediaInfo; without it no address is known, so
        // the user sees a toast and nothing is saved or queued.
        if (bean.mediaInfo == null) {
            ToastManager.showToase("下载失败!");
            return isSuccessful;
        }


        //初始化下载数据实体
        final DownloadBeanGreenDao entity = new DownloadBeanGreenDao();
        // Lesson and course identity are copied as they stand and stay null if the lesson did not
        // carry them.
        entity.lessonId = bean.lessonId;
        entity.lessonName = bean.lessonName;
        entity.courseId = bean.courseId;
        entity.courseName = bean.courseName;
        // An AudioLesson takes the audio cover and background image and is marked as audio; any
        // other lesson is treated as video and gets no background image.
        entity.imgUrl = bean instanceof AudioLesson ? bean.audioImg : bean.lessonVideoImg;
        entity.audioBgUrl = bean instanceof AudioLesson ? bean.audioTopImg : null;
        entity.isVideo = !(bean instanceof AudioLesson);

        entity.title = bean.lessonName;
        entity.content = bean.lessonRemark;

        // A fresh record starts with sizes and progress at zero, not complete and not deleted. It
        // is dated now and has status 1, the same value addBgTask writes for a waiting task.
        entity.fileSize = 0;
        entity.storeSize = 0;
        entity.progress = 0;
        entity.date = System.currentTimeMillis();
        entity.isComplete = false;
        entity.status = 1;
        entity.isDelete = false;

        //根据清晰度决定下载地址
        if (bean instanceof AudioLesson) {
            // Audio downloads the single mediaInfo.audio address into a file named lessonId plus
            // .3gp in the lesson cache directory.
            entity.downloadUrl = bean.mediaInfo.audio;
            String fileName = entity.lessonId + ".3gp";
            File file = new File(MyApplication.getApplication().getLessonCacheDir(), fileName);
            // Any earlier file with this name is deleted and an empty one created, so a repeat
            // download starts from zero bytes. A failed create is only printed, and filePath is
            // set anyway.
            if (file.exists())
                file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            entity.filePath = file.getAbsolutePath();
        } else {
            String ts = null;
            // Video takes the variant whose vtype is 高清, otherwise 原画质; if neither exists,
            // downloadUrl is not assigned here. getDownloadUrl runs twice for the type it finds,
            // once to test and once to read vurl.
            if (getDownloadUrl(bean.mediaInfo.video, "高清") != null) {
                ts = getDownloadUrl(bean.mediaInfo.video, "高清").vurl;
                entity.downloadUrl = ts;
            } else if (getDownloadUrl(bean.mediaInfo.video, "原画质") != null) {
                ts = getDownloadUrl(bean.mediaInfo.video, "原画质").vurl;
                entity.downloadUrl = ts;
            }
            // Video is stored as lessonId plus .ts, with the same delete-then-create step as
            // audio.
            String fileName = entity.lessonId + ".ts";
            File file = new File(MyApplication.getApplication().getLessonCacheDir(), fileName);
            if (file.exists())
                file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            entity.filePath = file.getAbsolutePath();
        }

        //同时更新本地
        if (bean instanceof AudioLesson) {
            // The record is saved to the audio or video cache before queuing, so it is listed even
            // when addBgTask returns false.
            application.getLessonCacheManager().insertAudioCache(entity);
        } else {
            application.getLessonCacheManager().insertVideoCache(entity);
        }
        //加入后台下载队列
        isSuccessful = addBgTask(entity);
        return isSuccessful;
    }

    /**
     * 恢复任务
     * @param bean 任务实体
     * @return
     */
    public boolean resumeTask(final DownloadBeanGreenDao bean) {
        // Queues the existing record as it is, without recreating its file, under the same slot
        // rules as a new task.
        return addBgTask(bean);
    }

    /**
     * Returns the live map, not a copy, so callers see entries change as tasks report back.
     */
    public HashMap<String, RefactorDownloadTask> getAllTaskMap() {
        return allTaskMap;
    }
    //---------- end规划区----------

    //---------- begin后台线程区----------

    /**
     * 执行后台线程
     *
     * @param bean 下载实体
     */
    private boolean addBgTask(DownloadBeanGreenDao bean) {
        // Returns true whenever the task is not queued and task.call() does not throw.
        boolean isSuccessful = true;
        // One lock on the manager covers the size check and the put or push; checkQueue takes the
        // same lock while it starts a waiting task.
        synchronized (this) {
            // Each call builds a new task, even when a task with the same URL is already active or
            // waiting.
            final RefactorDownloadTask task = new RefactorDownloadTask(context, bean, null);
            task.setTaskStatusObserver(new RefactorDownloadTask.TaskStatusObserver() {
                @Override
                public void onStart(DownloadBeanGreenDao bean) {
                }

                @Override
                public void onFinished(DownloadBeanGreenDao bean) {
                    // The three end callbacks each free the URL's slot and then try to start one
                    // waiting task; onStart does nothing.
                    if (allTaskMap != null && allTaskMap.containsKey(bean.downloadUrl)) {
                        allTaskMap.remove(bean.downloadUrl);
                    }
                    checkQueue();
                }

                @Override
                public void onError(Throwable ex, DownloadBeanGreenDao bean) {
                    if (allTaskMap != null && allTaskMap.containsKey(bean.downloadUrl)) {
                        allTaskMap.remove(bean.downloadUrl);
                    }
                    checkQueue();
                }

                @Override
                public void onCancelled(DownloadBeanGreenDao bean) {
                    if (allTaskMap != null && allTaskMap.containsKey(bean.downloadUrl)) {
                        allTaskMap.remove(bean.downloadUrl);
                    }
                    checkQueue();
                }
            });

            // Example: with two URLs in allTaskMap the new task is pushed; with one, it starts at
            // once and becomes the second entry.
            if (allTaskMap.size() >= MAX_THREAD) {
                isSuccessful = false;
                //加入等待队,更新状态显示等待
                bean.status = 1;
                // The waiting status is saved to the cache so the record shows as waiting before
                // the task runs.
                application.getLessonCacheManager().updateCache(bean);
                queue.push(task);
            } else {
                try {
                    // The task enters allTaskMap only after call() returns normally; if call()
                    // throws, the task holds no slot and is not queued either.
                    task.call();
                    //添加任务
                    if (allTaskMap != null) {
                        allTaskMap.put(bean.downloadUrl, task);
                    }
                } catch (Exception e) {
                    isSuccessful = false;
                    e.printStackTrace();
                }
            }
        }
        return isSuccessful;
    }

    //---------- end后台线程区----------

    //---------- begin辅助区----------

    /**
     * 检查队列
     */
    private void checkQueue() {
        // Starts at most one waiting task per call, so each finished, failed or cancelled task
        // refills one slot.
        synchronized (this) {
            if (queue != null && queue.size() > 0) {
                if(stopList != null){
                    // If the top of the stack is on stopList, the method returns without starting
                    // anything, including the tasks beneath it.
                    RefactorDownloadTask task = queue.peek();
                    if (stopList.contains(task.getDao().downloadUrl))
                        return;
                }

                // With both slots still taken, the task stays on the stack for a later callback.
                if (allTaskMap.size() < MAX_THREAD) {
                    try {
                        // A task whose call() throws has already been popped, so it leaves the
                        // queue and never enters allTaskMap.
                        RefactorDownloadTask task = queue.pop();
                        task.call();
                        //添加任务
                        if (allTaskMap != null) {
                            allTaskMap.put(task.getDao().downloadUrl, task);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //---------- end辅助区----------

    //---------- begin取消意图区----------
    /**
     * 释放stopList
     */
    public void rctl() {
        // stopList is the list passed to clearTaskList, so clear() also empties that caller's list
        // before the reference is dropped.
        if (stopList != null) {
            stopList.clear();
            stopList = null;
        }
    }


    /**
     * 取消队列中任务
     * @param list 任务列表
     */
    public void clearTaskList(ArrayList<String> list) {
        // stopList is set before anything is cancelled, so if a cancellation reaches checkQueue
        // during this loop, a listed task at the top of the stack is not started.
        this.stopList = list;
        //执行清除
        for(String url : stopList){
            if(allTaskMap.containsKey(url)){
                RefactorDownloadTask task = allTaskMap.get(url);
                // The task saves its own copy of the record once more when it stops: deleted too.
                task.getDao().isDelete = true;
                // When getExecutTask returns null, only the isDelete flag is set for that task.
                Object timptTask = task.getExecutTask();
                if(timptTask != null){
                    // An xUtils Callback.Cancelable, the audio case, is cancelled.
                    if(timptTask instanceof Callback.Cancelable){
                        Callback.Cancelable audioTask = (Callback.Cancelable)timptTask;
                        audioTask.cancel();
                    } else if(timptTask instanceof M3U8DownloadTask){
                        M3U8DownloadTask videoTask = (M3U8DownloadTask)timptTask;
                        videoTask.deleteTask();
                    }
                }
            } else {
                // A URL that is not active is removed from the waiting stack at its first match;
                // the break right after remove keeps the for-each iterator from running over the
                // changed stack.
                for(RefactorDownloadTask task : queue){
                    if (TextUtils.equals(task.getDao().downloadUrl,url)) {
                        queue.remove(task);
                        break;
                    }
                }
            }

        }

    }


    /**
     * Stops one download by URL. An active task has its work cancelled or stopped and true is
     * returned, while its map entry and isDelete flag are left unchanged.
     */
    public boolean clearTask(String url) {
        boolean isDownload = true;
        if(!allTaskMap.containsKey(url)){
            // 不在下载中时，仅当在等待队列中找到并移除才返回true
            isDownload = false;
            for(RefactorDownloadTask task : queue){
                if (TextUtils.equals(task.getDao().downloadUrl,url)) {
                    queue.remove(task);
                    isDownload = true;
                    break;
                }
            }
        } else {
            RefactorDownloadTask task = allTaskMap.get(url);
            Object timptTask = task.getExecutTask();
            if (timptTask != null) {
                if (timptTask instanceof Callback.Cancelable) {
                    Callback.Cancelable audioTask = (Callback.Cancelable) timptTask;
                    audioTask.cancel();
                } else if (timptTask instanceof M3U8DownloadTask) {
                    M3U8DownloadTask videoTask = (M3U8DownloadTask) timptTask;
                    videoTask.stop();
                }
            }
        }

        return isDownload;
    }

    /**
     * 清除任务清单
     */
    public void clearTasks(){
        //step1:立即取消临时任务
        HashMap<String,RefactorDownloadTask> taskMap = getAllTaskMap();
        // Cancels or stops every active task's underlying work without removing its map entry.
        if (taskMap.size() > 0) {
            Iterator it = application.getDownloadManager().getAllTaskMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, RefactorDownloadTask> entry = (Map.Entry) it.next();
                RefactorDownloadTask task = entry.getValue();
                Object timptTask = task.getExecutTask();
                if (timptTask != null) {
                    if (timptTask instanceof Callback.Cancelable) {
                        Callback.Cancelable audioTask = (Callback.Cancelable) timptTask;
                        audioTask.cancel();
                    } else if (timptTask instanceof M3U8DownloadTask) {
                        M3U8DownloadTask videoTask = (M3U8DownloadTask) timptTask;
                        videoTask.stop();
                    }
                }
            }
        }
        //step2:清空等待队列
        if(queue.size() > 0){
            // Waiting tasks are dropped without being started, and their saved records are not
            // updated here.
            queue.clear();
        }
    }

    //---------- end取消意图区----------

    //---------- begin关卡获取中间地址----------

    //根据类型获取视频点播地址
    public LessonMediaInfoBean.Data.Video getDownloadUrl(ArrayList<LessonMediaInfoBean.Data.Video> arrayList, String type){
        // Returns the first video whose vtype equals type, or null if none matches; a null list
        // throws NullPointerException in the for-each.
        for(LessonMediaInfoBean.Data.Video video: arrayList){
            if(TextUtils.equals(video.vtype,type)){
                return video;
            }
        }
        return null;
    }

    //---------- end关卡获取中间地址----------
}
