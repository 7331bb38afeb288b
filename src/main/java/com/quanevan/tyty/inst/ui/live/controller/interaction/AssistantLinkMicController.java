/*
 * Runs link-mic sessions from the assistant's side of a live class. initModules builds a
 * LinkMicController over the presenter's IM room, live view, TRTC room and group IM, so that step
 * must run before any command handler or public method that touches linkMicManager. A
 * LINK_MIC_SUCCESS from a student makes the assistant load that user and grant speaking; if that
 * fails, the link is ended and the student is told. Opening a new link first closes any current
 * one (updateOnlineState, then onOnlineUserLinkMic, then finishLinkMic) and only then sends
 * LINK_MIC_AGREE.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.LiveClassPresenter;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.room.LiveStagePanel;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.publick.LiveOnlineUserManager;

import java.util.LinkedList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AssistantLinkMicController extends LiveClassPresenter<LiveStagePanel, LiveOnlineUserManager> implements LinkMicCallback {

    /**
     * Null until initModules assigns it, so every use below depends on initModules having run
     * first.
     */
    public LinkMicController linkMicManager;

    public AssistantLinkMicController(BaseActivity activity, LiveRoomView liveView, LiveRoomState roomState) {
        super(activity, liveView, roomState);
    }

    @Override
    public void initModules() {
        super.initModules();

        // The manager shares this presenter's IM room, TRTC room and group IM instance, so its
        // state changes are visible to the handlers below.
        linkMicManager = new LinkMicController(getImRoom(), liveContext, getLiveView(), trtcRoom, groupIm);
        getLiveView().bindAdapter(chatManager);
        // Each change to the group chat list refreshes the adapter bound just above and then calls
        // release on the view; nothing happens while chatManager is null.
        groupIm.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> linkedList) {
                if (chatManager != null) {
                    chatManager.notifyDataSetChanged();
                    getLiveView().release();
                }
            }
        });
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();

        // Acts only on messages with a sender; that sender is the student whose link just came up.
        groupIm.registerCommandListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage)) {
                    // The user is looked up by room id and sender id in the disk cache; a null
                    // result stops the handshake silently, with no reply to the sender.
                    AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), imMessage.senderId, new FinishListener<SLiveOnlineUser>() {
                        public void handleOnlineUser(SLiveOnlineUser onlineUser) {
                            if (onlineUser == null) {
                                return;
                            }
                            sendSpeaking(onlineUser.userId, onlineUser.txImUserId, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        getLiveView().onReset();
                                    } else {
                                        // When granting speech fails, the local link is ended as
                                        // unsuccessful and LINK_MIC_FAILED goes back to the
                                        // sender's id, so both sides drop the link.
                                        linkMicManager.onLinkMicEnded(false);
                                        sendCmdToUserId(imMessage.senderId, eCmdType.LINK_MIC_FAILED, MessageSendCallback.createEmpty());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFinish(SLiveOnlineUser onlineUser) {
                            handleOnlineUser(onlineUser);
                        }
                    });
                }
            }
        });
        // Any non-null LINK_MIC_FAILED ends the local link; unlike the success handler, the sender
        // is not checked here.
        groupIm.registerCommandListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (imMessage != null) {
                    linkMicManager.onLinkMicEnded(false);
                }
            }
        });
    }

    /**
     * Ends the link of the user currently on stage and sends that user LINK_MIC_FAILED; with no
     * current user it does nothing.
     */
    public void isNotPrivate() {
        SLiveOnlineUser onlineUser = getLiveView().getCurrentUser();
        if (onlineUser != null) {
            linkMicManager.onLinkMicEnded(false);
            sendCmdToUserId(onlineUser.txImUserId, eCmdType.LINK_MIC_FAILED, MessageSendCallback.createEmpty());
        }
    }

    @Override
    public void loadOnlineUsers(final BooleanFinishListener callback) {
        getLiveView().showDialog(getImRoom(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Pending callbacks are run with true and then cleared only after a successful
                // load; after a failure they stay queued for the next successful load. The
                // caller's callback gets the result in both cases.
                if (success) {
                    if (pendingCallbacks != null) {
                        for (BooleanFinishListener func : pendingCallbacks) {
                            func.onFinish(true);
                        }
                    }
                    List stages = getImRoom().getOnlineUsers();
                    if (stages != null && stages.size() > 0) {
                        liveView.setOnlineUsers(2, stages);
                    }

                    pendingCallbacks = null;
                }
                callback.onFinish(success);
            }
        });
    }

    /**
     * Compares by txImUserId: if the changed user is the current link-mic user, the link is closed
     * and the IM room reset, whether the user came online or went offline. The notice is shown for
     * every change.
     */
    @Override
    public synchronized void onUserOnlineChanged(SLiveOnlineUser onlineUser, boolean online) {
        if (getImRoom().getLinkMicUser() != null && getImRoom().getLinkMicUser().txImUserId.equals(onlineUser.txImUserId)) {
            onOnlineUserLinkMic(onlineUser, MessageSendCallback.createEmptyFinishCallback());
            getImRoom().reset();
        }
        getLiveView().showNotice(onlineUser.txImUserId, online);
    }

    @Override
    protected void onUserEntered(String txImUserId) {
        // The contains check keeps enteredUserIds free of duplicates when the same user enters
        // more than once.
        if (!enteredUserIds.contains(txImUserId)) {
            enteredUserIds.add(txImUserId);
        }
        super.onUserEntered(txImUserId);
    }

    @Override
    public void onUserLinkMic(final SUser user, final BooleanFinishListener listener) {
        // The toast text depends on whether the user's mic is already on in the live context.
        ToastUtils.makeToast(activity, SkinFacade.getSkinString(liveContext.isUserMicOn(user.txImUserId) ? R.string.message_opening_assistant_video_now : R.string.message_opening_stu_video_now), Toast.LENGTH_LONG).show();
        updateOnlineState(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The result of closing the previous link is not checked, so LINK_MIC_AGREE is
                // sent either way. Heartbeat, current-user update and join run only when the send
                // succeeds.
                sendCmdToUserId(user.txImUserId, eCmdType.LINK_MIC_AGREE, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean success) {
                        listener.onFinish(success);
                        if (success) {
                            linkMicManager.startHeartbeat(user.txImUserId);
                            getLiveView().setCurrentUser(SLiveOnlineUser.transformToLightOnlineUser(user));
                            getImRoom().onUserJoined(user.txImUserId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 若有正在连麦的用户，先关闭其连麦再回调。
     */
    public void updateOnlineState(final BooleanFinishListener callback) {
        SLiveOnlineUser onlineUser = getLiveView().getCurrentUser();
        if (onlineUser != null) {
            // The loading indicator blocks the UI while the current link closes and is dismissed
            // in the close callback before the caller's callback runs.
            activity.showLoadingImmediately();
            // close mic immediately.
            onOnlineUserLinkMic(onlineUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    callback.onFinish(success);
                }
            });
        } else {
            callback.onFinish(true);
        }
    }

    @Override
    public void onOnlineUserLinkMic(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        // The hand-down call and finishLinkMic run whatever the result of sending LINK_MIC_CLOSE.
        // The hand-down result is ignored.
        sendCmdToUser(user, eCmdType.LINK_MIC_CLOSE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                sendHandDown(user.userId, user.txImUserId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
                finishLinkMic(user, listener);
            }
        });
    }

    /**
     * Ends the link as successful, calls setUserMuted with false for the user, and always reports
     * true to the listener.
     */
    public void finishLinkMic(SLiveOnlineUser user, BooleanFinishListener listener) {
        linkMicManager.onLinkMicEnded(true);
        imRoom.setUserMuted(user.txImUserId, false);
        listener.onFinish(true);
    }

    @Override
    public void onRoomEntered() {

    }
}
