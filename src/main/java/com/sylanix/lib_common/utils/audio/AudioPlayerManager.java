/*
 * Creates AudioPlayer instances and keeps them in one list until each player's release() removes
 * itself.
 */
package com.sylanix.lib_common.utils.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * AudioPlayer 管理类
 */
public class AudioPlayerManager {

    private final static String TAG = AudioPlayerManager.class.getSimpleName();
    /**
     * volatile plus the double-checked locking in getInstance means a second thread sees only a
     * fully built instance, and concurrent first calls create just one.
     */
    private static volatile AudioPlayerManager instance = null;
    private List<AudioPlayer> players = new ArrayList<>();

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only empties the list and drops the singleton; players already handed out keep working and
     * still need release(). A later release() rebuilds an empty manager through getInstance.
     */
    public void destroy() {
        if(instance != null){
            instance.players.clear();
        }
        instance = null;
    }

    public AudioPlayer createPlayer(){
        AudioPlayer audioPlayer = new AudioPlayer(AudioPlayer.PLAYER_MEDIA);
        players.add(audioPlayer);
        return audioPlayer;
    }

    void removePlayer(AudioPlayer player){
        if(players.contains(player)){
            players.remove(player);
        }
    }

}
