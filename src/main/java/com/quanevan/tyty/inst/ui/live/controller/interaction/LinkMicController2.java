/*
 * Handles link-mic from the side of the participant who goes on stage. It builds its own
 * LinkMicController and starts a link either when LINK_MIC_AGREE arrives addressed to the local
 * user or when the manager's own listener fires. Starting a link enters the TRTC room; when the
 * camera comes up, the user is put on stage, a heartbeat toward the command's sender starts, and
 * LINK_MIC_SUCCESS is broadcast to the group. The linkMicPending flag blocks a second start, and
 * only setLinkMicPending clears it. Close and failure commands end the local link when they target
 * this user and otherwise update the IM room. onDestroy stops the heartbeat.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveStateCallbacks;
import com.quanevan.tyty.inst.ui.live.controller.LiveRoomEventController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.room.LiveLayoutListener;
import com.quanevan.tyty.inst.ui.live.ui.room.LivePanelBase;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.publick.LiveOnlineUserManager;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 作为连麦当事人时的业务逻辑控制器：
 * 处理连麦相关指令，上麦时打开摄像头并启动心跳。
 */
public class LinkMicController2<T extends LivePanelBase> extends LiveRoomEventController<T, LiveOnlineUserManager> {

    private LinkMicController linkMicManager;
    /**
     * Set true when a start begins and never cleared inside this class except through
     * setLinkMicPending, so a later start needs that setter first.
     */
    private boolean linkMicPending;

    public LinkMicController2(BaseActivity activity, LiveRoomView liveView, LiveRoomState roomState) {
        super(activity, liveView, roomState);

        // The teacher's IM id is recorded as entered from construction, before any enter event
        // arrives.
        enteredUserIds.add(roomState.getLecture().teacher.txImUserId);
    }

