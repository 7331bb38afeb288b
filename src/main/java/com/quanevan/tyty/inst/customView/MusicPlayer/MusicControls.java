/*
 * Playback controls for a music player: play or pause, skip, shuffle.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

/**
 * 播放, 暂停, 选中跳转,播放上一首
 */

public interface MusicControls {

    void togglePlay();

    void playNext();

    void playPrevious();

    void toggleShuffle();
}
