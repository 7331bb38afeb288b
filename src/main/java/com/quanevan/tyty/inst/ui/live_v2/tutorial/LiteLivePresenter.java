/*
 * Runs a lite live tutorial room on the student side. The constructor sets the starting media
 * state, adds the teacher's IM id to the pending ids and builds the answer card controller, then
 * registers the IM command handlers. Most handlers first check that the teacher sent the command,
 * then pass their work through runOrQueue and drive liveRenderer, tutorialController, userManager
 * and roomData. Closing a live session leaves the cloud and server rooms, reports the exit through
 * the social service, and then sends a delayed award request.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.IMCarrayUser;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.imsdk.TIMCallBack;

import java.util.Set;

/**
 * Presenter that reacts to the teacher's IM commands (mic, whiteboard, platform, flowers, open and
 * close live) and also acts as the TutorialView that the inherited controller calls back into.
 */
public class LiteLivePresenter extends TutorialPresenter implements TutorialView {

    private final String logTag = "LitePresenter20";
    /**
     * Built once in the constructor for the current room and teacher, and handed out by
     * getAnswerCardController.
     */
    protected AnswerCardController answerCardPresenter;

    /**
     * Sets the media state before any IM command can arrive, so the layout starts in a known state
     * before refreshOnlineState registers the handlers at the end.
     */
    public LiteLivePresenter(BaseActivity activity, LiveJoinHelper joinHelper, LiveRoomView roomView, AnswerCardView answerCardView) {
        super(activity, joinHelper, roomView);

        // For a LiteRtcLayoutController the second flag is the inverse of showBoardContainer():
        // when the board container is shown, false is passed; for any other view both flags are
        // true.
        if (roomView instanceof LiteRtcLayoutController) {
            LiteRtcLayoutController litePresenterView = (LiteRtcLayoutController) roomView;
            this.tutorialController.updateMediaState(true, !litePresenterView.showBoardContainer());
        } else {
            this.tutorialController.updateMediaState(true, true);
        }

        // The teacher's IM id goes into pendingUserIds, which is the set that getUserIds()
        // returns.
        this.pendingUserIds.add(joinHelper.getLecture().teacher.txImUserId);
        answerCardPresenter = new AnswerCardController(joinHelper.getRoom().id, this.roomData.getLecture().teacher, imSender, answerCardView);

        // Registers the command handlers only after the answer card controller and pending ids are
        // in place.
        refreshOnlineState();
    }

