/*
 * Drives a student-side live lesson: it joins the cloud video room, then reacts to custom IM
 * commands by updating shared room flags, the link-mic and answer-card state, and the tutorial
 * view. The constructor seeds the teacher's IM id and builds the TRTC renderer and the answer
 * card, and getRoomType registers one listener per command type, most of which first screen the
 * message with hasSender or isFromCurrentUser. The flags hasHand, hasSpeak, hasSubStream and
 * openWhiteBoard on roomData.getRoom() are read and written by initView, the listeners and
 * pauseLive, so a handler that changes one shapes the later behaviour of the others. Room entry
 * and hand switching bracket their async work with tutorialController.stop() and a later
 * isRunning() on each completion path.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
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
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

public class LiveInteractController extends PublicLivePresenter {
    /**
     * Built once in the constructor and returned by getAnswerCardController; the listeners in this
     * class work through the inherited answerCardController instead.
     */
    protected AnswerCardController answerCard;
    /**
     * Optional panel shown while the local user is on the mic; it is set through setLinkMicLayout
     * and null-checked at every use, so listeners can run before it is set.
     */
    private AutoLinearLayout linkMicLayout;
    /**
     * Kept so enterRoom can be given the hosting activity after the constructor returns; the
     * flower and close handlers use the current top activity instead.
     */
    private BaseActivity activity;

    public LiveInteractController(BaseActivity activity, LiveJoinHelper joinHelper, LiveRoomView tutorialController, AnswerCardView answerCardView) {
        super(activity, joinHelper, tutorialController);
        // The teacher's IM id goes into pendingUserIds first, so getUserIds includes the teacher
        // from the start.
        pendingUserIds.add(joinHelper.getLecture().teacher.txImUserId);
        this.activity = activity;
        // The renderer is created for the teacher's id and shares stateHolder with the base class;
        // it is assigned before setup(activity) runs.
        liveRenderer = new LiveTrtcManager(activity, joinHelper.getLecture().teacher.txImUserId, false, 0, stateHolder);
        setup(activity);

        // Built last, from the room id, the teacher and imSender, so imSender is read only after
        // setup(activity) has run.
        answerCard = new AnswerCardController(joinHelper.getRoom().id, joinHelper.getLecture().teacher, imSender, answerCardView);
    }

    @Override
    public void initView() {
        // Seeds the tutorial view from the room's hasHand and hasSpeak flags before any command
        // arrives; the listeners update the same views later.
        tutorialController.onScreenShareChanged(roomData.getRoom().hasHand);
        tutorialController.onVideoStateChanged(roomData.getRoom().hasSpeak);

        // Without a cloud room nothing is joined here; the LIVE_CREATE listener joins later once
        // fetchRoom succeeds.
        if (roomData.hasCloudRoom()) {
            // This stop() is matched by isRunning() in both onConfirm and onCancel, so either
            // outcome closes the pair.
            tutorialController.stop();
            liveRenderer.enterRoom(activity, roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Logger2.debugObject("进入房间成功");
                    // Online updates start only after the room has been entered successfully.
                    startOnlineUpdates();
                    tutorialController.isRunning();
                    tutorialController.onRoomJoined(liveRenderer, null, roomData.getRoom().startTime);
                    // When the whiteboard is enabled and no substream is playing, board sharing is
                    // stopped and openWhiteBoard is set only on success, as in the OPEN_WB
                    // handler.
                    if (roomData.isWhiteBoardEnabled() && !roomData.getRoom().hasSubStream)
                        tutorialController.stopBoardShare(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success)
                                    roomData.getRoom().openWhiteBoard = true;
                            }
                        });
                    // Re-renders a link-mic session that was already active when the room was
                    // joined; banUser here only hands that user to onUserJoined.
                    if (answerCardController.isLinkMicActive())
                        banUser(answerCardController.getLinkMicUser(), null);
                    //老师插流了，立马请求开流
                    if (roomData.getRoom().hasSubStream)
                        tutorialController.onSpeakStart(liveRenderer);
                }

                @Override
                public void onCancel() {
                    tutorialController.onEnterRoomFailed();
                    tutorialController.isRunning();
                }
            });
        }
    }


    @Override
    public void banUser(SLiveOnlineUser user, BooleanFinishListener callback) {
        // A null user is only logged and ignored; otherwise the user is passed with the renderer
        // to the tutorial view.
        if (user == null) {
            LSLogUtils.dAli("确认问题，user is null.");
            return;
        }
        tutorialController.onUserJoined(liveRenderer, user);
    }

    /**
     * Room entries are not acted on here; the ENTER command listener reacts to arrivals reported
     * over IM.
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onLiveClosed() {
        // The leave sequence runs whatever setVideoEnabled reports, since its success flag is not
        // checked.
        setVideoEnabled(true, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                tutorialController.stop();
                // Leaves the room on the server; each of the three outcomes reports the close to
                // the view and queues the same delayed award request, differing only in the text
                // shown.
                Services.socialActivityService.leaveLiveRoom(roomData.getLectureIdString(), new ResponseCallback() {
                    @Override
                    public void onFinish(Object result, Exception e) {
                        // A null result takes the last branch with empty text; a response that is
                        // not successful shows its server message.
                        BaseResponse response = (BaseResponse) result;
                        if (response != null) {
                            if (response.isSucess()) {
                                tutorialController.onServerMessage(true, "");
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                            } else {
                                tutorialController.onServerMessage(true, response.message);
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                            }
                        } else {
                            tutorialController.onServerMessage(true, "");
                            AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                        }
                        // Closes the stop()/isRunning() pair opened above, after the server has
                        // answered.
                        tutorialController.isRunning();
                    }
                });
            }
        });
    }

    @Override
    public void getRoomType() {
        imSender.registerCommandListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Only a LIVE_CREATE accepted by isFromCurrentUser refreshes the room and enters
                // the new cloud room; a failed fetch reports entry failure without calling stop().
                if (isFromCurrentUser(data)) {
                    fetchRoom(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                tutorialController.stop();
                                liveRenderer.enterRoom(activity, roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        tutorialController.isRunning();
                                        startOnlineUpdates();
                                        tutorialController.onRoomJoined(liveRenderer, (SUser) null, (String) null);
                                    }

                                    @Override
                                    public void onCancel() {
                                        tutorialController.onEnterRoomFailed();
                                        tutorialController.isRunning();
                                    }
                                });
                            } else {
                                tutorialController.onEnterRoomFailed();
                            }
                        }
                    });
                }
            }
        });
        imSender.registerCommandListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Every arrival is passed to requestLinkMic; only when that succeeds and the
                // sender is the teacher is the teacher view rebuilt and any link-mic speakers
                // demoted.
                answerCardController.requestLinkMic(data.senderId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success && data.senderId.equals(roomData.getLecture().teacher.txImUserId)) {
                            tutorialController.onUserChanged(liveRenderer, roomData.getLecture().teacher);
                            if (answerCardController.isLinkMicActive())
                                answerCardController.demoteSpeakers();
                            // Clearing hasSubStream lets a later OPEN_SUBSTREAM pass its duplicate
                            // guard.
                            roomData.getRoom().hasSubStream = false;
                        }
                    }
                });

            }
        });

        imSender.registerCommandListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Removes the sender from both the answer card and the tutorial view.
                answerCardController.removeUser(data.senderId);
                tutorialController.removeUser(liveRenderer, data.senderId);
                // A departing teacher also clears hasSubStream, for the same reason as in the
                // ENTER handler.
                if (data.senderId.equals(roomData.getLecture().teacher.txImUserId)) {
                    roomData.getRoom().hasSubStream = false;
                }
            }
        });

        imSender.registerCommandListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {

            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Only accepted commands change the board, and openWhiteBoard follows the view's
                // result, so a failed switch leaves the flag unchanged.
                if (isFromCurrentUser(data)) {
                    tutorialController.stopBoardShare(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success)
                                roomData.getRoom().openWhiteBoard = true;
                        }
                    });
                }
            }
        });

        imSender.registerCommandListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Same rule as OPEN_WB: openWhiteBoard is cleared only when the view reports
                // success.
                if (isFromCurrentUser(data)) {
                    tutorialController.switchBoardMode(null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success)
                                roomData.getRoom().openWhiteBoard = false;
                        }
                    });
                }
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Hand raises are ignored while hasHand is false, which HANDS_BAN sets and a
                // room-wide HANDS_ALLOW clears.
                if (!roomData.getRoom().hasHand)
                    return;
                answerCardController.selectUser(data.senderId);
                tutorialController.restoreSubStream();
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // A targeted message unmutes uid and, when it concerns the local user, resets
                // screen share to the room flag and stops recording; without a uid the sender is
                // unmuted instead, if known.
                if (data.uid != null) {
                    answerCardController.setUserMuted(data.uid, false);
                    if (isSelfMessage((IMCustomMsgBase) data)) {
                        tutorialController.onScreenShareChanged(roomData.getRoom().hasHand);
                        tutorialController.onRecordingChanged(false);
                    }
                } else {
                    if (data.senderId != null)
                        answerCardController.setUserMuted(data.senderId, false);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // The panel is hidden for every receiver, while the screen-share and recording
                // reset below runs only when the message concerns the local user.
                if (linkMicLayout != null)
                    linkMicLayout.setVisibility(View.GONE);
                answerCardController.setUserMuted(data.uid, false);
                if (isSelfMessage((IMCustomMsgBase) data)) {
                    tutorialController.onScreenShareChanged(roomData.getRoom().hasHand);
                    tutorialController.onRecordingChanged(false);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data) || !isFromCurrentUser(data))
                    return;
                // A ban is room-wide: hasHand goes false and setUserMuted is called with a null
                // user.
                roomData.getRoom().hasHand = false;
                tutorialController.onScreenShareChanged(false);
                answerCardController.setUserMuted((String) null, false);
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data) || !isFromCurrentUser(data))
                    return;
                // Only a message without a uid reopens hands for the room; a targeted one still
                // turns screen share on locally.
                if (data.uid == null)
                    roomData.getRoom().hasHand = true;
                tutorialController.onScreenShareChanged(true);
                // refreshOnlineState() is called for the null check, the type check and the cast;
                // recording turns on unless handType is "down_hand", so "up_hand" gives true.
                if (refreshOnlineState() != null && (refreshOnlineState() instanceof SLiveOnlineUser)) {
                    SLiveOnlineUser user = (SLiveOnlineUser) refreshOnlineState();
                    tutorialController.onRecordingChanged(!user.handType.equals("down_hand"));
                }
            }
        });

        imSender.registerCommandListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data) || !isFromCurrentUser(data))
                    return;
                // No uid means the rule covers the whole room: hasSpeak is cleared and mics are
                // set through a null user; with a uid only that user's mic changes, and the video
                // view only when the message concerns the local user.
                if (data.uid == null) {
                    roomData.getRoom().hasSpeak = false;
                    answerCardController.setMicFor((String) null, false);
                    tutorialController.onVideoStateChanged(false);
                } else {
                    if (isSelfMessage((IMCustomMsgBase) data)) {
                        tutorialController.onVideoStateChanged(false);
                    }
                    answerCardController.setMicFor(data.uid, false);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data) || !isFromCurrentUser(data))
                    return;
                // Mirror of MESSAGE_BAN with true: room-wide when uid is null, otherwise limited
                // to that user.
                if (data.uid == null) {
                    roomData.getRoom().hasSpeak = true;
                    tutorialController.onVideoStateChanged(true);
                    answerCardController.setMicFor((String) null, true);
                } else {
                    if (isSelfMessage((IMCustomMsgBase) data)) {
                        tutorialController.onVideoStateChanged(true);
                    }
                    answerCardController.setMicFor(data.uid, true);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.GIVE_FLOWERS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Skip flowers sent before this client entered
                if (data.t != 0 && data.t < imSender.getStartTime()) {
                    return;
                }
                // A t of 0 passes the filter above, so untimed messages are always handled; with a
                // start time of 1000, t = 900 is dropped and t = 1200 reaches this line.
                addSpeakerUser(data.uid);

                // The nickname is looked up asynchronously and shown once found; a cache miss
                // shows nothing, while the sound below plays at once.
                AppGlobals.runtimeConfig.diskCache.fetchByHxId(data.uid, new FinishListener<SUser>() {
                    @Override
                    public void onFinish(SUser sUser) {
                        if (sUser != null)
                            tutorialController.onServerMessage(false, sUser.nickname);
                    }
                });
                // Uses the current top activity rather than the stored one, so no sound plays when
                // there is none.
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                if(activity != null)
                    SoundEffectPlayer.getInstance(activity).playLiveFlower();

                // Only flowers aimed at the local user queue the award request.
                if (isSelfMessage((IMCustomMsgBase)data))
                    AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(5,0), 2000);
            }
        });

        imSender.registerCommandListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                if (isFromCurrentUser(data)) {
                    // When the local user holds the mic, the session is closed first (which also
                    // stops recording through the override below) and a toast is shown before the
                    // general close sequence.
                    if (answerCardController.getLinkMicUser() != null
                            && answerCardController.getLinkMicUser().txImUserId.equals(AppGlobals.userSession.profile.txImUserId)) {
                        stopLinkMic(true);
                        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                        if(activity != null)
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                    }
                    onLiveClosed();
                }
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_AGREE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Only the user named in uid reacts; the panel is shown and the user marked joined
                // before rendering.
                if (AppGlobals.userSession.profile.txImUserId.equals(data.uid)) {
                    if (linkMicLayout != null)
                        linkMicLayout.setVisibility(View.VISIBLE);

                    answerCardController.onUserJoined(data.uid);

                    // When the answer card has no link-mic user, the local user's cached profile,
                    // converted to a light online user, is rendered instead.
                    if (answerCardController.getLinkMicUser() != null)
                        tutorialController.onUserJoined(liveRenderer, answerCardController.getLinkMicUser());
                    else {
                        AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                            @Override
                            public void onFinish(SUser sUser) {
                                if (sUser != null)
                                    tutorialController.onUserJoined(liveRenderer, SLiveOnlineUser.transformToLightOnlineUser(sUser));
                            }
                        });
                    }
                }
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // Uses the sender rather than uid; findUser looks up the user that onUserJoined
                // has just marked.
                if (data.senderId != null) {
                    answerCardController.onUserJoined(data.senderId);
                    tutorialController.onUserJoined(liveRenderer, answerCardController.findUser(data.senderId));
                }
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data))
                    return;
                // A uid naming another user is ignored; a message without uid hides the panel for
                // everyone but does not call stopLinkMic.
                if (data.uid != null && !AppGlobals.userSession.profile.txImUserId.equals(data.uid))
                    return;
                if (linkMicLayout != null)
                    linkMicLayout.setVisibility(View.GONE);
                if (data.uid != null)
                    stopLinkMic(true);
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // Unlike most handlers this checks only for null, not hasSender;
                // stopLinkMic(false) skips the recording reset in the override.
                if (data != null) {
                    if (linkMicLayout != null)
                        linkMicLayout.setVisibility(View.GONE);
                    stopLinkMic(false);
                }
            }
        });
        imSender.registerCommandListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null || !isFromCurrentUser(data))
                    return;
                // Duplicate opens are ignored while a substream is marked active, so onSpeakStart
                // runs once per open; ENTER, LEAVE and CLOSE_SUBSTREAM clear the flag.
                if (roomData.getRoom().hasSubStream)
                    return;
                roomData.getRoom().hasSubStream = true;
                tutorialController.onSpeakStart(liveRenderer);
            }
        });
        imSender.registerCommandListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null || !isFromCurrentUser(data))
                    return;
                // No guard here, so a repeated close calls onSpeakStop again.
                roomData.getRoom().hasSubStream = false;
                tutorialController.onSpeakStop(liveRenderer);
            }
        });
    }

    /**
     * Passes the teacher id to onTextMessage, marks the live state active, then broadcasts
     * LINK_MIC_SUCCESS; a failed send is only logged, and the local state set before it stays.
     */
    public void notifyLinkMicSuccess(final String teacherImId) {
        onTextMessage(teacherImId);
        onLiveStateChanged(true);
        sendCommand(eCmdType.LINK_MIC_SUCCESS, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    LSLogUtils.dAli("发送连麦成功消息失败");
                }
            }
        });
    }

    @Override
    protected void stopLinkMic(boolean closed) {
        // Base teardown runs first; only a closed session also turns recording off, so
        // LINK_MIC_FAILED's false leaves recording as it is.
        super.stopLinkMic(closed);
        if (closed)
            tutorialController.onRecordingChanged(false);
    }

    @Override
    public Set<String> getUserIds() {
        // Returns the set itself, so callers see and make changes on the same instance the
        // constructor seeded.
        return pendingUserIds;
    }

    @Override
    public void pauseLive() {
        // Toggling the hand needs hands to be allowed and a cloud room; otherwise the call does
        // nothing.
        if (!roomData.getRoom().hasHand)
            return;
        if (!roomData.hasCloudRoom())
            return;
        SLiveOnlineUser localUser = null;
        // Uses the online state as is when it is already an SLiveOnlineUser, otherwise converts
        // it; a null result falls back to the local user's cached profile.
        if (refreshOnlineState() instanceof SLiveOnlineUser) {
            localUser = (SLiveOnlineUser) refreshOnlineState();
        } else {
            localUser = SLiveOnlineUser.transformToLightOnlineUser(refreshOnlineState());
        }

        if (localUser != null) {
            switchHandState(localUser);
        } else {
            AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                @Override
                public void onFinish(SUser sUser) {
                    if (sUser != null) {
                        switchHandState(SLiveOnlineUser.transformToLightOnlineUser(sUser));
                    }
                }
            });
        }
    }


    private void switchHandState(final SLiveOnlineUser user) {
        // Only "up_hand" and "down_hand" are handled; any other value, including a null user,
        // returns before stop(), so no isRunning() is owed.
        if (user == null || !("up_hand".equals(user.handType) || "down_hand".equals(user.handType)))
            return;
        // Every path below ends in isRunning(), matching this stop().
        tutorialController.stop();
        if ("up_hand".equals(user.handType)) {
            // A raised hand is lowered: the IM command is sent first, and the server request
            // follows only after the send succeeds.
            sendCommand(eCmdType.HANDS_DOWN, new MessageSendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // The mute and recording reset run even when the server request
                                // fails; only handType waits for success.
                                if (success)
                                    user.handType = "down_hand";

                                answerCardController.setUserMuted(user.txImUserId, false);
                                tutorialController.onRecordingChanged(false);

                                tutorialController.isRunning();
                            }
                        });
                    } else {
                        tutorialController.isRunning();
                    }
                }
            });
        } else if ("down_hand".equals(user.handType)) {
            // A lowered hand is raised the same way, but recording starts and handType changes
            // only on server success.
            sendCommand(eCmdType.HANDS_UP, new MessageSendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success)
                        requestUpHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    user.handType = "up_hand";
                                    tutorialController.onRecordingChanged(true);
                                }
                                tutorialController.isRunning();
                            }
                        });
                    else
                        tutorialController.isRunning();
                }
            });
        }
    }

    @Override
    public void startLive() {
        // startLive pauses the local camera video, and stopLive below resumes it.
        liveRenderer.pauseLocalVideo();
    }

    @Override
    public void stopLive() {
        liveRenderer.resumeLocalVideo();
    }

    @Override
    public AnswerCardController getAnswerCardController() {
        // Returns the controller built in the constructor, not the inherited answerCardController.
        return answerCard;
    }

    public void setLinkMicLayout(AutoLinearLayout linkMicLayout) {
        this.linkMicLayout = linkMicLayout;
    }

    @Override
    public void showTutorial() {
        // Camera switching applies only in a cloud room and while local video is not muted; the
        // view is then told whether the front camera is now active.
        if (roomData.hasCloudRoom()) {
            if (liveRenderer.isLocalVideoMuted()) {
                return;
            }
            liveRenderer.switchCamera();
            tutorialController.setCameraState(liveRenderer.isFrontCamera());
        }
    }
}
