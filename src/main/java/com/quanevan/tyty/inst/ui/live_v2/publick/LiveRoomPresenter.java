package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.content.Context;
import android.view.View;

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
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardControl;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.TutorialView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;

import java.util.Set;

public class LiveRoomPresenter extends PublicLivePresenter implements TutorialView {
    private AnswerCardPresenter answerCard;

    public LiveRoomPresenter(BaseActivity activity, LiveJoinHelper joinHelper, LiveRoomView liveView, AnswerCardControl answerCard) {
        super(activity, joinHelper, liveView);

        // The stream manager is bound to the lecture teacher's IM user id.
        trtcManager = new LiveTrtcManager(activity, joinHelper.getLecture().teacher.txImUserId, false, 0, liveRoom);
        setup(activity);

        // The field holds the presenter. The constructor argument of the same name is the control
        // it wraps.
        this.answerCard = new AnswerCardPresenter(joinHelper.getLecture().classColorType, this.joinHelper.getRoom().id, messageHub, answerCard);
    }

    @Override
    public void initView() {
        speakerController.updateButtons(joinHelper.getRoom().hasHand, joinHelper.getRoom().hasSpeak);

        // Without a cloud room nothing is joined and the loading state is never shown.
        if (joinHelper.hasCloudRoom()) {
            speakerController.showLoading();

            trtcManager.joinRoomWithScene(joinHelper.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startOnlineUpdates();

                    speakerController.hideLoading();
                    // The speaker timer starts from the room's recorded start time, so a rejoin
                    // keeps the original elapsed time.
                    speakerController.showSpeakerWithTime(trtcManager, refreshOnlineState(), joinHelper.getRoom().startTime);

                    // The whiteboard is closed and CLOSE_WB is still broadcast even if closing
                    // reports failure.
                    if (joinHelper.isWhiteBoardEnabled()) {
                        closeBoardInSequence(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                            }
                        });
                    }

                    //如果子流是开的
                    if (joinHelper.getRoom().hasSubStream) {
                        closeAllSubStreams();
                    }
                }

