/*
 * Runs a live class room: it reacts to group IM commands by updating the room's hand and speak
 * flags, mic and mute states and on-screen controls, and it carries out permission, reward,
 * whiteboard and room-closing actions. Most actions follow one path: call a server endpoint
 * through Services, update liveContext.getRoom() or the IM room when the call succeeds, send an
 * eCmdType command to the group or to one user, then report through a BooleanFinishListener. The
 * flags hasHand and hasSpeak are shared state written both by incoming commands and by local
 * actions, and the command handlers call setControlsVisible after changing them so the view
 * follows. The handlers are installed in registerCmdListeners, after the base class has registered
 * its own.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomExtendedView;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Abstract and generic over the extended room view type and the online-user list type, so concrete
 * subclasses fix both.
 */
public abstract class LiveClassPresenter<V extends LiveRoomExtendedView, T extends LiveOnlineUsers> extends BaseLivePresenter<V, T> implements LiveUserControl {
    public LiveClassPresenter(BaseActivity activity, LiveRoomView liveView, LiveRoomState liveContext) {
        super(activity, liveView, liveContext);
    }

    /**
     * Outside a room only the view state is reset. Inside, the start time is shown and then one of
     * two branches runs: the whiteboard opens by default when the subject config asks for it, the
     * room has canWhite and the layout is not eClassLayoutType.video; otherwise a raised hand
     * leads to joinTrtcRoom. The room status check is separate from both branches and runs
     * whenever audio is enabled.
     */
    @Override
    public void onPreEnter() {
        if (isNotInRoom()) {
            getLiveView().clearState();
        }
        else {
            getLiveView().showMessage(liveContext.getRoom().startTime);

            if (AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault()
                    && liveContext.getRoom().canWhite
                    && liveContext.getClassLayoutType() != eClassLayoutType.video) {
                openWhiteboard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean successful) {
                        // Only a successful open stops the live view; a failed open leaves it
                        // running.
                        if (successful)
                            getLiveView().stopLive();
                    }
                });
            } else {
                if (liveContext.isHandRaised()) {
                    joinTrtcRoom();
                }
            }

            if (liveContext.isAudioEnabled()) {
                checkRoomStatus();
            }
        }
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();

        // The handler's work is deferred through addPendingCallback rather than run inside the IM
        // callback, and only messages that pass hasSender get that far.
        groupIm.registerCommandListener(eCmdType.GIVE_FLOWERS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    addPendingCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean successful) {
                            // skip messages older than the group's join time
                            if (data.t != 0 && data.t < groupIm.getStartTime())
                                return;

                            // The rewarded user is data.uid, the target carried in the command,
                            // not the sender.
                            onUserRewarded(data.uid);

                            AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), data.uid, new FinishListener<SLiveOnlineUser>() {
                                @Override
                                public void onFinish(SLiveOnlineUser su) {
                                }
                            });
                            SoundEffectPlayer.getInstance(activity).playLiveFlower();

                            // When isSelfMessage accepts the data, a LiveAward is queued through
                            // the HTTP client's sendDelayed rather than sent at once.
                            if (isSelfMessage(data)) {
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(5, 0), 2000);
                            }
                        }
                    });
                }
            }
        });

        // A null uid is the room-wide form: the shared hasSpeak flag is set, setMicFor gets null
        // and the controls are refreshed. A non-null uid only opens that one user's mic and leaves
        // the room flag as it was.
        groupIm.registerCommandListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    if (data.uid == null) {
                        liveContext.getRoom().hasSpeak = true;
                        getImRoom().setMicFor(null, true);
                        getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    } else {
                        getImRoom().setMicFor(data.uid, true);
                    }
                }
            }
        });

        // Mirror of MESSAGE_ALLOW: a null uid clears the room-wide hasSpeak flag and refreshes the
        // controls, while a non-null uid only closes that one user's mic.
        groupIm.registerCommandListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    if (data.uid == null) {
                        liveContext.getRoom().hasSpeak = false;
                        getImRoom().setMicFor(null, false);
                        getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    } else {
                        getImRoom().setMicFor(data.uid, false);
                    }
                }
            }
        });

        // Unlike the speak commands, this handler ignores uid: it always clears the room-wide
        // hasHand flag, refreshes the controls and calls setUserMuted(null, false).
        groupIm.registerCommandListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    liveContext.getRoom().hasHand = false;
                    getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    getImRoom().setUserMuted(null, false);
                }
            }
        });

        // Only a null uid sets hasHand; the controls refresh and setUserMuted(null, true) run for
        // any uid, so a targeted allow leaves the room flag unchanged.
        groupIm.registerCommandListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    if (data.uid == null) {
                        liveContext.getRoom().hasHand = true;
                    }
                    getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    getImRoom().setUserMuted(null, true);
                }
            }
        });

        // A raised hand is dropped while hands are banned for the room. Otherwise the sender is
        // selected by senderId, not uid, and setupView rebuilds the controls.
        groupIm.registerCommandListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    if (!liveContext.getRoom().hasHand)
                        return;

                    getImRoom().selectUser(data.senderId);
                    getLiveView().setupView(); //refresh controls
                }
            }
        });

        groupIm.registerCommandListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    // A null senderId is skipped, so this handler only ever passes a concrete user
                    // to setUserMuted.
                    if (null != data.senderId)
                        getImRoom().setUserMuted(data.senderId, false);
                }
            }
        });

        // Uses data.uid, the rejected user, and passes it to setUserMuted even when it is null.
        groupIm.registerCommandListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (hasSender(data)) {
                    getImRoom().setUserMuted(data.uid, false);
                }
            }
        });
    }

    @Override
    public void removeUserView(String userId) {
        getLiveView().showTip(userId);
    }

    /**
     * Loading shows first and is hidden only at the end of a chain: closeLiveRoom on the server,
     * LIVE_CLOSE to the group, then exitLiveRoom. The server result is only toasted and the group
     * send result is ignored, so the room is exited even when either step fails.
     */
    public void initImRoom() {
        showLoading();
        Services.socialActivityService.closeLiveRoom(liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {

            @Override
            public void onFinish(BaseResponse response, Exception e) {
                ErrorToaster.handleResult(AppGlobals.appState.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_close_course), true, true);

                sendCmdToGroup(eCmdType.LIVE_CLOSE, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean result) {
                        exitLiveRoom(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean successful) {
                                hideLoading();
                            }
                        });
                        // Starts right after exitLiveRoom is called, without waiting for its
                        // callback.
                        uploadRoomLog();
                    }
                });
            }
        });
    }

    /**
     * The server like call comes first; the success toast and the GIVE_FLOWERS command to that one
     * user follow only when handleResult reports success. The caller's callback runs only after
     * the command is sent and the pending callback fires, so on a server error or a failed send it
     * is never called.
     */
    @Override
    public void presentFlowers(SUser su, int count, BooleanFinishListener callback) {
        Services.shareService.likeLecture(liveContext.getRoomId(), su.userId, count, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse response, Exception e) {
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();

                    sendCmdToUser(su, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                addPendingCallback(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean successful) {
                                        // The reward is tracked by txImUserId, the IM id, while
                                        // the server call above used userId.
                                        onUserRewarded(su.txImUserId);
                                        callback.onFinish(successful);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The server speakAll call must succeed before anything changes locally. hasSpeak and
     * setMicFor(null, speak) are then applied before the group is told, and the callback gets true
     * once the server has accepted, whatever the group send returns; false comes only from a
     * server failure.
     */
    @Override
    public void setSpeakPermission(Context context, boolean speak, BooleanFinishListener callback) {
        // The boolean is sent as the string allow or forbid; setUserSpeak and setHandPermission
        // use the same mapping.
        Services.socialActivityService.speakAll(speak ? "allow" : "forbid", liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    liveContext.getRoom().hasSpeak = speak;

                    getImRoom().setMicFor(null, speak);

                    sendCmdToGroup(speak ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result)
                                callback.onFinish(true);
                            else
                                callback.onFinish(true);
                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * The response is checked inline rather than through ErrorToaster, so a failure shows nothing
     * and reports false. After a server success the callback gets true even if the per-user
     * command fails.
     */
    @Override
    public void setUserSpeak(Context context, SLiveOnlineUser su, boolean speak, BooleanFinishListener callback) {
        Services.socialActivityService.speakPersonal(speak ? "allow" : "forbid", liveContext.getRoomId(), su.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (!(e == null && response != null && response.isSucess())) {
                    callback.onFinish(false);
                    return;
                }

                sendCmdToUser(su, speak ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The callback runs before su.hasSpeak and the mic are updated, so a
                        // caller reading su inside it still sees the old value.
                        if (callback != null) callback.onFinish(true);

                        su.hasSpeak = speak;
                        getImRoom().setMicFor(su.txImUserId, speak);
                    }
                });
            }
        });
    }

    /**
     * Asks the server to mark the user as down_hand; checkServiceResult, given the tst_q_qiu
     * string, decides whether the callback gets true or false.
     */
    protected void sendHandDown(String userId, final String txImUserId, final BooleanFinishListener callback) {
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (checkServiceResult(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    protected void sendSpeaking(String userId, final String txImUserId, final BooleanFinishListener callback) {
        // The current speaker is set locally before the server call and is not undone when the
        // call fails; the callback only reports whether the server recorded speaking.
        mediaController.setCurrentSpeaker(txImUserId);
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), userId, "speaking", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (checkServiceResult(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * OPEN_WB goes to the group only when the base open succeeds and video is enabled, and the
     * send result is ignored. A null callback is skipped here, so callers may pass none.
     */
    @Override
    public void openWhiteboard(BooleanFinishListener callback) {
        super.openWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean successful) {
                if (successful) {
                    if (liveContext.isVideoEnabled()) {
                        sendCmdToGroup(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                    }
                }


                if (null != callback) {
                    callback.onFinish(successful);
                }
            }
        });
    }

    /**
     * The hasHand flag is set right after the server accepts. setUserMuted runs only once the
     * group send has completed, and the callback gets true after a server success whether or not
     * the send worked.
     */
    @Override
    public void setHandPermission(Context context, boolean hand, BooleanFinishListener callback) {
        Services.socialActivityService.updateHand(hand ? "allow" : "forbid", liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    liveContext.getRoom().hasHand = hand;

                    sendCmdToGroup(hand ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean sent) {
                            // These are the same setUserMuted values that the HANDS_BAN and
                            // HANDS_ALLOW handlers pass, so the local side applies what receivers
                            // apply.
                            if (!hand) {
                                getImRoom().setUserMuted(null, false);
                            } else {
                                getImRoom().setUserMuted(null, true);
                            }

                            if (sent) {
                                callback.onFinish(true);
                            } else {
                                callback.onFinish(true);
                            }
                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * The user is told first, and down_hand is recorded on the server only if that send works. The
     * callback then reports true and the user is muted locally even when sendHandDown failed; a
     * failed send reports false and changes nothing.
     */
    @Override
    public void rejectLinkMic(final SLiveOnlineUser su, final BooleanFinishListener callback) {
        sendCmdToUser(su, eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    sendHandDown(su.userId, su.txImUserId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean successful) {
                            callback.onFinish(true);
                            getImRoom().setUserMuted(su.txImUserId, false);
                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Unlike openWhiteboard, CLOSE_WB is sent after the base close whatever its outcome. The
     * callback is called without a null check, so it must be given.
     */
    @Override
    public void closeWhiteboard(final BooleanFinishListener callback) {
        super.closeWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean successful) {
                sendCmdToGroup(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                callback.onFinish(successful);
            }
        });
    }

    /**
     * Closes the whiteboard directly on the whiteboard object, bypassing the closeWhiteboard
     * override, and ignores the close result.
     */
    protected void joinTrtcRoom() {
        whiteboard.closeWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean successful) {
            }
        });

        // Sent at once rather than from the close callback, so it can go out before the whiteboard
        // has finished closing.
        sendCmdToGroup(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
    }
}
