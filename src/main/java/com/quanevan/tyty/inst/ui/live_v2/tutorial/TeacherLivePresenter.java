package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.eCmdType;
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
import com.quanevan.tyty.inst.ui.live_v2.JoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.ConfirmCallback;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.imsdk.TIMCallBack;

import java.util.Set;

/**
 * Teacher-side presenter for a tutorial live room. It drives the shared room view (roomPresenter),
 * the TRTC room, the IM commands and the answer card. It records entering user ids only when built
 * with isSingleSvr true.
 */
public class TeacherLivePresenter extends TutorialPresenter implements TutorialView {
    private boolean recordSpeakers; //是否记录进入房间的用户
    private AnswerCardPresenter answerCard;

    public TeacherLivePresenter(BaseActivity activity, JoinHelper joinHelper, boolean isSingleSvr, LiveRoomView roomView, AnswerCardView cardController) {
        super(activity, joinHelper, roomView);
        // When false, addEnteringUser leaves userIds untouched and only the superclass handles the
        // user.
        this.recordSpeakers = isSingleSvr;
        roomPresenter.updateMediaState(true, true);
        // Reads the lecture and room from joinHelper, so both must be non-null when this presenter
        // is constructed.
        this.answerCard = new AnswerCardPresenter(this.joinHelper.getLecture().classColorType, this.joinHelper.getRoom().id, this.imSender, cardController);
        refreshOnlineState();
    }

    @Override
    void refreshOnlineState() {
        super.refreshOnlineState();
    }

    @Override
    void addEnteringUser(String userId) {
        if (recordSpeakers) {
            // A repeated id leaves userIds unchanged.
            if (!this.userIds.contains(userId))
                this.userIds.add(userId);
        }
        // Runs whether or not the id was recorded.
        super.addEnteringUser(userId);
    }

