/*
 * Plays raw audio resources through one shared instance that keeps a prepared player for each
 * resource id. play reuses a stored wrapper if there is one. Otherwise it builds a MediaPlayer
 * from the resource's file descriptor, prepares it synchronously, stores it and starts it. stop
 * halts the wrapper and removes it from the map, so the next play for that id prepares a new
 * player.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.quanevan.tyty.common.model.audioplayer.MediaPlayerWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayerManager {
    private Map<Integer, MediaPlayerWrapper> players = new HashMap<>();
    private static AudioPlayerManager instance;
    private AudioPlayerManager(){}

    /**
     * Creates the single instance on the first call; later calls return the same object, so the
     * player map is shared across the whole app.
     */
    public static AudioPlayerManager getInstance(){
        if(instance==null){
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public void play(Context context, int resId, MediaPlayer.OnCompletionListener listener){
        // For an id that is already stored, the listener argument is ignored and the one attached
        // at first preparation stays in effect.
        if(players.containsKey(resId)){
            players.get(resId).start();
        }else{
            MediaPlayer mediaPlayer = new MediaPlayer();
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(resId);
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(listener);
            } catch (IOException e) {
                e.printStackTrace();
                // If preparation fails, the player is released and nothing is stored, so a later
                // play for the same id tries again from scratch.
                mediaPlayer.release();
                return;
            } finally {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            MediaPlayerWrapper wrapper = new MediaPlayerWrapper(mediaPlayer);
            players.put(resId, wrapper);
            wrapper.start();
        }
    }

    public void stop(int resId){
        if(players.containsKey(resId)){
            players.get(resId).stop();
            players.remove(resId);
        }
    }
}
