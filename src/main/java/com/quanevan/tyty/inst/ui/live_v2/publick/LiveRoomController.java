/*
 * Runs a live classroom room from the local user's side. It joins the cloud room through
 * liveRenderer, and it reacts to custom IM commands registered on imSender by updating the shared
 * room flags (hasHand, hasSpeak, hasSubStream, openWhiteBoard), the link-mic and mute state held
 * in answerCardController, and the on-screen state through tutorialController. Actions started
 * locally first call a server endpoint through Services, then change local state, then broadcast
 * the matching eCmdType command. Long asynchronous steps are wrapped by tutorialController.stop()
 * and a later tutorialController.isRunning() on each exit path of the callback chain.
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
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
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
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * <p>
 * 直播间控制类
 * </p>
 */
public class LiveRoomController extends PublicLivePresenter implements TutorialView {
    /**
     * Kept so the LIVE_CREATE handler can pass it to liveRenderer.enterRoom when the room is
     * joined later than initView.
     */
    private BaseActivity activity;
    /**
     * The three layouts are optional and set through their setters. updateLayoutVisibility skips
     * any that are still null and toggles the rest together.
     */
    private AutoLinearLayout onlineLayout;
    private AutoLinearLayout speakLayout;
    private AutoLinearLayout offlineLayout;
    /**
     * A second answer-card presenter that only getAnswerCardView returns. Link-mic and mute logic
     * elsewhere in this class goes through the inherited answerCardController instead.
     */
    private AnswerCardPresenter answerCardController2;

    /**
     * liveRenderer is created before setup(activity), and answerCardController2 is built after it.
     * It reads this.roomData and the inherited imSender, so it depends on both being populated by
     * then.
     */
    public LiveRoomController(BaseActivity activity, LiveJoinHelper roomData, LiveRoomView view, AnswerCardControl answerCardControl) {
        super(activity,roomData,view);
        this.liveRenderer = new LiveTrtcManager(activity,roomData.getLecture().teacher.txImUserId,false,0,stateHolder);
        this.activity = activity;
        setup(activity);
        answerCardController2 = new AnswerCardPresenter(roomData.getLecture().classColorType,this.roomData.getRoom().id,imSender,answerCardControl);
    }