                @Override
                public void onCancel() {
                    speakerController.hideLoading();
                    speakerController.onEnterRoomFailed();
                }
            });
        }
    }

    @Override
    public void getRoomType() {
        messageHub.register(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (isSelfMessage(message)) {
                    answerCardController.fetchUser(message.senderId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // Only a user who is currently on stage and enters again loses the
                            // stream. The sender id is checked again because the current user may
                            // have changed while the fetch was in flight.
                            if (success && answerCardController.currentUser() != null && answerCardController.currentUser().txImUserId.equals(message.senderId)) {
                                speakerController.hideStream(trtcManager);
                                answerCardController.clearCurrentUser();
                            }
                        }
                    });
                }
            }
        });

        messageHub.register(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (isSelfMessage(message)) {
                    if (answerCardController.currentUser() != null &&
                            answerCardController.currentUser().txImUserId.equals(message.senderId)) {
                        // When the leaving user is the one currently on stage, the stage is closed
                        // first so the link-mic state does not outlive the user.
                        muteUser(answerCardController.currentUser(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                                if (activity != null) {
                                    ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_speech_over), 1).show();
                                }
                            }
                        });
                    }

                    // Runs for every leave from this room, not only for the on-stage user, and
                    // runs right away without waiting for the mute above to finish.
                    answerCardController.removeUser(message.senderId);
                }
            }
        });

        messageHub.register(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                // Hand-ups are dropped while the room does not allow hands.
                if (!isSelfMessage(message) || !joinHelper.getRoom().hasHand) return;

                answerCardController.addHandUp(message.senderId);
                speakerController.showHandUpIndicator();
            }
        });

        messageHub.register(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                if (message.senderId != null)
                    answerCardController.updateHandUp(message.senderId, false);
            }
        });

        messageHub.register(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                AppGlobals.runtimeConfig.diskCache.fetchByHxId(message.senderId, new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        onUserFetched((SUser) result);
                    }

                    private void onUserFetched(SUser userFetched) {
                        // An unknown sender is ignored, and no failure is sent back.
                        if (userFetched == null)
                            return;

                        requestSpeaking(userFetched.userId, userFetched.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    onLiveStateChanged(true);
                                    speakerController.addStream(trtcManager);
                                } else {
                                    // When speaking cannot be granted, local link-mic state is
                                    // reset and the sender is told with LINK_MIC_FAILED.
                                    stopLinkMic(false);
                                    sendCommandToUserId(message.senderId, eCmdType.LINK_MIC_FAILED, MessageSendCallback.createEmpty());
                                }
                            }
                        });
                    }
                });
            }
        });

        // Unlike the other handlers, this has no room check: any non-null message stops the link
        // mic.
        messageHub.register(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (message != null) {
                    stopLinkMic(false);
                }
            }
        });

        messageHub.register(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // A null uid means a room-wide change, so the room flag and the buttons change
                // too. Otherwise only that one user's permission changes.
                if (message.uid == null) {
                    joinHelper.getRoom().hasSpeak = true;
                    answerCardController.setSpeakAllowed(null, true);
                    speakerController.updateButtons(joinHelper.getRoom().hasHand, joinHelper.getRoom().hasSpeak);
                } else {
                    answerCardController.setSpeakAllowed(message.uid, true);
                }
            }
        });

        messageHub.register(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // Same rule as MESSAGE_ALLOW: null uid is room-wide, otherwise one user only.
                if (message.uid == null) {
                    joinHelper.getRoom().hasSpeak = false;
                    answerCardController.setSpeakAllowed(null, false);
                    speakerController.updateButtons(joinHelper.getRoom().hasHand, joinHelper.getRoom().hasSpeak);
                } else {
                    answerCardController.setSpeakAllowed(message.uid, false);
                }
            }
        });
        messageHub.register(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // Banning hands also clears every pending hand-up; null stands for all users.
                joinHelper.getRoom().hasHand = false;
                speakerController.setHandsEnabled(false);
                speakerController.updateButtons(joinHelper.getRoom().hasHand, joinHelper.getRoom().hasSpeak);
                answerCardController.updateHandUp(null, false);
            }
        });

        messageHub.register(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // Only a room-wide allow sets the room flag, but the buttons are refreshed and
                // hands enabled for either kind of message.
                if (message.uid == null) {
                    joinHelper.getRoom().hasHand = true;
                }

                speakerController.updateButtons(joinHelper.getRoom().hasHand, joinHelper.getRoom().hasSpeak);
                speakerController.setHandsEnabled(true);

                if (refreshOnlineState() != null) {
                    if (refreshOnlineState() instanceof SLiveOnlineUser) {
                        SLiveOnlineUser user = (SLiveOnlineUser) refreshOnlineState();
                        // A user whose hand type is "down_hand" keeps the hand-up button disabled.
                        speakerController.setHandUpEnabled(!user.handType.equals("down_hand"));
                    }
                }

            }
        });

        messageHub.register(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                answerCardController.updateHandUp(message.uid, false);
            }
        });

    }

    @Override
    public Set<String> getUserIds() {
        return answerCardController.getUserIds();
    }

    @Override
    public void showLoading() {
        speakerController.showLoading();

        Services.socialActivityService.getLiveRoomByLecture(joinHelper.getLectureIdString(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse result, Exception e) {
                onRoomOnlineResponse(result, e);
            }

            private void onRoomOnlineResponse(V2RoomOnlineResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, solid.ren.skinlibrary.b.g.c(R.string.tst_c_jian))) {
                    // The fresh room replaces the cached one before joining, so the cloud room id
                    // comes from this response.
                    joinHelper.setRoom(response.v2Room);

                    trtcManager.joinRoomWithScene(joinHelper.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // LIVE_CREATE is broadcast only after the join is confirmed. The
                            // teacher is shown with the current time as the start.
                            messageHub.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());

                            speakerController.showSpeakerWithTime(trtcManager, joinHelper.getLecture().teacher, DateTimeUtils.currentTime());
                            speakerController.hideLoading();
                            startOnlineUpdates();
                        }

                        @Override
                        public void onCancel() {
                            speakerController.onEnterRoomFailed();
                            speakerController.hideLoading();
                        }
                    });

                } else {
                    speakerController.onEnterRoomFailed();
                    speakerController.hideLoading();
                }
            }
        });
    }

    private void muteCurrentUserIfAny(final BooleanFinishListener next) {
        // With no one on stage, the next step runs at once with true.
        if (answerCardController.currentUser() != null) {
            muteUser(answerCardController.currentUser(), next);
        } else {
            next.onFinish(true);
        }
    }

    @Override
    public void setVideoEnabled(final boolean enabled, final boolean started, final BooleanFinishListener callback) {
        // The on-stage user is always brought down before the base video change runs, and the base
        // call runs whatever the mute reports.
        muteCurrentUserIfAny(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                LiveRoomPresenter.super.setVideoEnabled(enabled, started, callback);
            }
        });
    }

    @Override
    public void reloadRoster(final BooleanFinishListener callback) {
        speakerController.showLoading();

        // Closes the lecture on the server, broadcasts LIVE_CLOSE, then restores video, in that
        // order.
        Services.PeriodRecordApi.closeLecture(joinHelper.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onCloseResponse(result, e);
            }

            private void onCloseResponse(BaseResponse response, Exception e) {
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                ErrorToaster.handleResult(activity, response, e, solid.ren.skinlibrary.b.g.c(R.string.message_tst_close_course), true, true);

                sendCommand(eCmdType.LIVE_CLOSE, new MessageSendCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        // Goes through this class's override, so an on-stage user is muted before
                        // video is turned back on.
                        setVideoEnabled(true, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean finished) {
                                speakerController.showLoading();
                                // Reports the result of the LIVE_CLOSE send, not of the close
                                // request. A failed close is only toasted, and the flow continues.
                                callback.onFinish(success);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void showError() {
        if (joinHelper.hasCloudRoom()) {
            // Toggles local video and mirrors the new muted state on the camera button. It does
            // nothing without a cloud room.
            trtcManager.setLocalVideoMuted(!trtcManager.isLocalVideoMuted());
            speakerController.setCameraState(trtcManager.isLocalVideoMuted());
        }
    }

    @Override
    public void closeLive() {
        if (joinHelper.hasCloudRoom()) {
            // Toggles the local microphone and mirrors the new state on the mic button.
            trtcManager.muteLocalAudio(!trtcManager.isLocalAudioMuted());
            speakerController.setMicState(trtcManager.isLocalAudioMuted());
        }
    }

    @Override
    public void showTutorial() {
        if (joinHelper.hasCloudRoom()) {
            // The camera is switched only while local video is on.
            if (!trtcManager.isLocalVideoMuted()) {
                trtcManager.switchCamera();
                speakerController.setSwitchState(trtcManager.isFrontCamera());
            }
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        // Statistics need both a cloud room and a lecture. Otherwise a short toast is shown
        // instead.
        if (joinHelper.hasCloudRoom() && joinHelper.getLecture() != null) {
            LiveStatisticsDialog dialog = new LiveStatisticsDialog(activity, joinHelper.getLecture(), eLectureStatus.doing);
            dialog.setOnlineCount(answerCardController.getOnlineCount());
            dialog.show();
        } else {
            ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_no_living_statistics_data_context), 0).show();
        }
    }

    @Override
    public void setUserStatus(final SUser user, int status, final BooleanFinishListener callback) {
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();

        Services.shareService.likeLecture(joinHelper.getLectureIdString(), user.userId, status, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse result, Exception e) {
                onLikeResponse(result, e);
            }

            private void onLikeResponse(LikeShareResponse response, Exception e) {
                // The success toast uses the activity taken when the call started. The callback is
                // true after a successful server call, even if GIVE_FLOWERS is not delivered.
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, solid.ren.skinlibrary.b.g.c(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_presented_successfully), 0).show();

                    sendCommandToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            callback.onFinish(true);
                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    @Override
    public void setViewVisibility(View view, int position) {
        // Position is 1-based. With 3 online users, positions 1 to 3 map to indexes 0 to 2, and
        // position 4 or more is ignored.
        if (answerCardController.getOnlineUsers() == null ||
                position > answerCardController.getOnlineUsers().size()) return;

        speakerController.showUserMenu(view, (SLiveOnlineUser) answerCardController.getOnlineUsers().get(position - 1));
    }

    @Override
    public void confirmUser(final SLiveOnlineUser user, final BooleanFinishListener callback) {
        sendCommandToUser(user, eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The hand is lowered only if the reject was sent. The callback gets true even
                    // when lowering fails, and the local hand-up flag is cleared after it.
                    requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            callback.onFinish(true);

                            answerCardController.updateHandUp(user.txImUserId, false);
                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    @Override
    public void kickUser(final SLiveOnlineUser user, final BooleanFinishListener callback) {
        sendCommandToUser(user, eCmdType.LINK_MIC_AGREE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The user goes on stage locally only after the agree command was sent. The
                    // callback reports the send result either way.
                    onTextMessage(user.txImUserId);
                    speakerController.showSpeaker(trtcManager, user);
                    answerCardController.markOnStage(user.txImUserId);
                }
                callback.onFinish(success);
            }
        });
    }

    @Override
    public void muteUser(final SLiveOnlineUser user, final BooleanFinishListener callback) {
        sendCommandToUser(user, eCmdType.LINK_MIC_CLOSE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {

                // The down-hand result is ignored. The link mic is stopped and the callback gets
                // true even if the close command was not sent.
                requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });

                stopLinkMic(true);
                callback.onFinish(true);
            }
        });
    }

    @Override
    public void resumeStream() {
        trtcManager.resumeStream();
    }

    @Override
    public void pauseStream() {
        trtcManager.pauseStream();
    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return answerCard;
    }

    @Override
    public void openInviteDialog(final Context context, final boolean enabled, final BooleanFinishListener callback) {
        Services.socialActivityService.speakAll(enabled ? "allow" : "forbid", joinHelper.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onSpeakResult(result, e);
            }

            private void onSpeakResult(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    joinHelper.getRoom().hasSpeak = enabled;

                    answerCardController.setSpeakAllowed(null, enabled);

                    // The callback reports true whether or not the broadcast was sent. Only a
                    // failed server call gives false.
                    sendCommand(enabled ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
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

    @Override
    public void openUserDialog(Context context, final SLiveOnlineUser user, final boolean flag, final BooleanFinishListener callback) {
        Services.socialActivityService.speakPersonal(flag ? "allow" : "forbid", joinHelper.getLectureIdString(), user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onBanResult(result, e);
            }

            private void onBanResult(BaseResponse response, Exception e) {
                if (e != null || response == null || !response.isSucess()) {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                    return;
                }
                // The local speak flag and the list entry change only after the send finishes,
                // whatever its result. A failed server call leaves them unchanged.
                sendCommandToUser(user, flag ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (callback != null) {
                            callback.onFinish(true);
                        }
                        user.hasSpeak = flag;
                        answerCardController.setSpeakAllowed(user.txImUserId, flag);
                    }
                });
            }
        });
    }

    @Override
    public void setSpeakerEnabled(final Context context, final boolean enabled, final BooleanFinishListener callback) {
        Services.socialActivityService.updateHand(enabled ? "allow" : "forbid", joinHelper.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onHandsResult(result, e);
            }

            private void onHandsResult(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    joinHelper.getRoom().hasHand = enabled;

                    // When hands are turned off, every hand-up is cleared (null means all users)
                    // once the send finishes, whether or not it succeeded. The callback is true
                    // either way.
                    sendCommand(enabled ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!enabled)
                                answerCardController.updateHandUp(null, false);
                            if (success) {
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

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // Shows the stream for the user found by this id in the answer card list.
        speakerController.showStream(trtcManager, (SUser) answerCardController.findUser(userId));
    }

    @Override
    public void selectUser(final SUser user, final BooleanFinishListener callback) {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        if (activity != null) {
            // The toast is shown before the command is sent, so it appears even if the send fails.
            ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_opening_stu_video_now), 1).show();
        }

        sendCommandToUserId(user.txImUserId, eCmdType.LINK_MIC_AGREE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                // The callback runs before the stage state is updated. The panel is hidden only
                // for a LiveSpeakerController.
                callback.onFinish(success);

                if (success) {
                    onTextMessage(user.txImUserId);
                    speakerController.showSpeaker(trtcManager, SLiveOnlineUser.transformToLightOnlineUser(user));

                    answerCardController.markOnStage(user.txImUserId);
                    if (speakerController instanceof LiveSpeakerController) {
                        ((LiveSpeakerController) speakerController).setPanelVisible(false);
                    }
                }
            }
        });
    }

}
