// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by Maven Central): only the members
// this app calls, plus what the player views of the stand-in need.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The one media player of the app, shared by the video views and the audio player: one medium at
 * a time. It reports to one listener (setListener); a fullscreen player takes the listener over
 * from the player it was opened from, which the manager keeps as the last listener meanwhile.
 * <p>
 * Whoever prepared the current medium owns it. When the medium goes (a new prepare, or
 * releaseAllVideos) while its owner is no longer the listener, the owner is told with
 * onCompletion too, so a page that lost the player to another one does not go on showing it.
 */
public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYMediaPlayerListener mListener;
    private GSYMediaPlayerListener mLastListener;
    /** The listener that prepared the current medium (moves along with a fullscreen hand-over). */
    private GSYMediaPlayerListener mMediaOwner;
    private ClockMediaPlayer mMediaPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * Stops the shared medium: its listener (and its owner, if that is another one) hears
     * onCompletion while the position can still be read, then the player is released and the
     * listeners let go.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener listener = manager.mListener;
        GSYMediaPlayerListener owner = manager.mMediaOwner;
        ClockMediaPlayer player = manager.mMediaPlayer;
        manager.mListener = null;
        manager.mLastListener = null;
        manager.mMediaOwner = null;
        if (listener != null) {
            listener.onCompletion();
        }
        if (owner != null && owner != listener) {
            owner.onCompletion();
        }
        // a listener may have prepared something new meanwhile: only the old player goes
        if (player != null) {
            player.release();
            if (manager.mMediaPlayer == player) {
                manager.mMediaPlayer = null;
            }
        }
    }

    /**
     * Closes the fullscreen player shown in the context's activity, if there is one.
     *
     * @return true when a fullscreen player was closed
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        View full = activity.findViewById(R.id.gsy_full_id);
        if (full == null) {
            return false;
        }
        // the small player takes the media back and removes the fullscreen one
        ((GSYBaseVideoPlayer) full).backFromFull(activity);
        return true;
    }

    /** The activity behind a context (a view's context may wrap it). */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        // A hand-over between a player and its fullscreen twin moves the ownership along.
        if (mMediaOwner != null && mMediaOwner == mListener
                && (mLastListener == mListener || mLastListener == listener)) {
            mMediaOwner = listener;
        }
        mListener = listener;
    }

    public GSYMediaPlayerListener listener() {
        return mListener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        mLastListener = lastListener;
    }

    public GSYMediaPlayerListener lastListener() {
        return mLastListener;
    }

    /** Which list item plays, for the library's list players; nothing here reads it. */
    public void setPlayTag(String playTag) {
    }

    /** As setPlayTag. */
    public void setPlayPosition(int playPosition) {
    }

    /**
     * Drops the current medium and prepares url in a new player for the current listener. The
     * player starts playing as soon as it is prepared, then the listener hears onPrepared; an
     * unreadable source ends in onError instead.
     *
     * @param header request headers; the app sends none
     * @param loop   looping; the app never loops
     * @param speed  the rate to play at; 0 or less keeps the normal rate
     */
    public void prepare(String url, Map<String, String> header, boolean loop, float speed) {
        GSYMediaPlayerListener oldOwner = mMediaOwner;
        if (mMediaPlayer != null && oldOwner != null && oldOwner != mListener && oldOwner != mLastListener) {
            oldOwner.onCompletion();
        }
        releaseMediaPlayer();
        ClockMediaPlayer player = new ClockMediaPlayer(mEvents);
        player.setSpeed(speed);
        mMediaPlayer = player;
        mMediaOwner = mListener;
        if (url != null) {
            player.setDataSource(url);
        }
        // without a source the prepare fails, and the error comes like that of an unreadable one
        player.prepareAsync();
    }

    /** The current player, or null when there is none. */
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Releases the current player, without telling anyone. */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * @param soundTouch whether the pitch is kept; nothing is heard here, so it changes nothing
     */
    public void setSpeed(float speed, boolean soundTouch) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    // ---- events of the current player, passed on to the listener ----

    private final ClockMediaPlayer.Events mEvents = new ClockMediaPlayer.Events() {
        @Override
        public void onPrepared(ClockMediaPlayer player) {
            if (player != mMediaPlayer) {
                return;
            }
            player.start();
            if (mListener != null) {
                mListener.onPrepared();
            }
        }

        @Override
        public void onCompletion(ClockMediaPlayer player) {
            if (player == mMediaPlayer && mListener != null) {
                mListener.onAutoCompletion();
            }
        }

        @Override
        public void onError(ClockMediaPlayer player, int what, int extra) {
            if (player == mMediaPlayer && mListener != null) {
                mListener.onError(what, extra);
            }
        }

        @Override
        public void onInfo(ClockMediaPlayer player, int what, int extra) {
            if (player == mMediaPlayer && mListener != null) {
                mListener.onInfo(what, extra);
            }
        }
    };
}
