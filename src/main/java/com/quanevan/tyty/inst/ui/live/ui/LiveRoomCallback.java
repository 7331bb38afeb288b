/*
 * Adds callbacks to the live-room view contract for live start, live status changes, and enabling
 * the mic, camera, sharing and hand raising.
 */
package com.quanevan.tyty.inst.ui.live.ui;

public interface LiveRoomCallback extends LiveRoomView {
    void onLiveStarted();

    void setMicEnabled(boolean micStatus);

    void onStatusChanged(boolean isLive, String activity_id);

    void setCameraEnabled(boolean clStatus);

    void setShareEnabled(boolean b);

    void onHandRaiseChanged(boolean canRaise);
}
