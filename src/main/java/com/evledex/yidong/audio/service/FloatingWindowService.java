/*
 * Keeps a small draggable overlay window for the audio player above other apps, showing the
 * current lesson's image, a play or pause indicator and a circular progress ring. onCreate builds
 * the window parameters and view once, then starts a 100 ms poll that checks process state off the
 * main thread and posts the result to the main-thread handler, which hides or restores the window.
 * The show, update and remove methods share the isFloatingWindowShowing flag so addView and
 * removeView are called only in matching pairs. Subclasses call the protected update methods and
 * decide what a tap does, while Activity callbacks keep curActivity current for the course-page
 * check.
 */
package com.evledex.yidong.audio.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.lantenia.yidong.AudioLesson;

import com.evledex.yidong.R;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.audio.view.CircleProgressView;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.PermissionUtil;
import com.wenming.library.BackgroundUtil;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 音乐播放器全局悬浮窗
 */

public abstract class FloatingWindowService extends RequestService {

    
    private long downTime;
    /**
     * Every window change is posted here because the overlay view must be touched on the main
     * thread, while the poll runs on background schedulers.
     */
    protected static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the 100 ms polling subscription created in onCreate; it keeps ticking until something
     * disposes it.
     */
    protected Disposable disposable;
    
    private WindowManager windowManager;
    private LayoutInflater inflater;
    
    private RelativeLayout floatingRootView;
    private CircleProgressView progress;
    private CircleImageView avatar, click;
    private ImageView status;
    private Context appContext;
    /**
     * One shared parameter object for addView and every updateViewLayout, so a drag position
     * survives removing and re-adding the window.
     */
    private WindowManager.LayoutParams layoutParams;

