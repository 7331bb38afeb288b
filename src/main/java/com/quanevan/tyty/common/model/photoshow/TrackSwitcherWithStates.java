package com.quanevan.tyty.common.model.photoshow;

import java.util.HashMap;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;

/**
 * 封装播放器，支持多轨播放切换
 *
 * @param <TRACK_TYPE> 轨道类型
 */
public class TrackSwitcherWithStates<TRACK_TYPE> implements PhotoShowPlayer2 {

    private HashMap<TRACK_TYPE, PhotoShowPlayer2> tracks = new HashMap<>();
    private PhotoShowPlayer2 current = null;
    private TRACK_TYPE currentTrack = null;

    private com.quanevan.tyty.common.model.audioplayer.PlayerCallback audioCallback;
    private PlayerCallback listener;
    /**
     * Passed through addAudioListener to each player that becomes current; null is passed to the
     * player being left.
     */
    private ChunkListener playerCallback;

    /**
     * Holds the value from setMuted and applies it to each player as it becomes current; players
     * that are not current are set unmuted.
     */
    private boolean enabled = true;

    /**
     * Same rules as TrackSwitcher.putTrack. In addition, the audio listener is detached from the
     * replaced player and attached to a new current one.
     */
    public void putTrack(TRACK_TYPE track, PhotoShowPlayer2 photoShowPlayer) {
        if (track == null || photoShowPlayer == null) {
            return;
        }
        PhotoShowPlayer2 oldPlayer = tracks.get(track);
        if (oldPlayer != null) {
            oldPlayer.play2();
            oldPlayer.setPlaybackListener(null);
            oldPlayer.setPlayerCallback(null);
            oldPlayer.addAudioListener(null);
            oldPlayer.setMuted(false);
        }

        if (currentTrack == track) {
            current = photoShowPlayer;
            current.setPlaybackListener(audioCallback);
            current.addAudioListener(playerCallback);
            current.setPlayerCallback(listener);
            current.setMuted(enabled);
        } else {
            photoShowPlayer.setMuted(false);
        }
        tracks.put(track, photoShowPlayer);
    }

    /**
     * Removing the current track clears current and currentTrack, but it does not stop, play or
     * detach that player.
     */
    public void removeTrack(TRACK_TYPE track){
        if(track != null){
            if(currentTrack == track){
                currentTrack = null;
                current = null;
            }
            tracks.remove(track);
        }
    }

    /**
     * Runs only on a track change or with autoplay. Listeners are detached from the old player
     * before play2, and then it is unmuted. An unknown track leaves both current and currentTrack
     * null.
     */
    public void switchTo(TRACK_TYPE track, boolean autoplay) {
        if( (currentTrack != track) || autoplay){
            TRACK_TYPE oldTrack = currentTrack;
            if (oldTrack != null) {
                PhotoShowPlayer2 oldPlayer = tracks.get(oldTrack);
                if (oldPlayer != null) {
                    oldPlayer.setPlayerCallback(null);
                    oldPlayer.addAudioListener(null);
                    oldPlayer.setPlaybackListener(null);
                    oldPlayer.play2();
                    oldPlayer.setMuted(false);
                }
            }
            if( track != null ) {
                PhotoShowPlayer2 player = tracks.get(track);
                if( player != null ) {
                    player.setPlayerCallback(listener);
                    player.addAudioListener(playerCallback);
                    player.setPlaybackListener(audioCallback);
                    player.setMuted(enabled);
                }
                current = player;
            } else {
                current = null;
            }
        }
        currentTrack = track;
        if (current == null) {
            currentTrack = null;
        }
    }

    /**
     * Pauses the current player while it plays, else resumes it.
     */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Whether the current track has sound for the page.
     */
    public boolean hasPageAudio(int page) {
        return isPageReady(page);
    }

    /**
     * Whether the current track's sound is ready as a whole.
     */
    public boolean isAudioReady() {
        return isReady();
    }

    /**
     * Plays the current track from the start of the page.
     */
    public void playPage(int page) {
        seekToPage(page);
    }

    /**
     * Stops the current track; its listeners stay attached. (play2 is a player's stop.)
     */
    public void stopCurrent() {
        play2();
    }

    /**
     * Stops the current track. (play2 is a player's stop.)
     */
    public void stop() {
        stopCurrent();
    }

    /**
     * Stops every track.
     */
    public void stopAll() {
        for (PhotoShowPlayer2 player : tracks.values()) {
            player.play2();
        }
    }

    /**
     * Pauses the current track where it is. (setAutoPlay is a player's pause; false keeps the
     * position.)
     */
    public void pause() {
        setAutoPlay(false);
    }

    /**
     * Goes on playing the current track from where it paused. (pause2 is a player's resume.)
     */
    public void resume() {
        pause2();
    }

    /**
     * Resumes the current track, or pauses it.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            resume();
        } else {
            pause();
        }
    }

    /**
     * Moves the current track to the start of the page without playing it, and leaves it marked
     * paused, as pause() does. (isPageLoaded is a player's seek-and-pause, but it clears the
     * paused mark, so the old position's next report would end the page at once.)
     */
    public void selectPage(int page) {
        isPageLoaded(page);
        pause();
    }

