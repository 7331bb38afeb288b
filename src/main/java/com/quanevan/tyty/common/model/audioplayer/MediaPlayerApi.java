/*
 * Lists the player operations MediaPlayerController calls; MediaPlayerWrapper implements them over
 * Android's MediaPlayer.
 */
package com.quanevan.tyty.common.model.audioplayer;

import android.media.MediaPlayer;

public interface MediaPlayerApi {
    void release();
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);
    void setPlaybackSpeed(float speed, String audioPath);
    void setVolume(float leftVolume, float rightVolume);
    void seekTo(int position);
    void start();
    void pause();
    void stop();
    int getCurrentPosition();
}
