/*
 * Contract for a shared player that plays, pauses, stops and seeks PlayableItem tracks and also
 * handles muting, playback speed, duration and clearing the current item.
 */
package com.quanevan.tyty.common.model.audioplayer;

public interface AudioController {
    void setPlaybackSpeed(float speed, String audioPath);
    void play(PlayableItem track);
    void pause(PlayableItem track);
    boolean isEnded();
    void stop(PlayableItem track);

    /**
     * Stops whatever is playing, whoever started it.
     */
    void stop();
    void clearCallback();
    void seekToPosition(PlayableItem track);
    void release();
    void mute();
    void unmute();
    int getDuration();
}
