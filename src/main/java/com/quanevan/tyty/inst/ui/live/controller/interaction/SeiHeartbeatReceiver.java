/*
 * Exchanges link-mic heartbeats as TRTC SEI messages: sendHeartbeat broadcasts the heartbeat user
 * id followed by a comma, and a TRTCCloudListener added to the room handle parses incoming SEI
 * data. Each accepted beat refreshes the shared HeartbeatMonitor, reports its long-timeout flag to
 * the PermissionListener and hands a built LINK_MIC_HEART_BEAT CourseIMRecData to the message
 * listener, so consumers get the same type as for IM beats. stop drops the PermissionListener and
 * nulls trtcListener, which the callback checks.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import android.text.TextUtils;

import com.quanevan.ilive.ImConversation;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.tencent.trtc.TRTCCloudListener;

public class SeiHeartbeatReceiver {

    private LiveTrtcManager roomHandle;
    private TRTCCloudListener trtcListener;
    private String userId;
    private PermissionListener listener;

    public SeiHeartbeatReceiver(HeartbeatMonitor monitor, LiveTrtcManager roomHandle,
                                LiveRoomState liveContext, String heartbeatUserId, iReceiveCustomMessageListener messageListener) {
        this.roomHandle = roomHandle;
        userId = heartbeatUserId;
        // The listener is assigned to the field within the same expression, so the callback's own
        // null check reads the registered instance.
        roomHandle.addListener(trtcListener = new TRTCCloudListener() {
            @Override
            public void onRecvSEIMsg(String senderId, byte[] data) {
                // Once the monitor has disconnected or the receiver is stopped, SEI messages are ignored.
                if (trtcListener == null || monitor.isDisconnected()) {
                    return;
                }

                // The bytes are decoded with the platform default charset; an empty payload
                // becomes an empty string and is dropped below.
                String msg = new String(data);
                LSLogUtils.dSimple("收到SEI信息, msg: " + msg);
                // The id is the text before the first comma: "abc," yields "abc", matching what
                // withSeparator produces.
                String heartbeatUserid = msg.split(",")[0];
                if (!TextUtils.isEmpty(heartbeatUserid)) {
                    // In live mode a beat carrying any id is accepted; otherwise only beats
                    // carrying this device's own IM user id count.
                    if (liveContext.isLive() || AppGlobals.userSession.profile.txImUserId.equals(heartbeatUserid)) {
                        monitor.setLastBeatTime(System.currentTimeMillis());
                        LSLogUtils.dSimple("收到SEI心跳, 最新时间： " + System.currentTimeMillis() + ", " + msg);
                        if (listener != null) {
                            listener.onPermissionChanged(monitor.isLongTimeout());
                        }

                        if (messageListener != null) {
                            // The time is the server clock at receipt, not a value from the
                            // message, and senderId is the TRTC sender of the SEI data.
                            CourseIMRecData imRecData = new CourseIMRecData(liveContext.getRoomId(),
                                    eCmdType.LINK_MIC_HEART_BEAT, heartbeatUserid, null,
                                    ImConversation.toSeconds(AppGlobals.appState.serverClock.getServerTime()));
                            imRecData.senderId = senderId;
                            messageListener.onReceive(imRecData);
                        }
                    }
                }
            }

            @Override
            public void onRecvCustomCmdMsg(String senderId, int cmdId, int seq, byte[] data) {
            }

            @Override
            public void onMissCustomCmdMsg(String senderId, int cmdId, int seq, int missed) {
            }
        });
    }

    public void sendHeartbeat() {
        // A false result is only logged; while the connection stays alive the next monitor tick
        // sends again.
        boolean sentResult = roomHandle.sendSeiMessage(withSeparator(userId));
        if (!sentResult) {
            LSLogUtils.dSimple("消息已被限制，未发送");
        }
    }

    public void stop() {
        clearListener();
        trtcListener = null;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    void clearListener() {
        listener = null;
    }

    /**
     * Appends the separator the receiver splits on, e.g. "abc" becomes "abc,".
     */
    private String withSeparator(String originMsg) {
        return String.format("%s,", originMsg);
    }
}
