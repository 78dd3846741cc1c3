// Stand-in for GSYVideoPlayer's GSYVideoPlayer (not served by Maven Central): only the members this
// app uses, plus what they need: the touch gestures on the video area and the lock button.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.shuyu.gsyvideoplayer.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Gestures on the video area (surface_container): a tap clicks it (onClickBlank, then the controls
 * toggle); a horizontal drag moves the position (onTouchScreenSeekPosition); a vertical drag on
 * the right half changes the music volume (showVolumeDialog, onTouchScreenSeekVolume). Drags work
 * in the fullscreen player, and in the small one when setIsTouchWiget(true); none while the
 * fullscreen player is locked.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private boolean mChangePosition;
    private boolean mChangeVolume;
    private int mDownPosition;
    private int mSeekTimePosition;
    private int mGestureDownVolume;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean locked = mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull;
        boolean gestures = (mIfCurrentIsFullscreen || mIsTouchWiget) && !locked;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mChangePosition = false;
                mChangeVolume = false;
                cancelDismissControlViewTimer();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mDownX;
                float dy = y - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
                if (!mMoved && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    mMoved = true;
                    if (gestures && v.getWidth() > 0 && v.getHeight() > 0) {
                        if (Math.abs(dx) >= Math.abs(dy)) {
                            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                                mChangePosition = true;
                                mTouchingProgressBar = true;
                                mDownPosition = getCurrentPositionWhenPlaying();
                            }
                        } else if (mDownX > v.getWidth() / 2f && mAudioManager != null) {
                            mChangeVolume = true;
                            mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (mChangePosition) {
                    int duration = getDuration();
                    long target = mDownPosition + (long) (dx * duration / v.getWidth());
                    mSeekTimePosition = (int) Math.max(0, Math.min(duration, target));
                    if (mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(stringForTime(mSeekTimePosition));
                    }
                    if (mProgressBar != null && duration > 0) {
                        mProgressBar.setProgress((int) (mSeekTimePosition * 100L / duration));
                    }
                } else if (mChangeVolume) {
                    float deltaY = -dy;
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int deltaV = (int) (max * deltaY * 3 / v.getHeight());
                    int volume = Math.max(0, Math.min(max, mGestureDownVolume + deltaV));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    int volumePercent = (int) (mGestureDownVolume * 100f / Math.max(1, max) + deltaY * 3 * 100 / v.getHeight());
                    showVolumeDialog(-deltaY, Math.max(0, Math.min(100, volumePercent)));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChangePosition) {
                    mTouchingProgressBar = false;
                    IMediaPlayer player = getGSYVideoManager().getMediaPlayer();
                    if (player != null && isCurrentMediaListener()) {
                        player.seekTo(mSeekTimePosition);
                    }
                    setTextAndProgress(0);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
                    }
                } else if (mChangeVolume) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
                    }
                } else if (!mMoved && event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap: the video area's click (onClickBlank, controls toggle)
                    v.performClick();
                }
                mChangePosition = false;
                mChangeVolume = false;
                startDismissControlViewTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The volume drag: deltaY in pixels (down is positive), volumePercent 0..100. The stand-in
     * shows no dialog for it.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /** Locks or unlocks the fullscreen player's controls and rotation. */
    @Override
    protected void lockTouchLogic() {
        if (mLockScreen == null) {
            return;
        }
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.gsy_unlock);
            mLockCurScreen = false;
            if (mOrientationUtils != null) {
                mOrientationUtils.setEnable(mRotateViewAuto);
            }
        } else {
            mLockScreen.setImageResource(R.drawable.gsy_lock);
            mLockCurScreen = true;
            if (mOrientationUtils != null) {
                mOrientationUtils.setEnable(false);
            }
            hideAllWidget();
        }
    }
}
