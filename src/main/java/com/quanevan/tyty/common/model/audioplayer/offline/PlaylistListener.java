/*
 * Notified by a playlist once its item list has been rebuilt.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

/**
 * 播放列表变化的监听器
 */
public interface PlaylistListener {

    void onPlaylistChanged();

}
