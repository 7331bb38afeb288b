/*
 * Runs a live lecture room from the side that creates and closes it, grants or ends students'
 * link-mic sessions and switches room-wide hand-raise and speak permissions. The constructor binds
 * a TRTC renderer to the lecture teacher's IM id and builds an answer-card presenter on the same
 * room id and IM sender. A cloud room is joined either in initView, when roomData already has one,
 * or in showLoading after the room is fetched from the service; a confirmed join starts online
 * updates and notifies tutorialController. getRoomType registers IM command listeners that keep
 * roomData's hasHand and hasSpeak flags, answerCardController's user state and
 * tutorialController's view in step with incoming commands. The permission actions
 * (openInviteDialog, openUserDialog, setSpeakerEnabled) call a service endpoint first and
 * broadcast the matching IM command only when the endpoint succeeds.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.content.Context;
import android.view.View;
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
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * State is shared through inherited fields: roomData holds the room and lecture, imSender carries
 * IM commands, liveRenderer drives media, tutorialController updates the view and
 * answerCardController tracks users. The only field of its own is the answer-card presenter.
 */
public class LiveRoomPresenter extends PublicLivePresenter implements TutorialView {
    /**
     * Built once in the constructor and handed out by getAnswerCardView; the constructor parameter
     * of the same name is the control this presenter wraps.
     */
    private AnswerCardPresenter answerCard;

    public LiveRoomPresenter(BaseActivity activity, LiveJoinHelper joinHelper, LiveRoomView liveView, AnswerCardControl answerCard) {
        super(activity, joinHelper, liveView);

        // The renderer is bound to the lecture teacher's IM user id, so joinHelper.getLecture()
        // and its teacher must be non-null here or construction throws.
        liveRenderer = new LiveTrtcManager(activity, joinHelper.getLecture().teacher.txImUserId, false, 0, stateHolder);
        setup(activity);

        // Built last because it reads the room id from roomData and reuses imSender, both of which
        // must already be set by the superclass constructor and setup.
        this.answerCard = new AnswerCardPresenter(joinHelper.getLecture().classColorType, this.roomData.getRoom().id, imSender, answerCard);
    }