    /**
     * Calls the base refresh first, then registers one listener for each command type this
     * presenter handles.
     */
    @Override
    void refreshOnlineState() {
        super.refreshOnlineState();

        imSender.registerCommandListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // This is the only handler with an explicit null check on data; the others rely on
                // isFromHost or hasSender returning false for null.
                if (data == null) {
                    return;
                }

                if (!isFromHost(data)) {
                    return;
                }

                // Fetches the room again before joining, so the cloud room id passed to joinRoom
                // is read from roomData after the fetch; a failed fetch ends the flow silently.
                fetchRoom(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            liveRenderer.joinRoom(roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Once the join is confirmed, online updates start and the
                                    // controller gets the joined renderer and the resolved
                                    // platform user, all through runOrQueue.
                                    runOrQueue(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            startOnlineUpdates();
                                            tutorialController.onRoomJoined(liveRenderer, resolvePlatUser(), null);
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    // If the join prompt is cancelled, the screen backs out
                                    // instead of staying in a half-joined state.
                                    tutorialController.handleBack();
                                }
                            });
                        }

                    }
                });
            }
        });


        imSender.registerCommandListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // When a self user is known, its IM id is saved as the platform user
                        // before closing; the IMCarrayUser is built only to carry that id.
                        if (tutorialController.getSelfUser() != null) {
                            SLiveOnlineUser currentHand = (SLiveOnlineUser) tutorialController.getSelfUser();
                            IMCarrayUser upUser = new IMCarrayUser(currentHand.txImUserId, currentHand.userId, currentHand.nickname, currentHand.photourl);
                            userManager.setPlatUser(upUser.txImUserId);
                        }

                        // The live session is closed whether or not a self user was found.
                        onLiveClosed();
                    }
                });

            }
        });


        imSender.registerCommandListener(eCmdType.OPEN_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // uid names the target, not the sender: if it is this user, local audio is
                        // unmuted only when the teacher sent the command; for any other target,
                        // only the UI state is updated, with no teacher check.
                        if (isMessageFromSelf(data)) {
                            if (isFromHost(data)) {
                                liveRenderer.muteLocalAudio(false);
                                tutorialController.onAudioStateChanged(data.uid, false);
                            }
                        } else if (hasSender(data)) {
                            tutorialController.onAudioStateChanged(data.uid, false);
                        }
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.CLOSE_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Mirror of OPEN_MIC: a self-targeted command mutes local audio only when
                        // the teacher sent it, and other targets only get their UI state updated.
                        if (isMessageFromSelf(data)) {
                            if (isFromHost(data)) {
                                liveRenderer.muteLocalAudio(true);
                                tutorialController.onAudioStateChanged(data.uid, true);
                            }
                        } else if (hasSender(data)) {
                            tutorialController.onAudioStateChanged(data.uid, true);
                        }
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Mutes local audio, then marks every user known to userManager as muted
                        // in the UI, so the ban applies to the whole room.
                        if (hasSender(data)) {
                            liveRenderer.muteLocalAudio(true);
                        }

                        for (SUser user : userManager.getUsers()) {
                            tutorialController.onAudioStateChanged(user.txImUserId, true);
                        }
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.REMOVE_MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Lifts the room-wide ban: local audio is unmuted and every known user is
                        // shown as unmuted.
                        if (hasSender(data)) {
                            liveRenderer.muteLocalAudio(false);
                        }

                        for (SUser user : userManager.getUsers()) {
                            tutorialController.onAudioStateChanged(user.txImUserId, false);
                        }
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isFromHost(data)) {
                    return;
                }

                // Entering board view goes through stopBoardShare, as in initView; the room's
                // openWhiteBoard flag is set only if that step reports success.
                if (hasSender(data)) {
                    runOrQueue(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            tutorialController.stopBoardShare(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        roomData.getRoom().openWhiteBoard = true;
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        imSender.registerCommandListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Leaving the board switches to the unknow board mode; openWhiteBoard is
                        // cleared only on success, so a failed switch keeps the old flag.
                        tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.unknow, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    roomData.getRoom().openWhiteBoard = false;
                                }
                            }
                        });
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.UP_PLATFORM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // findUser may return null, and banUser then logs and returns without
                        // changing anything.
                        banUser(userManager.findUser(data.uid), null);
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.DOWN_PLATFORM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Moves the target user back to the audience through unbanUser, which has
                        // the same null guard.
                        unbanUser(userManager.findUser(data.uid), null);
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.GIVE_FLOWERS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isFromHost(data)) {
                    return;
                }

                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Drops stale flower messages: with start time 1000, t = 900 is ignored,
                        // while t = 0 counts as no timestamp and is handled.
                        if (data.t != 0 && data.t < imSender.getStartTime()) {
                            return;
                        }

                        refreshUser(data.uid);

                        // The nickname lookup is asynchronous, and the message is shown only if
                        // the cache returns a user.
                        AppGlobals.runtimeConfig.diskCache.fetchByHxId(data.uid, new FinishListener<SUser>() {
                            @Override
                            public void onFinish(SUser user) {
                                if (user != null) {
                                    tutorialController.onServerMessage(false, user.nickname);
                                }
                            }
                        });

                        // The flower sound plays only while there is a top activity to play it
                        // from.
                        BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                        if (currentActivity != null) {
                            SoundEffectPlayer.getInstance(currentActivity).playLiveFlower();
                        }

                        //增加当前学生的鲜花数量。
                        if (isMessageFromSelf(data)) {
                            // Only the student who received the flowers sends the award request:
                            // code 52 with LiveAward(5, 0) and a delay argument of 2000.
                            AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(5, 0),2000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses setVideoEnabled(true, true, ...), so the cloud room is left and the callback waits for
     * the server-room exit before the leave request is sent.
     */
    @Override
    public void onLiveClosed() {
        setVideoEnabled(true, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                tutorialController.stop();
                Services.socialActivityService.leaveLiveRoom(roomData.getLectureIdString(),new ResponseCallback() {
                    @Override
                    public void onFinish(Object t, Exception e) {
                        handleResponse((BaseResponse) t,e);
                    }

                    // Every branch shows a server message and sends the same LiveAward(0, 30)
                    // request; only the text changes, which is the server's message on a failed
                    // response and empty otherwise, including when no response came back.
                    public void handleResponse(BaseResponse responseResult, Exception exception) {
                        if(responseResult!=null){
                            if(responseResult.isSucess()){
                                tutorialController.onServerMessage(true,"");
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30),2000);
                            }else {
                                tutorialController.onServerMessage(true,responseResult.message);
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52,new LiveAward(0,30),2000);
                            }
                        }else {
                            tutorialController.onServerMessage(true,"");
                            AppGlobals.runtimeConfig.httpClient.sendDelayed(52,new LiveAward(0,30),2000);
                        }
                        tutorialController.isRunning();
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        // Board view is entered at startup only when the whiteboard is enabled and no screen-share
        // sub stream is active.
        if (roomData.isWhiteBoardEnabled() && !roomData.getRoom().hasSubStream) {
            tutorialController.stopBoardShare(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    //success：已进入白板视图,修改当前房间的的白板状态
                    if (success) {
                        roomData.getRoom().openWhiteBoard = true;
                    }
                }
            });
        }

        // With an active sub stream the speaking view starts; otherwise any sub-stream view for
        // the teacher is stopped, and an exception from that call is swallowed so that entering
        // the room goes on.
        if (roomData.getRoom().hasSubStream) {
            roomData.getRoom().hasSubStream = true;
            tutorialController.onSpeakStart(liveRenderer);
        } else {
            try {
                liveRenderer.stopSubStreamView(roomData.getLecture().teacher.txImUserId);
                LSLogUtils.d("进入房间，关闭屏幕共享流");
            } catch (Exception e) {
            }
        }

        // A user already on the link mic at entry gets the same handling as an UP_PLATFORM
        // command.
        if (userManager.getLinkMicUser() != null) {
            banUser(userManager.getLinkMicUser(), null);
        }
    }

    /**
     * Compares the message's target uid, not its sender, with the logged-in user's IM id; a null
     * message or uid gives false.
     */
    private boolean isMessageFromSelf(IMCustomMsgBase msg) {
        return msg != null && msg.uid != null && msg.uid.equals(AppGlobals.userSession.profile.txImUserId);
    }

    /**
     * True when there is a message with a non-null sender id; the sender's identity is not
     * checked.
     */
    private boolean hasSender(CourseIMRecData data) {
        return data != null && data.senderId != null;
    }

    /**
     * True only when the sender id equals the teacher's IM id as held by userManager.
     */
    private boolean isFromHost(CourseIMRecData data) {
        return data != null && userManager.getTeacher().txImUserId.equals(data.senderId);
    }

    /**
     * A remote user leaving only produces a tip message; userManager is not updated here.
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        tutorialController.onTipMessage(liveRenderer, userId, false);
    }

    /**
     * Returns the pendingUserIds set itself, the same set the constructor adds the teacher's id
     * to.
     */
    @Override
    public Set<String> getUserIds() {
        return pendingUserIds;
    }

    /**
     * The exit confirmation depends on whether the room has a cloud room.
     */
    @Override
    public void hideLoading() {
        tutorialController.confirmExit(roomData.hasCloudRoom());
    }

    /**
     * Toggles the sub stream only when a cloud room exists and it is not already being viewed, so
     * this call never turns viewing off.
     */
    @Override
    public void showTutorial() {
        if (roomData.hasCloudRoom() && !liveRenderer.isSubStreamViewing()) {
            toggleSubStream();
        }
    }

    /**
     * The callback runs once: straight away with true when showRoomLayout is false, otherwise
     * after exitServerRoom with its result. The server-room exit is requested in both cases.
     */
    @Override
    public void setVideoEnabled(boolean hasCloudRoom, boolean showRoomLayout, BooleanFinishListener callback) {
        // The controller is stopped before the cloud room is left, and the cloud room is left only
        // when hasCloudRoom is true.
        tutorialController.stop();
        if (hasCloudRoom) {
            liveRenderer.exitRoom();
        }

        if (!showRoomLayout) {
            LSLogUtils.d("已离开房间");
            tutorialController.isRunning();
            callback.onFinish(true);
        }
        imSender.exitServerRoom(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (showRoomLayout) {
                    tutorialController.isRunning();
                    callback.onFinish(success);
                }
            }
        });
    }

    /**
     * Sends text chat through the same IM sender that the command handlers listen on.
     */
    @Override
    public void sendIMMessage(String imMessage, TIMCallBack callBack) {
        imSender.sendTextMessage(imMessage, callBack);
    }

    /**
     * Puts the speaker into the controller's speaking layout, passing the whiteboard flag, then
     * marks them as speaking in userManager; a null speaker is logged and ignored.
     */
    @Override
    public void banUser(SLiveOnlineUser speaker, BooleanFinishListener callback) {
        if (speaker == null) {
            LSLogUtils.dAli("确认问题，user is null.");
            return;
        }
        tutorialController.onUserStateChanged(speaker, roomData.isWhiteBoardEnabled());
        userManager.startSpeaking(speaker);
    }

    /**
     * Resets the board view for the current whiteboard setting and adds the speaker back to
     * userManager's user list; a null speaker is logged and ignored.
     */
    @Override
    public void unbanUser(SLiveOnlineUser speaker, BooleanFinishListener callback) {
        if (speaker == null) {
            LSLogUtils.dAli("确认问题，user is null.");
            return;
        }
        tutorialController.resetBoardView(roomData.isWhiteBoardEnabled());
        userManager.addUser(speaker);
    }

    /**
     * Starting live here only pauses local video.
     */
    @Override
    public void startLive() {
        liveRenderer.pauseLocalVideo();
    }

    /**
     * Stopping live leaves the cloud room and does not touch the server room.
     */
    @Override
    public void stopLive() {
        liveRenderer.exitRoom();
    }

    /**
     * Runs the base fullscreen handling, then drops the userManager reference.
     */
    @Override
    public void toggleFullscreen() {
        super.toggleFullscreen();
        userManager = null;
    }

    /**
     * Returns the controller built in the constructor.
     */
    @Override
    public AnswerCardController getAnswerCardController() {
        return answerCardPresenter;
    }

    /**
     * No answer card view is supplied here; callers get null.
     */
    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return null;
    }
}
