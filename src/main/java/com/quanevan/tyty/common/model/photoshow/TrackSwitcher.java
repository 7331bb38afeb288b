/*
 * Holds several PhotoShowPlayer2 instances keyed by a track value and forwards the player
 * interface to the one current player. putTrack and switchTo move the stored listeners onto the
 * player that becomes current, and strip them from the player being replaced after stopping it
 * with play2. The listener setters store their argument, so a later switch carries it to the next
 * player. currentTrack is reset to null whenever no player is current. Several interface methods
 * do nothing or return fixed values.
 */
package com.quanevan.tyty.common.model.photoshow;

import java.util.HashMap;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;

/**
 * 封装播放器，支持多轨播放切换
 *
 * @param <TRACK_TYPE> 轨道类型
 */
public class TrackSwitcher<TRACK_TYPE> implements PhotoShowPlayer2 {

    /**
     * The map matches keys with equals, but putTrack and switchTo compare against currentTrack
     * with ==. A value that is equal to currentTrack but is a different object counts as a
     * different track there.
     */
    private HashMap<TRACK_TYPE, PhotoShowPlayer2> tracks = new HashMap<>();
    /**
     * While this is null, forwarding methods do nothing and getters return 0 or false.
     */
    private PhotoShowPlayer2 current = null;
    private TRACK_TYPE currentTrack = null;

    /**
     * Two different PlayerCallback types are in use. This one, from the audioplayer package, goes
     * to setPlaybackListener, and the unqualified one goes to setPlayerCallback.
     */
    private com.quanevan.tyty.common.model.audioplayer.PlayerCallback audioCallback;
    private PlayerCallback listener;

    /**
     * Nothing in this class changes it, so the current player gets setMuted(true) and every other
     * player gets setMuted(false).
     */
    private boolean enabled = true;

    public void putTrack(TRACK_TYPE track, PhotoShowPlayer2 photoShowPlayer) {
        if (track == null || photoShowPlayer == null) {
            return;
        }
        // A replaced player is stopped and has its listeners removed, so it no longer reports into
        // this switcher's callbacks.
        PhotoShowPlayer2 oldPlayer = tracks.get(track);
        if (oldPlayer != null) {
            oldPlayer.play2();
            oldPlayer.setPlaybackListener(null);
            oldPlayer.setPlayerCallback(null);
            oldPlayer.setMuted(false);
        }

        // Replacing the current track's player makes the new one current immediately. For example,
        // with currentTrack A, putTrack(A, p2) gives p2 both listeners. A player for any other
        // track stays idle and unmuted.
        if (currentTrack == track) {
            current = photoShowPlayer;
            current.setPlayerCallback(listener);
            current.setPlaybackListener(audioCallback);
            current.setMuted(enabled);
        } else {
            photoShowPlayer.setMuted(false);
        }
        tracks.put(track, photoShowPlayer);
    }

    public void switchTo(TRACK_TYPE track, boolean autoplay) {
        // Calling switchTo(A, false) while on A does no rewiring. switchTo(A, true) stops A's
        // player and detaches it, then attaches the same player again, without starting playback.
        if( (currentTrack != track) || autoplay){
            TRACK_TYPE oldTrack = currentTrack;
            if (oldTrack != null) {
                PhotoShowPlayer2 oldPlayer = tracks.get(oldTrack);
                if (oldPlayer != null) {
                    oldPlayer.setPlaybackListener(null);
                    oldPlayer.setPlayerCallback(null);
                    oldPlayer.play2();
                    oldPlayer.setMuted(false);
                }
            }
            if( track != null ) {
                PhotoShowPlayer2 player = tracks.get(track);
                if( player != null ) {
                    player.setPlayerCallback(listener);
                    player.setPlaybackListener(audioCallback);
                    player.setMuted(enabled);
                }
                // An unregistered track leaves player null, so current becomes null too.
                current = player;
            } else {
                current = null;
            }
        }
        // For example, switchTo(B, false) with no player for B leaves both current and
        // currentTrack null.
        currentTrack = track;
        if (current == null) {
            currentTrack = null;
        }
    }

    public PhotoShowPlayer2 getTrack(TRACK_TYPE track) {
        // tracks is empty after stop2.
        if (tracks == null) {
            return null;
        }
        return tracks.get(track);
    }

    public TRACK_TYPE getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Getters like this one return 0 when no player is current.
     */
    @Override
    public int getPageCount() {
        if (current != null) {
            return current.getPageCount();
        }
        return 0;
    }

    @Override
    public void pause2() {
        if (current != null) {
            current.pause2();
        }
    }

    @Override
    public void seekToPage(int page) {
        if (current != null) {
            current.seekToPage(page);
        }
    }

