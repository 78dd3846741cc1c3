/*
 * Runs lesson audio in the background: owns the shared audioPlayer through its base class, hands
 * out one binder to clients, and turns player lifecycle callbacks, notification actions and
 * network changes into updates of the notification, the floating window and the
 * AudioProductActivity when one is registered. The album held in initAudioProductDetailBean is the
 * one piece of state that the binder, the notification actions and auto-completion all read to
 * pick a previous or next lesson. When a live activity is registered, play, pause and lesson
 * navigation go through it so its screen stays in step; otherwise the service drives the binder
 * itself. The album must be set through initAudioCourseBean before addAudioLessonDatas or the
 * background navigation methods can use it.
 */
package com.evledex.yidong.audio.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;
import cn.com.lantenia.yidong.IAudioAidlInterface;

import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.DbMananger;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.utils.NetInfoModule;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudioService extends NotificationService {

    /**
     * Held weakly so the service does not keep the playing screen alive; always read through
     * getAudioActivityInstance, which also drops destroyed activities.
     */
    private WeakReference<AudioProductActivity> audioActivityInstance;
/**
 * Created in onCreate and started there with onHostResume; onDestroy pauses it with onHostPause.
 */
NetInfoModule netInfoModule;
    private String TAG = "AudioService";
    /**
     * Only the first network callback sets this flag, and that callback changes nothing; later
     * callbacks are the ones that touch the UI or playback.
     */
    boolean isInitNetDetector = false;


    /**
     * The same binder goes to every client. The service's own navigation code also calls it, so
     * both paths end in the same audioPlayer calls.
     */
    private final AudioAidl mBinder = new AudioAidl();
    /**
     * Changed only through setAllowBgAudio4G. When it is false, a change to a non-Wi-Fi connection
     * shows the activity's network prompt whatever the player state.
     */
    private boolean isAllowBgAudio4G = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        Log.e(TAG, "onBind" + this.toString());
        // Every bind receives this one instance, so all clients share a single player.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding disposes the base class's disposable, stops the service for mServiceStartId
        // and then terminates the current process.
        super.onUnbind(intent);
        disposable.dispose();
        stopSelf(mServiceStartId);
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.e(TAG, "onUnbind" + this.toString());
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        // Registers this service as the player's lifecycle listener, which is how the onPrepare
        // through onFreeTimeEnd callbacks below get called.
        audioPlayer.setAudioPlayerLifeCycleListener(this);

         netInfoModule = new NetInfoModule(context, new NetInfoModule.NetChangeListener() {
            @Override
            public void changed(String state) {
                if (!isInitNetDetector) {
                    isInitNetDetector = true;

                } else {
                    // The branches below compare this raw player state with the constants 0, 2 and
                    // 5 and with the kind of connection now available.
                    int currentstate = audioPlayer.getCurrentAudioPlayerState();
                    if (FunctionUtils.isNetworkAvailable(context)) {
                        if (FunctionUtils.isWifi(context)) {
                            // On Wi-Fi, state 5 hides the activity's overlays. State 0 also calls
                            // wifiChange. Other states are left alone.
                            if (currentstate == 5) {
                                if (currentstate == 5) {
                                    if (getAudioActivityInstance() != null) {
                                        getAudioActivityInstance().hideAll();
                                    }
                                }
                            } else if (currentstate == 0) {
                                if (getAudioActivityInstance() != null) {
                                    getAudioActivityInstance().hideAll();
                                    getAudioActivityInstance().wifiChange();
                                }
                            }
                        } else {
                            // On a non-Wi-Fi connection with background 4G allowed, only state 5
                            // hides the overlays. Without permission, the prompt is shown even
                            // while the player is in state 2.
                            if (isAllowBgAudio4G) {
                                if (currentstate == 5) {
                                    if (currentstate == 5) {
                                        if (getAudioActivityInstance() != null) {
                                            getAudioActivityInstance().hideAll();
                                        }
                                    }
                                }
                            } else {
                                if (getAudioActivityInstance() != null) {
                                    getAudioActivityInstance().showAudioNetPromptLayout();
                                }
                            }
                        }
                    } else {//无网络
                        // With no network, only state 2 reacts. A lesson opened from the download
                        // page keeps playing, while any other lesson, or no lesson, is paused and
                        // the activity shows showNoNet(1).
                        if (currentstate == 2) {
                            if (audioPlayer.getCurrentPlayingAudioLesson() == null ||
                                    !audioPlayer.getCurrentPlayingAudioLesson().isFromDownloadPageVideoLesson) {
                                if (getAudioActivityInstance() != null) {
                                    getAudioActivityInstance().showNoNet(1);
                                }
                                audioPlayer.pauseAudio(null);
                            }

                        }


                    }
                }
            }
        });
        // Starts listening at once, so the first callback that the flag above ignores can arrive
        // right after creation.
        netInfoModule.onHostResume();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e(TAG, "onStartCommand");
        // START_STICKY lets the system restart the service with a null intent, so the command
        // handler only runs when an intent is present.
        if (intent != null) {
            handleCommandIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        netInfoModule.onHostPause();
        super.onDestroy();
        // Releases the base class's wake lock after super.onDestroy has run.
        mWakeLock.release();
    }

    @Override
    protected void handleCommandIntent(Intent intent) {
        final String command = intent.getAction();
        // Intents with no action are ignored, and so are actions that match none of the four cases
        // below.
        if (TextUtils.isEmpty(command)) return;
        switch (command) {
            case "com.yidong.audio.command.course.LESSON.TOGGLE":
                // A live activity gets the toggle so its buttons stay in step; without one, the
                // binder plays or pauses directly. State 5 plays, state 2 pauses, and in state 0
                // only the activity is looked up.
                int state = audioPlayer.getCurrentAudioPlayerState();
                try {
                    if (state == 0) {
                        getAudioActivityInstance();
                    } else if (state == 5) {
                        if (getAudioActivityInstance() != null) {
                            getAudioActivityInstance().playActivityAudioLesson();
                        } else {
                            mBinder.playAudio(getCurrentPlayingAudioLesson());
                        }

                    } else if (state == 2) {
                        if (getAudioActivityInstance() != null) {
                            getAudioActivityInstance().pauseActivityAudioLesson();
                        } else {
                            mBinder.pauseAudio(getCurrentPlayingAudioLesson());
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                break;
            case "com.yidong.audio.command.course.LESSON.PREVIEW":
                bgPlayPreviewAudioLesson();
                break;
            case "com.yidong.audio.command.course.LESSON.NEXT":
                bgPlayNextAudioLesson();
                break;
            // Deleting the notification cancels it and sets isUserCancle. For a GsyAudioPlayer it
            // also calls sendMaima, and then playback is paused the same way as in the toggle
            // case.
            case "com.yidong.audio.command.course.NOTIFICATION.DELETE":
                cancelNotification();
                isUserCancle=true;
                if (audioPlayer instanceof GsyAudioPlayer){
                    GsyAudioPlayer gsyAudioPlayer= (GsyAudioPlayer) audioPlayer;
                    gsyAudioPlayer.sendMaima();
                }
                try {
                    if (getAudioActivityInstance() != null) {
                        getAudioActivityInstance().pauseActivityAudioLesson();
                    } else {
                        mBinder.pauseAudio(getCurrentPlayingAudioLesson());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public AudioLesson getCurrentPlayingAudioLesson() {
        return audioPlayer.getCurrentPlayingAudioLesson();
    }

    /**
     * 跳转到指定的音频位置
     */
    public void seekToAudioPosition(int time) {
        audioPlayer.seekToPosition(null, time);
    }

    public boolean isPlayCache() {
        // The && operands bind before ||, so the result is true when the current lesson's id is
        // found in the download database, or when the original URL is a non-empty path starting
        // with "/". For example, "/sdcard/a.mp3" gives true even with no current lesson.
        return audioPlayer.getCurrentPlayingAudioLesson() != null && DbMananger.getInstance(context).queryCacheListId(audioPlayer.getCurrentPlayingAudioLesson().lessonId) != null
                || !TextUtils.isEmpty(audioPlayer.getOriginalUrl()) && audioPlayer.getOriginalUrl().startsWith("/");
    }

    @Override
    public void resetAudioPlayer() {
        // Releases the player and removes the floating window but keeps
        // initAudioProductDetailBean, unlike resetAudioService.
        audioPlayer.releaseAudioPlayer();
        cancelNotification();
        removeFloatingWindow();
    }

    /**
     * A full reset: the player and the album data are cleared, and stopForeground(true) removes
     * the notification from the foreground as well.
     */
    public void resetAudioService() {
        audioPlayer.resetAudioPlayer();
        initAudioProductDetailBean = null;//与播放页面相关的数据
        cancelNotification();

        stopForeground(true);
    }

    /**
     * 不清除 {@link #initAudioProductDetailBean} 中的数据
     */
    public void bgAudioResetToNormalStateAndSaveInstance() {
        // Leaves the album data in place so background navigation still has a lesson list
        // afterwards.
        audioPlayer.setToNormalStateAndSaveInstance();
        removeFloatingWindow();
    }

    /**
     * 重播
     */
    public void repeatPlayAudioLesson() {
        audioPlayer.rePlayAudioLesson();
    }

    @Override
    public int getAudioPlayerState() {
        return audioPlayer.getCurrentAudioPlayerState();
    }


    @Override
    public int getAudioDuration() {
        return audioPlayer.getAudioDuration();
    }


    /**
     * 获取当前音频播放时间
     */
    @Override
    public int getCurrentPlayPosition() {
        return audioPlayer.getCurrentPositionWhenPlaying();
    }

    /**
     * 获取当前播放的进度
     */
    @Override
    public int getCurrentPlayProgress() {
        return audioPlayer.getCurrentPlayingProgress();
    }


    @Override
    public void onPrepare(AudioLesson audioLesson) {
    }

    @Override
    public void onStart(AudioLesson audioLesson) {
    }

    @Override
    public void startAfterPrepared(AudioLesson adil) {
        //更新悬浮窗
        if (isFloatingWindowShowing()) {
            updateFloatingWindowWhenAudioPlayInit(adil);
        } else {
            if (!isCoursePlayingActivity()) {
                showFloatingWindow();
            }
        }
        try {
            showNotification(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(AudioLesson adil) {
        try {
            // Resuming clears the cancel flag, so later pauses redraw the notification again.
            isNotificationCancel=false;
            showNotification(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateFloatingWindowState();
        if (getAudioActivityInstance() != null) {
            getAudioActivityInstance().setPlayBtnResource();
        }
    }

    @Override
    public void onPause(AudioLesson adil) {
        updateFloatingWindowState();
        // After the notification has been cancelled, a pause neither brings the notification back
        // nor changes the activity's button.
        if (!isNotificationCancel) {
            try {
                showNotification(notificationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getAudioActivityInstance() != null) {
                getAudioActivityInstance().setPauseBtnResource();
            }
        }
    }

    @Override
    public void onAutoCompletion(AudioLesson audioLesson) {
        // A live activity decides what follows a completed lesson; otherwise bgServiceNextLesson
        // advances within the stored album.
        if (getAudioActivityInstance() != null) {
            getAudioActivityInstance().onBgAutoCompletion(audioLesson);
        } else {
            bgServiceNextLesson();
        }
        showNotification(notificationId);
        updateFloatingWindowState();
    }

    @Override
    public void onError(AudioLesson audioLesson, int what) {
        //播放失败提示信息
        if (what == 161) {
            ToastManager.show("获取音频播放地址失败!");
        }
        updateFloatingWindowState();
    }


    @Override
    public void setProgressAndTime(int loadingProgress, int id, int currentPosition, int totalDuration) {
        // Progress goes first to the floating window and then to the activity if it is still
        // referenced. Exceptions are caught so a UI failure does not propagate back into the
        // player's callback.
        try {
            updateFloatingWindowProgress(loadingProgress);
            if (audioActivityInstance != null && audioActivityInstance.get() != null) {
                audioActivityInstance.get().setProgressAndTime(loadingProgress, id,
                        currentPosition, totalDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮窗点击监听
     */
    @Override
    protected void onClickFloatingWindow() {
        // Without album data, the activity is reopened from the current lesson's own fields, so a
        // current lesson must exist here.
        if (initAudioProductDetailBean == null) {
            AudioLesson audioLesson = getCurrentPlayingAudioLesson();
            TransEntity entity = new TransEntity();
            entity.courseId = audioLesson.courseId;
            entity.courseName = audioLesson.courseName;

            entity.lessonId = audioLesson.lessonId;
            entity.lessonName = audioLesson.lessonName;
            entity.audioImg = audioLesson.audioImg;
            entity.audioTopImg = audioLesson.audioTopImg;
            entity.isFromDownloadPage=true;
            TransUtils.resumeAudioProductActivity(curActivity, entity, true);
        } else {
            TransEntity entity = new TransEntity();
            entity.courseId = initAudioProductDetailBean.data.courseId;
            entity.courseName = initAudioProductDetailBean.data.courseName;

            UmenMobclickAgentUtils.onEvent(context, "event_1_courseAudio");
            AudioLesson cur = audioPlayer.getCurrentPlayingAudioLesson();

            // A downloaded lesson is opened as free content that plays the local filePath. Other
            // lessons resume the activity with the course ids from the album.
            DownloadBeanGreenDao dao = DbMananger.getInstance(context).queryCacheListId(cur.lessonId);
            if (dao != null){
                TransEntity transEntity = new TransEntity();
                transEntity.courseId = dao.courseId;
                transEntity.courseName = dao.courseName;

                transEntity.lessonId = dao.lessonId;
                transEntity.lessonName = dao.lessonName;
                transEntity.lessonVideoImg=dao.imgUrl;
                transEntity.audioImg = dao.imgUrl;
                transEntity.audioTopImg=dao.audioBgUrl;
                transEntity.isFromDownloadPage=true;

                LessonVideoPermissionFilter filter=new LessonVideoPermissionFilter();
                filter.setPermission(LessonVideoPermission.FREE);
                transEntity.filter=filter;
                transEntity.lessonAudio=dao.filePath;
                TransUtils.trans2AudioProductActivity(curActivity, transEntity);

            }else {
                entity.lessonId = cur.lessonId;
                entity.lessonName = cur.lessonName;
                entity.audioImg = cur.audioImg;
                entity.audioTopImg = cur.audioTopImg;
                TransUtils.resumeAudioProductActivity(curActivity, entity, true);
            }
        }
    }


    @Override
    public void onFreeTimeEnd(AudioLesson audioLesson, int freeTime) {
        AudioProductActivity activity = getAudioActivityInstance();
        if (activity != null && !activity.isDestroyed()) {
            activity.onAudioPositionToTheEnd(audioLesson);
        }
        // When the free time ends, the activity is told first and then the player is released,
        // after which the floating window and the notification are refreshed from the released
        // state.
        audioPlayer.releaseAudioPlayer();
        updateAudioFloatingWindow();
        try {
            showNotification(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no activity is registered, when the referent has been collected, or when
     * the activity is already destroyed.
     */
    public AudioProductActivity getAudioActivityInstance() {
        AudioProductActivity activity = null;
        if (audioActivityInstance != null) {
            AudioProductActivity currentActivity = audioActivityInstance.get();
            if (currentActivity != null
                    && !currentActivity.isDestroyed()) {
                activity = audioActivityInstance.get();
            }
        }
        return activity;
    }

    public void setAudioActivityInstance(AudioProductActivity audioActivityInstance) {
        // Passing null clears the registration, so later callbacks fall back to the service's own
        // binder paths.
        if (audioActivityInstance == null) {
            this.audioActivityInstance = null;
        } else {
            this.audioActivityInstance = new WeakReference<AudioProductActivity>(audioActivityInstance);
        }
    }


    public AudioProductDetailBean getBackgroundAudioProductDetailBean() {
        return initAudioProductDetailBean;
    }


    public void bgPlayPreviewAudioLesson() {
        if (getAudioActivityInstance() != null) {
            getAudioActivityInstance().previewLesson();
        } else {
            if (isEmptyAudioAlbumData()) return;
            AudioLesson lesson = getCurrentPlayingAudioLesson();
            // indexOf matches by equals. A result of 0 (first lesson) or -1 (not found) does
            // nothing; a result of 3 initializes the lesson at index 2.
            int curPosition = initAudioProductDetailBean.data.lessonResponseList.indexOf(lesson);
            if (curPosition <= 0) {
            } else {
                AudioLesson preivewLesson = initAudioProductDetailBean.data.lessonResponseList.get(curPosition - 1);
                try {
                    mBinder.initAudio(preivewLesson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void bgPlayNextAudioLesson() {
        if (getAudioActivityInstance() != null) {
            getAudioActivityInstance().nextLesson();
        } else {
            if (isEmptyAudioAlbumData()) return;
            AudioLesson lesson = getCurrentPlayingAudioLesson();
            int curPosition = initAudioProductDetailBean.data.lessonResponseList.indexOf(lesson);
            int curSize = initAudioProductDetailBean.data.lessonResponseList.size();
            int total = initAudioProductDetailBean.data.total;
            // When the whole album is loaded (size >= total), the last index stops here. Otherwise
            // the lesson advances only while index + 1 lies inside the loaded part. For example,
            // with total 20, 10 loaded and position 9, nothing happens. A lesson that is not found
            // (-1) moves to index 0.
            if (curSize >= total) {
                if (curPosition == curSize - 1) {
                } else {
                    AudioLesson preivewLesson = initAudioProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                    try {
                        mBinder.initAudio(preivewLesson);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (curPosition + 1 < curSize) {
                    AudioLesson preivewLesson = initAudioProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                    try {
                        mBinder.initAudio(preivewLesson);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public void showFloating() {
        // The window appears only in player state 2 and only outside the course playing activity.
        if (getAudioPlayerState() == 2 ||
                getAudioPlayerState() == 2) {
            if (!isCoursePlayingActivity()) {
                super.showFloatingWindow();
            }
        }
    }

    public void showAudioFloatingWindow() {
        // Unlike showAudioFloatingWindowForce, this shows the window only when
        // isBgAudioPlayingOrPause is true.
        if (isBgAudioPlayingOrPause()) {
            super.showFloatingWindow();
        }
    }

    public void showAudioFloatingWindowForce() {
        super.showFloatingWindow();
    }

    public void updateAudioFloatingWindow() {
        // The refresh order is lesson info, progress, play state, and then the notification, which
        // is skipped once the user has cancelled it.
        super.updateFloatingWindowWhenAudioPlayInit(getCurrentPlayingAudioLesson());
        super.updateFloatingWindowProgress(getCurrentPlayProgress());
        super.updateFloatingWindowState();
        if (!isNotificationCancel) {
            super.showNotification(notificationId);
        }
    }

    public void updateNotification() {
        showNotification(notificationId);
    }

    public boolean isVideoOrAudioActivity() {
        return isCoursePlayingActivity();
    }


    public boolean checkBgAudioState() {
        // True only when both the album and a current lesson exist, which are the two things
        // background navigation needs.
        return getBackgroundAudioProductDetailBean() != null && getCurrentPlayingAudioLesson() != null;
    }

    /**
     * 如果是后台服务播放音频，则播放下一节课, 否则不处理
     */
    public boolean bgServiceNextLesson() {
        // Returns true whenever album data exists, except at the last index of a fully loaded
        // album. That includes a partly loaded album where no next lesson could be initialized:
        // with total 20, 10 loaded and position 9, the result is true and nothing plays.
        boolean result=false;
        if (!isEmptyAudioAlbumData()) {
            AudioLesson curLesson = getCurrentPlayingAudioLesson();
            int curPosition = initAudioProductDetailBean.data.lessonResponseList.indexOf(curLesson);
            int curSize = initAudioProductDetailBean.data.lessonResponseList.size();
            int total = initAudioProductDetailBean.data.total;
            if (curSize >= total) {
                if (curPosition == curSize - 1) {
                    return result;
                } else {
                    AudioLesson nextLesson = initAudioProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                    try {
                        mBinder.initAudio(nextLesson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (curPosition + 1 < curSize) {
                    AudioLesson nextLesson = initAudioProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                    try {
                        mBinder.initAudio(nextLesson);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            result=true;
        }
        return result;
    }

    public boolean isAllowBgAudio4G() {
        return isAllowBgAudio4G;
    }

    public void setAllowBgAudio4G(boolean allowBgAudio4G) {
        isAllowBgAudio4G = allowBgAudio4G;
    }

    /**
     * 设置缓存音频播放
     */
    public void setAudioLessonForCachePlay(AudioLesson al) {
        // Goes straight to the player without touching initAudioProductDetailBean, so lesson
        // navigation still uses whatever album was set before.
        audioPlayer.initAudio(al);
    }

    /**
     * The binder given to clients. Its play, seek and speed calls forward to audioPlayer.
     * stopAudio, previewAudioLesson, nextAudioLesson, releaseAudioPlayer and setProgressAndTime
     * have empty bodies, so navigation goes through the bg methods of the service.
     */
    public class AudioAidl extends IAudioAidlInterface.Stub {


        public AudioAidl() {


        }

        @Override
        public void initAudioCourseBean(AudioProductDetailBean t, int position) throws RemoteException {
            // Replaces the album used by background navigation. The position argument is not used.
            initAudioProductDetailBean = t;

            if (initAudioProductDetailBean != null
                    && initAudioProductDetailBean.data != null
                    && initAudioProductDetailBean.data.lessonResponseList != null
                    && initAudioProductDetailBean.data.lessonResponseList.size() > 0) {

            }
        }

        @Override
        public void addAudioLessonDatas(List<AudioLesson> datas, int pagenumber) throws RemoteException {
            // Needs a prior initAudioCourseBean with non-null data and list. New pages are
            // appended so that indexOf positions of lessons already loaded stay the same.
            // pagenumber is not used.
            initAudioProductDetailBean.data.lessonResponseList.addAll(datas);
        }

        @Override
        public void initAudio(AudioLesson t) throws RemoteException {
            audioPlayer.initAudio(t);
        }

        @Override
        public void initAudioAndSeekToPosition(AudioLesson t, int position) {
            // The position is in seconds and is converted to milliseconds before initAudio, so the
            // offset is already set when the lesson loads; 30 becomes 30000.
            audioPlayer.setSeekOnStart(position * 1000);
            audioPlayer.initAudio(t);
        }

        @Override
        public void playAudio(AudioLesson t) throws RemoteException {
            audioPlayer.playAudio(t);
        }

        @Override
        public void pauseAudio(AudioLesson t) throws RemoteException {
            audioPlayer.pauseAudio(t);
        }

        @Override
        public void stopAudio(AudioLesson t) throws RemoteException {

        }

        @Override
        public void previewAudioLesson(AudioLesson t) throws RemoteException {

        }

        @Override
        public void nextAudioLesson(AudioLesson t) throws RemoteException {

        }

        @Override
        public void seekToPosition(AudioLesson t, int position) throws RemoteException {
            audioPlayer.seekToPosition(t, position);
        }

        @Override
        public void releaseAudioPlayer() throws RemoteException {

        }

        @Override
        public void setSpeed(float speed) throws RemoteException {
            audioPlayer.setSpeed(speed);
        }

        @Override
        public float getSpeed() {
            return audioPlayer.getSpeed();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return audioPlayer.isPlaying();
        }

        @Override
        public void setProgressAndTime(int loadingProgress, int id, int currentPosition, int totalDuration) {

        }

        @Override
        public boolean isAlreadyInit() {
            // Reports true as soon as the player holds any lesson, whatever its play state.
            return audioPlayer.getCurrentPlayingAudioLesson() != null;
        }

        @Override
        public int getAudioLessonDuration() throws RemoteException {
            return audioPlayer.getAudioDuration();
        }

        @Override
        public String getCourseId() throws RemoteException {
            return null;
        }

        /**
         * Because AudioAidl is an inner class, clients in the same process can cast the binder and
         * reach the service itself through this method.
         */
        public AudioService getService() {
            return AudioService.this;
        }

    }


}
