// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (not served by Maven Central): only the
// members this app implements.
package com.shuyu.gsyvideoplayer.listener;

/**
 * What GSYVideoManager tells the one listener it holds about the shared media player. Every call
 * comes on the main thread.
 */
public interface GSYMediaPlayerListener {

    /** The source is prepared and the player has started playing it. */
    void onPrepared();

    /** Playback reached the end of the media. */
    void onAutoCompletion();

    /** The media was stopped from outside (released), before or after its end. */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    /** A fullscreen player opened from this one was closed. */
    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();
}