    /**
     * Drops every track; the players themselves are left as they are.
     */
    public void clearTracks() {
        tracks.clear();
        current = null;
        currentTrack = null;
    }

    /**
     * null is never a key here, because putTrack rejects it.
     */
    public boolean hasTrack(TRACK_TYPE track){
        if(track == null){
            return false;
        }

        return tracks.containsKey(track);
    }

    /**
     * The map is never nulled in this class, so no guard is needed, unlike in TrackSwitcher.
     */
    public PhotoShowPlayer2 getTrack(TRACK_TYPE track) {
        return tracks.get(track);
    }

    public TRACK_TYPE getCurrentTrack() {
        return currentTrack;
    }


    /**
     * playMode 的切换交给当前轨道的播放器处理，不切换 track。
     */
    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {
        if (current != null) {
            current.setPlayMode(playMode);
        }
    }

    @Override
    public void setLooping(boolean autoLoop) {
        if (current != null) {
            current.setLooping(autoLoop);
        }
    }

    @Override
    public boolean isPaused() {
        if (current != null) {
            return current.isPaused();
        }
        return false;
    }

    @Override
    public void seekToPage(int page) {
        if (current != null) {
            current.seekToPage(page);
        }
    }

    /**
     * Same as TrackSwitcher.seekInPage: plays the current track from offset ms inside its current
     * page; only a breakpoint track (PhotoAudioPlayer) can seek inside a page.
     */
    public void seekInPage(int offset) {
        if (current instanceof PhotoAudioPlayer) {
            ((PhotoAudioPlayer) current).seekWithinPage(offset);
        }
    }

    /**
     * Moves the current track to offset ms inside its current page without playing it; only a
     * breakpoint track (PhotoAudioPlayer) can seek inside a page.
     */
    public void seekTo(int offset) {
        if (current instanceof PhotoAudioPlayer) {
            ((PhotoAudioPlayer) current).seekTo(offset);
        }
    }

    @Override
    public void release() {
        if (current != null) {
            current.release();
        }
    }

    @Override
    public void pause2() {
        if (current != null) {
            current.pause2();
        }
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        if (current != null) {
            current.setAutoPlay(autoplay);
        }
    }

    @Override
    public void play2() {
        if (current != null) {
            current.play2();
        }
    }

    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        this.listener = listener;
        if (current != null) {
            current.setPlayerCallback(listener);
        }
    }

    @Override
    public void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback listener) {
        audioCallback = listener;
        if (current != null) {
            current.setPlaybackListener(listener);
        }
    }

    @Override
    public void addAudioListener(ChunkListener audioTracker) {
        // Remembered even with no current player, so the next switch attaches it.
        playerCallback = audioTracker;
        if (current != null) {
            current.addAudioListener(playerCallback);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        // Takes effect on the current player now, and on later ones at switchTo or putTrack.
        enabled = mute;
        if (current != null) {
            current.setMuted(enabled);
        }
    }

    @Override
    public boolean isFinished() {
        if (current != null) {
            return current.isFinished();
        }
        return false;
    }

    @Override
    public boolean isPageReady(int page) {
        if (current != null) {
            return current.isPageReady(page);
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (current != null) {
            return current.isReady();
        }
        return false;
    }

    @Override
    public int getPageDuration(int page) {
        if (current != null) {
            // Reports a duration only once the current player is finished and the page is ready;
            // otherwise 0.
            if(current.isFinished() && current.isPageReady(page)){
                return current.getPageDuration(page);
            }
            else{
                return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (current != null) {
            return current.isPlaying();
        }
        return false;
    }

    @Override
    public int getCurrentPage() {
        if (current != null) {
            return current.getCurrentPage();
        }
        // -1 means no current player; TrackSwitcher returns 0 in this case.
        return -1;
    }

    @Override
    public int getDuration() {
        if (current != null) {
            return current.getDuration();
        }
        return 0;
    }

    @Override
    public void nextPage() {
        if (current != null) {
            current.nextPage();
        }
    }

    @Override
    public int getPageProgress() {
        if (current != null) {
            return current.getPageProgress();
        }
        return 0;
    }

    @Override
    public boolean isAutoPlay() {
        if (current != null) {
            return current.isAutoPlay();
        }
        // With no current player, autoplay is reported as on.
        return true;
    }

    @Override
    public int getTotalPages() {
        if (current != null) {
            return current.getTotalPages();
        }
        return 0;
    }

    @Override
    public void setStartPage(int startPage) {
        if (current != null) {
            current.setStartPage(startPage);
        }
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
        if (current != null) {
            current.setRepeatCount(repeatCount);
        }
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
    public void stop2() {
        // Only the current player is stopped; the track map and the other players are kept.
        if (current != null) {
            current.stop2();
        }
    }

    @Override
    public int getPageCount() {
        if (current != null) {
            return current.getPageCount();
        }
        return 0;
    }


    @Override
    public void setProgressCallback(BooleanCallback progressCallback){

    }

    @Override
    public void removeAudioListener(ChunkListener listener){

    }
}
