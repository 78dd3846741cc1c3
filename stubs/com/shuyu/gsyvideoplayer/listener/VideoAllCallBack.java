// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served by Maven Central): only the callbacks
// this app overrides.
package com.shuyu.gsyvideoplayer.listener;

/**
 * A player's events, as the app's GSYSampleCallBack subclasses receive them. url is the player's
 * original URL; objects are its title, then the player itself (onPrepared: title, duration in ms
 * as an Integer, then the player).
 */
public interface VideoAllCallBack {

    /** Preparing of the media has begun. */
    void onStartPrepared(String url, Object... objects);

    /** The media is prepared and starts playing. */
    void onPrepared(String url, Object... objects);

    /** After onPrepared, once the start position set with setSeekOnStart (if any) is applied. */
    void onPreparedAfterSeek(String url, Object... objects);

    /** The start button started playback from the idle state. */
    void onClickStartIcon(String url, Object... objects);

    /** The start button paused playback in the small player. */
    void onClickStop(String url, Object... objects);

    /** The start button paused playback in the fullscreen player. */
    void onClickStopFullscreen(String url, Object... objects);

    /** The start button resumed paused playback. */
    void onClickResume(String url, Object... objects);

    /** Playback reached the end of the media. */
    void onAutoComplete(String url, Object... objects);

    /** The media was stopped from outside (released); the position is still readable. */
    void onCompletion(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /** A vertical drag on the right half changed the volume (the stand-in has no drags). */
    void onTouchScreenSeekVolume(String url, Object... objects);

    /** A horizontal drag moved the position (the stand-in has no drags). */
    void onTouchScreenSeekPosition(String url, Object... objects);

    /** The media could not be played. */
    void onPlayError(String url, Object... objects);

    /** A tap on the video area. */
    void onClickBlank(String url, Object... objects);

    /** A tap on the cover. */
    void onClickThumbCover(String url, Object... objects);
}
