/*
 * Plays lesson audio through the shared GSYVideoManager media player, using one process-wide
 * instance obtained from instance(). A caller stores the lesson with setup. initAudio then picks a
 * fully downloaded local file when one is recorded, or otherwise the lesson's remote audio URL,
 * fetching media info first if it is absent, and asks the manager to prepare it. The listener
 * built in the constructor then drives the state codes, the progress timer, lifecycle callbacks
 * and resuming from the stored watch time. Stopping writes the position to a per-user watch
 * history in shared preferences and, for logged-in users, to a server endpoint, along with a
 * listening-time record. Static helpers bind activities to AudioService and keep the resulting
 * AIDL interface in mService.
 */
package com.evledex.yidong.audio.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.IAudioAidlInterface;

import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.base.player.BaseAudioPlayer;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.audio.util.ServiceToken;
import com.evledex.yidong.bean.AddTimeHistoryBean;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DbMananger;
import com.evledex.yidong.util.FunctionRequestUtil;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.SPUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Every player call goes through getGSYVideoManager(), which returns the library's single manager,
 * so all playback shares one underlying media player.
 */
public class GsyAudioPlayer extends BaseAudioPlayer {

    /**
     * Filled lazily by instance(); the Context passed on the first call is the one kept in the
     * context field from then on.
     */
    private static GsyAudioPlayer gsyAudioPlayer;


    private Context context;

    private AudioManager mAudioManager;

    private GSYMediaPlayerListener listener;


    private AudioLesson audioLesson;

    /**
     * Stays -1 for normal starts. setPosition() sets it to 0 so the next onPrepared skips
     * restoring the last watch time and starts from the beginning, and onPrepared then resets it
     * to -1.
     */
    private long mPosition = -1;

    /**
     * Listening-time record created by initAudio. Its start and end fields are filled in
     * onPrepared, onCompletion and sendMaima, and onCompletion clears it after sending.
     */
    private AddTimeHistoryBean addTimeHistoryBean;

    /**
     * Holds whatever was last handed to prepare(), so it is a local file path when a completed
     * cache was chosen.
     */
    private String originalUrl;

