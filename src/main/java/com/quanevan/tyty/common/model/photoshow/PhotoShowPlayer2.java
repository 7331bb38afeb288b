/*
 * Contract for a page-based audio player. It covers playback control (play, pause, stop, seek,
 * speed, volume, mute, looping, repeat), per-page readiness, duration and progress queries, and
 * several listener hooks.
 */
package com.quanevan.tyty.common.model.photoshow;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;

public interface PhotoShowPlayer2 {

    void setProgressCallback(BooleanCallback callback);

    void setPlayMode(ePhotoShowPlayMode mode);

    /**
     * Takes the PlayerCallback from this package.
     */
    void setPlayerCallback(PlayerCallback callback);

    boolean isAutoPlay();

    void setAutoPlay(boolean auto);

    int getDuration();

    void addAudioListener(ChunkListener listener);

    void removeAudioListener(ChunkListener listener);

    boolean isReady();

    boolean isPageReady(int pageIndex);

    void setStartPage(int launchPageIndex);

    void setSpeed2(int speed);

    void setLooping(boolean looping);

    void release();

    void stop2();

    void play2();

    void pause2();

    int getPageCount();

    int getTotalPages();

    int getCurrentPage();

    void nextPage();

    /**
     * Takes the PlayerCallback from the audioplayer package, a different type from the one
     * setPlayerCallback accepts.
     */
    void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback listener);

    void setVolume(int volume);

    void setMuted(boolean mute);

    int getPageProgress();

    boolean isPageLoaded(int pageIndex);

    void setRepeatCount(int count);

    int getPageDuration(int indexAt);

    void seekToPage(int page);

    boolean isPaused();

    boolean isPlaying();

    boolean isFinished();

}