    @Override
    public void leaveRoom() {
        // The CLOSE_WB command goes out only after the board toggle reports back, whatever its
        // result. The sub-stream and speaker steps below do not wait for it.
        if (joinHelper.isWhiteBoardEnabled()) {
            toggleBoard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                }
            });
        }
        if (joinHelper.getRoom().hasSubStream)
            closeAllSubStreams();
        if (userManager.getSpeakingUser() != null)
            roomPresenter.onUserStateChanged(userManager.getSpeakingUser(), joinHelper.isWhiteBoardEnabled());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // The leave reason is not used, and the removal is always reported with leave = false.
        roomPresenter.onUserVideoRemoved(trtcManager, userId, false);
    }

    @Override
    public Set<String> getUserIds() {
        return this.userIds;
    }

    @Override
    public void showLoading() {
        // The room view stays stopped while the room is fetched and joined. Every path restarts
        // it: confirm, cancel and a failed request.
        roomPresenter.stop();
        Services.socialActivityService.getLiveRoomByLecture(joinHelper.getLectureIdString(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, solid.ren.skinlibrary.b.g.c(R.string.tst_c_jian)) ) {
                    // The fetched room replaces the current one before joining, because the cloud
                    // room id is read from joinHelper.
                    joinHelper.setRoom(response.v2Room);
                    trtcManager.joinRoom(joinHelper.getCloudRoomIdValue(), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // In order: tell the students the live has started, mark its start
                            // time, restart the room view, then run the created hook.
                            imSender.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());
                            roomPresenter.onLiveStart(trtcManager, getRoomType(), DateTimeUtils.nowDateTime());
                            roomPresenter.start();
                            onLiveCreated();
                        }

                        @Override
                        public void onCancel() {
                            roomPresenter.start();
                        }
                    });
                } else {
                    roomPresenter.start();
                }
            }
        });
    }


    @Override
    public void hideLoading() {
        roomPresenter.confirmExit(joinHelper.hasCloudRoom());
    }

    @Override
    public void reloadRoster(final BooleanFinishListener listener) {
        roomPresenter.stop();
        // LIVE_CLOSE is sent whether or not closing the lecture on the server succeeded. The error
        // is only toasted.
        Services.socialActivityService.closeLiveRoom(joinHelper.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                ErrorToaster.handleResult(AppGlobals.appState.uiManager.getTopActivity(), response, e, solid.ren.skinlibrary.b.g.c(R.string.message_tst_close_course), true ,true);
                sendCommand(eCmdType.LIVE_CLOSE, new MessageSendCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        // This exits the TRTC room and waits for the online-state update. The
                        // listener then gets the LIVE_CLOSE send result, so it must be non-null.
                        setVideoEnabled(true, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean finished) {
                                roomPresenter.stop();
                                listener.onFinish(success);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void handleMenuAction(final LivingMenu.eAction action, final BooleanFinishListener listener) {

        // Open and Show both stop the board share, but only Open broadcasts OPEN_WB. The
        // openWhiteBoard flag is set only on success.
        if (action == LivingMenu.eAction.Open || action == LivingMenu.eAction.Show) {
            roomPresenter.stopBoardShare(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (action == LivingMenu.eAction.Open) {
                            sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                        }
                        if (joinHelper.getRoom() != null) {
                            if (joinHelper.getRoom() != null) {
                                joinHelper.getRoom().openWhiteBoard = true;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                }
            });
        } else {
            // Any other action switches the board to White mode. On success it broadcasts CLOSE_WB
            // and clears the flag, which needs a non-null room.
            roomPresenter.switchBoardMode(TEduBoardSubview.eBoardMode.White, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                        joinHelper.getRoom().openWhiteBoard = false;
                    }
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                }
            });

        }
    }

    @Override
    public void setMicEnabled(final boolean enabled, final BooleanFinishListener listener) {
        // enabled = true means muting everyone: MIC_BAN plus "forbid". The server permission
        // changes only after the command was sent, and the listener must be non-null.
        sendCommand(enabled ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // A null user id with scope "all" applies the permission to every participant.
                    Services.socialActivityService.setCloudRoomState(joinHelper.getLectureIdString(), null, "all", enabled ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            listener.onFinish(roomPresenter.onError(response, e, ""));
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * audioEnabled = true leaves the TRTC room. substeamEnabled chooses when the listener fires,
     * exactly once. If false, it fires at once with true, before the online-state update. If true,
     * it fires with the update's result.
     */
    @Override
    public void setVideoEnabled(final boolean audioEnabled, final boolean substeamEnabled, final BooleanFinishListener listener) {
        roomPresenter.stop();
        if (audioEnabled) {
            trtcManager.exitRoom();
        }
        if (!substeamEnabled) {
            roomPresenter.start();
            listener.onFinish(true);
        }
        imSender.updateOnlineState(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (substeamEnabled) {
                    roomPresenter.start();
                    listener.onFinish(success);
                }
            }
        });
    }

    @Override
    public void showError() {
        if (joinHelper.hasCloudRoom()) onShowError();
    }

    @Override
    public void closeLive() {
        if (joinHelper.hasCloudRoom()) onCloseLive();
    }

    @Override
    public void showTutorial() {
        // Needs a cloud room and an unmuted local camera.
        if (joinHelper.hasCloudRoom() && !trtcManager.isLocalVideoMuted()) {
            onShowTutorial();
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        if (joinHelper.hasCloudRoom() && (joinHelper.getLecture() != null)) {
            LiveStatisticsDialog dlg = new LiveStatisticsDialog(activity, joinHelper.getLecture(), eLectureStatus.doing);
            // A null online-user list counts as 0.
            int onlineCount = (userManager.getOnlineUsers() != null ? userManager.getOnlineUsers().size() : 0);
            dlg.setOnlineCount(onlineCount);
            dlg.show();
        } else {
            ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_no_living_statistics_data_context), 0).show();
        }
    }

    @Override
    public void sendIMMessage(String content, TIMCallBack callBack) {
        imSender.sendIMMessage(content, callBack);
    }

    @Override
    public void banUser(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        if (roomPresenter.getSelfUser() != null) {
            // With a known self user, the hand is lowered first, then speaking is granted. After a
            // successful lowering the listener is called twice: with the lowering result now and
            // with the speaking result later.
            Services.socialActivityService.updateLiveRoomHandPerson(joinHelper.getLectureIdString(), user.userId, "down_hand", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    boolean success = roomPresenter.onError(response, e, solid.ren.skinlibrary.b.g.c(R.string.tst_q_qiu));
                    if (success) {
                        allowSpeaking(user, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                listener.onFinish(success);
                            }
                        });
                    }
                    listener.onFinish(success);
                }
            });
        } else {
            // Without a self user, speaking is granted directly and the listener is never called.
            allowSpeaking(user, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * On success: update the room view, record the speaker, then send UP_PLATFORM to that user
     * only. The listener may be null.
     */
    private void allowSpeaking(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        Services.socialActivityService.updateLiveRoomHandPerson(joinHelper.getLectureIdString(), user.userId, "speaking", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                boolean success = roomPresenter.onError(response, e, solid.ren.skinlibrary.b.g.c(R.string.tst_q_qiu));
                if (success) {
                    roomPresenter.onUserStateChanged(user, joinHelper.isWhiteBoardEnabled());

                    userManager.addSpeaker(user);

                    sendCommandToUser(user, eCmdType.UP_PLATFORM, MessageSendCallback.createEmpty());
                }
                if(listener!=null){
                    listener.onFinish(success);
                }
            }
        });
    }

    @Override
    public void unbanUser(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        // DOWN_PLATFORM is sent only after the server lowered the hand.
        lowerHand(user, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    sendCommandToUser(user, eCmdType.DOWN_PLATFORM, MessageSendCallback.createEmpty());
                }
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    /**
     * The listener must be non-null. On success the camera state is refreshed for the current
     * whiteboard state and the user stops being a speaker.
     */
    private void lowerHand(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        Services.socialActivityService.updateLiveRoomHandPerson(joinHelper.getLectureIdString(), user.userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                boolean success = roomPresenter.onError(response, e, solid.ren.skinlibrary.b.g.c(R.string.tst_q_qiu));
                if (success) {
                    roomPresenter.setCameraState(joinHelper.isWhiteBoardEnabled());
                    userManager.removeSpeaker(user);
                }
                listener.onFinish(success);
            }
        });
    }

    @Override
    public void setUserAuthority(final SUser user, final boolean canListen, final BooleanFinishListener listener) {
        // canListen = true mutes the user ("forbid" / CLOSE_MIC). The server request and the IM
        // command run in parallel. The listener reflects only the command, and the server result
        // is only reported through onError.
        Services.socialActivityService.setCloudRoomState(joinHelper.getLectureIdString(), user.userId, "personal", canListen ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                roomPresenter.onError(response, e, "");
            }
        });

        imSender.sendCommandToUserId(canListen ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC, user.txImUserId, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The local mute state changes only after the command was delivered.
                    userManager.setMicForbidden(user.txImUserId, canListen);
                }
                listener.onFinish(success);
            }
        });
    }

    @Override
    public void setUserStatus(final SUser user, int status, BooleanFinishListener listener) {
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        // status is not used and the listener is never called. The like is always sent with the
        // fixed value 5.
        Services.likeShare.sendLike(joinHelper.getLectureIdString(), user.userId, 5, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse response, Exception e) {
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, solid.ren.skinlibrary.b.g.c(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_presented_successfully), 0).show();
                    sendCommandToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // The animation starts only after GIVE_FLOWERS reached the user.
                                // Its end hides the animation for that user's IM id.
                                startFlowerAnimation(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        hideFlowerAnimation(user.txImUserId);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void startLive() {
        trtcManager.stopMixing();
    }

    @Override
    public void stopLive() {
        trtcManager.resumeLocalVideo();
    }

    @Override
    public void toggleFullscreen() {
        super.toggleFullscreen();
        userManager = null;
    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return answerCard;
    }

    @Override
    public AnswerCardController getAnswerCardController() {
        // This presenter provides no answer card controller, so callers get null.
        return null;
    }
}