    private GsyAudioPlayer(Context c) {
        context = c;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // These callbacks are registered with the manager in initAudio, and they map player events
        // onto the numeric player states and lifecycle listener calls.
        listener = new GSYMediaPlayerListener() {
            @Override
            public void onPrepared() {//收到了准备播放信息
                setCurrentAudioPlayerState(2);
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().startAfterPrepared(null);
                }
                startProgressTimer();
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onResume(getCurrentPlayingAudioLesson());
                }

                // With mPosition at -1 and no explicit seek set, the stored watch time is used.
                // For example, a stored watchTime of 95 gives mSeekOnStart 95000 ms and
                // videoStartTime 95. After setPosition(), any pending seek is discarded instead.
                if (mPosition == -1) {
                    if (mSeekOnStart <= 0) {
                        mSeekOnStart = getLastWatchTime();
                    }
                    if (addTimeHistoryBean != null) {
                        addTimeHistoryBean.videoStartTime = (int) (mSeekOnStart / 1000);
                    }
                } else {
                    mSeekOnStart = 0;
                    mPosition = -1;
                }
                if (getGSYVideoManager().getMediaPlayer() != null && mSeekOnStart > 0) { // 开始播放的时候，跳转至上次播放的位置
                    getGSYVideoManager().getMediaPlayer().seekTo(mSeekOnStart);
                    // Cleared so a later prepare does not jump back to the same spot.
                    mSeekOnStart = 0;
                }

                // Speed is pushed only when above 1.0, so the unset value 0, or anything up to
                // 1.0, leaves the manager's rate untouched here.
                if (getSpeed() > 1.0f) {
                    getGSYVideoManager().setSpeed(getSpeed(), false);
                }

                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onResume(getCurrentPlayingAudioLesson());
                }
            }

            // On a natural end, releases the player, stops the progress timer, notifies the
            // listener and gives up audio focus.
            @Override
            public void onAutoCompletion() {    //播放完成
                setCurrentAudioPlayerState(6);
                releaseAudioPlayer();
                cancelProgressTimer(); // 播放完成取消进度显示
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onAutoCompletion(getCurrentPlayingAudioLesson());
                }
                mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);

            }

            // Saves the watch-history position first, then closes the listening-time record with
            // the current position in seconds and sends it. Nulling the record afterwards stops
            // sendMaima from sending it again.
            @Override
            public void onCompletion() { //手动操作播放停止时,完成流程
                cancelProgressTimer(); // 取消进度显示
                savePlayHistoryPosition();

                //此处发送埋码
                int position = getCurrentPositionWhenPlaying();
                if (addTimeHistoryBean != null) {
                    addTimeHistoryBean.videoEndTime = position / 1000;
                    addTimeHistoryBean.userEndTime = System.currentTimeMillis() + "";
                    FunctionRequestUtil.saveAddTimeHistory(addTimeHistoryBean);
                    addTimeHistoryBean = null;
                }

                mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                setCurrentAudioPlayerState(0); // 设置当前播放状态,相当于正常状态
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onSeekComplete() { //seek完成，此时一般调用：getCurrentPosition 能够获得最新的进度

            }

            // Sets state 7 and stops the progress timer without releasing the player; the listener
            // receives only the extra code, not what.
            @Override
            public void onError(int what, int extra) { //播放出错
                setCurrentAudioPlayerState(7);
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onError(audioLesson, extra);
                }
                cancelProgressTimer(); //归零
            }

            @Override
            public void onInfo(int what, int extra) {
                // Only the buffering-end event changes state, back to the same value 2 set on
                // prepare and resume; buffering start leaves the state as it was.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    //开始缓存，暂停播放
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    //缓存完成，继续播放
                    setCurrentAudioPlayerState(2);
                }
            }

            @Override
            public void onVideoSizeChanged() {

            }

            @Override
            public void onBackFullscreen() {

            }

            @Override
            public void onVideoPause() { //视频暂停
                setCurrentAudioPlayerState(5);
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onPause(getCurrentPlayingAudioLesson());
                }
            }

            @Override
            public void onVideoResume() { //视频恢复播放
                setCurrentAudioPlayerState(2);
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onResume(getCurrentPlayingAudioLesson());
                }
            }
        };
    }


    /**
     * Synchronized so that concurrent first calls still create a single instance; later calls
     * ignore their Context argument.
     */
    public synchronized static GsyAudioPlayer instance(Context c) {
        if (gsyAudioPlayer == null) {
            gsyAudioPlayer = new GsyAudioPlayer(c);
        }
        return gsyAudioPlayer;
    }

    private GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * Stores the lesson and releases any current playback back to state 0. It does not prepare
     * media; that is left to initAudio.
     */
    @SuppressLint("NewApi")
    @Override
    public void setup(AudioLesson audioLesson) {
        this.audioLesson = audioLesson;
        releaseAudioPlayer();
        setCurrentAudioPlayerState(0);
    }

    @SuppressLint("NewApi")
    @Override
    public void setup(AudioLesson audioLesson, int lastWatchTime) {
        // Converts seconds to milliseconds before setup; for example, 30 becomes 30000, which the
        // next onPrepared seeks to.
        setSeekOnStart(lastWatchTime * 1000);

        setup(audioLesson);
    }

    /**
     * Starts a fresh listening-time record, registers the listener with a new random tag and play
     * position, takes transient focus, then chooses the source. A lesson from the download page
     * that has no media info plays only from a completed cache. In every other case media info is
     * fetched or reused, and a cache path, when present, replaces the remote URL. Focus is
     * abandoned on each path that does not reach prepare.
     */
    @Override
    public void initAudio(AudioLesson audioLesson) {
        this.audioLesson = audioLesson;
        addTimeHistoryBean = new AddTimeHistoryBean();
        addTimeHistoryBean.courseId = audioLesson.courseId;
        addTimeHistoryBean.lessonId = audioLesson.lessonId;
        if (MyApplication.getApplication().isUserLogin()) {
            addTimeHistoryBean.userId = MyApplication.getApplication().getYiDongSession();
        }
        addTimeHistoryBean.userStartTime = System.currentTimeMillis() + "";
        getGSYVideoManager().setListener(listener);
        getGSYVideoManager().setPlayTag(UUID.randomUUID().toString());
        getGSYVideoManager().setPlayPosition(new Random().nextInt());
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (this.audioLesson.mediaInfo == null) {
            if (this.audioLesson.isFromDownloadPageVideoLesson) {

                if (!TextUtils.isEmpty(getCache(this.audioLesson))) {
                    originalUrl = getCache(this.audioLesson);
                    getGSYVideoManager().prepare(originalUrl, new HashMap<>(), false, speed);
                } else {
                    mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }

            } else {
                // Media info loads asynchronously, and the callback reads mediaInfo.audio, so it
                // depends on the lesson's media info being set before it runs.
                this.audioLesson.getMediaInfo(() -> {
                    originalUrl = this.audioLesson.mediaInfo.audio;
                    if (TextUtils.isEmpty(getCache(this.audioLesson))) {

                        getGSYVideoManager().prepare(originalUrl, new HashMap<>(), false, speed);
                    } else {
                        originalUrl = getCache(this.audioLesson);
                        getGSYVideoManager().prepare(originalUrl, new HashMap<>(), false, speed);
                    }
                    if (getAudioPlayerLifeCycleListener() != null) {
                        getAudioPlayerLifeCycleListener().onPrepare(this.audioLesson);
                    }
                });
            }
        } else {
            originalUrl = this.audioLesson.mediaInfo.audio;
            // An empty audio URL reports error 161 and returns. The audio focus requested above is
            // abandoned.
            if (TextUtils.isEmpty(originalUrl)) {
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onError(this.audioLesson, 161);
                }
                mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                return;
            }
            if (TextUtils.isEmpty(getCache(this.audioLesson))) {
                getGSYVideoManager().prepare(originalUrl, new HashMap<>(), false, speed);
            } else {
                originalUrl = getCache(this.audioLesson);
                getGSYVideoManager().prepare(originalUrl, new HashMap<>(), false, speed);
            }
            if (getAudioPlayerLifeCycleListener() != null) {
                getAudioPlayerLifeCycleListener().onPrepare(this.audioLesson);
            }
        }
    }

    /**
     * Returns a local path only when the cache database holds a completed record for the lesson
     * and the application reports a lessonId plus ".3gp" cache file. The first completed entry
     * wins, and null means stream remotely.
     */
    private String getCache(AudioLesson audioLesson) {
        MyApplication myApplication = MyApplication.getApplication();
        DbMananger dm = myApplication.getLessonCacheManager();
        boolean isRecordExist = dm.isRecordExistAndComplete(audioLesson.lessonId);
        boolean isCompleteCached = myApplication.isLessonCacheExsit(audioLesson.lessonId + ".3gp");
        if (isCompleteCached && isRecordExist) {
            List<DownloadBeanGreenDao> list = dm.getCompleteCache(audioLesson.lessonId);
            if (list != null && list.size() > 0) {
                DownloadBeanGreenDao downloadBeanGreenDao = list.get(0);
                return downloadBeanGreenDao.filePath;
            }
        }
        return null;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Prepares no new media: it only seeks the existing manager player to seekTime in
     * milliseconds, as MediaPlayer.seekTo expects, and reports onPrepare, waiting for media info
     * first when it is missing.
     */
    @Override
    public void initAudio(AudioLesson audioLesson, int seekTime) {
        this.audioLesson = audioLesson;
        if (this.audioLesson.mediaInfo == null) {
            this.audioLesson.getMediaInfo(() -> {
                if (getGSYVideoManager().getMediaPlayer() != null) {
                    getGSYVideoManager().getMediaPlayer().seekTo(seekTime);
                }
                if (getAudioPlayerLifeCycleListener() != null) {
                    getAudioPlayerLifeCycleListener().onPrepare(this.audioLesson);
                }
            });
        } else {
            if (getGSYVideoManager().getMediaPlayer() != null) {
                getGSYVideoManager().getMediaPlayer().seekTo(seekTime);
            }
            if (getAudioPlayerLifeCycleListener() != null) {
                getAudioPlayerLifeCycleListener().onPrepare(this.audioLesson);
            }
        }

    }

    @Override
    public AudioLesson getCurrentPlayingAudioLesson() {
        return audioLesson;
    }


    @Override
    public void playAudio(AudioLesson audioLesson) {
        // Resumes only from the paused state 5 with a live player. The lesson argument is ignored,
        // and in any other state the call does nothing.
        if (getCurrentAudioPlayerState() == 5 && getGSYVideoManager().getMediaPlayer() != null) {
            getGSYVideoManager().getMediaPlayer().start();
            setCurrentAudioPlayerState(2);
            if (getAudioPlayerLifeCycleListener() != null) {
                getAudioPlayerLifeCycleListener().onResume(getCurrentPlayingAudioLesson());
                startProgressTimer();
            }
        }
    }

    @Override
    public void pauseAudio(AudioLesson audioLesson) {
        // Acts only while the player reports that it is playing; the lesson argument is ignored.
        if (getGSYVideoManager().getMediaPlayer() != null && getGSYVideoManager().getMediaPlayer().isPlaying()) {
            setCurrentAudioPlayerState(5);
            getGSYVideoManager().getMediaPlayer().pause();
            if (getAudioPlayerLifeCycleListener() != null) {
                getAudioPlayerLifeCycleListener().onPause(getCurrentPlayingAudioLesson());
                cancelProgressTimer();
            }
        }
    }

    @Override
    public void stopAudio(AudioLesson audioLesson) {
        // State drops to 0 even when there is no player; MediaPlayer.stop() halts playback but
        // does not release the player, unlike releaseAudioPlayer.
        setCurrentAudioPlayerState(0);
        if (getGSYVideoManager().getMediaPlayer() != null) {
            getGSYVideoManager().getMediaPlayer().stop();
            cancelProgressTimer();
        }
    }


    @Override
    public void seekToPosition(AudioLesson audioLesson, int position) {
        // Seeks are dropped while paused or before preparation, because isPlaying() must be true.
        if (getGSYVideoManager().getMediaPlayer() != null && getGSYVideoManager().getMediaPlayer().isPlaying()) {
            getGSYVideoManager().getMediaPlayer().seekTo(position);
        }
    }

    @Override
    public void releaseAudioPlayer() {
        setCurrentAudioPlayerState(0);
        cancelProgressTimer();
        // releaseAllVideos releases every GSY-managed player, not only audio started here.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void resetAudioPlayer() {
        setCurrentAudioPlayerState(0);
        cancelProgressTimer();
        GSYVideoManager.releaseAllVideos();
        // Unlike releaseAudioPlayer, this also forgets the lesson and the speed, so
        // getCurrentPlayingAudioLesson returns null afterwards.
        audioLesson = null;
        speed = 0;
    }

    @Override
    public void setToNormalStateAndSaveInstance() {
        setCurrentAudioPlayerState(0);
        cancelProgressTimer();
        GSYVideoManager.releaseAllVideos();
    }


    /**
     * 0 means unset. setSpeed applies any value at once, while onPrepared re-applies it only when
     * above 1.0.
     */
    private float speed = 0;

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (getGSYVideoManager() != null) {
            getGSYVideoManager().setSpeed(speed, false);
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean isPlaying() {
        return getGSYVideoManager().getMediaPlayer() != null ? getGSYVideoManager().getMediaPlayer().isPlaying() : false;
    }


    @Override
    public int getCurrentPositionWhenPlaying() {
        // Milliseconds, or 0 when the manager has no player.
        return getGSYVideoManager().getMediaPlayer() != null ? (int) getGSYVideoManager().getMediaPlayer().getCurrentPosition() : 0;
    }

    @Override
    public int getCurrentPlayingProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Percentage with a guarded divisor. For example, 45000 ms of 180000 ms gives 25. A zero
        // duration divides by 1, which returns the raw position times 100, and position * 100
        // exceeds the int range beyond about 21474836 ms.
        return position * 100 / (duration == 0 ? 1 : duration);
    }

    @Override
    protected int getDuration() {
        return getGSYVideoManager().getMediaPlayer() != null ? (int) getGSYVideoManager().getMediaPlayer().getDuration() : 0;
    }

    @Override
    public int getAudioDuration() {
        return getDuration();
    }

    @Override
    public void setSeekOnStart(int seek) {
        // Milliseconds; the next onPrepared consumes it and resets it to 0 after seeking.
        mSeekOnStart = seek;
    }


    /**
     * Forwards progress to the listener. For a LIMIT lesson it also fires onFreeTimeEnd once the
     * position in whole seconds reaches the free time, and again on every later call. For example,
     * with a free time of 60 it fires from 60000 ms on, until setVip() changes the permission.
     */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {


        if (getAudioPlayerLifeCycleListener() != null) {
            getAudioPlayerLifeCycleListener().setProgressAndTime(progress, secProgress, currentTime, totalTime);
        }
        AudioLesson audioLesson = getCurrentPlayingAudioLesson();

        if (audioLesson != null && audioLesson.permissionFilter != null && audioLesson.permissionFilter.getPermission() != null) {

            if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                int currentTimeS = getCurrentPositionWhenPlaying() / 1000;
                int freeTime = audioLesson.permissionFilter.getFreeTime();
                if (currentTimeS >= freeTime) { // 如果播放时间超过免费课程时长
                    if (getAudioPlayerLifeCycleListener() != null) {
                        getAudioPlayerLifeCycleListener().onFreeTimeEnd(audioLesson, currentTimeS);
                    }
                }


            }
        }

    }

    @Override
    public String getCourseId() {
        return null;
    }


    /**
     * afFlag records that this listener caused a pause. Regaining focus therefore resumes only
     * playback that a focus loss paused, not a pause made through pauseAudio directly.
     */
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (afFlag && getCurrentAudioPlayerState() == 5) {
                        playAudio(getCurrentPlayingAudioLesson());
                        afFlag = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (!afFlag && getCurrentAudioPlayerState() == 2) {
                        pauseAudio(getCurrentPlayingAudioLesson());
                        afFlag = true;

                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (!afFlag && getCurrentAudioPlayerState() == 2) {
                        pauseAudio(getCurrentPlayingAudioLesson());
                        afFlag = true;
                    }
                    break;
                // Other focus changes, such as a transient loss that may duck, are ignored.
                default:
            }
        }
    };

    /**
     * Set when any ServiceBinder connects, and cleared on disconnect or when unbindFromService
     * removes the last binding.
     */
    public static IAudioAidlInterface mService = null;
    private static ContentValues[] mContentValuesCache = null;
    /**
     * Weak keys let a wrapper that is no longer referenced drop out; unbindFromService looks up
     * binders by the token's wrapper.
     */
    private static final WeakHashMap<Context, ServiceBinder> mConnectionMap;

    static {
        mConnectionMap = new WeakHashMap<Context, ServiceBinder>();
    }

    /**
     * The context is cast to Activity, and a child activity is replaced by its parent. The service
     * is started before binding with flag 0, so the binding does not create it, and started it
     * keeps running after unbinding. Returns null when bindService fails.
     */
    public final static ServiceToken bindToService(final Context context, final ServiceConnection callback) {
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        contextWrapper.startService(new Intent(contextWrapper, AudioService.class));
        final ServiceBinder binder = new ServiceBinder(callback, contextWrapper.getApplicationContext());
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, AudioService.class), binder, 0)) {
            mConnectionMap.put(contextWrapper, binder);
            return new ServiceToken(contextWrapper);
        }
        return null;
    }


    /**
     * Same as the two-argument form, but the bundle travels on the bind intent under an extra key;
     * the start intent carries no bundle.
     */
    public final static ServiceToken bindToService(final Context context, final ServiceConnection callback, Bundle bundle) {
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        contextWrapper.startService(new Intent(contextWrapper, AudioService.class));
        final ServiceBinder binder = new ServiceBinder(callback, contextWrapper.getApplicationContext());
        Intent intent = new Intent().setClass(contextWrapper, AudioService.class);
        intent.putExtra("com.yidong.audio.extra.BUNDLE", bundle);
        if (contextWrapper.bindService(intent, binder, 0)) {
            mConnectionMap.put(contextWrapper, binder);
            return new ServiceToken(contextWrapper);
        }
        return null;
    }


    /**
     * Null or unknown tokens are ignored, and mService is cleared only once no bindings remain.
     */
    public static void unbindFromService(final ServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper contextWrapper = token.mWrappedContext;
        final ServiceBinder binder = mConnectionMap.remove(contextWrapper);
        if (binder == null) {
            return;
        }
        contextWrapper.unbindService(binder);
        if (mConnectionMap.isEmpty()) {
            mService = null;
        }
    }

    /**
     * True only between a focus loss that paused playback and the focus gain that resumes it.
     */
    private boolean afFlag = false;// 焦点监听状态

    /**
     * Wraps the caller's connection so the shared mService is set before the callback runs on
     * connect and cleared after it runs on disconnect.
     */
    public static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;
        private final Context mContext;

        public ServiceBinder(final ServiceConnection callback, final Context context) {
            mCallback = callback;
            mContext = context;
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            mService = IAudioAidlInterface.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {

            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            mService = null;
        }
    }


    /**
     * Needs a lesson, a known duration and a permission filter. History is keyed by session id
     * when logged in, or a fixed guest key otherwise. For LIMIT lessons the free time replaces the
     * duration and the end window shrinks to 1 s. Near the end the record is removed so the next
     * play starts at zero. For example, with total 300, current 299 deletes the entry, and so does
     * 301, while current 250 stores 250.
     */
    public void savePlayHistoryPosition() {

        AudioLesson audioLesson = getCurrentPlayingAudioLesson();
        if (audioLesson == null)
            return;

        int total = getAudioDuration() / 1000;

        if (total == 0 || audioLesson.permissionFilter == null) {
            return;
        }

        String ID = null;
        if (MyApplication.getApplication().isUserLogin()) {
            ID = MyApplication.getApplication().getYiDongSession();
        } else {
            ID = "ProductDetailActivity";
        }
        ArrayList<WatchHistoryBean.Data> list = SPUtils.getDataList(ID, "VIDEOHISTORY", null);
        WatchHistoryBean.Data exsistData = null;
        for (WatchHistoryBean.Data data : list) {
            if (TextUtils.equals(data.lessonId, audioLesson.lessonId)) {
                exsistData = data;
                break;
            }
        }
        int current = getCurrentPositionWhenPlaying() / 1000;
        int freeTime = 2;

        if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
            freeTime = 1;
            total = audioLesson.permissionFilter.getFreeTime();
        }
        if (total - current > -2 && total - current < freeTime) { // 播放结束的时候，如果剩余播放时间很短，则删除记录，归零处理
            if (exsistData != null) {
                list.remove(exsistData);
                SPUtils.setDataList(ID, "VIDEOHISTORY", list);
            }
            return;
        }

        if (exsistData == null) {
            list.add(packageBean(audioLesson, System.currentTimeMillis(), current));
            SPUtils.setDataList(ID, "VIDEOHISTORY", list);
        } else {
            exsistData.watchTime = current;
            exsistData.date = System.currentTimeMillis();
            SPUtils.setDataList(ID, "VIDEOHISTORY", list);
        }

        // The server gets total as milliseconds and the watch time as seconds; for example, 300
        // and 120 are sent as 300000 and 120.
        saveHistory(audioLesson, total * 1000, current);
    }

    /**
     * Builds the local history entry, with watchTime in seconds. lessonVideo stays empty because
     * the entry describes audio.
     */
    private WatchHistoryBean.Data packageBean(ProductDetailBean.Data.LessonResponseList lessonResponseList, long date, int postion) {
        WatchHistoryBean.Data mData = new WatchHistoryBean.Data();
        mData.courseId = lessonResponseList.courseId;
        mData.lessonId = lessonResponseList.lessonId;
        mData.lessonName = lessonResponseList.lessonName;
        mData.videoImg = lessonResponseList.audioImg;
        mData.remark = lessonResponseList.lessonRemark;
        mData.lessonVideo = "";
        mData.lessonAudio = lessonResponseList.lessonAudio;
        mData.watchTime = postion;
        mData.date = date;
        return mData;
    }

    /**
     * Posts only for logged-in users, and the response listener only logs a success message. A
     * missing mediaInfo is caught and leaves audio null, which the string concatenation sends as
     * "null".
     */
    private void saveHistory(AudioLesson audioLesson, int total, int position) {

        if (MyApplication.getApplication().isUserLogin()) {

            HandlerListener swqListener = new HandlerListener() {
                @Override
                public void dispatchMessage(HandlerMessage msg) {
                    if (msg.what == 1 && msg.arg1 == 1) {
                        Log.i("saveHistory", "" + msg);
                    }
                }
            };

            ApiReqeust getRequest = new ApiReqeust(swqListener);
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("courseId", audioLesson.courseId);
            map.put("lessonId", audioLesson.lessonId);
            map.put("lessonName", audioLesson.lessonName);
            map.put("remark", audioLesson.lessonRemark);
            String audio = null;
            try {
                audio = audioLesson.mediaInfo.audio;
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("videoImg", audioLesson.audioImg);
            map.put("lessonVideo", ""); // 没有视频文件
            map.put("lessonAudio", audio + "");
            map.put("totalTime", total);
            map.put("watchTime", position);
            getRequest.postRequest(String.class, map, "app/WatchHistory/saveHistory", 1);

        }


    }

    /**
     * Reads the same preference list that savePlayHistoryPosition writes and converts its seconds
     * to milliseconds. For example, watchTime 95 returns 95000, and 0 is returned when the lesson
     * has no entry.
     */
    private long getLastWatchTime() {
        String ID = null;
        if (MyApplication.getApplication().isUserLogin()) {
            ID = MyApplication.getApplication().getYiDongSession();
        } else {
            ID = "ProductDetailActivity";
        }
        ArrayList<WatchHistoryBean.Data> list = SPUtils.getDataList(ID, "VIDEOHISTORY", null);
        WatchHistoryBean.Data exsistData = null;
        for (WatchHistoryBean.Data data : list) {
            if (TextUtils.equals(data.lessonId, audioLesson.lessonId)) {
                exsistData = data;
                break;
            }
        }
        return exsistData == null ? 0 : exsistData.watchTime * 1000;
    }


    /**
     * Checkpoints without stopping: it saves history, sends the record up to now, then restarts
     * the same record from the current position and time, so the next send covers only the later
     * stretch.
     */
    public void sendMaima() {

        if (addTimeHistoryBean != null) {
            savePlayHistoryPosition();
            int position = getCurrentPositionWhenPlaying();
            addTimeHistoryBean.videoEndTime = position / 1000;
            addTimeHistoryBean.userEndTime = System.currentTimeMillis() + "";
            FunctionRequestUtil.saveAddTimeHistory(addTimeHistoryBean);

            addTimeHistoryBean.videoStartTime = position / 1000;
            addTimeHistoryBean.userStartTime = System.currentTimeMillis() + "";
        }


    }


    /**
     * Runs the full initAudio again, so a new listening-time record is made and the current lesson
     * is prepared again.
     */
    public void rePlayAudioLesson() {
        if (getCurrentPlayingAudioLesson() != null) {
            initAudio(getCurrentPlayingAudioLesson());
        }
    }

    /**
     * Makes the next onPrepared start from the beginning instead of from the stored watch time.
     */
    public void setPosition() {
        mPosition = 0;
    }

    /**
     * Switching the lesson to PLAY ends the free-time check in setProgressAndTime and makes
     * savePlayHistoryPosition use the full duration.
     */
    public void setVip() {
        if (audioLesson != null && audioLesson.permissionFilter != null) {
            audioLesson.permissionFilter.setPermission(LessonVideoPermission.PLAY);
        }
    }

}
