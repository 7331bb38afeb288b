// Stand-in of the live stream player (com.tencent.rtmp) for this build: no stream can be pulled here, so startPlay fails (-1) and nothing plays.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public TXLivePlayer(Context context) {
    }

    public int startPlay(String url, int playType) {
        return -1;
    }

    public boolean isPlaying() {
        return false;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    // Settings and controls for a player that never plays: they change nothing.

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setMute(boolean mute) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