    @Override
    public void initView() {
        // Pushes the current hand and speak flags to the view before any join, so the controls
        // show room state even when no cloud room exists yet.
        tutorialController.onPlatStateChanged(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
        // Without a cloud room nothing is joined here. The LIVE_CREATE handler registered in
        // getRoomType joins later, once fetchRoom reports success.
        if(roomData.hasCloudRoom()){
            // stop() is matched by isRunning() in both onConfirm and onCancel, so either outcome
            // of the join reaches it.
            tutorialController.stop();
            liveRenderer.joinRoomWithScene(roomData.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Online updates start only after the join is confirmed, not when the join is
                    // requested.
                    startOnlineUpdates();
                    tutorialController.isRunning();
                    tutorialController.onRoomJoined(liveRenderer, refreshOnlineState(), roomData.getRoom().startTime);
                    // When the whiteboard is enabled, it hides the answer card and then broadcasts
                    // CLOSE_WB whatever flag the hide reports. The empty callback ignores the send
                    // result.
                    if(roomData.isWhiteBoardEnabled()){
                        hideAnswerCard(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean flag) {
                                sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                            }
                        });
                    }

                    // A link-mic user who was already active gets their stream shown again through
                    // banUser, which here only calls onUserJoined.
                    if(answerCardController.isLinkMicActive()) {
                        banUser(answerCardController.getLinkMicUser(),null);
                    }

                    // Sub streams still marked open on the room are closed once the join succeeds.
                    if (roomData.getRoom().hasSubStream) {
                        closeAllSubStreams();
                    }
                }

                @Override
                public void onCancel() {
                    tutorialController.isRunning();
                    tutorialController.onEnterRoomFailed();
                }
            });
        }
    }

    @Override
    public void banUser(SLiveOnlineUser user, final BooleanFinishListener listener) {
        if (user == null) {
            LSLogUtils.dAli("确认问题，user is null.");
            return;
        }
         tutorialController.onUserJoined(liveRenderer,user);
    }

    @Override
    public void getRoomType() {
        // Re-fetches the room and enters it only when fetchRoom reports true. Unlike initView,
        // onRoomJoined then receives a null user and a null start time.
        imSender.registerCommandListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                fetchRoom(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            tutorialController.stop();
                            liveRenderer.enterRoom(activity, roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    tutorialController.isRunning();
                                    startOnlineUpdates();
                                    tutorialController.onRoomJoined(liveRenderer, (SUser) null, null);
                                }

                                @Override
                                public void onCancel() {
                                    tutorialController.onEnterRoomFailed();
                                    tutorialController.isRunning();
                                }
                            });
                        }
                    }
                });
            }
        });

        // Passes the sender to requestLinkMic. Only if that succeeds and the resulting link-mic
        // user is that same sender does it kick and reset the page. For example, sender "u1" with
        // link-mic user "u1" triggers onUserKicked, while link-mic user "u2" or null leaves
        // everything unchanged.
        imSender.registerCommandListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                answerCardController.requestLinkMic(msg.senderId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(!flag){
                            return;
                        }
                        SLiveOnlineUser user = answerCardController.getLinkMicUser();
                        if (user == null || !user.txImUserId.equals(msg.senderId)) {
                            return;
                        }

                        tutorialController.onUserKicked(liveRenderer);
                        answerCardController.resetPage();
                    }
                });
            }
        });

        // If the leaving sender is the current link-mic user, that user is muted and a speech-over
        // toast is shown on the top activity once muting finishes. The sender is removed from
        // answerCardController whether or not that branch ran.
        imSender.registerCommandListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                SLiveOnlineUser user = answerCardController.getLinkMicUser();
                // The instanceof test also rejects a null link-mic user before txImUserId is read.
                if (user instanceof SLiveOnlineUser && user.txImUserId.equals(msg.senderId)) {
                    muteUser(answerCardController.getLinkMicUser(),new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean flag) {
                            BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                            if (null != currentActivity) {
                                ToastUtils.makeToast(currentActivity, SkinFacade.getSkinString(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                answerCardController.removeUser(msg.senderId);
            }
        });

        // openWhiteBoard becomes true only when stopBoardShare reports success. On failure the
        // flag keeps its previous value.
        imSender.registerCommandListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                tutorialController.stopBoardShare(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            roomData.getRoom().openWhiteBoard = true;
                        }
                    }
                });
            }
        });

        // Mirrors OPEN_WB: openWhiteBoard is cleared only when switchBoardMode reports success.
        imSender.registerCommandListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                tutorialController.switchBoardMode(null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            roomData.getRoom().openWhiteBoard = false;
                        }
                    }
                });
            }
        });

        // Raised hands are ignored while hands are banned room-wide (hasHand false). Otherwise the
        // sender is selected and the sub stream restored.
        imSender.registerCommandListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (!roomData.getRoom().hasHand) {
                    return;
                }

                answerCardController.selectUser(msg.senderId);
                tutorialController.restoreSubStream();
            }
        });

        // Resets the sender's mute state to false. A message whose senderId is null changes
        // nothing.
        imSender.registerCommandListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(  hasSender(msg) ){
                    if (null != msg.senderId) {
                        answerCardController.setUserMuted(msg.senderId,false);
                    }
                }
            }
        });

        // Reads the target from msg.uid, not senderId. The layouts always switch to the offline
        // state. Screen share and recording are reset only when the message concerns the local
        // user.
        imSender.registerCommandListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                updateLayoutVisibility(false);
                answerCardController.setUserMuted(msg.uid,false);
                if (isSelfMessage((IMCustomMsgBase)msg)) {
                    tutorialController.onScreenShareChanged( roomData.getRoom().hasHand);
                    tutorialController.onRecordingChanged(false);
                }
            }
        });

        // Room-wide ban on raising hands. It clears hasHand, refreshes the view and calls
        // setUserMuted with a null user, the same call setSpeakerEnabled makes when it forbids
        // hands.
        imSender.registerCommandListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                roomData.getRoom().hasHand = false;
                tutorialController.onScreenShareChanged(false);
                tutorialController.onPlatStateChanged(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                answerCardController.setUserMuted(null,false);
            }
        });

        // hasHand is set only when uid is null, meaning a room-wide allow. A message aimed at one
        // uid still turns screen share on but leaves the room flag unchanged.
        imSender.registerCommandListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null==msg.uid) {
                    roomData.getRoom().hasHand = true;
                }
                tutorialController.onScreenShareChanged(true);
                tutorialController.onPlatStateChanged(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                // The recording indicator follows the local user's handType: "down_hand" gives
                // false and any other value gives true. refreshOnlineState is evaluated again on
                // each call here.
                if (null != refreshOnlineState() && refreshOnlineState() instanceof SLiveOnlineUser) {
                    SLiveOnlineUser user = (SLiveOnlineUser) refreshOnlineState() ;
                    tutorialController.onRecordingChanged(! user.handType.equals("down_hand"));
                }
            }
        });

        // A null uid means room-wide, which updates hasSpeak, every mic and the plat-state view. A
        // non-null uid only changes that user's mic entry.
        imSender.registerCommandListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null == msg.uid) {
                    roomData.getRoom().hasSpeak = false;
                    answerCardController.setMicFor( null ,false);
                    tutorialController.onPlatStateChanged(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.setMicFor(msg.uid,false);
                }
            }
        });

        // Same structure as MESSAGE_BAN with the values inverted.
        imSender.registerCommandListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null == msg.uid) {
                    roomData.getRoom().hasSpeak = true;
                    answerCardController.setMicFor( null , true);
                    tutorialController.onPlatStateChanged(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.setMicFor(msg.uid,true);
                }
            }
        });

        // If the local user holds the link mic, it stops with useRequest true, which also turns
        // the recording indicator off through the override below, and shows a toast. onLiveClosed
        // runs in every case that passes the sender checks.
        imSender.registerCommandListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                SLiveOnlineUser user = answerCardController.getLinkMicUser();
                if (user instanceof SLiveOnlineUser && user.txImUserId.equals(AppGlobals.userSession.profile.txImUserId)) {
                    stopLinkMic(true);
                    BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                    if (null != currentActivity) {
                        ToastUtils.makeToast(currentActivity, SkinFacade.getSkinString(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                    }
                }
                onLiveClosed();
            }
        });

        // Acts only when msg.uid equals the local user's txImUserId, meaning the agreement targets
        // this client. It then broadcasts LINK_MIC_SUCCESS before showing its own stream.
        imSender.registerCommandListener(eCmdType.LINK_MIC_AGREE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (!AppGlobals.userSession.profile.txImUserId.equals(msg.uid)) {
                    return;
                }
                onTextMessage(msg.senderId);
                onLiveStateChanged(true);
                tutorialController.stop();
                sendCommand(eCmdType.LINK_MIC_SUCCESS, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean flag) {
                        // On a successful send it shows the online and speak layouts, marks the
                        // local uid as joined, and renders the local stream from getPlatUser. When
                        // getPlatUser is null it falls back to the disk cache.
                        if(flag) {
                            updateLayoutVisibility(true);
                            answerCardController.onUserJoined(msg.uid);
                            if(answerCardController.getPlatUser()!=null) {
                                tutorialController.onUserJoined(liveRenderer, answerCardController.getPlatUser());
                            }else {
                                // The cached profile is looked up by the local txImUserId. If the
                                // cache returns null, no stream view is added.
                                AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                                    @Override
                                    public void onFinish(SUser user) {
                                        if(user!=null){
                                            tutorialController.onUserJoined(liveRenderer, SLiveOnlineUser.transformToLightOnlineUser(user));
                                        }
                                    }
                                });
                            }
                            onLiveStateChanged(true);
                        }
                        // Runs whatever the send result was, balancing the earlier stop() call.
                        tutorialController.isRunning();
                    }
                });
            }
        });

        // The remote-side counterpart of LINK_MIC_AGREE: it marks the sender joined and renders
        // the user returned by findUser for that sender.
        imSender.registerCommandListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!hasSender(msg)){
                    return;
                }
                if (null != msg.senderId) {
                    answerCardController.onUserJoined(msg.senderId);
                    tutorialController.onUserJoined(liveRenderer, answerCardController.findUser(msg.senderId));
                }
            }
        });

        // The layouts always return to the offline state. stopLinkMic(true) runs only when the
        // message names a uid.
        imSender.registerCommandListener(eCmdType.LINK_MIC_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                updateLayoutVisibility(false);
                if( msg.uid != null){
                    stopLinkMic(true);
                }
            }
        });

        // Passes useRequest false, so the override below leaves the recording indicator unchanged.
        imSender.registerCommandListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if (null != msg) {
                    updateLayoutVisibility(false);
                    stopLinkMic(false);
                }
            }
        });

        // Returns early if hasSubStream is already true, so a repeated OPEN_SUBSTREAM does not
        // call onSpeakStart twice.
        imSender.registerCommandListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if (null == msg) {
                    return;
                }
                if (!isFromCurrentUser(msg)) {
                    return;
                }
                if(roomData.getRoom().hasSubStream){
                    return;
                }
                roomData.getRoom().hasSubStream = true;
                tutorialController.onSpeakStart(liveRenderer);
            }
        });

        // Has no already-closed guard, so each CLOSE_SUBSTREAM calls onSpeakStop again.
        imSender.registerCommandListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if (null == msg) {
                    return;
                }
                if (!isFromCurrentUser(msg)) {
                    return;
                }
                roomData.getRoom().hasSubStream = false;
                tutorialController.onSpeakStop(liveRenderer);
            }
        });
    }

    @Override
    public Set<String> getUserIds(){
        return answerCardController.getSpeakingIds();
    }

    /**
     * Mutes the current link-mic user first if there is one. Otherwise it reports true straight
     * away, so listener must be non-null on that path.
     */
    private void updateOnlineState(BooleanFinishListener listener) {
        SLiveOnlineUser user = answerCardController.getLinkMicUser();
        if (user != null) {
            muteUser(user,listener);
        } else {
            listener.onFinish(true);
        }
    }

    @Override
    public void setVideoEnabled(boolean hasVideo, boolean hasAudio, final BooleanFinishListener listener) {
        updateOnlineState(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean flag) {
              LiveRoomController.super.setVideoEnabled(hasVideo, hasAudio, listener);
            }
        });
    }

    @Override
    public void showError() {
        if (roomData.hasCloudRoom()) {
            liveRenderer.muteLocalVideo(!liveRenderer.isLocalVideoMuted());
            tutorialController.setSceneState(liveRenderer.isLocalVideoMuted());
        }
    }

    @Override
    public void closeLive() {
        if (roomData.hasCloudRoom()) {
            liveRenderer.muteLocalAudio(!liveRenderer.isLocalAudioMuted());
            tutorialController.setMicState(liveRenderer.isLocalAudioMuted());
        }
    }

    @Override
    public void showTutorial() {
        if (roomData.hasCloudRoom() && !liveRenderer.isLocalVideoMuted()) {
            liveRenderer.switchCamera();
            tutorialController.setCameraState(liveRenderer.isFrontCamera());
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
        if (roomData.hasCloudRoom() && roomData.getLecture() != null){
            LiveStatisticsDialog mDialog = new LiveStatisticsDialog(currentActivity, roomData.getLecture(), eLectureStatus.doing);
            mDialog.setOnlineCount(answerCardController.getStudentCount());
            mDialog.show();
        }else {
            ToastUtils.makeToast(currentActivity, SkinFacade.getSkinString(R.string.message_no_living_statistics_data_context), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void setUserStatus(final SUser user, final int index, final BooleanFinishListener listener) {
        // Captured before the request so that the success toast uses the activity that was on top
        // when the action started.
        final BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
        Services.shareService.likeLecture(roomData.getLectureIdString(), user.userId, index, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse liveCreateResponse, Exception e) {
                boolean flag = ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), liveCreateResponse, e, SkinFacade.getSkinString(R.string.description_z_song), false, true);
                if (flag) {
                    ToastUtils.makeToast(currentActivity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                    sendCommandToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            listener.onFinish(true);
                            addSpeakerUser(user.txImUserId);
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void setViewVisibility(View view, int position) {
        if(answerCardController.getOnlineUsers()==null||position>answerCardController.getOnlineUsers().size()){
            return;
        }
        tutorialController.onStudentViewChanged(view, answerCardController.getOnlineUsers().get(position-1));
    }

    @Override
    public void confirmUser(final SLiveOnlineUser user ,final BooleanFinishListener listener) {
        sendCommandToUser(user,eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean flag) {
                if(flag) {
                    requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean flag) {
                            listener.onFinish(true);
                            answerCardController.setUserMuted(user.txImUserId,false);
                        }
                    });
                }else {
                    listener.onFinish(false);
                }

            }
        });
    }

    @Override
    protected void stopLinkMic(boolean useRequest) {
        super.stopLinkMic(useRequest);
        if (useRequest) {
            tutorialController.onRecordingChanged(false);
        }
    }

    @Override
    public void startLive() {
        liveRenderer.pauseLocalVideo();
    }

    @Override
    public void stopLive() {
        liveRenderer.resumeLocalVideo();
    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return answerCardController2;
    }

    @Override
    public void openInviteDialog(final Context context, final boolean state, final BooleanFinishListener listener) {
        Services.socialActivityService.speakAll(state ? "allow" : "forbid", roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse mResponse, Exception e) {
                if (ErrorToaster.handleResultSilently(context, mResponse, e)) {
                    roomData.getRoom().hasSpeak = state;
                    answerCardController.setMicFor(null,state);
                    sendCommand(state ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            if (flag) {
                                listener.onFinish(true);
                            }else {
                                listener.onFinish(true);
                            }
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void openUserDialog(final Context context, final SLiveOnlineUser user, final boolean hasSpeak, final BooleanFinishListener listener) {
        Services.socialActivityService.speakPersonal(!hasSpeak ? "forbid" : "allow", roomData.getLectureIdString(), user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                if (e == null && baseResponse != null && baseResponse.isSucess()) {
                    sendCommandToUser(user, !hasSpeak ? eCmdType.MESSAGE_BAN : eCmdType.MESSAGE_ALLOW, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            user.hasSpeak = hasSpeak;
                            answerCardController.setMicFor(user.txImUserId,hasSpeak);
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void setSpeakerEnabled(final Context context, final boolean hasHand, final BooleanFinishListener listener) {
        Services.socialActivityService.updateHand(hasHand ? "allow" : "forbid", roomData.getLectureIdString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                boolean mIsSucess = ErrorToaster.handleResultSilently(context, baseResponse, e);
                if (mIsSucess) {
                    roomData.getRoom().hasHand = hasHand;
                    sendCommand(hasHand ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            if (!hasHand) {
                                answerCardController.setUserMuted(null,false);
                            }
                            if (flag) {
                                listener.onFinish(true);
                            }else {
                                listener.onFinish(true);
                            }
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(String userID) {
        tutorialController.onUserChanged(liveRenderer, (SUser) answerCardController.findUser(userID));
    }

    @Override
    public void pauseLive() {
        if (roomData.getRoom().hasHand && roomData.hasCloudRoom()) {
            SLiveOnlineUser user = null;
            if (refreshOnlineState() instanceof SLiveOnlineUser) {
                user = (SLiveOnlineUser) refreshOnlineState() ;
            }else {
                user = SLiveOnlineUser.transformToLightOnlineUser(refreshOnlineState());
            }
            if (user!=null){
                switchHandState(user);
            }else {
                AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                    @Override
                    public void onFinish(SUser user) {
                        if(user!=null){
                            switchHandState(SLiveOnlineUser.transformToLightOnlineUser(user));
                        }
                    }
                });
            }
        }
    }

    /**
     * A user whose handType is "speaking" is left alone. "up_hand" broadcasts HANDS_DOWN then
     * calls requestDownHand, and "down_hand" broadcasts HANDS_UP then calls requestUpHand.
     * handType changes only when the request reports success.
     */
    private void switchHandState(final SLiveOnlineUser user) {
        if(user==null) {
            return;
        }
        if("speaking".equals(user.handType)){
            return;
        }
        // Placed after the early returns, so a skipped null or speaking user never calls stop().
        tutorialController.stop();
        if ("up_hand".equals(user.handType)) {
            sendCommand(eCmdType.HANDS_DOWN, new MessageSendCallback() {
                @Override
                public void onResult(boolean flag) {
                    if(flag) {
                        requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean flag) {
                                if(flag) {
                                    user.handType = "down_hand";
                                }
                                // Runs even if requestDownHand failed, so mute state and the
                                // recording indicator are reset while handType stays "up_hand".
                                answerCardController.setUserMuted(user.txImUserId,false);
                                tutorialController.onRecordingChanged(false);
                                tutorialController.isRunning();
                            }
                        });
                    }else {
                        tutorialController.isRunning();
                    }
                }
            });
        } else if ("down_hand".equals(user.handType)) {
            sendCommand(eCmdType.HANDS_UP, new MessageSendCallback() {
                @Override
                public void onResult(boolean flag) {
                    if(flag) {
                        requestUpHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean flag) {
                                if(flag) {
                                    user.handType = "up_hand";
                                }
                                // As with the down path, the indicator turns on after the request
                                // completes even if handType was not changed.
                                tutorialController.onRecordingChanged(true);
                                tutorialController.isRunning();
                            }
                        });
                    }else {
                        tutorialController.isRunning();
                    }
                }
            });

        }
    }

    /**
     * Optional. Until it is set, updateLayoutVisibility leaves the online layout untouched.
     */
    public void setOnlineLayout(AutoLinearLayout onlineLayout) {
        this.onlineLayout = onlineLayout;
    }

    public void setSpeakLayout(AutoLinearLayout speakLayout) {
        this.speakLayout = speakLayout;
    }

    public void setOfflineLayout(AutoLinearLayout offlineLayout) {
        this.offlineLayout = offlineLayout;
    }

    /**
     * true shows the online and speak layouts and hides the offline one, and false does the
     * reverse. Any layout that was never set is skipped.
     */
    private void updateLayoutVisibility(boolean isAccept){
        if(onlineLayout!=null){
            onlineLayout.setVisibility(isAccept? View.VISIBLE:View.GONE);
        }
        if(speakLayout!=null){
            speakLayout.setVisibility(isAccept? View.VISIBLE:View.GONE);
        }
        if(offlineLayout!=null){
            offlineLayout.setVisibility(isAccept? View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void selectUser(SUser user, BooleanFinishListener listener) {

    }

    @Override
    public void unbanUser(SLiveOnlineUser user, BooleanFinishListener listener) {

    }
}
