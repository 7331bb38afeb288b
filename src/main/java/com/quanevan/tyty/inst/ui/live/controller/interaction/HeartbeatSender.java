/*
 * Sends and receives LINK_MIC_HEART_BEAT commands over a C2C IM conversation. The constructor
 * reuses the given conversation or creates one to the heartbeat user, then registers a command
 * listener; each heartbeat received refreshes the shared HeartbeatMonitor, reports the monitor's
 * long-timeout flag to the PermissionListener and forwards the message to the optional message
 * listener. sendHeartbeat sends the self user id with the server time, and release unregisters the
 * command listener and drops the PermissionListener.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.ilive.ImConversation;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.eLinkMicStep;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class HeartbeatSender {

    private eLinkMicStep stepState = eLinkMicStep.unknown;

    private String userId;
    private ImConversation imSession;

    private boolean sendLocked = false;
    private boolean released = false;
    private PermissionListener listener;

    private iReceiveImMessageHolder holder = null;

    public HeartbeatSender(HeartbeatMonitor monitor, String selfUserId, String heartbeatUserId,
                           String sessionId, ImConversation conversation, iReceiveCustomMessageListener messageListener) {

        // userId is the self id and becomes the payload of every outgoing heartbeat; the heartbeat
        // user only names the peer of a conversation created here.
        userId = selfUserId;

        if (conversation == null) {
            imSession = LiveImManager.getInstance().createConversation(TIMConversationType.C2C, heartbeatUserId, sessionId);
        } else {
            imSession = conversation;
        }

        // The returned holder is kept so release can unregister this listener; until then every
        // heartbeat command on the conversation reaches it.
        holder = imSession.addCmdListener(eCmdType.LINK_MIC_HEART_BEAT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData eCmdData) {
                // The receive time is taken locally rather than from the message, so the timeout
                // check depends only on this device's clock.
                monitor.setLastBeatTime(System.currentTimeMillis());
                LSLogUtils.d("收到IM心跳, 最新时间： %d", System.currentTimeMillis());

                // listener is read when the command arrives, so a listener set or cleared after
                // construction applies to later messages.
                if (listener != null) {
                    listener.onPermissionChanged(monitor.isLongTimeout());
                }

                if (messageListener != null) {
                    messageListener.onReceive(eCmdData);
                }
            }
        });
    }

    /**
     * Failures are only logged and not retried here; while the connection stays alive the
     * monitor's next tick causes the next send. This still works after release, since imSession is
     * kept and only receiving stops.
     */
    public void sendHeartbeat() {
        imSession.sendCourseCommand(eCmdType.LINK_MIC_HEART_BEAT, userId,
                ImConversation.toSeconds(AppGlobals.appState.serverClock.getServerTime()), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        LSLogUtils.dSimple(HeartbeatSender.class.getSimpleName(), String.valueOf(stepState) + "onError:" + i + ", msg:" + s);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        logSuccess(timMessage);
                    }

                    public void logSuccess(TIMMessage timMessage) {
                        LSLogUtils.dSimple(HeartbeatSender.class.getSimpleName(), String.valueOf(stepState) + "onSuccess");
                    }
                });
    }

    /**
     * A second call only clears the listener again, because holder is nulled after its release.
     */
    public void release() {
        if (holder != null) {
            holder.release();
            holder = null;
        }

        clearListener();
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    void clearListener() {
        listener = null;
    }
}
