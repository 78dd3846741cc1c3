// Stand-in for GSYVideoPlayer's GSYVideoPlayer (not served by Maven Central): only the members this
// app uses, plus what they need: the lock button.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.R;

/**
 * The player with the fullscreen lock. The video area takes taps only (its click: onClickBlank,
 * then the controls toggle); the library's drag gestures (position, volume) are not made here.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The volume drag: deltaY in pixels (down is positive), volumePercent 0..100. No drag calls
     * it here; the app's player overrides it.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /** Locks or unlocks the fullscreen player's controls and rotation. */
    @Override
    protected void lockTouchLogic() {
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
