/*
 * Drives link-mic heartbeats over two channels at once, IM commands through C2CHeartbeatManager
 * and TRTC SEI messages through SeiHeartbeatManager, both sharing one HeartbeatMonitor. While the
 * monitor reports the connection alive, each one-second tick sends a beat on both channels, and a
 * beat received on either channel refreshes the shared timer. On timeout it tells the link-mic
 * user the session failed and ends it; setHeartbeatActive switches between the short and long
 * timeout. Call setMessageListener before startHeartbeat, because the managers pass their listener
 * into the sender and receiver they build at start.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.ui.room.LiveLayoutListener;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.tencent.imsdk.TIMCallBack;

public class LinkMicController {

    /**
     * One monitor is given to both managers, so either channel alone keeps the connection alive.
     */
    private HeartbeatMonitor monitor = new HeartbeatMonitor();
    protected LiveImChatManager messenger;
    private final LiveOnlineUsers room;
    private final LiveRoomState liveContext;
    private final LiveLayoutListener linkMicPanel;
    private final C2CHeartbeatManager c2cManager;
    private final SeiHeartbeatManager seiManager;
    private final MessageListenerHolder listenerHolder;

    public LinkMicController(LiveOnlineUsers room, LiveRoomState liveContext, LiveLayoutListener linkMic, LiveTrtcManager roomHandle, LiveImChatManager commandManager) {

        this.room = room;
        this.liveContext = liveContext;
        linkMicPanel = linkMic;
        messenger = commandManager;

        c2cManager = new C2CHeartbeatManager(monitor, liveContext);
        seiManager = new SeiHeartbeatManager(monitor, liveContext, roomHandle);
        listenerHolder = new MessageListenerHolder();
    }

    /**
     * Each manager gets its own delegate, and every delegate reads the holder's current listener
     * on each message, so a later call redirects delegates already handed out; a null listener
     * makes them drop messages.
     */
    public void setMessageListener(iReceiveCustomMessageListener listener) {
        listenerHolder.setListener(listener);
        c2cManager.setMessageListener(listenerHolder.createDelegate());
        seiManager.setMessageListener(listenerHolder.createDelegate());
    }

    public void startHeartbeat(String heartbeatUserId) {
        ConnectionListenerHolder permissionListener = new ConnectionListenerHolder();
        permissionListener.setListener(new PermissionListener() {

            @Override
            public void onPermissionChanged(boolean hasPermission) {
                // The class-level lock makes the null check and onUserJoined one step across the
                // IM and SEI delegates and all controller instances, so concurrent beats cannot
                // interleave between the check and the join.
                synchronized (LinkMicController.class) {
                    if (room.getLinkMicUser() == null) {
                        // hasPermission is the monitor's long-timeout flag: after
                        // setHeartbeatActive(true), a student with no current link-mic user who
                        // receives any heartbeat is added as joined under their own IM id.
                        if (hasPermission && AppGlobals.userSession.isStudent()) {
                            room.onUserJoined(AppGlobals.userSession.profile.txImUserId);
                        }
                    }
                }
            }
        });

        c2cManager.start(heartbeatUserId, permissionListener.createDelegate());
        seiManager.start(heartbeatUserId, permissionListener.createDelegate());

        // These callbacks run on the monitor's timer thread, once per second.
        monitor.start(new HeartbeatMonitor.HeartbeatListener() {
            @Override
            public void onAlive() {
                c2cManager.sendHeartbeat();
                seiManager.sendHeartbeat();
            }

            @Override
            public void onDisconnected() {
                c2cManager.stop();
                seiManager.stop();
                // Cancelling the timer from inside its own task lets the current tick finish but
                // schedules no more.
                monitor.stop();
            }

            @Override
            public void onTimedOut() {
                if (room.getLinkMicUser() == null) {
                    return;
                }

                // onLinkMicEnded(false) runs whatever the send result; if sendLinkMicCmd returns
                // early, the callback never runs and the session is not ended from here.
                sendLinkMicCmd(room.getLinkMicUser(), eCmdType.LINK_MIC_FAILED, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        onLinkMicEnded(false);
                    }
                });
            }
        });
    }

    protected void setHeartbeatActive(boolean isActive) {
        // true selects the 30 s limit and makes later heartbeats report permission; false restores
        // 10 s.
        monitor.setLongTimeout(isActive);
    }

    /**
     * Each step does nothing when already stopped, so this can follow the stop done in
     * onDisconnected.
     */
    protected void stopHeartbeat() {
        c2cManager.stop();
        seiManager.stop();
        monitor.stop();
    }

    /**
     * Success unmutes the link-mic user; failure shows a toast on the top activity when one exists
     * and resets the room. Example: a failure in a room with hand raising calls
     * onHandRaiseChanged(true), a success calls it with false.
     */
    public void onLinkMicEnded(boolean isSuccess) {
        SLiveOnlineUser linkMicUser = room.getLinkMicUser();
        if (linkMicUser != null) {
            if (isSuccess) {
                room.setUserMuted(linkMicUser.txImUserId, false);
            } else {
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                if (activity != null) {
                    ToastUtils.showLongToastRes(activity, R.string.message_tst_link_micro_failed);
                }
                room.reset();
            }
        }

        if (liveContext.getRoom().hasHand) {
            linkMicPanel.onHandRaiseChanged(!isSuccess);
        }

        // The long timeout is cleared first, so the next startHeartbeat begins with the 10 s limit
        // unless it is set again.
        setHeartbeatActive(false);
        stopHeartbeat();
        linkMicPanel.onStageEnd();
    }

    /**
     * Returns without calling callBack when the user or the messenger is null.
     */
    protected void sendLinkMicCmd(SUser linkMicUser, eCmdType commandType, TIMCallBack callBack) {
        if (linkMicUser == null) {
            return;
        }
        if (messenger == null) {
            return;
        }

        this.messenger.sendCommandInternal(commandType, linkMicUser.txImUserId, callBack);
    }

    /**
     * Keeps one replaceable listener behind any number of delegates; each delegate reads the field
     * at call time and drops messages while it is null.
     */
    public static class MessageListenerHolder {
        iReceiveCustomMessageListener listener;

        void setListener(iReceiveCustomMessageListener listener) {
            this.listener = listener;
        }

        iReceiveCustomMessageListener createDelegate() {
            return new iReceiveCustomMessageListener() {
                @Override
                public void onReceive(CourseIMRecData eCmdData) {
                    if (listener != null) {
                        listener.onReceive(eCmdData);
                    }
                }
            };
        }
    }

    /**
     * The same pattern for PermissionListener: delegates stay usable while the wrapped callback is
     * replaced or left null.
     */
    public static class ConnectionListenerHolder {
        PermissionListener listener;

        void setListener(PermissionListener listener) {
            this.listener = listener;
        }

        PermissionListener createDelegate() {
            return new PermissionListener() {
                @Override
                public void onPermissionChanged(boolean hasPermission) {
                    if (ConnectionListenerHolder.this.listener != null) {
                        ConnectionListenerHolder.this.listener.onPermissionChanged(hasPermission);
                    }
                }
            };
        }
    }
}
