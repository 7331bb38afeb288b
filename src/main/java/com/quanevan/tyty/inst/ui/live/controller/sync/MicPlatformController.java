/*
 * Manages who is on stage in a one-to-many live class, each user's mic and the room-wide mute,
 * plus a one-second timer that drives a heartbeat callback and seat-list sync. Each stage or mic
 * change goes out two ways: a request through Services.socialActivityService and an IM command to
 * a user or the group. The view and IM room state are updated either in those callbacks or right
 * after the calls are made. Incoming mic commands are passed to addPendingCallback and run when
 * loadOnlineUsers flushes pendingCallbacks after the whiteboard attaches. The timer runs until
 * refreshOnlineState cancels it, which onDestroy does.
 */
package com.quanevan.tyty.inst.ui.live.controller.sync;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.controller.LiveClassPresenter;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OneToManyLivePresenter;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MicPlatformController extends LiveClassPresenter<OneToManyLivePresenter, LiveOnlineUserManager> implements MicControl {
    /**
     * Number of one-second timer ticks between heartbeat callbacks, so the default of 15 fires
     * every 15 s. It must stay above zero because the tick uses it as a modulus. getSeatCount also
     * returns it.
     */
    private int heartbeatInterval = 15;
    /**
     * Non-null exactly while the timer is running; startHeartbeat does nothing while it is set.
     */
    private Timer heartbeatTimer2;
    /**
     * Gates only the heartbeat callback; seat-list sync runs on every tick whether or not this is
     * set.
     */
    private boolean heartbeatEnabled;
    /**
     * Ticks since the last heartbeat callback; reset to 0 when the callback fires and when
     * setHeartbeatEnabled is called.
     */
    private int heartbeatCount2;

    /**
     * While null, no seat list is sent; setSyncIds stores the list reference it is given.
     */
    private List<String> syncIds;
    private int syncTick;
    /**
     * A seat list is sent every syncEvery ticks, so 1 means once per second; used as a modulus, so
     * it must stay above zero.
     */
    private int syncEvery = 1;

    public MicPlatformController(BaseActivity activity, LiveRoomView liveView, LiveRoomState liveContext) {
        super(activity, liveView, liveContext);
    }

    @Override
    protected void initModules() {
        super.initModules();

        // The chat list and carousel are wired only for the around layout; other layouts skip this
        // listener.
        if (liveContext.getClassLayoutType() == eClassLayoutType.around) {
            getLiveView().setChatManager(chatManager);
            groupIm.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
                @Override
                public void onMessagesChanged(LinkedList<ChatMessageInfo> linkedList) {
                    // After each message-list change, a non-null chatManager is refreshed and the
                    // carousel is cleared.
                    if (chatManager != null) {
                        chatManager.notifyDataSetChanged();
                        getLiveView().clearCarousel();
                    }
                }
            });
        }
    }

    @Override
    public void loadOnlineUsers(final BooleanFinishListener finishCallback) {
        // Mic commands received before the whiteboard attaches wait in pendingCallbacks and are
        // replayed with true only after a successful attach.
        getLiveView().attachWhiteboard(getImRoom(), mediaController, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {
                    if (pendingCallbacks != null) {
                        for (BooleanFinishListener pendingCallback : pendingCallbacks) {
                            pendingCallback.onFinish(true);
                        }
                    }
                    List<SLiveOnlineUser> list = getImRoom().getUserList();
                    if (list != null && list.size() > 0) {
                        // The online list is pushed to the view only when it is non-empty, so an
                        // empty room leaves the view's current list unchanged.
                        liveView.setOnlineUsers(2, list);
                    }
                    // The list is cleared after the flush, so a later successful attach will not
                    // replay the same commands.
                    pendingCallbacks = null;
                }
                // The caller gets the attach result on both success and failure.
                finishCallback.onFinish(bSuccess);
            }
        });

        this.mediaController.setStreamListener(new LiveVideoManager.StreamListener() {
            @Override
            public void onUserAudioChanged(String username, boolean enable) {
                getImRoom().close();
                getLiveView().setUserMicStatus(username, enable);
            }

            @Override
            public boolean canStream(String username) {
                // A stream is allowed only for users the IM room currently contains.
                boolean has = getImRoom().containsUser(username);
                return has;
            }
        });
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();

        // Each handler below defers its work through addPendingCallback, so it runs during the
        // flush in loadOnlineUsers and ignores the bSuccess flag.
        groupIm.registerCommandListener(eCmdType.OPEN_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {

                        getLiveView().setUserMute(data.uid, false);
                        getImRoom().setMicEnabled(data.uid, false);
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.CLOSE_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {

                        getLiveView().setUserMute(data.uid, true);
                        getImRoom().setMicEnabled(data.uid, true);
                    }
                });
            }
        });

        // The room-wide variants pass null instead of a uid to both the view and the IM room.
        groupIm.registerCommandListener(eCmdType.MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        getLiveView().setUserMute(null, true);
                        getImRoom().setMicEnabled((String) null, true);
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.REMOVE_MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        getLiveView().setUserMute(null, false);
                        getImRoom().setMicEnabled((String) null, false);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isAutoOpenCamera(){
        // The camera is not opened automatically for this controller.
        return false;
    }

    @Override
    public void onRoomEntered() {
        // Marks every online user, refreshes the tools, and takes an active link-mic user off
        // stage.
        List<SLiveOnlineUser> newUser = imRoom.getUsers();
        for (SLiveOnlineUser user : newUser) {
            // Null and offline entries are skipped, so those users keep their current status in
            // the view.
            if (user != null && user.online) {
                onUserOnlineChanged(user, true);
            }
        }
        getLiveView().refreshTools();
        if(imRoom.isLinkMicActive()) {
            // setUserMicByUser forwards its mute flag to moveOffPlatform as hadAddedToCarousel, so
            // passing true here also sends DOWN_PLATFORM to that user.
            setUserMicByUser((SUser)imRoom.getLinkMicUser(), true, null);
        }
    }

    @Override
    public synchronized void onUserOnlineChanged(final SLiveOnlineUser user, boolean huanxinOnline) {
        getLiveView().setUserOnlineStatus(user.txImUserId, huanxinOnline);
    }

    @Override
    protected void onUserEntered(String username) {
        // Keeps enteredUserIds free of duplicates before the base handling runs.
        if (!enteredUserIds.contains(username)) {
            enteredUserIds.add(username);
        }
        super.onUserEntered(username);
    }

    @Override
    public void kickFromPlatform(SLiveOnlineUser user, final BooleanFinishListener finishCallback) {
        // If the target is already the speaker, the method returns without calling finishCallback.
        // Otherwise the new user is promoted unmuted first, and only then is the old speaker moved
        // off, with hadAddedToCarousel false so no DOWN_PLATFORM is sent. With no current speaker,
        // the user is promoted with mute true.
        if (getLiveView().getSpeakerUser() != null) {
            final SUser speaker = getLiveView().getSpeakerUser();
            if (user.txImUserId.equals(speaker.txImUserId)) {
                return;
            }
            promoteToPlatform(false, user, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    // The promotion result is ignored: the old speaker is moved off even if the
                    // server call failed, and the caller gets the move-off result.
                    moveOffPlatform(true, speaker, false, finishCallback);
                }
            });
        } else {
            promoteToPlatform(true, user, finishCallback);
        }
    }

    @Override
    public SUser getCurrentUser() {
        return getLiveView().getSpeakerUser();
    }

    /**
     * Sends the "speaking" request, then updates the IM room, resets the user's media and sends
     * UP_PLATFORM without waiting for the reply. The view and mic fix-up run in the reply callback
     * whether or not the call succeeded.
     */
    private void promoteToPlatform(boolean mute, final SLiveOnlineUser onlineUser, final BooleanFinishListener finishCallback) {
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), onlineUser.userId, "speaking", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                getLiveView().showUserView(onlineUser.txImUserId);
                // OPEN_MIC is sent (setUserMic with mute false) only when the user has no video
                // and their mic is off.
                if (!getMediaController().hasVideo(onlineUser.txImUserId)) {
                    if (!liveContext.isUserMicOn(onlineUser.txImUserId)) {
                        setUserMic(SLiveOnlineUser.transformToLightOnlineUser(onlineUser), false, MessageSendCallback.createEmptyFinishCallback());
                    }
                }
                if (finishCallback != null) {
                    // The caller receives checkServiceResult's verdict, which is passed the skin
                    // string as its message.
                    finishCallback.onFinish(checkServiceResult(response, error, SkinFacade.getSkinString(R.string.tst_q_qiu)));
                }
            }
        });
        SLiveOnlineUser liveUser = this.imRoom.findUser(onlineUser.txImUserId);
        if (liveUser != null) {
            getImRoom().applySpeaking(liveUser, mute);
        }
        // The media controller drops the user's current stream state and then activates them.
        this.mediaController.onUserLeft(onlineUser.txImUserId);
        this.getMediaController().activateUser(onlineUser.txImUserId);
        sendCmdToUser(onlineUser, eCmdType.UP_PLATFORM, MessageSendCallback.createEmpty());
    }

    @Override
    public void setUserMicByUser(SUser user, boolean mute, BooleanFinishListener finishCallback) {
        moveOffPlatform(true, user, mute, finishCallback);
    }

    /**
     * Hides the user's view, clears the current speaker and sends "down_hand". On the reply, if
     * hasVideo equals the room mute flag and the mic is off, the mic is set to the room mute state
     * first. Example: room mute false, no video (false == false), mic off: setUserMic(false) sends
     * OPEN_MIC, and finishCallback2 gets that send result instead of the server result.
     */
    public void moveOffPlatform(boolean mute, final SUser onlineUser, boolean hadAddedToCarousel, final BooleanFinishListener finishCallback2) {
        getLiveView().hideUserView(onlineUser.txImUserId, hadAddedToCarousel);
        getMediaController().clearCurrentSpeaker();
        lowerHand(onlineUser, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (getMediaController().hasVideo(onlineUser.txImUserId) == liveContext.getRoom().mute
                        && !liveContext.isUserMicOn(onlineUser.txImUserId)) {
                    setUserMic(SLiveOnlineUser.transformToLightOnlineUser(onlineUser), liveContext.getRoom().mute, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (finishCallback2 != null) {
                                finishCallback2.onFinish(bSuccess);
                            }
                        }
                    });
                } else {
                    if (finishCallback2 != null) {
                        finishCallback2.onFinish(bSuccess);
                    }
                }
            }
        });
        // The IM room stops the user's speaking right away, without waiting for the "down_hand"
        // reply.
        SLiveOnlineUser liveUser = this.imRoom.findUser(onlineUser.txImUserId);
        if (liveUser != null) {
            getImRoom().applyStopSpeaking(liveUser, mute);
        }
        // DOWN_PLATFORM goes to the user only when hadAddedToCarousel is true.
        if (hadAddedToCarousel) {
            sendCmdToUser(onlineUser, eCmdType.DOWN_PLATFORM, MessageSendCallback.createEmpty());
        }
    }

    public void isNotPrivate() {
        // Takes any current speaker off stage through setUserMicByUser, which also sends
        // DOWN_PLATFORM, with no completion callback.
        if (getLiveView().getSpeakerUser() != null) {
            SUser speaking = getLiveView().getSpeakerUser();
            setUserMicByUser(speaking, true, null);
        }
    }

    // 下麦
    private void lowerHand(final SUser onlineUser, final BooleanFinishListener finishCallback) {
        // finishCallback is optional; when given, it gets checkServiceResult's verdict on the
        // reply.
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), onlineUser.userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                if (finishCallback != null) {
                    finishCallback.onFinish(checkServiceResult(response, error, SkinFacade.getSkinString(R.string.tst_q_qiu)));
                }
            }
        });
    }

    @Override
    public void setUserMic(final SLiveOnlineUser user, final boolean mute, final BooleanFinishListener finishCallback) {
        // The server state change is only checked when it replies; the caller's result comes from
        // the CLOSE_MIC or OPEN_MIC IM send. finishCallback is called without a null check, so
        // callers must pass one.
        Services.socialActivityService.setCloudRoomState(liveContext.getRoomId(), user.userId, "personal", mute ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                checkServiceResult(response, error, "");
            }
        });

        groupIm.sendCommandInternal(mute ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC, user.txImUserId, new MessageSendCallback() {
            @Override
            public void onResult(boolean bSuccess) {
                finishCallback.onFinish(bSuccess);
            }
        });
    }

    @Override
    public int getSeatCount() {
        // Shares its value with the heartbeat interval, so setHeartbeatInterval changes this count
        // too.
        return heartbeatInterval;
    }

    @Override
    public boolean isOnPlatform(SLiveOnlineUser username) {
        return getLiveView().isUserOnStage(username);
    }

    @Override
    public void setUserSpeaking(boolean isSpeaking, SLiveOnlineUser onlineUser) {
        // The carousel queue returned by the view becomes the IM room's invited-user list.
        OnlineUserQueue queue = getLiveView().switchCarouselUser(isSpeaking, onlineUser);
        getImRoom().setInvitedUsers(queue);
    }

    @Override
    public void setAllMute(final boolean mute, final BooleanFinishListener finishCallback) {
        // The group command goes first; the server call happens only if it was sent. The mute flag
        // and IM room are updated only if the server call also succeeds. A failed send reports
        // false without contacting the server.
        sendCmdToGroup(mute ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new MessageSendCallback() {
            @Override
            public void onResult(boolean bSuccess) {
                if (bSuccess) {
                    Services.socialActivityService.setCloudRoomState(liveContext.getRoomId(), null, "all", mute ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception error) {
                            if (checkServiceResult(response, error, "")) {
                                liveContext.getRoom().mute = mute;
                                getImRoom().setMicEnabled((String) null, mute);
                            }
                            finishCallback.onFinish(checkServiceResult(response, error, ""));
                        }
                    });
                } else {
                    finishCallback.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void onUserLeft(String username) {
        // Users shown with video are removed from the view and the IM room here; all other users
        // go to the base handling.
        if (getLiveView().hasVideo(username)) {
            removeUserView(username);
            getImRoom().removeUser(username);
        } else {
            super.onUserLeft(username);
        }
    }

    public interface HeartbeatCallback {
        void onHeartbeat();
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        // Read on each tick, so a new value applies from the next tick on.
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setHeartbeatEnabled(boolean enabled) {
        this.heartbeatEnabled = enabled;
        // Resetting the count makes the next callback come a full interval after this call.
        this.heartbeatCount2 = 0;
    }

    // 心跳功能
    public void startHeartbeat(final HeartbeatCallback callback) {
        // A second call while the timer runs returns early, and the callback from that call is
        // never used.
        if (heartbeatTimer2 != null) {
            return;// 防止重复。
        }
        heartbeatTimer2 = new Timer();
        // Zero delay and a 1000 ms period make the first tick immediate. Ticks run on the Timer's
        // background thread, so the callback and sendSeatList run off the UI thread.
        heartbeatTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // 心跳控制
                if (MicPlatformController.this.heartbeatEnabled) {
                    heartbeatCount2++;
                    // Example with interval 15: the count goes 1 through 15, the callback fires at
                    // 15, and the count resets to 0.
                    if ((heartbeatCount2 % heartbeatInterval) == 0) {
                        heartbeatCount2 = 0;
                        if (callback != null) {
                            callback.onHeartbeat();
                        }
                    }
                }

                // 列表同步控制
                syncTick++;
                // syncTick grows on every tick even while syncIds is null; with syncEvery 1, a
                // non-null list is sent every second.
                if ((syncIds != null) && ((syncTick % syncEvery) == 0)) {
                    syncTick = 0;
                    groupIm.sendSeatList(syncIds, MessageSendCallback.createEmpty());

                } else {
                    LSLogUtils.d("一对多心跳无效同步");
                }
            }
        }, 0, 1000);
    }

    public boolean isHeartbeatRunning() {
        return heartbeatTimer2 != null;
    }

    public void refreshOnlineState() {
        if (null != heartbeatTimer2) {
            // Nulling the field after cancel lets a later startHeartbeat create a new timer and
            // makes isHeartbeatRunning report false.
            heartbeatTimer2.cancel();
            heartbeatTimer2 = null;
        }
    }

    public void setSyncIds(List<String> ids) {
        this.syncIds = ids;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the base teardown, so no tick is scheduled to run after
        // destroy.
        refreshOnlineState();
        super.onDestroy();
    }

}
