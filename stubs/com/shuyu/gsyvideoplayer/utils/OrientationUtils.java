// Stand-in for GSYVideoPlayer's OrientationUtils (not served by Maven Central): only the members
// this app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Turns the activity between portrait and landscape for a player. The player itself goes
 * fullscreen from the activity's onConfigurationChanged (the activity handles orientation changes
 * itself), so everything here only requests an orientation.
 * <p>
 * While enabled, the screen follows the device's rotation sensor.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mEnable;

    /**
     * @param videoPlayer the player whose fullscreen this activity's orientation serves
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                followSensor(rotation);
            }
        };
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /**
     * The fullscreen button: landscape when the screen is portrait, portrait when it is landscape.
     */
    public void resolveByClick() {
        if (isLandscape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Back to portrait (the fullscreen back button).
     */
    public void backToProtVideo() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private boolean isLandscape() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void followSensor(int rotation) {
        if (!mEnable || rotation == OrientationEventListener.ORIENTATION_UNKNOWN || mActivity.isFinishing()) {
            return;
        }
        int wanted;
        if (rotation <= 30 || rotation >= 330) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation >= 230 && rotation <= 310) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation >= 50 && rotation <= 130) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (mActivity.getRequestedOrientation() != wanted) {
            mActivity.setRequestedOrientation(wanted);
        }
    }
}
