// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by Maven Central): only the
// members this app's players override or call, plus what they need: the controls' look per state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

/**
 * The standard controls: which of top bar, bottom bar, start button, loading indicator, cover,
 * bottom progress line and lock button show in each state. Subclasses give the layout.
 */
public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int lockVisibility() {
        return (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE;
    }

    private void startLoading() {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    private void resetLoading() {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    @Override
    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        updateStartImage();
        resetLoading();
    }

    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        startLoading();
    }

    @Override
    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        resetLoading();
        updateStartImage();
    }

    @Override
    protected void changeUiToPauseShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        resetLoading();
        updateStartImage();
    }

    /** The buffering look. The stand-in's media never buffers, so nothing shows it. */
    protected void changeUiToPlayingBufferingShow() {
    }

    @Override
    protected void changeUiToCompleteShow() {
        changeUiToStopped(VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        changeUiToStopped(INVISIBLE);
    }

    /** Complete and error: start button and cover show; the top and bottom bars as given. */
    private void changeUiToStopped(int bars) {
        setViewShowState(mTopContainer, bars);
        setViewShowState(mBottomContainer, bars);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        resetLoading();
        updateStartImage();
    }

    /**
     * A tap on the video while it has media: hides the controls when shown, else shows those of
     * the state (they hide again after the dismiss time). Idle and error: nothing here. A locked
     * fullscreen player only shows its lock button.
     */
    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            startDismissControlViewTimer();
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_AUTO_COMPLETE:
                break;
            default:
                return;
        }
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            if (mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                setViewShowState(mTopContainer, INVISIBLE);
                setViewShowState(mBottomContainer, INVISIBLE);
            } else {
                hideAllWidget();
            }
            setViewShowState(mLockScreen, GONE);
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            default:
                changeUiToCompleteShow();
                break;
        }
        if (mCurrentState != CURRENT_STATE_PAUSE && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            startDismissControlViewTimer();
        }
    }

    /** Hides top bar, bottom bar and start button; the bottom progress line shows. */
    @Override
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }
}
