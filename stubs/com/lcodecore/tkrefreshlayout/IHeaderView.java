// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central): only the members this app uses.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Pull-down header hosted by TwinklingRefreshLayout. Heights are in pixels; fraction is the pulled
 * distance over the header height.
 */
public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /** The layout closes the header once the listener is told the finish animation ended. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