    private boolean isFrontApp = false;
    private Drawable pauseDrawable = null; // 暂停状态时播放按钮 图片drawable
    private AnimationDrawable playingDrawable = null; // 播放状态时播放按钮动画drawable
    /**
     * Tracks whether floatingRootView is currently attached to windowManager; adding an attached
     * view or removing a detached one throws, so every add and remove checks and flips this flag.
     */
    private boolean isFloatingWindowShowing = false;
    protected Activity curActivity; // 当前Actiity
    protected boolean isHide = false; // 当后台且进入播放页面隐藏悬浮窗时设置为true，否则false

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        inflater = LayoutInflater.from(appContext);
        windowManager = (WindowManager) getSystemService(appContext.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // From Android O onward overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL lets touches outside the bubble reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = layoutParams.height = AutoUtils.getPercentHeightSize(200);
        
        // 右下角
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // With gravity LEFT|TOP, x and y are the top-left corner; for a scaled size S, x =
        // screenWidth − S puts the bubble flush against the right edge.
        layoutParams.x = screenWidth - layoutParams.width;
        // The extra margin is 24sp converted to pixels and then scaled again by AutoUtils, lifting
        // the bubble that far above the bottom edge.
        layoutParams.y = screenHeight - layoutParams.height - AutoUtils.getPercentHeightSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, dm)));

        floatingRootView = (RelativeLayout) inflater.inflate(R.layout.view_floatingwindow, null);
        progress = floatingRootView.findViewById(R.id.progress);
        avatar = floatingRootView.findViewById(R.id.avatar);
        status = floatingRootView.findViewById(R.id.status);

        pauseDrawable = getResources().getDrawable(R.drawable.icon_audio_floatingview_play);
        playingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_playing);
        status.setImageDrawable(pauseDrawable);
        progress.setCurrent(0);


      
        // The listener moves the window while dragging and turns a short tap into
        // onClickFloatingWindow.
        floatingRootView.setOnTouchListener(new FloatingOnTouchListener());
        disposable = Observable.interval(100, TimeUnit.MILLISECONDS,
                Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    // Runs on the io scheduler; only the boolean result crosses to the main
                    // thread.
                    boolean isBackground = BackgroundUtil
                            .getRunningAppProcesses(context, getPackageName());
                    // A true result from the process check is handled as the app being in the
                    // background, false as the app being in front.
                    handler.post(() -> {
                        if (!isBackground) { // 如果在APP内部
                            // In the app the bubble is taken down and isHide set, which later lets
                            // resumeFloatingWindow bring it back.
                            if (!isHide && isFloatingWindowShowing) { // 悬浮窗正在显示且未隐藏
                                removeFloatingWindow();
                                isHide = true;
                            }
                        } else { // 在后台
                            // In the background the bubble stays hidden while the last resumed
                            // Activity is a course page.
                            if (isCoursePlayingActivity()) { // 是课程页面
                                removeFloatingWindow();
                                isHide = true;
                            } else {
                                // Adds the view only if it was hidden by this poll (isHide true),
                                // so a bubble never shown through showFloatingWindow is not
                                // created here.
                                resumeFloatingWindow();
                                isHide = false;
                            }
                        }
                    });
                });
    }

    /**
     * Relies on curActivity, which onActivityResumed sets and onActivityDestroyed clears; null
     * counts as not a course page.
     */
    protected boolean isCoursePlayingActivity() {
        return curActivity instanceof ProductDetailActivity || curActivity instanceof AudioProductActivity;
    }
    public boolean isFloatingWindowShowing() {
        return isFloatingWindowShowing;
    }
    /**
     * 展示悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void showFloatingWindow() {
        synchronized (context) {
            // The 500 ms delay means the conditions are checked when the Runnable runs, not when
            // this method is called, so a state change in between can cancel the show.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shows only when the process check returns true, overlay permission is
                    // granted and the view is not already attached.
                    if (BackgroundUtil.getRunningAppProcesses(context, getPackageName())
                            && PermissionUtil.checkPermission(context)
                            && !isFloatingWindowShowing
                            && BackgroundUtil.getRunningAppProcesses(context, getPackageName())) {
                        if (getCurrentPlayingAudioLesson() != null && !TextUtils.isEmpty(getCurrentPlayingAudioLesson().audioImg)) {
                            FunctionUtils.useGlideLoadImage(context, avatar, getCurrentPlayingAudioLesson().audioImg);
                        }
                        // The indicator is chosen from the live playback state, starting the frame
                        // animation only while audio plays.
                        if (isBgAudioPlaying()) {
                            status.setImageDrawable(playingDrawable);
                            playingDrawable.start();
                        } else {
                            status.setImageDrawable(pauseDrawable);
                        }

                        windowManager.addView(floatingRootView, layoutParams);
                        isFloatingWindowShowing = true;
                    }
                }
            }, 500);
        }

    }

    /**
     * 音频初始化播放时更新悬浮窗
     *
     * @param audioLesson
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void updateFloatingWindowWhenAudioPlayInit(AudioLesson audioLesson) {
        synchronized (context) {
            boolean permission = PermissionUtil.checkPermission(context);
            if (permission && isFloatingWindowShowing) {
                if (audioLesson != null && !TextUtils.isEmpty(audioLesson.audioImg)) {
                    FunctionUtils.useGlideLoadImage(context, avatar, audioLesson.audioImg);
                }
                // A newly started lesson is always shown as playing with the ring reset to 0,
                // regardless of the current play state.
                status.setImageDrawable(playingDrawable);
                playingDrawable.start();
                progress.setCurrent(0);
                windowManager.updateViewLayout(floatingRootView, layoutParams);
            }
        }
    }

    /**
     * 返回桌面恢复悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void resumeFloatingWindow() {
        synchronized (context) {
            // Nothing is restored once the player reports it has been destroyed.
            if (!isAudioPlayerDestroy()) {
                boolean permission = PermissionUtil.checkPermission(context);
                if (permission && !isFloatingWindowShowing && isHide) {
                    windowManager.addView(floatingRootView, layoutParams);
                    isFloatingWindowShowing = true;
                }
            }

        }

    }

    /**
     * 移除悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void removeFloatingWindow() {
        synchronized (context) {
            boolean permission = PermissionUtil.checkPermission(context);
            // The flag check avoids removeView on a view that is not attached, which would throw.
            if (permission && isFloatingWindowShowing) {
                windowManager.removeView(floatingRootView);
                isFloatingWindowShowing = false;
            }

        }
    }

    /**
     * 音乐播放状态更新
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void updateFloatingWindowState() {
        // Does nothing unless permission is granted and the bubble is attached, so callers can
        // call it on every state change.
        boolean permission = PermissionUtil.checkPermission(context);
        if (permission && isFloatingWindowShowing) {
            if (isBgAudioPlaying()) {
                status.setImageDrawable(playingDrawable);
                // start and stop are guarded by isRunning so repeated calls do not restart the
                // animation from its first frame.
                if (!playingDrawable.isRunning()) {
                    playingDrawable.start();
                }
            } else {
                if (playingDrawable.isRunning())
                    playingDrawable.stop();
                status.setImageDrawable(pauseDrawable);
            }
            windowManager.updateViewLayout(floatingRootView, layoutParams);
        }
    }

    /**
     * 更新播放进度
     *
     * @param progress0 进度，哈哈
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void updateFloatingWindowProgress(int progress0) {
        boolean permission = PermissionUtil.checkPermission(context);
        if (permission && isFloatingWindowShowing) {
            // The avatar is reloaded when it has no tag or its tag differs from the current
            // lesson's audioImg; an equal tag skips the reload on each progress tick.
            if (avatar.getTag() == null) {
            	AudioLesson audioLesson = getCurrentPlayingAudioLesson();
                if (audioLesson != null && !TextUtils.isEmpty(audioLesson.audioImg)) {
                    FunctionUtils.useGlideLoadImage(context, avatar, audioLesson.audioImg);
                }
            } else {
                String tag = (String) avatar.getTag();
                AudioLesson audioLesson = getCurrentPlayingAudioLesson();
                if (audioLesson != null && !TextUtils.equals(tag, audioLesson.audioImg)) {
                    if (audioLesson != null && !TextUtils.isEmpty(audioLesson.audioImg)) {
                        FunctionUtils.useGlideLoadImage(context, avatar, audioLesson.audioImg);
                    }
                }
            }
            // The value is passed to CircleProgressView unchanged; the method does no range check.
            progress.setCurrent(progress0);
            windowManager.updateViewLayout(floatingRootView, layoutParams);
        }
    }

    /**
     * Called from the touch listener when a press ends within 10 px of where it began.
     */
    protected abstract void onClickFloatingWindow();

    /**
     * x and y hold the last raw position for incremental drag deltas, dx and dy keep the press
     * origin for tap detection.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int dx;
        private int dy;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    dx = x;
                    dy = y;
                    downTime = System.currentTimeMillis();
                    break;
                // Each move adds only the change since the previous event: from (300, 800) to
                // (310, 790) shifts the window by (+10, −10).
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                // A press at (300, 800) released at (305, 796) differs by 5 and 4, both under 10,
                // so it counts as a tap; a drag ending 10 or more px away on either axis does not.
                case MotionEvent.ACTION_UP:
                    // 如果手指离开屏幕时，x，y与按下时的x，y值相差小于10，则视为触发了单击事件。
                    if (Math.abs(event.getRawX() - dx) < 10
                            && Math.abs(event.getRawY() - dy) < 10
                            ) {
                        onClickFloatingWindow();
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, which is needed to keep receiving MOVE and UP
            // after DOWN.
            return true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The most recently resumed Activity is what isCoursePlayingActivity tests on each poll
        // tick.
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        boolean equals = false;
        // The comparison is wrapped so an exception is printed instead of escaping the lifecycle
        // callback.
        try {
            equals = activity.equals(curActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the reference only if the destroyed Activity is the tracked one, so a destroyed
        // background Activity does not wipe a newer current one.
        if (equals) {
            curActivity = null;
        }

    }
}
