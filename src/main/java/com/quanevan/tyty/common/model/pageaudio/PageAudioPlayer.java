/*
 * Declares indexed PcmBuffer access plus page selection, looping and mute switches for playback.
 */
package com.quanevan.tyty.common.model.pageaudio;

import com.quanevan.tyty.common.model.audio.codec.PcmBuffer;

public interface PageAudioPlayer {

    PcmBuffer getAudioAt(int index);

    void setLooping(boolean looping);

    void setPage(int index);

    void setMuted(boolean set);
}
