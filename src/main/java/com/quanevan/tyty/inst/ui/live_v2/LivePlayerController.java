/*
 * Wraps one TXLivePlayer and the view it renders into. startPlayer creates and configures the
 * player and keeps both. playUrl, pausePlayer, resumePlayer and stopPlayer then act on it, and
 * release tears both down. Every other method returns quietly when no player exists, so calling it
 * before startPlayer or after release does nothing.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.app.Activity;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayerController {

    private TXLivePlayer player;

    private TXCloudVideoView playerView;

    /**
     * Each call builds a new player. The cache time adjusts automatically between 1 and 2 seconds,
     * and a failed connection is retried up to 10 times, 3 seconds apart.
     */
    public void startPlayer(Activity context, TXCloudVideoView video, ITXLivePlayListener listener) {

        player = new TXLivePlayer(context);

        TXLivePlayConfig config = new TXLivePlayConfig();
        //设置是否开启自动调整缓存
        config.setAutoAdjustCacheTime(true);
        //最小自动调整缓存时间
        config.setMinAutoAdjustCacheTime(1.0F);
        //最大自动调整缓存时间
        config.setMaxAutoAdjustCacheTime(2.0F);
        //连接重试次数
        config.setConnectRetryCount(10);
        //重连间隔时间,单位：秒
        config.setConnectRetryInterval(3);

        player.setConfig(config);
        player.setRenderMode(1);
        // This 270-degree rotation holds only until playUrl, which resets it to 0 before playing.
        player.setRenderRotation(270);
        player.setPlayListener(listener);
        player.setPlayerView(video);

        playerView = video;
    }

    public boolean isPlayerCreated() {
        return player != null;
    }
    public boolean isViewAttached() {
        return playerView != null;
    }
    public void setMute(boolean mute){
        player.setMute(mute);
    }
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public void playUrl(String url) {
        if (player == null) {
            return;
        }
        player.setRenderRotation(0);
        player.startPlay(url, 1);
    }

    public void pausePlayer() {
        if(player!=null){
            player.pause();
        }
    }

    public void resumePlayer() {
        if (player == null) {
            return;
        }
        player.resume();
    }

    public void stopPlayer() {
        if (player == null) {
            return;
        }
        player.stopPlay(true);
    }

    public void release() {
        if (player == null) {
            return;
        }
        // Playback stops and the view is detached before the view is destroyed. Both fields are
        // then cleared, so isPlayerCreated and isViewAttached report false.
        player.stopPlay(true);
        player.setPlayerView(null);
        playerView.onDestroy();
        player = null;
        playerView = null;
    }
}
