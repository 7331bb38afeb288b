/*
 * Sends playback of a playlist item to one of two players: an AudioTrack2 for items with a single
 * audio URL, and a PhotoMultiAudioPlayer for items that carry a list of AGC audio items. The item
 * last started is kept in playingItem, and its agcAudioItems field decides which player each
 * control method addresses. With no item or no matching player, those methods do nothing or return
 * Stop or 0. The router is itself the callback of both players, forwarding status and stop events
 * to the PlayerCallback and chunk events to the ChunkListener given at construction.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer;

public class AudioSourceRouter implements ChunkListener, PlayerCallback {
    /**
     * Item whose player was last built; cleared when playItem gets null.
     */
    PlaylistItem playingItem;
    private PlayerCallback listener;
    private int playerId;

    /**
     * Receives each onChunkReady event; when null, those events are dropped.
     */
    private ChunkListener currentItem;




    private AudioTrack2 lessonPlayer;
    private PhotoMultiAudioPlayer photoPlayer;

    public AudioSourceRouter(PlayerCallback listener, int playerId, ChunkListener currentItem){
        this.listener = listener;
        this.playerId = playerId;
        this.currentItem = currentItem;
    }


    public void playItem(PlaylistItem item, boolean forcePlay){

        if (item != null) {
            if (item.agcAudioItems == null) {
                // The existing player is reused only when one exists, an item is already playing,
                // the new item matches it by contentId, lessonId and audioUrl, and forcePlay is
                // false; otherwise the old player is stopped and replaced.
                if (lessonPlayer == null || playingItem == null || !playingItem.isSameAs(item) || forcePlay) {
                    if (lessonPlayer != null) {
                        lessonPlayer.stop();
                    }
                    // The router and playerId are handed over so the track's callbacks come back
                    // here tagged with this id.
                    lessonPlayer = new AudioTrack2(item.audioUrl, this, playerId);
                    playingItem = item;
                }
                lessonPlayer.play();
            } else {
                if (photoPlayer == null || playingItem == null || !playingItem.isSameAs(item) || forcePlay) {
                    if (photoPlayer != null) {
                        photoPlayer.play2();
                    }
                    photoPlayer = new PhotoMultiAudioPlayer(item.agcAudioItems, 0);
                    photoPlayer.setLooping(true);
                    photoPlayer.setCanValid(true);
                    // The router is registered for both playback and audio events so they reach
                    // the outer listeners.
                    photoPlayer.setPlaybackListener(this);
                    photoPlayer.addAudioListener(this);


                    playingItem = item;
                }
                photoPlayer.pause2();
            }
        } else {
            // A null item stops and drops the single-track player and clears the playing item.
            if (lessonPlayer != null){
                lessonPlayer.stop();
                lessonPlayer = null;
            }
            playingItem = null;
        }
    }


    public void resume(){

        if (playingItem != null) {
            if (playingItem.agcAudioItems == null) {
                if (lessonPlayer != null) {
                    lessonPlayer.pause();
                }
            } else {
                if (photoPlayer != null) {
                    photoPlayer.setAutoPlay(false);
                }
            }
        }
    }

    public void pause(){
        if (playingItem != null) {
            if (playingItem.agcAudioItems == null) {
                if (lessonPlayer != null) {
                    lessonPlayer.stop();
                }
            } else {
                if (photoPlayer != null) {
                    photoPlayer.play2();
                }
            }
        }
    }

    public void seekTo(int position) {
        if (playingItem != null) {
            if (playingItem.agcAudioItems == null) {
                if (lessonPlayer != null) {
                    lessonPlayer.seekTo(position);
                }
            } else {
                if (photoPlayer != null) {
                    photoPlayer.seekToPagePosition(position);
                }
            }
        }
    }

    public void setMuted(boolean muted) {
        if (lessonPlayer!=null) {
            lessonPlayer.setEnabled(muted);
        }
        if (photoPlayer != null) {
            photoPlayer.setEnabled(muted);
        }
    }

    /**
     * Reports Stop when nothing is playing or the matching player was never built.
     */
    public ePlayerStatus getPlayerStatus() {
        if (playingItem != null) {
            if (playingItem.agcAudioItems == null) {
                return lessonPlayer != null ? lessonPlayer.getStatus() : ePlayerStatus.Stop;
            } else {
                return photoPlayer != null ? photoPlayer.getPlayerStatus() : ePlayerStatus.Stop;
            }
        }
        return ePlayerStatus.Stop;
    }


    @Override
    public void onStatusChanged(int playerId, ePlayerStatus status) {
        if (listener != null){
            listener.onStatusChanged(playerId, status);
        }

    }

    @Override
    public void onStopped() {
        if (listener != null){
            listener.onStopped();
        }
    }

    /**
     * Asks the outer listener for the next path; with no listener, the players get null.
     */
    @Override
    public String nextPath() {
        if (listener != null){
            return listener.nextPath();
        }
        return null;
    }

    public int getPosition(){

        if (playingItem != null) {
            if (playingItem.agcAudioItems == null) {
                if (lessonPlayer != null) {
                    return lessonPlayer.getTrackLength();
                }
            } else {
                if (photoPlayer != null) {
                    return photoPlayer.getTotalAudioDuration();
                }
            }
        }
        return 0;
    }

    @Override
    public void onChunkReady(int playerId, int index, int duration, ePlayerStatus status, boolean finish) {

        if(currentItem!=null) {
            currentItem.onChunkReady(playerId, index, duration, status, finish);
        }

    }

}
