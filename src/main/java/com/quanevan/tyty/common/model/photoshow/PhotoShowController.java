/*
 * Plays recorded takes for a point-read screen: for a page it asks the AmplitudeSource for a
 * TextPairList and builds an AudioTrack2 from the entry at a sub-position. startPlayback is the
 * one place that replaces currentPlayer and moves currentIndex and currentSubIndex; the other
 * calls play, pause, stop or resume that single track. Playing state goes to the BooleanCallback
 * only while enabled, and page events go to the PlayerCallback listener, which is never null.
 * Track status changes come back through onStatusChanged.
 */
package com.quanevan.tyty.common.model.photoshow;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadSource;
import com.quanevan.tyty.common.model.recorder.AmplitudeSource;
import com.quanevan.tyty.common.model.recorder.TextPairList;

/**
 * Simple play controller that cooperates with AmplitudeSource.
 */

public class PhotoShowController implements com.quanevan.tyty.common.model.audioplayer.PlayerCallback, PointReadSource {
    private int currentIndex = 0;
    /**
     * Sub-position within the page's list; seekToPage and isPageLoaded reuse it when switching
     * pages.
     */
    private int currentSubIndex = 0;
    private AmplitudeSource source;
    private PlayerCallback listener = new NoopPhotoShowListener();
    private BooleanCallback callback;
    /**
     * Gates notifyCallback; setMuted sets it, so false silences the BooleanCallback.
     */
    private boolean enabled = true;
    private AudioTrack2 currentPlayer;
    public boolean autoPlay = true;

    public PhotoShowController(AmplitudeSource source) {
        this.source = source;
    }

    private TextPairList getListenerAt(int index) {
        return source != null ? source.getListener(index) : null;
    }

    private void notifyCallback(boolean playing) {
        if (callback != null && enabled) {
            callback.onResult(playing);
        }
    }

    /** Prepares, without playing, the take at page and sub-position; false when it has none. */
    public boolean setRange(int pageIndex, int subIndex) {
        return startPlayback(pageIndex, subIndex, false);
    }

    public void stopAtPosition(int pageIndex, int positionIndex) {
        // Acts only when the given page and position are the ones currently prepared.
        if (currentIndex == pageIndex && currentSubIndex == positionIndex) {
            play2();
            // Cleared so a later pause2 restarts the page through seekToPage.
            currentPlayer = null;
        }
    }

