// Stand-in for GSYVideoPlayer's LockClickListener (not served by Maven Central): only the member
// this app implements.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Told when the fullscreen lock button is tapped, with the new lock state.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