    @Override
    public void initView() {
        // Pushes the current hand-raise and speak flags to the view before any join, so the
        // controls match the room even if the join later fails.
        tutorialController.onPlatStateChanged(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak);

        // Without a cloud room nothing is joined here; showLoading is the path that fetches a room
        // and joins it.
        if (roomData.hasCloudRoom()) {
            tutorialController.stop();

            // On confirm, online updates start before the view hears of the join, and onRoomJoined
            // gets the result of refreshOnlineState() and the room's stored startTime; showLoading
            // instead passes the teacher and the current time.
            liveRenderer.joinRoomWithScene(roomData.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startOnlineUpdates();

                    tutorialController.isRunning();
                    tutorialController.onRoomJoined(liveRenderer, refreshOnlineState(), roomData.getRoom().startTime);

                    // A whiteboard still enabled on the room is handled by hiding the answer card
                    // first and broadcasting CLOSE_WB only in that step's completion, whatever its
                    // success flag.
                    if (roomData.isWhiteBoardEnabled()) {
                        hideAnswerCard(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                            }
                        });
                    }

                    //如果子流是开的
                    if (roomData.getRoom().hasSubStream) {
                        // Any sub-streams still open on the rejoined room are closed here.
                        closeAllSubStreams();
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled join only tells the view; online updates are not started.
                    tutorialController.isRunning();
                    tutorialController.onEnterRoomFailed();
                }
            });
        }
    }

    @Override
    public void getRoomType() {
        // Registers one listener per command type; every handler below except LINK_MIC_FAILED
        // first filters through isSelfMessage. When a user enters, requestLinkMic is run for the
        // sender, and if it succeeds while that same sender holds the link-mic, the view drops the
        // sender's feed and speakers are demoted.
        imSender.registerCommandListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (isSelfMessage(message)) {
                    answerCardController.requestLinkMic(message.senderId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // getLinkMicUser() is checked for null before comparing ids because no
                            // user may hold the link-mic.
                            if (success && answerCardController.getLinkMicUser() != null && answerCardController.getLinkMicUser().txImUserId.equals(message.senderId)) {
                                tutorialController.onUserLeft(liveRenderer);
                                answerCardController.demoteSpeakers();
                            }
                        }
                    });
                }
            }
        });

        imSender.registerCommandListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (isSelfMessage(message)) {
                    if (answerCardController.getLinkMicUser() != null &&
                            answerCardController.getLinkMicUser().txImUserId.equals(message.senderId)) {
                        // If the leaving sender holds the link-mic, muteUser closes the link and a
                        // long toast follows in its completion. The user is removed from the list
                        // in either case, and removal runs at once without waiting for muteUser.
                        muteUser(answerCardController.getLinkMicUser(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                                // The top activity can be null, in which case the toast is skipped
                                // and nothing else changes.
                                if (activity != null) {
                                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    answerCardController.removeUser(message.senderId);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                // Hand-raises are ignored while the room's hasHand flag is off.
                if (!isSelfMessage(message) || !roomData.getRoom().hasHand) return;

                answerCardController.selectUser(message.senderId);
                tutorialController.restoreSubStream();
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // The null check keeps a sender-less HANDS_DOWN from calling setUserMuted with
                // null, the form that HANDS_BAN and setSpeakerEnabled use.
                if (message.senderId != null)
                    answerCardController.setUserMuted(message.senderId, false);
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // The sender's IM id is resolved to an SUser through the disk cache; a null result
                // ends handling with no reply sent. On success requestSpeaking marks the live
                // state and starts the speaking view; on failure the link is stopped and the
                // sender is sent LINK_MIC_FAILED so it learns the link did not take.
                AppGlobals.runtimeConfig.diskCache.fetchByHxId(message.senderId, new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        // The cast assumes fetchByHxId delivers an SUser or null; any other type
                        // throws ClassCastException.
                        onUserFetched((SUser) result);
                    }

                    private void onUserFetched(SUser userFetched) {
                        if (userFetched == null)
                            return;

                        requestSpeaking(userFetched.userId, userFetched.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    onLiveStateChanged(true);
                                    tutorialController.onSpeakStart(liveRenderer);
                                } else {
                                    stopLinkMic(false);
                                    sendCommandToUserId(message.senderId, eCmdType.LINK_MIC_FAILED, MessageSendCallback.createEmpty());
                                }
                            }
                        });
                    }
                });
            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                // Unlike the other handlers, this one does not check isSelfMessage; any non-null
                // LINK_MIC_FAILED stops the link.
                if (message != null) {
                    stopLinkMic(false);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // A null uid means a room-wide change: the room's hasSpeak flag, the null-target
                // setMicFor and the view are all updated. A non-null uid only changes that user's
                // mic entry and leaves the room flag untouched.
                if (message.uid == null) {
                    roomData.getRoom().hasSpeak = true;
                    answerCardController.setMicFor(null, true);
                    tutorialController.onPlatStateChanged(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.setMicFor(message.uid, true);
                }
            }
        });

        imSender.registerCommandListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // Mirrors MESSAGE_ALLOW with false: a null uid clears the room flag and refreshes
                // the view, a set uid changes one user only.
                if (message.uid == null) {
                    roomData.getRoom().hasSpeak = false;
                    answerCardController.setMicFor(null, false);
                    tutorialController.onPlatStateChanged(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.setMicFor(message.uid, false);
                }
            }
        });
        imSender.registerCommandListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // hasHand is cleared whatever the uid, while HANDS_ALLOW below sets it only when
                // uid is null yet refreshes the view in both cases.
                roomData.getRoom().hasHand = false;
                tutorialController.onScreenShareChanged(false);
                tutorialController.onPlatStateChanged(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak);
                answerCardController.setUserMuted(null, false);
            }
        });

        imSender.registerCommandListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                if (message.uid == null) {
                    roomData.getRoom().hasHand = true;
                }

                tutorialController.onPlatStateChanged(roomData.getRoom().hasHand, roomData.getRoom().hasSpeak);
                tutorialController.onScreenShareChanged(true);

                // When the refreshed state is an SLiveOnlineUser, recording is reported on unless
                // its handType is "down_hand"; for example handType "down_hand" gives false and
                // any other value gives true.
                if (refreshOnlineState() != null) {
                    if (refreshOnlineState() instanceof SLiveOnlineUser) {
                        SLiveOnlineUser user = (SLiveOnlineUser) refreshOnlineState();
                        tutorialController.onRecordingChanged(!user.handType.equals("down_hand"));
                    }
                }

            }
        });

        imSender.registerCommandListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData message) {
                if (!isSelfMessage(message)) return;

                // Keyed by message.uid, while HANDS_DOWN above uses message.senderId for the same
                // setUserMuted call.
                answerCardController.setUserMuted(message.uid, false);
            }
        });

    }

    @Override
    public Set<String> getUserIds() {
        return answerCardController.getSpeakingIds();
    }

    @Override
    public void showLoading() {
        // Fetches the room for this lecture, stores it and joins its cloud room. On confirm
        // LIVE_CREATE is broadcast before the view learns of the join. A failed fetch and a
        // cancelled join both end in onEnterRoomFailed.
        tutorialController.stop();

        Services.socialActivityService.getLiveRoomByLecture(roomData.getLectureIdString(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse result, Exception e) {
                onRoomOnlineResponse(result, e);
            }

            private void onRoomOnlineResponse(V2RoomOnlineResponse response, Exception e) {
                // roomData.setRoom runs only on a successful result, so getCloudRoomIdValue below
                // reads the freshly fetched room; on failure no join is attempted.
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    roomData.setRoom(response.v2Room);

                    liveRenderer.joinRoomWithScene(roomData.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            imSender.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());

                            tutorialController.onRoomJoined(liveRenderer, roomData.getLecture().teacher, DateTimeUtils.currentTime());
                            tutorialController.isRunning();
                            startOnlineUpdates();
                        }

                        @Override
                        public void onCancel() {
                            tutorialController.onEnterRoomFailed();
                            tutorialController.isRunning();
                        }
                    });

                } else {
                    tutorialController.onEnterRoomFailed();
                    tutorialController.isRunning();
                }
            }
        });
    }

    /**
     * Closes the current link-mic before continuing; with no linked user, next runs at once with
     * true. setVideoEnabled uses it so the superclass change runs only after any link is closed.
     */
    private void muteCurrentUserIfAny(final BooleanFinishListener next) {
        if (answerCardController.getLinkMicUser() != null) {
            muteUser(answerCardController.getLinkMicUser(), next);
        } else {
            next.onFinish(true);
        }
    }

    @Override
    public void setVideoEnabled(final boolean enabled, final boolean started, final BooleanFinishListener callback) {
        muteCurrentUserIfAny(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The success flag is not used; muteUser always reports true once its command send
                // completes.
                LiveRoomPresenter.super.setVideoEnabled(enabled, started, callback);
            }
        });
    }

    @Override
    public void reloadRoster(final BooleanFinishListener callback) {
        // Closes the live room on the server, then broadcasts LIVE_CLOSE and resets video; the
        // caller's callback gets the broadcast's success, not the server's.
        tutorialController.stop();

        Services.socialActivityService.closeLiveRoom(roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onCloseResponse(result, e);
            }

            private void onCloseResponse(BaseResponse response, Exception e) {
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                // The boolean result is not checked, so LIVE_CLOSE is sent and video reset even
                // when the server call fails; only the error message reflects that failure.
                ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_close_course), true, true);

                sendCommand(eCmdType.LIVE_CLOSE, new MessageSendCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        // Goes through this class's setVideoEnabled, so an active link-mic is
                        // closed before the video change.
                        setVideoEnabled(true, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean finished) {
                                tutorialController.stop();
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
        // Toggles the local camera mute and passes the new muted state to the view; nothing
        // happens without a cloud room.
        if (roomData.hasCloudRoom()) {
            liveRenderer.muteLocalVideo(!liveRenderer.isLocalVideoMuted());
            tutorialController.setCameraState(liveRenderer.isLocalVideoMuted());
        }
    }

    @Override
    public void closeLive() {
        // Same toggle pattern as showError, applied to the local microphone.
        if (roomData.hasCloudRoom()) {
            liveRenderer.muteLocalAudio(!liveRenderer.isLocalAudioMuted());
            tutorialController.setMicState(liveRenderer.isLocalAudioMuted());
        }
    }

    @Override
    public void showTutorial() {
        if (roomData.hasCloudRoom()) {
            // The camera is switched only while local video is unmuted; the view then gets the
            // front-camera flag.
            if (!liveRenderer.isLocalVideoMuted()) {
                liveRenderer.switchCamera();
                tutorialController.setCameraState(liveRenderer.isFrontCamera());
            }
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        // The statistics dialog needs both a cloud room and a lecture; it is shown with status
        // doing and the student count, otherwise a short toast is shown.
        if (roomData.hasCloudRoom() && roomData.getLecture() != null) {
            LiveStatisticsDialog dialog = new LiveStatisticsDialog(activity, roomData.getLecture(), eLectureStatus.doing);
            dialog.setOnlineCount(answerCardController.getStudentCount());
            dialog.show();
        } else {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_no_living_statistics_data_context), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserStatus(final SUser user, int status, final BooleanFinishListener callback) {
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();

        // Sends the status to likeLecture for this user. On success a toast is shown and
        // GIVE_FLOWERS is sent to the user, and the callback gets true once the send completes
        // whether or not it succeeded; a failed server call gives false and sends nothing.
        Services.shareService.likeLecture(roomData.getLectureIdString(), user.userId, status, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse result, Exception e) {
                onLikeResponse(result, e);
            }

            private void onLikeResponse(LikeShareResponse response, Exception e) {
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();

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
        // position is 1-based: position n maps to getOnlineUsers().get(n - 1). With three users,
        // positions 1 to 3 reach the view and 4 returns early.
        if (answerCardController.getOnlineUsers() == null ||
                position > answerCardController.getOnlineUsers().size()) return;

        tutorialController.onStudentViewChanged(view, answerCardController.getOnlineUsers().get(position - 1));
    }

    @Override
    public void confirmUser(final SLiveOnlineUser user, final BooleanFinishListener callback) {
        // LINK_MIC_REJECT is sent to the user first, and only if that send succeeds is the server
        // asked to lower the hand. The callback then gets true whatever requestDownHand reports,
        // and the user's muted flag is cleared after the callback.
        sendCommandToUser(user, eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            callback.onFinish(true);

                            answerCardController.setUserMuted(user.txImUserId, false);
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
        // Sends LINK_MIC_AGREE; only on a successful send is the user added to the view and marked
        // joined in answerCardController. The callback gets the send result. selectUser follows
        // the same steps for an SUser.
        sendCommandToUser(user, eCmdType.LINK_MIC_AGREE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    onTextMessage(user.txImUserId);
                    tutorialController.onUserJoined(liveRenderer, user);
                    answerCardController.onUserJoined(user.txImUserId);
                }
                callback.onFinish(success);
            }
        });
    }

    @Override
    public void muteUser(final SLiveOnlineUser user, final BooleanFinishListener callback) {
        // Sends LINK_MIC_CLOSE and, whatever the send result, asks the server to lower the hand,
        // stops the link and reports true. stopLinkMic does not wait for requestDownHand, whose
        // result is dropped, so callers such as the LEAVE handler and muteCurrentUserIfAny always
        // continue.
        sendCommandToUser(user, eCmdType.LINK_MIC_CLOSE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {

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
    public void stopLive() {
        // Only the renderer's local video is resumed here; startLive below pauses it.
        liveRenderer.resumeLocalVideo();
    }

    @Override
    public void startLive() {
        liveRenderer.pauseLocalVideo();
    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return answerCard;
    }

    @Override
    public void openInviteDialog(final Context context, final boolean enabled, final BooleanFinishListener callback) {
        // Sends "allow" or "forbid" room-wide. On server success the room's hasSpeak and every
        // user's mic setting follow, and MESSAGE_ALLOW or MESSAGE_BAN is broadcast. The callback
        // gets true whether or not the broadcast succeeds, and false only when the server call
        // fails.
        Services.socialActivityService.speakAll(enabled ? "allow" : "forbid", roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onSpeakResult(result, e);
            }

            private void onSpeakResult(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    roomData.getRoom().hasSpeak = enabled;

                    answerCardController.setMicFor(null, enabled);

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
        // Failure here is detected by hand (an exception, a null response or isSucess() false) and
        // reported as false with no message; the callback may be null throughout. On success the
        // matching command is sent to that user only, and once the send completes the callback
        // runs first, then user.hasSpeak and the user's mic entry are updated whatever the send
        // result.
        Services.socialActivityService.speakPersonal(flag ? "allow" : "forbid", roomData.getLectureIdString(), user.userId, new ResponseCallback<BaseResponse>() {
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
                sendCommandToUser(user, flag ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (callback != null) {
                            callback.onFinish(true);
                        }
                        user.hasSpeak = flag;
                        answerCardController.setMicFor(user.txImUserId, flag);
                    }
                });
            }
        });
    }

    @Override
    public void setSpeakerEnabled(final Context context, final boolean enabled, final BooleanFinishListener callback) {
        // Sends "allow" or "forbid" for hand-raising. On server success hasHand is updated and
        // HANDS_ALLOW or HANDS_BAN broadcast; when disabling, setUserMuted(null, false) runs after
        // the broadcast. The callback gets true regardless of the broadcast result and false only
        // on server failure.
        Services.socialActivityService.updateHand(enabled ? "allow" : "forbid", roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onHandsResult(result, e);
            }

            private void onHandsResult(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(context, response, e)) {
                    roomData.getRoom().hasHand = enabled;

                    sendCommand(enabled ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!enabled)
                                answerCardController.setUserMuted(null, false);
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
        // The user found by id is cast to SUser; a null result is passed on as is, any non-SUser
        // object throws ClassCastException.
        tutorialController.onUserChanged(liveRenderer, (SUser) answerCardController.findUser(userId));
    }

    @Override
    public void selectUser(final SUser user, final BooleanFinishListener callback) {
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        if (activity != null) {
            // The long toast is shown before the command is sent and regardless of its outcome; a
            // null top activity only skips it.
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_opening_stu_video_now), Toast.LENGTH_LONG).show();
        }

        sendCommandToUserId(user.txImUserId, eCmdType.LINK_MIC_AGREE, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                // The callback runs before the view and answerCardController are updated. On
                // success the SUser is converted with transformToLightOnlineUser for onUserJoined,
                // the same path kickUser takes.
                callback.onFinish(success);

                if (success) {
                    onTextMessage(user.txImUserId);
                    tutorialController.onUserJoined(liveRenderer, SLiveOnlineUser.transformToLightOnlineUser(user));

                    answerCardController.onUserJoined(user.txImUserId);
                    // Only a LiveSpeakerController has a menu to collapse; other controllers skip
                    // this step.
                    if (tutorialController instanceof LiveSpeakerController) {
                        ((LiveSpeakerController) tutorialController).setMenuExpanded(false);
                    }
                }
            }
        });
    }

}
