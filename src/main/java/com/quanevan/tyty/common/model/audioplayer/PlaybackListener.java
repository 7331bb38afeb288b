/*
 * Receives play, pause and stop notices from a track such as AudioTrack2.
 */
package com.quanevan.tyty.common.model.audioplayer;

public interface PlaybackListener {
    void onPlay();
    void onPause();
    void onStop();
}
