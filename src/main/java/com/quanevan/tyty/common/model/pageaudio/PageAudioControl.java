/*
 * Declares playback state queries, stop and seek, plus indexed access to PcmBuffer audio.
 */
package com.quanevan.tyty.common.model.pageaudio;

import com.quanevan.tyty.common.model.audio.codec.PcmBuffer;

public interface PageAudioControl {

    boolean isPlaying();

    boolean isPaused();

    PcmBuffer getAudio(int index);

    void stop();

    void seekTo(int msec);

}
