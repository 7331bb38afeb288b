/*
 * Teacher-side room logic on top of TutorialPresenter. It creates and closes the live room on the
 * server, joins or leaves the TRTC room through liveRenderer, and broadcasts matching IM commands
 * through imSender. Microphone bans, hand raising and flowers pair a service request with an IM
 * command, then report a boolean to a BooleanFinishListener and update the view through
 * tutorialController. Long operations are bracketed by tutorialController.stop() and isRunning().
 * roomData supplies the lecture id, room and whiteboard flag for each request, and userManager
 * tracks online and speaking users.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.widget.Toast;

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
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardControl;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks.ConfirmCallback;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.imsdk.TIMCallBack;

import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherLivePresenter extends TutorialPresenter implements TutorialView {
    private boolean recordSpeakers; //是否记录进入房间的用户
    private AnswerCardPresenter answerCard;

    /**
     * roomData's room must be set before construction, since its id is read for the answer card
     * presenter. Both media flags start true, and online state is refreshed last.
     */
    public TeacherLivePresenter(BaseActivity activity, LiveJoinHelper joinHelper, boolean isSingleSvr, LiveRoomView roomView, AnswerCardControl cardController) {
        super(activity, joinHelper, roomView);
        this.recordSpeakers = isSingleSvr;
        tutorialController.updateMediaState(true, true);
        this.answerCard = new AnswerCardPresenter(this.roomData.getLecture().classColorType, this.roomData.getRoom().id, this.imSender, cardController);
        refreshOnlineState();
    }

    @Override
    void refreshOnlineState() {
        super.refreshOnlineState();
    }

    @Override
    void addEnteringUser(String userId) {
        // When recording is on, each entering user id is kept once in pendingUserIds, which
        // getUserIds returns; the parent is told in every case.
        if (recordSpeakers) {
            if (!this.pendingUserIds.contains(userId))
                this.pendingUserIds.add(userId);
        }
        super.addEnteringUser(userId);
    }

    @Override
    public void initView() {
        // An open whiteboard is closed for everyone: the answer card is hidden first, and CLOSE_WB
        // is sent only after that completes. Open sub streams are closed, and any link-mic user's
        // state is pushed to the view again.
        if (roomData.isWhiteBoardEnabled()) {
            hideAnswerCard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                }
            });
        }
        if (roomData.getRoom().hasSubStream)
            closeAllSubStreams();
        if (userManager.getLinkMicUser() != null)
            tutorialController.onUserStateChanged(userManager.getLinkMicUser(), roomData.isWhiteBoardEnabled());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // The leave reason is ignored; the view is called with leave set to false.
        tutorialController.onTipMessage(liveRenderer, userId, false);
    }

    @Override
    public Set<String> getUserIds() {
        return this.pendingUserIds;
    }

    @Override
    public void showLoading() {
        // This stop() is matched by isRunning() on each of the three outcomes: a failed room
        // lookup, a cancelled join and a confirmed join.
        tutorialController.stop();
        Services.socialActivityService.getLiveRoomByLecture(roomData.getLectureIdString(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.tst_c_jian)) ) {
                    // The room returned by the server replaces the stored one before joining, so
                    // the join uses its cloud room id.
                    roomData.setRoom(response.v2Room);
                    liveRenderer.joinRoom(roomData.getCloudRoomIdValue(), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Only after the join is confirmed is LIVE_CREATE broadcast, the view
                            // told the room is joined, with the current time as its message, and
                            // online updates started.
                            imSender.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());
                            tutorialController.onRoomJoined(liveRenderer, resolvePlatUser(), DateTimeUtils.nowDateTime());
                            tutorialController.isRunning();
                            startOnlineUpdates();
                        }

                        @Override
                        public void onCancel() {
                            tutorialController.isRunning();
                        }
                    });
                } else {
                    tutorialController.isRunning();
                }
            }
        });
    }


    @Override
    public void hideLoading() {
        // Whether a cloud room exists decides which exit dialog the view shows.
        tutorialController.confirmExit(roomData.hasCloudRoom());
    }

    @Override
    public void reloadRoster(final BooleanFinishListener listener) {
        tutorialController.stop();
        Services.socialActivityService.closeLiveRoom(roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // The server result is only toasted; LIVE_CLOSE is sent whether or not the close
                // succeeded.
                ErrorToaster.handleResult(AppGlobals.appState.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_close_course), true ,true);
                sendCommand(eCmdType.LIVE_CLOSE, new MessageSendCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        // This exits the TRTC room and waits for the server room to be left. The
                        // listener then gets the LIVE_CLOSE send result, so it must be non-null.
                        setVideoEnabled(true, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean finished) {
                                tutorialController.stop();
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

        // Open and Show both go through stopBoardShare and set openWhiteBoard on success, but only
        // Open broadcasts OPEN_WB. Any other action closes the board through the White mode.
        if (action == LivingMenu.eAction.Open || action == LivingMenu.eAction.Show) {
            tutorialController.stopBoardShare(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (action == LivingMenu.eAction.Open) {
                            sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                        }
                        if (roomData.getRoom() != null) {
                            if (roomData.getRoom() != null) {
                                roomData.getRoom().openWhiteBoard = true;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                }
            });
        } else {
            tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.White, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // CLOSE_WB and the local flag change only after the board closes successfully;
                    // the optional listener gets the result either way.
                    if (success) {
                        sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                        roomData.getRoom().openWhiteBoard = false;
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
        // Passing true sends MIC_BAN and asks the server to forbid all; passing false sends
        // REMOVE_MIC_BAN and allow. The server call runs only after the IM command succeeded. The
        // listener must be non-null and receives tutorialController.onError's verdict on the
        // server response.
        sendCommand(enabled ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Services.socialActivityService.setCloudRoomState(roomData.getLectureIdString(), null, "all", enabled ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            listener.onFinish(tutorialController.onError(response, e, ""));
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
     * exactly once. If false, it fires at once with true, before the server room is left. If true,
     * it fires with the result of leaving.
     */
    @Override
    public void setVideoEnabled(final boolean audioEnabled, final boolean substeamEnabled, final BooleanFinishListener listener) {
        // This stop() is matched by one isRunning() call: straight away when substeamEnabled is
        // false, otherwise in the server-room callback.
        tutorialController.stop();
        if (audioEnabled) {
            liveRenderer.exitRoom();
        }
        if (!substeamEnabled) {
            tutorialController.isRunning();
            listener.onFinish(true);
        }
        // The server room is left whatever the flags are.
        imSender.exitServerRoom(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (substeamEnabled) {
                    tutorialController.isRunning();
                    listener.onFinish(success);
                }
            }
        });
    }

    @Override
    public void showError() {
        // Here, in closeLive and in showTutorial, nothing happens unless a cloud room exists.
        if (roomData.hasCloudRoom()) toggleVideo();
    }

    @Override
    public void closeLive() {
        if (roomData.hasCloudRoom()) scheduleOnlineUpdates();
    }

    @Override
    public void showTutorial() {
        // Toggling the sub stream also requires the local video to be unmuted.
        if (roomData.hasCloudRoom() && !liveRenderer.isLocalVideoMuted()) {
            toggleSubStream();
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        if (roomData.hasCloudRoom() && (roomData.getLecture() != null)) {
            LiveStatisticsDialog dlg = new LiveStatisticsDialog(activity, roomData.getLecture(), eLectureStatus.doing);
            // The dialog shows the size of userManager's list, or 0 when that list is null;
            // without a cloud room and lecture only a toast appears.
            int onlineCount = (userManager.getUserList() != null ? userManager.getUserList().size() : 0);
            dlg.setOnlineCount(onlineCount);
            dlg.show();
        } else {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_no_living_statistics_data_context), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendIMMessage(String content, TIMCallBack callBack) {
        imSender.sendTextMessage(content, callBack);
    }

    @Override
    public void banUser(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        // With a self user, the hand is lowered on the server first, and the user is promoted only
        // if that succeeded. Without one, the user is promoted directly, with a listener that
        // ignores the result.
        if (tutorialController.getSelfUser() != null) {
            Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), user.userId, "down_hand", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    boolean success = tutorialController.onError(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu));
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
            allowSpeaking(user, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    private void allowSpeaking(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        // Marks the user as speaking on the server. Only on success is the view updated, the user
        // moved to speaking in userManager, and UP_PLATFORM sent to that user. A null listener is
        // allowed.
        Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), user.userId, "speaking", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                boolean success = tutorialController.onError(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu));
                if (success) {
                    tutorialController.onUserStateChanged(user, roomData.isWhiteBoardEnabled());

                    userManager.startSpeaking(user);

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
        // DOWN_PLATFORM is sent only after the server accepted the lowered hand.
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

    private void lowerHand(final SLiveOnlineUser user, final BooleanFinishListener listener) {
        // On success, the camera state follows the whiteboard flag and the user is added back to
        // userManager. The listener must be non-null.
        Services.socialActivityService.updateLiveRoomHandPerson(roomData.getLectureIdString(), user.userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                boolean success = tutorialController.onError(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu));
                if (success) {
                    tutorialController.setCameraState(roomData.isWhiteBoardEnabled());
                    userManager.addUser(user);
                }
                listener.onFinish(success);
            }
        });
    }

    @Override
    public void setUserAuthority(final SUser user, final boolean canListen, final BooleanFinishListener listener) {
        // The server request and the IM command are issued together. The listener reflects only
        // the IM send, while a server failure shows only through onError. canListen true maps to
        // forbid and CLOSE_MIC; false maps to allow and OPEN_MIC.
        Services.socialActivityService.setCloudRoomState(roomData.getLectureIdString(), user.userId, "personal", canListen ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                tutorialController.onError(response, e, "");
            }
        });

        imSender.sendCommandInternal(canListen ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC, user.txImUserId, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The local mic flag stores canListen, and only once the command was
                    // delivered.
                    userManager.setMicEnabled(user.txImUserId, canListen);
                }
                listener.onFinish(success);
            }
        });
    }

    @Override
    public void setUserStatus(final SUser user, int status, BooleanFinishListener listener) {
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        Services.shareService.likeLecture(roomData.getLectureIdString(), user.userId, 5, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse response, Exception e) {
                // Each step waits for the one before: the like request, then a toast and
                // GIVE_FLOWERS to the user, then, if that was sent, a refresh of the user through
                // runOrQueue.
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                    sendCommandToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                runOrQueue(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        refreshUser(user.txImUserId);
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
        liveRenderer.stopMixing();
    }

    @Override
    public void stopLive() {
        liveRenderer.resumeLocalVideo();
    }

    @Override
    public void toggleFullscreen() {
        super.toggleFullscreen();
        // Once this runs, userManager is null, and methods here that dereference it must not be
        // called until it is assigned again.
        userManager = null;
    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return answerCard;
    }

    @Override
    public AnswerCardController getAnswerCardController() {
        // Returns null; the answer card is reached through getAnswerCardView instead.
        return null;
    }
}