    private boolean startPlayback(int index, int subIndex, boolean autoPlay) {
        TextPairList listener = getListenerAt(index);
        // When the list lacks the entry, false is returned and the indices and current track are
        // left unchanged.
        if (listener != null && listener.hasTextAt(subIndex)) {
            currentIndex = index;
            currentSubIndex = subIndex;
            // The old track is stopped before being replaced, so the previous take does not keep
            // playing.
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
            currentPlayer = new AudioTrack2(listener.getText(subIndex), this, 500);
            if (autoPlay) {
                currentPlayer.play();
                notifyCallback(autoPlay);
                // onPageStart is reported only when playing begins at sub-position 0.
                if (subIndex == 0) {
                    this.listener.onPageStart(currentIndex);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPageLoaded(int pageIndex) {
        // Prepares that page at the current sub-position, so a true result also replaces the
        // current track.
        return startPlayback(pageIndex, currentSubIndex, false);
    }

    @Override
    public void seekToPage(int index) {
        // Keeps the sub-position: at sub-position 2, seeking to page 5 plays page 5's entry 2, or
        // does nothing if it lacks one.
        startPlayback(index, currentSubIndex, true);
    }

    @Override
    public void pause2() {
        // Resumes or restarts the kept track; with none, the current page is started from its
        // entry.
        if (currentPlayer != null) {
            currentPlayer.play();
            notifyCallback(true);
        } else {
            seekToPage(currentIndex);
        }
    }

    @Override
    public void setAutoPlay(boolean stop) {
        if (currentPlayer != null) {
            // Stop discards the track, while pause keeps it so pause2 continues it.
            if (stop) {
                currentPlayer.stop();
                currentPlayer = null;
            } else {
                currentPlayer.pause();
            }
            // Reported on both stop and pause.
            listener.onPageProgress(currentIndex);
            notifyCallback(false);
        }
    }

    @Override
    public void play2() {
        // The track is kept, so pause2 plays the same one again. onPlayEnd fires even with
        // no track.
        if (currentPlayer != null) {
            currentPlayer.stop();
            notifyCallback(false);
        }
        listener.onPlayEnd();
    }

    @Override
    public void nextPage() {
        // Toggles: a Playing track is stopped, a track in any other status is played; with no
        // track nothing happens.
        if (currentPlayer != null) {
            if (currentPlayer.getStatus() == ePlayerStatus.Playing) {
                currentPlayer.stop();
                notifyCallback(false);
            } else {
                currentPlayer.play();
                notifyCallback(true);
            }
        }
    }

    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        if (listener == null) {
            this.listener = new NoopPhotoShowListener();
        } else {
            this.listener = listener;
        }
    }

    @Override
    public void setProgressCallback(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMuted(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isFinished() {
        // True as soon as any page's list has text; false when none has or the source has no
        // lists.
        if (source != null && source.getListeners() != null) {
            for (TextPairList list : source.getListeners()) {
                if (list.hasText()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPageReady(int pageIndex) {
        TextPairList list = getListenerAt(pageIndex);
        return list != null && list.hasText();
    }

    @Override
    public boolean isLongItem(int index, int position) {
        TextPairList list = getListenerAt(index);
        return list != null && list.hasTextAt(position);
    }

    @Override
    public void onStatusChanged(int totalDuration, ePlayerStatus status) {
        // Playing reports onPageEnd for the current page; Stop reports onPageSkip only when that
        // page's list holds exactly one entry; other statuses are ignored.
        if (status == ePlayerStatus.Playing) {
            listener.onPageEnd(currentIndex);
        } else if (status == ePlayerStatus.Stop) {
            TextPairList list = getListenerAt(currentIndex);
            if (list != null && list.size() == 1) {
                listener.onPageSkip(currentIndex);
            }
        }
    }

    @Override
    public void onStopped() {
        notifyCallback(false);
    }

    @Override
    public String nextPath() {
        // Only reports not playing; no page is advanced.
        notifyCallback(false);
        return null;
    }

    @Override
    public boolean isPlaying() {
        // Read from the track's status rather than a stored flag.
        return currentPlayer != null && currentPlayer.getStatus() == ePlayerStatus.Playing;
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    @Override
    public int getPageCount() {
        if (source != null && source.getListeners() != null) {
            // One list per page.
            return source.getListeners().size();
        }
        return 0;
    }

    @Override
    public int getPageProgress() {
        return currentPlayer != null ? currentPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public int getDuration() {
        return currentPlayer != null ? currentPlayer.getTrackLength() : 0;
    }

    public void setCurrentSubIndex(int subIndex) {
        this.currentSubIndex = subIndex;
    }

    @Override
    public int getTotalPages() {
        return getPageDuration(currentIndex);
    }

    @Override
    public int getPageDuration(int index) {
        // Always 0, so getTotalPages also returns 0.
        return 0;
    }

    @Override
    public void addAudioListener(ChunkListener chunkListener) {

    }

    @Override
    public void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback playbackListener) {

    }

    @Override
    public void removeAudioListener(ChunkListener chunkListener) {

    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode easiness) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void setSpeed2(int playbackSpeed) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setStartPage(int startPage) {

    }

    @Override
    public void stop2() {

    }

    @Override
    public void setRepeatCount(int repeatCount) {

    }

    @Override
    public boolean isPaused() {
        // Always false, whatever state the track is in.
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

}