    @Override
    protected void initModules() {
        super.initModules();

        // The cast requires the live view to implement LiveLayoutListener; any other view throws
        // ClassCastException here.
        linkMicManager = new LinkMicController(getImRoom(), liveContext, (LiveLayoutListener) getLiveView(), trtcRoom, groupIm);
        linkMicManager.setMessageListener(new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage)) {
                    if (!linkMicPending) {
                        linkMicPending = true;
                        // The uid is overwritten with the local user's IM id because startLinkMic
                        // uses uid both for the joined user and for the stage view.
                        imMessage.uid = AppGlobals.userSession.profile.txImUserId;
                        startLinkMic(imMessage);
                    }
                }
            }
        });

        getLiveView().setChatAdapter(chatManager);
        groupIm.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> chatMessageInfos) {
                if (chatManager != null) {
                    chatManager.notifyDataSetChanged();
                    getLiveView().scrollChat();
                }
            }
        });
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();
        groupIm.registerCommandListener(eCmdType.LINK_MIC_AGREE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                // Acts only when the agree command names the local user in uid; commands addressed
                // to others are ignored.
                if (hasSender(imMessage) && AppGlobals.userSession.profile.txImUserId.equals(imMessage.uid)) {
                    if (!linkMicPending) {
                        linkMicPending = true;
                        startLinkMic(imMessage);
                    }
                }
            }
        });

        groupIm.registerCommandListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                // Another user's link came up: the view resumes and the sender is marked as joined
                // in the IM room.
                if (hasSender(imMessage) && imMessage.senderId != null) {
                    getLiveView().onResumeView();
                    imRoom.onUserJoined(imMessage.senderId);
                }
            }
        });

        groupIm.registerCommandListener(eCmdType.LINK_MIC_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage) && imMessage.uid != null) {
                    // A close aimed at this user ends the local link as successful; for anyone
                    // else, that uid is passed to setPlatUser.
                    if (isSelfMessage(imMessage)) {
                        linkMicManager.onLinkMicEnded(true);
                    } else {
                        imRoom.setPlatUser(imMessage.uid);
                    }
                }
            }
        });

        groupIm.registerCommandListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage) && imMessage.uid != null) {
                    // A failure aimed at this user ends the local link as unsuccessful; for anyone
                    // else, the IM room is reset.
                    if (isSelfMessage(imMessage)) {
                        linkMicManager.onLinkMicEnded(false);
                    } else {
                        imRoom.reset();
                    }
                }
            }
        });
    }

    private void startLinkMic(final CourseIMRecData command) {
        showLoading();
        trtcRoom.reinitialize(activity);
        // Entry takes the current online count and the auto-camera setting. The TRTC room is
        // reinitialized first so each attempt starts from a fresh state.
        trtcRoom.enterRoom(liveContext.getOnlineCount(), isAutoOpenCamera(), false, new LiveStateCallbacks.CameraStateListener() {
            @Override
            public void onCameraChanged(boolean success) {
                // Heartbeat goes to command.senderId, the party that approved the link. For
                // manager-triggered starts that is the sender of the original message.
                if (success) {
                    imRoom.onUserJoined(command.uid);
                    getLiveView().onUserStageStart(imRoom.findUser(command.uid));
                    linkMicManager.startHeartbeat(command.senderId);
                    linkMicManager.setHeartbeatActive(true);
                    joinTrtcRoom();
                } else {
                    // If the camera fails, the live room is left, the view paused and the teacher
                    // told LINK_MIC_FAILED; linkMicPending stays true.
                    exitLiveRoom(null);
                    getLiveView().onPauseView();
                    sendCmdToUser(liveContext.getLecture().teacher, eCmdType.LINK_MIC_FAILED, MessageSendCallback.createEmpty());
                }
                // The loading indicator is hidden in both outcomes.
                hideLoading();
            }
        });
    }

    public void setLinkMicPending(boolean linkMicPending) {
        this.linkMicPending = linkMicPending;
    }

    /**
     * 连麦者上麦后发送连麦成功信号，表示连麦正式开始。
     */
    public void joinTrtcRoom() {
        sendCmdToGroup(eCmdType.LINK_MIC_SUCCESS, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                // A failed send is only logged; the local link stays up and the send is not
                // retried.
                if (!success) LSLogUtils.dAli("发送连麦成功消息失败");
            }
        });
    }

    @Override
    public void onPreEnter() {
        super.onPreEnter();
    }



    @Override
    public void loadOnlineUsers(final BooleanFinishListener callback) {
        getLiveView().setOnlineList(getImRoom(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Same pattern as the assistant side: queued pending callbacks run with true and
                // are cleared only after a successful load, and the caller's callback gets the
                // result either way.
                if (success) {
                    if (pendingCallbacks != null) {
                        for (BooleanFinishListener func : pendingCallbacks) {
                            func.onFinish(true);
                        }
                    }
                    List stages = getImRoom().getOnlineUsers();
                    if(stages != null && stages.size() > 0) {
                        liveView.setOnlineUsers(2, stages);
                    }

                    pendingCallbacks = null;
                }
                callback.onFinish(success);
            }
        });
    }

    @Override
    public void onUserOnlineChanged(SLiveOnlineUser onlineUser, boolean online) {
        super.onUserOnlineChanged(onlineUser, online);
        // When the teacher comes online or goes offline, the IM room is reset if it was
        // initialized and the room's sub-stream flag is cleared.
        if (liveContext.getLecture().teacher.txImUserId.equals(onlineUser.txImUserId)) {
            if (imRoom.isInitialized()) {
                imRoom.reset();
            }
            liveContext.getRoom().hasSubStream = false;
        }
    }

    @Override
    public void onRoomEntered() {
        // Fetches each visible user's remote data once the room is entered; a null user list does
        // nothing.
        List<SLiveOnlineUser> visibleUsers = imRoom.getUsers();
        if (visibleUsers != null) {
            for (SLiveOnlineUser onlineUser : visibleUsers) {
                fetchRemoteUser(onlineUser.txImUserId);
            }
        }
    }

    /**
     * Lets callers end the current link with an explicit success flag.
     */
    public void updateLinkMic(boolean success) {
        linkMicManager.onLinkMicEnded(success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat is marked inactive before it is stopped.
        linkMicManager.setHeartbeatActive(false);
        linkMicManager.stopHeartbeat();
    }
}
