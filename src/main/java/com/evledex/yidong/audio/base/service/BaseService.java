/*
 * Base Android service for background audio. onCreate creates a partial wake lock, gets the shared
 * GSY player from the factory, and registers a receiver for three actions; the receiver forwards
 * each intent to the subclass's handleCommandIntent. onStartCommand records the start id and
 * registers the service for activity lifecycle callbacks with the application; unbindService
 * removes that registration. The activity and player lifecycle callbacks are empty hooks for
 * subclasses, and the query methods delegate to the player.
 */
package com.evledex.yidong.audio.base.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.PowerManager;

import cn.com.lantenia.yidong.AudioLesson;

import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.factory.AudioPlayerFactory;
import com.evledex.yidong.audio.impl.AudioPlayerLifeCycler;
import com.evledex.yidong.audio.impl.AudioPlayerProtocol;
import com.evledex.yidong.audio.player.GsyAudioPlayer;

/**
 * Description base AudioService
 */

public abstract class BaseService extends Service implements AudioPlayerLifeCycler, MyApplication.OnActivityLifecycleCallbacks{

    /**
     * Created in onCreate but not acquired there. It is not reference counted, so one release
     * undoes any number of acquires.
     */
    protected PowerManager.WakeLock mWakeLock;
    protected Context context;
    protected MyApplication application;
    /*audio player 层*/
    protected GsyAudioPlayer audioPlayer;

    protected int mServiceStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        application = MyApplication.getApplication();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The tag is the runtime class name, so each subclass's lock carries its own name.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.setReferenceCounted(false);
        // The cast depends on the factory returning a GsyAudioPlayer for this type string; any
        // other result would throw ClassCastException.
        audioPlayer = (GsyAudioPlayer) AudioPlayerFactory.getAudioPlayer(context, AudioPlayerFactory.GSYAUDIOPLAYER);
        initIntentRecevier();
    }

    /**
     * 注销 application 的 ActivityLifecycleCallbacks
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        // Undoes the registration made in onStartCommand before the normal unbind continues.
        MyApplication.getApplication().removeOnActivityLifecycleCallbacks(this);
        super.unbindService(conn);
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mIntentReceiver);
        // stopSelf with a start id stops the service only if that id is the most recent one, which
        // is why onStartCommand keeps it current.
        super.stopSelf(mServiceStartId);
        super.onDestroy();
    }


    /**
     * Called for each broadcast matching the filter below; for a receiver registered without a
     * handler, Android delivers it on the main thread.
     */
    protected abstract void handleCommandIntent(Intent intent);

    /**
     * Built when the service object is constructed, so it already exists when onCreate registers
     * it.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommandIntent(intent);
        }
    };

    /***
     * 广播 接收 筛选的 intent
     */
    private void initIntentRecevier() {
        final IntentFilter commandFilter = new IntentFilter();
        /* 音频服务 */
        commandFilter.addAction("com.yidong.audio.action.ACTION.AUDIO");
        /*切换下一节*/
        commandFilter.addAction("com.yidong.audio.command.course.LESSON.NEXT");
        /*音频变为噪音（耳机断开）*/
        commandFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
        // Registered at runtime and unregistered in onDestroy, so broadcasts arrive only while this
        // service instance exists.
        registerReceiver(mIntentReceiver, commandFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Overwritten on each start so onDestroy passes the latest id.
        mServiceStartId = startId;
        MyApplication.getApplication().setOnActivityLifecycleCallbacks(this);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start intents arrive.
        return Service.START_NOT_STICKY;
    }

    /********************监听每一个Activity的生命周期********************/
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /********************** AudioLifeCycler  lifecycle ************************/
    @Override
    public void onPrepare(AudioLesson audioLesson) {

    }

    @Override
    public void startAfterPrepared(AudioLesson audioLesson) {

    }

    @Override
    public void onStart(AudioLesson audioLesson) {

    }

    @Override
    public void onResume(AudioLesson audioLesson) {

    }

    @Override
    public void onPause(AudioLesson audioLesson) {

    }

    @Override
    public void onAutoCompletion(AudioLesson audioLesson) {

    }

    @Override
    public void onError(AudioLesson audioLesson, int code) {

    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {


    }

    @Override
    public void onFreeTimeEnd(AudioLesson audioLesson, int code) {

    }

    protected boolean isBgAudioPlaying() {
        // True only for the PLAYING state (2). Buffering (3), preparing and pause all count as not
        // playing.
        int currentAudioPlayerState = audioPlayer.getCurrentAudioPlayerState();
        boolean is = false;
        if (currentAudioPlayerState == AudioPlayerProtocol.CURRENT_STATE_PLAYING) {
            is = true;
        }
        return is;
    }

    /**
     * 当前播放器是否是开始播放或者暂停状态
     */
    protected boolean isBgAudioPlayingOrPause() {
        // True for PLAYING (2) or PAUSE (5). Normal, preparing, buffering, auto-complete and error
        // return false.
        int currentAudioPlayerState = audioPlayer.getCurrentAudioPlayerState();
        boolean is = false;
        if (currentAudioPlayerState == AudioPlayerProtocol.CURRENT_STATE_PLAYING
                || currentAudioPlayerState == AudioPlayerProtocol.CURRENT_STATE_PAUSE) {
            is = true;
        }
        return is;
    }

    /**
     * @return 返回播放器状态
     */
    public int getAudioPlayerState() {
        return audioPlayer.getCurrentAudioPlayerState();
    }

    /**
     * 音频播放器  返回当前时长的值
     */
    public int getAudioDuration() {
        // Passes through whatever the player returns. The base player's default is 0 unless
        // GsyAudioPlayer overrides it.
        return audioPlayer.getAudioDuration();
    }

    /**
     * 音频播放器  返回当前播放位置的值
     */
    public int getCurrentPlayPosition() {
        return audioPlayer.getCurrentPositionWhenPlaying();
    }

    /**
     * 音频播放器  返回当前进度的值
     */
    public int getCurrentPlayProgress() {
        return audioPlayer.getCurrentPlayingProgress();
    }

    /**
     * 获取音频播放器
     */
    public GsyAudioPlayer getAudioPlayer() {
        return audioPlayer;
    }
}
