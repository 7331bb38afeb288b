/*
 * Sets up the instant-messaging (C2C conversation) half of the link-mic heartbeat. The constructor
 * may open a conversation, start builds a HeartbeatSender that shares the caller's
 * HeartbeatMonitor, sendHeartbeat forwards to that sender, and stop releases it. Call
 * setMessageListener before start, because start hands the current listener to the new sender;
 * sendHeartbeat needs start first, since sender is null until then and again after stop.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.ilive.ImConversation;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.tencent.imsdk.TIMConversationType;

public class C2CHeartbeatManager {

    private ImConversation imSession;
    private iReceiveCustomMessageListener messageListener;
    private HeartbeatSender sender;
    private final HeartbeatMonitor monitor;
    private LiveRoomState liveContext;

    public C2CHeartbeatManager(HeartbeatMonitor monitor, LiveRoomState liveContext) {
        this.monitor = monitor;
        this.liveContext = liveContext;
        // A conversation is opened here only when the room is not live, keyed by the self user's
        // IM id and the room id; otherwise imSession stays null and HeartbeatSender creates its
        // own conversation with the heartbeat user.
        if (!liveContext.isLive()) {
            imSession = LiveImManager.getInstance().createConversation(TIMConversationType.C2C, this.liveContext.getSelfUser().txImUserId, this.liveContext.getRoomId());
        }
    }

    public void setMessageListener(iReceiveCustomMessageListener listener) {
        this.messageListener = listener;
    }

    public void start(String heartbeatUserId, PermissionListener listener) {
        sender = new HeartbeatSender(monitor, AppGlobals.userSession.profile.txImUserId, heartbeatUserId,
                liveContext.getRoomId(), imSession, messageListener);
        sender.setListener(listener);
    }

    public void sendHeartbeat() {
        sender.sendHeartbeat();
    }

    protected void stop() {
        if (sender != null) {
            sender.release();
            sender = null;
        }
    }
}
