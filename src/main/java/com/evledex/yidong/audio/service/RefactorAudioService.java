/*
 * A bound audio service that hands clients an AIDL stub, dispatches the notification's command
 * intents and reopens the lesson screen when the floating window is tapped. onBind returns the
 * AudioAidl binder, whose getService gives back this instance. onUnbind stops the service and
 * kills the whole process. Start commands go through onStartCommand and are routed by action
 * string to handleCommandIntent.
 */
package com.evledex.yidong.audio.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.IRefactorAudioAidlInterface;

import com.evledex.yidong.audio.activity.RefactorAudioProductActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.TransUtils;

public class RefactorAudioService extends NotificationService {

    private String TAG = "AudioService";
    private final AudioAidl mBinder = new AudioAidl();
    private RefactorAudioProductActivity audioActivityInstance;

    public void setAudioActivityInstance(RefactorAudioProductActivity audioActivityInstance) {
        this.audioActivityInstance = audioActivityInstance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind" + toString());
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Unbinding ends the audio session: the service stops for its last start id and then the
        // process kills itself, so the log line after it may never be written.
        stopSelf(mServiceStartId);
        Process.killProcess(Process.myPid());
        Log.e(TAG, "onUnbind" + toString());
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");

        // Registers this service to receive the player's lifecycle callbacks.
        audioPlayer.setAudioPlayerLifeCycleListener(this);
    }


    //START_STICKY: 如果service进程被kill掉,保留service的状态为开始状态,但不保留递送的intent对象。
    // 随后系统会尝试重新创建service,由于服务状态为开始状态, 所以创建服务后一定会调用onstartCommand(int,int,int)方法。
    // 如果在此期间没有任何启动命令被传递到service, 那么参数Intent将为null。
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e(TAG, "onStartCommand");

        // A null intent means a sticky restart with no pending command, so there is nothing to
        // dispatch.
        if (intent != null) {
            handleCommandIntent(intent);
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }


    @Override
    protected void handleCommandIntent(Intent intent) {
        final String action = intent.getAction();
        // Actions match the strings built into the notification's PendingIntents. An empty or
        // unrecognised action does nothing.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.yidong.audio.command.course.LESSON.PREVIEW":
                    break;
                case "com.yidong.audio.command.course.LESSON.TOGGLE":
                    audioPlayer.getCurrentAudioPlayerState();
                    break;
                case "com.yidong.audio.command.course.LESSON.NEXT":
                    break;
                case "com.yidong.audio.command.course.NOTIFICATION.DELETE":
                    // Removes the notification and foreground status, but the service keeps
                    // running here.
                    cancelNotification();//调用这个函数取消响应，相当于调用cancel(notificationId)
                    break;
            }
        }

    }


    @Override
    protected void onClickFloatingWindow() {
        // Packs the course and current lesson into a TransEntity and passes it to
        // TransUtils.resumeAudioProductActivity with the flag set to true.
        // initAudioProductDetailBean and the current lesson must be set, since their fields are
        // read directly.
        TransEntity transEntity = new TransEntity();
        transEntity.courseId = RefactorAudioService.this.initAudioProductDetailBean.data.courseId;
        transEntity.courseName = RefactorAudioService.this.initAudioProductDetailBean.data.courseName;
        AudioLesson audioLesson = audioPlayer.getCurrentPlayingAudioLesson();
        transEntity.lessonId = audioLesson.lessonId;
        transEntity.lessonName = audioLesson.lessonName;
        transEntity.audioImg = audioLesson.audioImg;
        transEntity.audioTopImg = audioLesson.audioTopImg;

        TransUtils.resumeAudioProductActivity(context, transEntity, true);

    }

    /**
     * Binder类: 实现了IRefactorAudioAidlInterface接口（该接口由AIDL自动生成）作为进程间的通信接口
     */
    public class AudioAidl extends IRefactorAudioAidlInterface.Stub {
        /**
         * 获取Service自身
         */
        public RefactorAudioService getService() {
            return RefactorAudioService.this;
        }
    }
}
