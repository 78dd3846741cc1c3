// Part of the GSYVideoPlayer stand-in (the library is not served by Maven Central): the media
// player GSYVideoManager hands out as ijkplayer's IMediaPlayer. Nothing is decoded or rendered.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A player that plays a source on the main looper's clock. prepareAsync reads the duration from
 * the media (MediaDuration) on a background thread; from then on the position advances with
 * SystemClock.uptimeMillis() times the speed while started, and the end of the media is reached
 * when the position gets to the duration. Events are delivered on the main looper. Not thread
 * safe: use it from the main thread.
 */
final class ClockMediaPlayer implements IMediaPlayer {

    /** What the manager hears from its player. */
    interface Events {
        void onPrepared(ClockMediaPlayer player);

        void onCompletion(ClockMediaPlayer player);

        void onError(ClockMediaPlayer player, int what, int extra);

        void onInfo(ClockMediaPlayer player, int what, int extra);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4,
            COMPLETED = 5, STOPPED = 6, ERROR = 7, RELEASED = 8;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEndCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    private Events mEvents;
    private String mDataSource;
    private float mSpeed = 1f;

    private int mState = IDLE;
    /** Bumped whenever a pending prepare must be ignored (reset, release). */
    private int mGeneration;
    private long mDurationMs;
    private boolean mVideo;
    private boolean mRenderingStarted;
    /** Position at mBaseUptime; while started the position runs on from here. */
    private long mBasePosition;
    private long mBaseUptime;

    ClockMediaPlayer(Events events) {
        mEvents = events;
    }

    /** Playback rate; values of 0 or less are ignored. */
    void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (mState == STARTED) {
            rebase();
        }
        mSpeed = speed;
        if (mState == STARTED) {
            scheduleEnd();
        }
    }

    /** Reads the source's duration in the background, then reports onPrepared (or onError). */
    void prepareAsync() {
        mState = PREPARING;
        final int generation = ++mGeneration;
        final String source = mDataSource;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaDuration.Info info = null;
                try {
                    info = MediaDuration.read(source);
                } catch (Exception e) {
                    // unreadable: reported as an error
                }
                final MediaDuration.Info result = info;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepareDone(generation, result);
                    }
                });
            }
        }, "gsy-prepare");
        thread.setDaemon(true);
        thread.start();
    }

    private void onPrepareDone(int generation, MediaDuration.Info info) {
        if (generation != mGeneration || mState != PREPARING) {
            return;
        }
        if (info == null) {
            mState = ERROR;
            mEvents.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        mDurationMs = info.durationMs;
        mVideo = info.video;
        mState = PREPARED;
        mEvents.onPrepared(this);
    }

    @Override
    public void setDataSource(String path) {
        mDataSource = path;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void start() {
        switch (mState) {
            case COMPLETED:
                mBasePosition = 0;
                // fall through
            case PREPARED:
            case PAUSED:
                mBaseUptime = SystemClock.uptimeMillis();
                mState = STARTED;
                scheduleEnd();
                if (mVideo && !mRenderingStarted) {
                    mRenderingStarted = true;
                    mMainHandler.post(new Runnable() {
                        final int generation = mGeneration;

                        @Override
                        public void run() {
                            if (generation == mGeneration) {
                                mEvents.onInfo(ClockMediaPlayer.this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        if (mState == STARTED) {
            rebase();
            mState = PAUSED;
            mMainHandler.removeCallbacks(mEndCheck);
        }
    }

    @Override
    public void stop() {
        if (mState == STARTED || mState == PAUSED || mState == PREPARED || mState == COMPLETED) {
            mBasePosition = getCurrentPosition();
            mState = STOPPED;
            mMainHandler.removeCallbacks(mEndCheck);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mState != PREPARED && mState != STARTED && mState != PAUSED && mState != COMPLETED) {
            return;
        }
        mBasePosition = Math.max(0, Math.min(msec, mDurationMs));
        mBaseUptime = SystemClock.uptimeMillis();
        if (mState == COMPLETED) {
            mState = PAUSED;
        }
        if (mState == STARTED) {
            scheduleEnd();
        }
    }

    @Override
    public boolean isPlaying() {
        return mState == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (mState == STARTED) {
            long elapsed = SystemClock.uptimeMillis() - mBaseUptime;
            return Math.min(mDurationMs, mBasePosition + (long) (elapsed * (double) mSpeed));
        }
        return mBasePosition;
    }

    /** 0 until prepared. */
    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public void reset() {
        mGeneration++;
        mMainHandler.removeCallbacks(mEndCheck);
        if (mState != RELEASED) {
            mState = IDLE;
        }
        mDataSource = null;
        mDurationMs = 0;
        mBasePosition = 0;
        mVideo = false;
        mRenderingStarted = false;
    }

    @Override
    public void release() {
        mGeneration++;
        mMainHandler.removeCallbacks(mEndCheck);
        mState = RELEASED;
    }

    private void rebase() {
        mBasePosition = getCurrentPosition();
        mBaseUptime = SystemClock.uptimeMillis();
    }

    /** Schedules the end check for when the position reaches the duration. */
    private void scheduleEnd() {
        mMainHandler.removeCallbacks(mEndCheck);
        long remaining = mDurationMs - getCurrentPosition();
        long delay = remaining <= 0 ? 0 : (long) Math.ceil(remaining / (double) mSpeed);
        mMainHandler.postDelayed(mEndCheck, delay);
    }

    private void checkEnd() {
        if (mState != STARTED) {
            return;
        }
        if (getCurrentPosition() < mDurationMs) {
            scheduleEnd();
            return;
        }
        mBasePosition = mDurationMs;
        mState = COMPLETED;
        mEvents.onCompletion(this);
    }
}
