/*
 * Maps a player type string to a player. Only GSYAUDIOPLAYER yields one, the shared
 * GsyAudioPlayer.instance for the context; any other string returns null.
 */
package com.evledex.yidong.audio.factory;

import android.content.Context;

import com.evledex.yidong.audio.impl.AudioPlayerProtocol;
import com.evledex.yidong.audio.player.GsyAudioPlayer;

/**
 * Description AudioPlayer工厂
 */

public class AudioPlayerFactory {



    public static final String GSYAUDIOPLAYER = "GSYAUDIOPLAYER";



    public static AudioPlayerProtocol getAudioPlayer(Context context, String playerType) {
        AudioPlayerProtocol player = null;
        // A switch on a null String throws NullPointerException, so playerType must not be null.
        switch (playerType) {
            case GSYAUDIOPLAYER:
                return GsyAudioPlayer.instance(context);
            default:
                break;
        }
        return player;
    }

}
