/*
 * Owns the TRTC SEI side of the link-mic heartbeat: start builds a SeiHeartbeatReceiver on the
 * room handle that shares the caller's monitor and gives it the PermissionListener, while
 * sendHeartbeat and stop delegate to it. Set the message listener before start, because it is
 * handed to the receiver's constructor.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;

public class SeiHeartbeatManager {

    private LiveTrtcManager roomHandle;
    private LiveRoomState liveContext;
    private iReceiveCustomMessageListener messageListener;
    private HeartbeatMonitor monitor;
    private SeiHeartbeatReceiver receiver;

    public SeiHeartbeatManager(HeartbeatMonitor monitor, LiveRoomState liveContext,
                               LiveTrtcManager roomHandle) {
        this.monitor = monitor;
        this.liveContext = liveContext;
        this.roomHandle = roomHandle;
    }

    public void setMessageListener(iReceiveCustomMessageListener listener) {
        this.messageListener = listener;
    }

    public void start(String heartbeatUserId, PermissionListener listener) {
        receiver = new SeiHeartbeatReceiver(monitor, roomHandle, liveContext, heartbeatUserId, messageListener);
        receiver.setListener(listener);
    }

    /**
     * Requires start first; receiver is null before it and again after stop.
     */
    public void sendHeartbeat() {
        receiver.sendHeartbeat();
    }

    protected void stop() {
        if (receiver != null) {
            receiver.stop();
            receiver = null;
        }
    }
}