    /**
     * Plays the current track from offset ms inside its current page; only a breakpoint track
     * (PhotoAudioPlayer) can seek inside a page.
     */
    public void seekInPage(int offset) {
        // instanceof is false for null, so this needs no separate null check.
        if (current instanceof PhotoAudioPlayer) {
            ((PhotoAudioPlayer) current).seekWithinPage(offset);
        }
    }

    /**
     * Moves the current track to offset ms inside its current page without playing it; only a
     * breakpoint track (PhotoAudioPlayer) can seek inside a page.
     */
    public void seekInSegment(int offset) {
        if (current instanceof PhotoAudioPlayer) {
            ((PhotoAudioPlayer) current).seekTo(offset);
        }
    }

    /**
     * Moves the current track to the start of the page without playing it. (isPageLoaded is a
     * player's seek-and-pause.)
     */
    public void setSegmentIndex(int page) {
        // The boolean result is dropped.
        isPageLoaded(page);
    }

    /**
     * Stops the current track; the tracks are kept. (play2 is a player's stop.)
     */
    public void stop() {
        play2();
    }

    /**
     * Pauses the current track; rewind also moves it back to the start of its page. (setAutoPlay
     * is a player's pause.)
     */
    public void interrupt(boolean rewind) {
        setAutoPlay(rewind);
    }

    /**
     * Goes on playing the current track from where it paused. (pause2 is a player's resume.)
     */
    public void resume() {
        pause2();
    }

    @Override
    public void play2() {
        if (current != null) {
            current.play2();
        }
    }

    @Override
    public boolean isPlaying() {
        if (current != null) {
            return current.isPlaying();
        }
        return false;
    }

    /**
     * The current track's whole length in ms. (getTotalPages is a breakpoint player's track
     * length.)
     */
    public int getTotalDuration() {
        return getTotalPages();
    }

    @Override
    public int getCurrentPage() {
        if (current != null) {
            return current.getCurrentPage();
        }
        return 0;
    }

    @Override
    public int getPageDuration(int page) {
        if (current != null) {
            return current.getPageDuration(page);
        }
        return 0;
    }

    @Override
    public int getTotalPages() {
        if (current != null) {
            return current.getTotalPages();
        }
        return 0;
    }

    @Override
    public void setSpeed2(int speed) {
        if (current != null) {
            current.setSpeed2(speed);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (current != null) {
            current.setVolume(volume);
        }
    }

    @Override
    public void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback listener) {
        // Passing null detaches the listener from the current player and from any later one.
        audioCallback = listener;
        if (current != null) {
            current.setPlaybackListener(listener);
        }
    }

    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        this.listener = listener;
        if (current != null) {
            current.setPlayerCallback(listener);
        }
    }

    /**
     * The progress callback is dropped and is not forwarded.
     */
    @Override
    public void setProgressCallback(BooleanCallback onBooleanCallback) {

    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        if (current != null) {
            current.setAutoPlay(autoplay);
        }
    }

    /**
     * The play mode is ignored here.
     */
    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {

    }

    /**
     * stop2 empties the track map, so tracks can be put again afterwards; current still
     * points at the stopped player.
     */
    @Override
    public void stop2() {
        // currentTrack is also kept, so a later putTrack with that same track makes the new player
        // current again.
        if (current != null) {
            current.stop2();
        }
        if (tracks != null) {
            tracks.clear();
            tracks = new HashMap<>();
        }
    }

    @Override
    public void setLooping(boolean autoLoop) {

    }

    @Override
    public void setStartPage(int startPage) {
        if (current != null) {
            current.setStartPage(startPage);
        }
    }

    /**
     * Mute state is only set by putTrack and switchTo.
     */
    @Override
    public void setMuted(boolean mute) {

    }

    @Override
    public boolean isPageLoaded(int page) {
        if (current != null) {
            return current.isPageLoaded(page);
        }
        return false;
    }

    @Override
    public void setRepeatCount(int repeatCount) {

    }

    /**
     * This fixed value does not depend on the current player, and the same holds for the getters
     * down to getPageProgress.
     */
    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPageReady(int page) {
        return false;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void nextPage() {

    }

    @Override
    public int getPageProgress() {
        return 0;
    }

    @Override
    public void removeAudioListener(ChunkListener listener) {
        // Audio listeners reach only the current player and are not moved when the track switches.
        if (current != null) {
            current.removeAudioListener(listener);
        }
    }

    @Override
    public void addAudioListener(ChunkListener audioTracker) {
        if (current != null) {
            current.addAudioListener(audioTracker);
        }
    }

    /**
     * No player is released here.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }
}
