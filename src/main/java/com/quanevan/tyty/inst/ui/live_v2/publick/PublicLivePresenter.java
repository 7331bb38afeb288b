/*
 * Base presenter for public live rooms. The constructor only registers with stateHolder and stores
 * the room data and view; setup must be called next with the activity. setup builds the IM chat
 * manager and chat adapter, installs handlers for forced logout, creates the online-user manager
 * and enters the room through the view. The answerCardController field holds that
 * LiveOnlineUserManager, which tracks the teacher, the link-mic user and hand-up state. Hand-raise
 * requests go to socialActivityService with an action string and report through a
 * BooleanFinishListener. Subclasses supply getRoomType.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.controller.interaction.HeartbeatSender;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LivePresenter;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class PublicLivePresenter extends LivePresenter {
    /**
     * Holds the online-user manager; null until setup creates it and set back to null by
     * toggleFullscreen.
     */
    protected LiveOnlineUserManager answerCardController;
    /**
     * The code here never assigns this; it only releases it and clears it in
     * scheduleOnlineUpdates.
     */
    private HeartbeatSender menuController;

    /**
     * Registers itself with the room event dispatcher right away. IM, chat and online-user state are
     * built later, by setup.
     */
    public PublicLivePresenter(BaseActivity activity, LiveJoinHelper liveRoomData, LiveRoomView tutorialController) {
        stateHolder.addListener(this);
        this.tutorialController = tutorialController;
        this.roomData = liveRoomData;
    }

    protected void setup(BaseActivity activity) {
        LSLogUtils.d("LivePresenter数据");

        // Built from the room's group id, the lecture id, the public flag and the lecture type;
        // the chat adapter below shares its message list.
        imSender = new LiveImChatManager(roomData.getRoom().txGroupId, roomData.getLectureIdString(), roomData.isPublic(), roomData.getLecture().lectureType);
        imSender.setLeaveListener(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Leaving the group, forced offline and an expired signature each switch to their
                // own layout mode code (3, 1 and 2).
                setLayoutMode(3);
            }
        });

        // The adapter reads imSender's message list directly, so a notifyDataSetChanged call is
        // enough to show new messages.
        eventHandler = new ChatAdapter(activity, roomData.getRoom().teacherId, imSender.getMessages(), roomData.getLecture().classColorType);
        eventHandler.enableSending();
        tutorialController.setChatAdapter(eventHandler);

        imSender.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> messages) {
                if (eventHandler != null) {
                    eventHandler.notifyDataSetChanged();
                    // Scrolls to the last index, size minus one.
                    tutorialController.scrollChatToBottom(messages.size() - 1);
                }
            }
        });

        // Called before answerCardController exists, so subclass implementations must not use the
        // manager.
        getRoomType();
        LiveImManager.getInstance().setUserStatusListener2(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                setLayoutMode(1);
            }

            @Override
            public void onUserSigExpired() {
                setLayoutMode(2);
            }
        });

        // Starts from the teacher's IM id; the assistant is passed to showUserInfo only when the
        // lecture has one.
        answerCardController = new LiveOnlineUserManager(roomData.getLectureIdString(), roomData.getLecture().teacher.txImUserId);
        if (roomData.getLecture().assistant != null) {
            answerCardController.showUserInfo(roomData.getLecture().assistant.txImUserId);
        }
        // Seeds the manager with the room's current hand-up and speaking flags.
        answerCardController.updateRoomState(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak, roomData.getLectureIdString());
        answerCardController.setHandUpCallback(new LiveOnlineUserManager.HandUpCallback() {
            @Override
            public void onHandUp() {
                // Only the host is shown the hand-up (the online-user menu opens).
                if (AppGlobals.userSession.isHost()) {
                    tutorialController.restoreSubStream();
                }
            }
        });

        tutorialController.setUserManager(answerCardController);
        // When run, this stops the renderer's speed test.
        delayedRunnable = new Runnable() {
            @Override
            public void run() {
                liveRenderer.stopSpeedTest();
            }
        };
        // Entering the room comes last, after the view already holds the chat adapter and the user
        // manager.
        tutorialController.onEnterRoom(liveRenderer, roomData, AppGlobals.userSession.profile.toSUser());
    }

    /**
     * A null message or uid counts as not self; otherwise the uid must equal this user's IM id.
     */
    protected boolean isSelfMessage(IMCustomMsgBase msg) {
        return msg != null && msg.uid != null && msg.uid.equals(AppGlobals.userSession.profile.txImUserId);
    }

    protected boolean hasSender(CourseIMRecData customMsg) {
        return customMsg != null && customMsg.senderId != null;
    }

    /**
     * True when p's sender is the teacher known to the user manager; a null p gives false.
     */
    public boolean isFromCurrentUser(CourseIMRecData p) {
        return p != null && answerCardController.getTeacher().txImUserId.equals(p.senderId);
    }

    /**
     * The teacher gets the lecture's teacher back; anyone else gets the manager's platform user,
     * or their own profile when the manager has none.
     */
    public SUser refreshOnlineState() {
        if (AppGlobals.userSession.isSelf(roomData.getLecture().teacher)) {
            return roomData.getLecture().teacher;
        } else {
            if (answerCardController.getPlatUser() == null) {
                return AppGlobals.userSession.profile.toSUser();
            }
            return answerCardController.getPlatUser();
        }
    }

    /**
     * With a link-mic user present, true unmutes that user, and false shows a failure toast on the
     * top activity and resets the manager. Live-state and online-update handling run in every
     * case.
     */
    protected void stopLinkMic(boolean answerCard) {
        tutorialController.onUserLeft(liveRenderer);
        SLiveOnlineUser linkMicUser = answerCardController.getLinkMicUser();
        if (linkMicUser != null) {
            if (answerCard) {
                answerCardController.setUserMuted(linkMicUser.txImUserId, false);
            } else {
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                if (activity != null) {
                    ToastUtils.showLongToastRes(activity, R.string.message_tst_link_micro_failed);
                }
                answerCardController.reset();
            }
        }
        onLiveStateChanged(false);
        scheduleOnlineUpdates();
    }

    public void onTextMessage(String text) {

    }

    /**
     * Ignored before setup or for an empty id. The user is passed to onUserLeft and then handed
     * back to the view as a one-element list with a count of 1.
     */
    public void addSpeakerUser(String userid) {
        if (answerCardController != null && !TextUtils.isEmpty(userid)) {
            answerCardController.onUserLeft(userid);
            List<SLiveOnlineUser> userList = new ArrayList<>();
            userList.add(answerCardController.findUser(userid));
            tutorialController.onFlowerUpdated(1, userList);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onLiveStateChanged(boolean running) {
    }

    protected void scheduleOnlineUpdates() {
        if (menuController != null) {
            menuController.release();
            menuController = null;
        }
    }

    @Override
    public void hideLoading() {
        // Hands the exit confirmation to the view, passing whether the room has a cloud room.
        tutorialController.confirmExit(roomData.hasCloudRoom());
    }

    @Override
    public void handleMenuAction(LivingMenu.eAction action, final BooleanFinishListener listener) {
        if (action == LivingMenu.eAction.Open || action == LivingMenu.eAction.Show) {
            tutorialController.stopBoardShare(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean waitingNetwork) {
                    if (waitingNetwork) {
                        if (AppGlobals.userSession.isHost() && action == LivingMenu.eAction.Open) {
                            sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                        }
                        roomData.getRoom().openWhiteBoard = true;
                    }
                    if (listener != null) {
                        listener.onFinish(waitingNetwork);
                    }
                }
            });
        } else {
            tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.White, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean waitingNetwork) {
                    if (waitingNetwork) {
                        // Only a host with Close sends CLOSE_WB; other actions in this branch
                        // still clear the flag.
                        if (AppGlobals.userSession.isHost() && action == LivingMenu.eAction.Close) {
                            sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                        }
                        roomData.getRoom().openWhiteBoard = false;
                    }
                    if (listener != null) {
                        listener.onFinish(waitingNetwork);
                    }
                }
            });
        }
    }

    @Override
    public void setVideoEnabled(final boolean processing, final boolean notify, final BooleanFinishListener listener) {
        tutorialController.stop();
        SLiveOnlineUser linkMicUser = answerCardController.getLinkMicUser();
        boolean byAssistant = linkMicUser != null && AppGlobals.userSession.isSelf(linkMicUser);

        if (processing) {
            if (AppGlobals.userSession.isSelf(roomData.getLecture().teacher) || byAssistant) {
                liveRenderer.exitRoom();
            }
        }

        if (!notify) {
            tutorialController.isRunning();
            listener.onFinish(true);
        }

        imSender.exitServerRoom(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (notify) {
                    tutorialController.isRunning();
                    listener.onFinish(success);
                }
            }
        });

    }

    @Override
    public void sendIMMessage(String message, TIMCallBack callback) {
        imSender.sendTextMessage(message, callback);
    }

    @Override
    public void toggleFullscreen() {
        // After the parent's toggle, the heartbeat sender is released and the user manager is
        // dropped.
        super.toggleFullscreen();
        scheduleOnlineUpdates();
        answerCardController = null;
    }


    public abstract void getRoomType();

    protected void requestUpHand(final String lectureId, final String userId, final BooleanFinishListener listener) {
        // The request sends the room's lecture id and the lectureId argument but not userId;
        // userId is used only to select that user locally on success. A true result from onError
        // counts as success.
        Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), lectureId, "up_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception ex) {
                if (tutorialController.onError(response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    answerCardController.selectUser(userId);
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });

    }

    protected void requestDownHand(final String lectureId, final String userId, final BooleanFinishListener listener) {
        // userId is not used by this request.
        Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), lectureId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception ex) {
                if (tutorialController.onError(response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    protected void requestSpeaking(final String lectureId, final String userId, final BooleanFinishListener listener) {
        // The user is marked joined locally before the request, whatever its outcome.
        answerCardController.onUserJoined(userId);
        Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), lectureId, "speaking", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (tutorialController.onError(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

}
