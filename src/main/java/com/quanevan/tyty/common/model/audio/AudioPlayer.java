package com.quanevan.tyty.common.model.audio;

/**
 * Playback of AudioItems, one at a time.
 */
public interface AudioPlayer {
    void play(AudioItem item);

    void pauseItem(AudioItem item);

    void stopItem(AudioItem item);

    void seekItem(AudioItem item);

    void stopAndClear();

    void mute();

    void unmute();
}
