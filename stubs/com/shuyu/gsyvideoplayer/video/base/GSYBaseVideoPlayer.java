// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (not served by Maven Central): only the members
// this app calls, overrides or reads, plus what they need. A media renderer that renders nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A player view over the shared GSYVideoManager: the state machine, the controls bound from the
 * subclass's layout (getLayoutId) by the standard ids, the progress, and the fullscreen player.
 * <p>
 * States: NORMAL (idle) -> PREPAREING (startPlayLogic) -> PLAYING (prepared) <-> PAUSE, then
 * AUTO_COMPLETE at the end of the media, ERROR when it cannot be read; back to NORMAL when the
 * media is released (GSYVideoManager.releaseAllVideos) or on setUp. -1 until the first setUp.
 * <p>
 * While playing, the position shown is read every 300 ms on the main looper
 * (setProgressAndTime). The video area (surface_container) draws nothing.
 * <p>
 * Fullscreen: startWindowFullscreen adds a new player of the same class (constructor (Context,
 * Boolean)) to the activity's content view and hands the media over to it; backFromFull takes it
 * back. While it is shown, mIfCurrentIsFullscreen is true in both players and getCurrentPlayer()
 * returns the fullscreen one.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** How often the position shown is updated while playing. */
    private static final int PROGRESS_INTERVAL = 300;

    // ---- state ----
    protected int mCurrentState = -1;
    /**
     * True in a fullscreen player, and in the player it was opened from while that one is shown.
     * Public: the app's activities read it.
     */
    public boolean mIfCurrentIsFullscreen;
    protected Context mContext;
    protected AudioManager mAudioManager;

    // ---- source ----
    protected String mOriginUrl;
    protected String mTitle;
    /** Position (ms) to start at once prepared; 0 = from the start. */
    protected long mSeekOnStart = 0;
    /** Position (ms) kept by onVideoPause for onVideoResume. */
    protected long mCurrentPosition;
    protected float mSpeed = 1;
    /** onVideoPause came while preparing: pause as soon as prepared. */
    protected boolean mPauseBeforePrepared;

    // ---- options ----
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mRotateViewAuto = true;
    protected int mDismissControlTime = 2500;
    protected int mEnlargeImageRes = -1;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    /** The fullscreen player's own rotation helper (null in the small player). */
    protected OrientationUtils mOrientationUtils;

    // ---- controls (standard ids of the layout) ----
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;

    /** The seek bar is being dragged: the progress shown is left alone. */
    protected boolean mTouchingProgressBar;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** In a fullscreen player: the player it was opened from. */
    private GSYBaseVideoPlayer mSmallPlayer;
    private boolean mHidStatusBar;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setTextAndProgress(0);
                // setProgressAndTime may have stopped everything meanwhile
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != -1) {
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    setViewShowState(mTopContainer, INVISIBLE);
                    setViewShowState(mBottomContainer, INVISIBLE);
                } else {
                    hideAllWidget();
                }
                setViewShowState(mLockScreen, GONE);
            }
        }
    };

    /** Audio focus: lost for good -> release (or pause), lost for a while -> pause. */
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrentMediaListener()) {
                        return;
                    }
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        if (mReleaseWhenLossAudio) {
                            GSYVideoManager.releaseAllVideos();
                        } else {
                            onVideoPause();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        onVideoPause();
                    }
                }
            });
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mContext = context;
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /** The layout with the player's controls, by the standard ids. */
    public abstract int getLayoutId();

    // ---- UI of each state (StandardGSYVideoPlayer) ----

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    /** Shows play or pause on the start button for the current state. */
    protected abstract void updateStartImage();

    /** A tap on the video: shows or hides the controls. */
    protected abstract void onClickUiToggle();

    /** Hides the controls (the bottom progress line shows instead). */
    protected abstract void hideAllWidget();

    /** The lock button of the fullscreen player. */
    protected abstract void lockTouchLogic();

    /**
     * Inflates getLayoutId() into this view and binds the controls. Called from the constructor.
     */
    protected void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        View.inflate(context, getLayoutId(), this);

        mStartButton = findViewById(R.id.start);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);

        mStartButton.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? R.drawable.gsy_shrink : getEnlargeImageRes());
        mBackButton.setOnClickListener(this);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        mBottomProgressBar.setMax(100);
        mTextureViewContainer.setOnClickListener(this);
        mThumbImageViewLayout.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
    }

    // ---- set-up and start ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * Sets the source and title and returns to the idle state. There is no caching proxy: the
     * player reads url itself, cacheWithPlay and cachePath are not used.
     *
     * @return false when url is empty
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return !TextUtils.isEmpty(url);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Prepares and plays the source set with setUp. */
    public void startPlayLogic() {
        prepareVideo();
    }

    /** The start button's way to play: onClickStartIcon, then prepare and play. */
    protected void startButtonLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    private void prepareVideo() {
        GSYVideoManager manager = getGSYVideoManager();
        manager.setListener(this);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mPauseBeforePrepared = false;
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mOriginUrl, null, false, mSpeed);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
    }

    /** The start button: start, pause or resume by the state. */
    protected void clickStartIcon() {
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        switch (mCurrentState) {
            case -1:
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startButtonLogic();
                break;
            case CURRENT_STATE_PLAYING:
                if (player != null && isCurrentMediaListener()) {
                    player.pause();
                }
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
                if (player != null && isCurrentMediaListener()) {
                    player.start();
                }
                mCurrentPosition = 0;
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            default:
                // preparing: nothing to do yet
                break;
        }
    }

    /** Back to the idle state and its UI. */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Starts the media once prepared, at the position set with setSeekOnStart. */
    public void startAfterPrepared() {
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (player == null) {
            return;
        }
        player.start();
        if (mSeekOnStart > 0) {
            player.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    /** After startAfterPrepared: tells onPreparedAfterSeek. */
    protected void onAfterPreparedPlay() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPreparedAfterSeek(mOriginUrl, mTitle, this);
        }
    }

    // ---- the state machine ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                cancelProgressTimer();
                setTextAndProgress(0);
                cancelDismissControlViewTimer();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                setTextAndProgress(0);
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToError();
                break;
            default:
                break;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    // ---- GSYMediaPlayerListener: the manager's events ----

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, getDuration(), this);
        }
        startAfterPrepared();
        onAfterPreparedPlay();
    }

    @Override
    public void onAutoCompletion() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        boolean hadMedia = mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != -1;
        // told first, while the position can still be read
        if (hadMedia && mVideoAllCallBack != null) {
            mVideoAllCallBack.onCompletion(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == -1) {
            return;
        }
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    /** The player never buffers; the video's rendering start is a drawn frame (no surface exists). */
    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onSurfaceUpdated(null);
        }
    }

    @Override
    public void onVideoSizeChanged() {
    }

    /** The manager here never tells this: fullscreen players close through backFromFull. */
    @Override
    public void onBackFullscreen() {
    }

    /**
     * Pauses the media and keeps its position for onVideoResume; while preparing, playback pauses
     * as soon as it is prepared. With a fullscreen player open, that one is paused.
     */
    @Override
    public void onVideoPause() {
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        if (full != null && full != this) {
            full.onVideoPause();
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PLAYING && player != null && isCurrentMediaListener()) {
            mCurrentPosition = player.getCurrentPosition();
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes what onVideoPause paused, at the kept position. */
    @Override
    public void onVideoResume() {
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        if (full != null && full != this) {
            full.onVideoResume();
            return;
        }
        mPauseBeforePrepared = false;
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PAUSE && player != null && isCurrentMediaListener()) {
            if (mCurrentPosition > 0) {
                player.seekTo(mCurrentPosition);
            }
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mCurrentPosition = 0;
        }
    }

    /**
     * A frame of the video was drawn (here: the video started rendering). Hides the cover.
     */
    public void onSurfaceUpdated(Surface surface) {
        if (mThumbImageViewLayout.getVisibility() == VISIBLE) {
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
        }
    }

    /** This player (or the one it opened fullscreen) holds the shared media player. */
    private boolean isCurrentMediaListener() {
        GSYVideoManager manager = getGSYVideoManager();
        return manager.listener() == this || manager.lastListener() == this;
    }

    // ---- position and progress ----

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Position in ms while the media is playing, paused or at its end; else 0. */
    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
            if (player != null) {
                return (int) player.getCurrentPosition();
            }
        }
        return 0;
    }

    /** Duration of the media in ms; 0 while idle or not known. */
    public int getDuration() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == -1) {
            return 0;
        }
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        return player != null ? (int) player.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setSpeed(speed, false);
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    private void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = (int) (position * 100L / (duration == 0 ? 1 : duration));
        setProgressAndTime(progress, secProgress, position, duration);
    }

    /**
     * Shows the position: progress and secProgress in percent, times in ms.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
            mCurrentTimeTextView.setText(stringForTime(currentTime));
        }
        mBottomProgressBar.setProgress(progress);
        mBottomProgressBar.setSecondaryProgress(secProgress);
        mTotalTimeTextView.setText(stringForTime(totalTime));
    }

    protected void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(stringForTime(0));
        mTotalTimeTextView.setText(stringForTime(0));
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    private static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // ---- seek bar ----

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelDismissControlViewTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrentTimeTextView.setText(stringForTime((int) ((long) progress * getDuration() / 100)));
        }
    }

    /** Seeks to the dropped position. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
        if (player != null && isCurrentMediaListener()
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            player.seekTo((long) seekBar.getProgress() * getDuration() / 100);
            setTextAndProgress(0);
        }
        startDismissControlViewTimer();
    }

    // ---- controls ----

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                backFromFull(getContext());
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) {
                backFromFull(getContext());
            }
        } else if (v == mTextureViewContainer) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
            onClickUiToggle();
        } else if (v == mThumbImageViewLayout) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickThumbCover(mOriginUrl, mTitle, this);
            }
            onClickUiToggle();
        } else if (v == mLockScreen) {
            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
                return;
            }
            lockTouchLogic();
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Hides the controls after mDismissControlTime. */
    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(mDismissControlTask, mDismissControlTime);
    }

    private void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissControlTask);
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /** The fullscreen button's image in the small player. */
    public int getEnlargeImageRes() {
        return mEnlargeImageRes == -1 ? R.drawable.gsy_enlarge : mEnlargeImageRes;
    }

    /**
     * The cover's own view. It goes into the cover layout (thumb) behind what the layout holds
     * there itself.
     */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.addView(view, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- options ----

    /** Which list item plays, for the library's list players; nothing here reads it. */
    public void setPlayTag(String playTag) {
    }

    /** As setPlayTag. */
    public void setPlayPosition(int playPosition) {
    }

    /** On a lasting loss of audio focus: release the media (true) or only pause (false). */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** The stand-in switches to fullscreen without animation. */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /** Drag gestures on the video; the stand-in has none, taps only. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** The fullscreen player offers the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** The fullscreen player's rotation follows the device's sensor. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
        if (mOrientationUtils != null) {
            mOrientationUtils.setEnable(rotateViewAuto);
        }
    }

    /** The system's rotation lock; the fullscreen player's rotation only follows the sensor here. */
    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    /** Landscape lock of the fullscreen player; it only follows the sensor here. */
    public void setLockLand(boolean lockLand) {
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    // ---- fullscreen ----

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** The fullscreen player while one is shown, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        return full != null ? full : this;
    }

    private GSYBaseVideoPlayer getFullWindowPlayer() {
        View full = getContentView().findViewById(R.id.gsy_full_id);
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : null;
    }

    /**
     * Opens a fullscreen player over the activity's content: a new player of this class, with
     * this one's source, state, options and listeners, that takes the media over.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.scanForActivity(context);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        // the app's activities have no platform action bar: only the status bar goes
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mHidStatusBar = true;
        }

        final GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException(e); // the player class has no (Context, Boolean) constructor
        }
        full.setId(R.id.gsy_full_id);
        full.setBackgroundColor(Color.BLACK);
        full.mSmallPlayer = this;
        copyTo(full);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;

        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setLastListener(this);
            manager.setListener(full);
        }
        full.mOrientationUtils = new OrientationUtils(activity, full);
        full.mOrientationUtils.setEnable(full.mRotateViewAuto);
        full.setStateAndUi(full.mCurrentState);

        // told once the subclass has set up its fullscreen player
        if (mVideoAllCallBack != null) {
            final VideoAllCallBack callBack = mVideoAllCallBack;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (full.getParent() != null) {
                        callBack.onEnterFullscreen(full.mOriginUrl, full.mTitle, full);
                    }
                }
            });
        }
        return full;
    }

    /** Closes the fullscreen player (from either of the two players). */
    public void backFromFull(Context context) {
        if (mSmallPlayer != null) {
            mSmallPlayer.clearFullscreenLayout();
        } else {
            clearFullscreenLayout();
        }
    }

    /** In the small player: takes the media back from the fullscreen player and removes it. */
    protected void clearFullscreenLayout() {
        ViewGroup content = getContentView();
        View oldF = content.findViewById(R.id.gsy_full_id);
        GSYVideoPlayer full = oldF instanceof GSYVideoPlayer ? (GSYVideoPlayer) oldF : null;
        if (full != null) {
            GSYBaseVideoPlayer f = full;
            f.cancelProgressTimer();
            f.cancelDismissControlViewTimer();
            if (f.mOrientationUtils != null) {
                f.mOrientationUtils.setEnable(false);
            }
            mOriginUrl = f.mOriginUrl;
            mTitle = f.mTitle;
            mCurrentState = f.mCurrentState;
            mSeekOnStart = f.mSeekOnStart;
            mCurrentPosition = f.mCurrentPosition;
            mPauseBeforePrepared = f.mPauseBeforePrepared;
            mSpeed = f.mSpeed;
            f.mSmallPlayer = null;
            GSYVideoManager manager = getGSYVideoManager();
            if (manager.listener() == f) {
                manager.setListener(this);
            }
            if (manager.lastListener() == this) {
                manager.setLastListener(null);
            }
        }
        if (oldF != null) {
            content.removeView(oldF);
        }
        if (mHidStatusBar) {
            GSYVideoManager.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mHidStatusBar = false;
        resolveNormalVideoShow(oldF, content, full);
    }

    /**
     * The small player shows again after the fullscreen one (gsyVideoPlayer, null if there was
     * none) was removed from vp.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        mIfCurrentIsFullscreen = false;
        mTitleTextView.setText(mTitle);
        setStateAndUi(mCurrentState);
        if (gsyVideoPlayer != null && mVideoAllCallBack != null) {
            final VideoAllCallBack callBack = mVideoAllCallBack;
            // told once the subclass has taken its own data back
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onQuitFullscreen(mOriginUrl, mTitle, GSYBaseVideoPlayer.this);
                }
            });
        }
    }

    /**
     * The activity was rotated: landscape opens the fullscreen player, portrait closes it.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (isIfCurrentIsFullscreen()) {
            backFromFull(activity);
        }
    }

    private void copyTo(GSYBaseVideoPlayer to) {
        to.mOriginUrl = mOriginUrl;
        to.mTitle = mTitle;
        to.mCurrentState = mCurrentState;
        to.mSeekOnStart = mSeekOnStart;
        to.mCurrentPosition = mCurrentPosition;
        to.mPauseBeforePrepared = mPauseBeforePrepared;
        to.mSpeed = mSpeed;
        to.mReleaseWhenLossAudio = mReleaseWhenLossAudio;
        to.mNeedLockFull = mNeedLockFull;
        to.mRotateViewAuto = mRotateViewAuto;
        to.mDismissControlTime = mDismissControlTime;
        to.mEnlargeImageRes = mEnlargeImageRes;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mLockClickListener = mLockClickListener;
        to.mTitleTextView.setText(mTitle);
    }

    private ViewGroup getContentView() {
        return (ViewGroup) GSYVideoManager.scanForActivity(getContext()).findViewById(android.R.id.content);
    }

    /**
     * The library's network-change hook. The app's players watch the network themselves
     * (NetInfoModule), so nothing here calls it.
     */
    protected void onNetWorkChanged(String type) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }
}
