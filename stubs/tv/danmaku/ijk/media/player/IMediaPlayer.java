// Stand-in for ijkplayer's IMediaPlayer (not served by Maven Central): only the members this app
// calls on the player that GSYVideoManager.getMediaPlayer() returns.
package tv.danmaku.ijk.media.player;

/**
 * A media player as the app drives it. Times are in milliseconds.
 */
public interface IMediaPlayer {

    /** Sets the source (a URL or a file path). */
    void setDataSource(String path);

    /** The source given to the player, or null. */
    String getDataSource();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    /** Back to the idle state, without a source. */
    void reset();

    void release();
}
