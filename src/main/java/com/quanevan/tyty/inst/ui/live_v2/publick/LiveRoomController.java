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

/**
 * <p>
 * 直播间控制类
 * </p>
 */
public class LiveRoomController extends PublicLivePresenter implements TutorialView {
    private BaseActivity activity;
    private AutoLinearLayout onlineLayout;
    private AutoLinearLayout speakLayout;
    private AutoLinearLayout offlineLayout;
    private AnswerCardPresenter answerCardController2;

    public LiveRoomController(BaseActivity activity, LiveJoinHelper roomData, LiveRoomView view, AnswerCardControl answerCardControl) {
        super(activity,roomData,view);
        this.liveRenderer = new LiveTrtcManager(activity,roomData.getLecture().teacher.txImUserId,false,0,stateHolder);
        this.activity = activity;
        setup(activity);
        answerCardController2 = new AnswerCardPresenter(roomData.getLecture().classColorType,this.roomData.getRoom().id,imSender,answerCardControl);
    }

    @Override
    public void initView() {
        tutorialController.updatePermissionViews(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
        if(roomData.hasCloudRoom()){
            tutorialController.showLoading();
            liveRenderer.enterRoom(roomData.getCloudRoomIdValue(), 1, new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startOnlineUpdates();
                    tutorialController.hideLoading();
                    tutorialController.showLiveRoom(liveRenderer, getLocalUser(), roomData.getRoom().startTime);
                    if(roomData.isWhiteBoardEnabled()){
                        hideAnswerCard(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean flag) {
                                sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                            }
                        });
                    }

                    if(answerCardController.hasSpeakingUser()) {
                        banUser(answerCardController.getSpeakingUser(),null);
                    }

                    if (roomData.getRoom().hasSubStream) {
                        closeAllSubStreams();
                    }
                }

                @Override
                public void onCancel() {
                    tutorialController.hideLoading();
                    tutorialController.showJoinFailed();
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
         tutorialController.showUserVideo(liveRenderer,user);
    }

    @Override
    public void getRoomType() {
        imSender.addMessageListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                prepareLive(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            tutorialController.showLoading();
                            liveRenderer.createRoom(activity, roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    tutorialController.hideLoading();
                                    startOnlineUpdates();
                                    tutorialController.showLiveRoom(liveRenderer, (SUser) null, null);
                                }

                                @Override
                                public void onCancel() {
                                    tutorialController.showJoinFailed();
                                    tutorialController.hideLoading();
                                }
                            });
                        }
                    }
                });
            }
        });

        imSender.addMessageListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                answerCardController.loadUser(msg.senderId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(!flag){
                            return;
                        }
                        SLiveOnlineUser user = answerCardController.getSpeakingUser();
                        if (user == null || !user.txImUserId.equals(msg.senderId)) {
                            return;
                        }

                        tutorialController.restoreSpeakerVideo(liveRenderer);
                        answerCardController.resumeSpeakingUser();
                    }
                });
            }
        });

        imSender.addMessageListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                SLiveOnlineUser user = answerCardController.getSpeakingUser();
                if (user instanceof SLiveOnlineUser && user.txImUserId.equals(msg.senderId)) {
                    muteUser(answerCardController.getSpeakingUser(),new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean flag) {
                            BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                            if (null != currentActivity) {
                                ToastUtils.makeToast(currentActivity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                answerCardController.removeUser(msg.senderId);
            }
        });

        imSender.addMessageListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                tutorialController.openWhiteBoard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            roomData.getRoom().openWhiteBoard = true;
                        }
                    }
                });
            }
        });

        imSender.addMessageListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                tutorialController.closeWhiteBoard(null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if(flag) {
                            roomData.getRoom().openWhiteBoard = false;
                        }
                    }
                });
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (!roomData.getRoom().hasHand) {
                    return;
                }

                answerCardController.addHandsUpUser(msg.senderId);
                tutorialController.refreshHandsUpList();
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(  hasSender(msg) ){
                    if (null != msg.senderId) {
                        answerCardController.updateHandState(msg.senderId,false);
                    }
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                updateLayoutVisibility(false);
                answerCardController.updateHandState(msg.uid,false);
                if (isSelfMessage((IMCustomMsgBase)msg)) {
                    tutorialController.setHandEnabled( roomData.getRoom().hasHand);
                    tutorialController.setHandRaised(false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                roomData.getRoom().hasHand = false;
                tutorialController.setHandEnabled(false);
                tutorialController.updatePermissionViews(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                answerCardController.updateHandState(null,false);
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null==msg.uid) {
                    roomData.getRoom().hasHand = true;
                }
                tutorialController.setHandEnabled(true);
                tutorialController.updatePermissionViews(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                if (null != getLocalUser() && getLocalUser() instanceof SLiveOnlineUser) {
                    SLiveOnlineUser user = (SLiveOnlineUser) getLocalUser() ;
                    tutorialController.setHandRaised(! user.handType.equals("down_hand"));
                }
            }
        });

        imSender.addMessageListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null == msg.uid) {
                    roomData.getRoom().hasSpeak = false;
                    answerCardController.updateSpeakState( null ,false);
                    tutorialController.updatePermissionViews(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.updateSpeakState(msg.uid,false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (null == msg.uid) {
                    roomData.getRoom().hasSpeak = true;
                    answerCardController.updateSpeakState( null , true);
                    tutorialController.updatePermissionViews(roomData.getRoom().hasHand,roomData.getRoom().hasSpeak);
                } else {
                    answerCardController.updateSpeakState(msg.uid,true);
                }
            }
        });

        imSender.addMessageListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!isFromCurrentUser(msg)){
                    return;
                }
                SLiveOnlineUser user = answerCardController.getSpeakingUser();
                if (user instanceof SLiveOnlineUser && user.txImUserId.equals(AppGlobals.userSession.profile.txImUserId)) {
                    stopLinkMic(true);
                    BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                    if (null != currentActivity) {
                        ToastUtils.makeToast(currentActivity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                    }
                }
                onLiveClosed();
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_AGREE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if (!AppGlobals.userSession.profile.txImUserId.equals(msg.uid)) {
                    return;
                }
                setLinkMicUser(msg.senderId);
                setLinkMicState(true);
                tutorialController.showLoading();
                sendCommand(eCmdType.LINK_MIC_SUCCESS, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean flag) {
                        if(flag) {
                            updateLayoutVisibility(true);
                            answerCardController.setSpeakingUser(msg.uid);
                            if(answerCardController.getSelfUser()!=null) {
                                tutorialController.showUserVideo(liveRenderer, answerCardController.getSelfUser());
                            }else {
                                AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                                    @Override
                                    public void onFinish(SUser user) {
                                        if(user!=null){
                                            tutorialController.showUserVideo(liveRenderer, SLiveOnlineUser.transformToLightOnlineUser(user));
                                        }
                                    }
                                });
                            }
                            setLinkMicState(true);
                        }
                        tutorialController.hideLoading();
                    }
                });
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if(!hasSender(msg)){
                    return;
                }
                if(!hasSender(msg)){
                    return;
                }
                if (null != msg.senderId) {
                    answerCardController.setSpeakingUser(msg.senderId);
                    tutorialController.showUserVideo(liveRenderer, answerCardController.getUser(msg.senderId));
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_CLOSE, new iReceiveCustomMessageListener() {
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

        imSender.addMessageListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if (null != msg) {
                    updateLayoutVisibility(false);
                    stopLinkMic(false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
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
                tutorialController.showSubStream(liveRenderer);
            }
        });

        imSender.addMessageListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData msg) {
                if (null == msg) {
                    return;
                }
                if (!isFromCurrentUser(msg)) {
                    return;
                }
                roomData.getRoom().hasSubStream = false;
                tutorialController.hideSubStream(liveRenderer);
            }
        });
    }

    @Override
    public Set<String> getUserIds(){
        return answerCardController.getOnlineUserIds();
    }

    private void updateOnlineState(BooleanFinishListener listener) {
        SLiveOnlineUser user = answerCardController.getSpeakingUser();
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
            tutorialController.setVideoMutedState(liveRenderer.isLocalVideoMuted());
        }
    }

    @Override
    public void closeLive() {
        if (roomData.hasCloudRoom()) {
            liveRenderer.muteLocalAudio(!liveRenderer.isLocalAudioMuted());
            tutorialController.setAudioMutedState(liveRenderer.isLocalAudioMuted());
        }
    }

    @Override
    public void showTutorial() {
        if (roomData.hasCloudRoom() && !liveRenderer.isLocalVideoMuted()) {
            liveRenderer.switchCamera();
            tutorialController.setFrontCameraState(liveRenderer.isFrontCamera());
        }
    }

    @Override
    public void hideTutorial() {
        BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
        if (roomData.hasCloudRoom() && roomData.getLecture() != null){
            LiveStatisticsDialog mDialog = new LiveStatisticsDialog(currentActivity, roomData.getLecture(), eLectureStatus.doing);
            mDialog.setUserRecords(answerCardController.getUserRecords());
            mDialog.show();
        }else {
            ToastUtils.makeToast(currentActivity, solid.ren.skinlibrary.b.g.c(R.string.message_no_living_statistics_data_context), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void setUserStatus(final SUser user, final int index, final BooleanFinishListener listener) {
        final BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
        Services.shareService.likeLecture(roomData.getLectureIdString(), user.userId, index, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse liveCreateResponse, Exception e) {
                boolean flag = ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), liveCreateResponse, e, solid.ren.skinlibrary.b.g.c(R.string.description_z_song), false, true);
                if (flag) {
                    ToastUtils.makeToast(currentActivity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                    sendCommandToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            listener.onFinish(true);
                            onFlowersGiven(user.txImUserId);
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
        if(answerCardController.getUserList()==null||position>answerCardController.getUserList().size()){
            return;
        }
        tutorialController.showUserMenu(view, (SLiveOnlineUser)answerCardController.getUserList().get(position-1));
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
                            answerCardController.updateHandState(user.txImUserId,false);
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
            tutorialController.setHandRaised(false);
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
                boolean result = ErrorToaster.handleResultSilently(context, mResponse, e);
                if (result) {
                    roomData.getRoom().hasSpeak = state;
                    answerCardController.updateSpeakState(null,state);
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
                            answerCardController.updateSpeakState(user.txImUserId,hasSpeak);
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
                                answerCardController.updateHandState(null,false);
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
        tutorialController.showUserVideo(liveRenderer, (SUser) answerCardController.getUser(userID));
    }

    @Override
    public void pauseLive() {
        if (roomData.getRoom().hasHand && roomData.hasCloudRoom()) {
            SLiveOnlineUser user = null;
            if (getLocalUser() instanceof SLiveOnlineUser) {
                user = (SLiveOnlineUser) getLocalUser() ;
            }else {
                user = SLiveOnlineUser.transformToLightOnlineUser(getLocalUser());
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

    private void switchHandState(final SLiveOnlineUser user) {
        if(user==null) {
            return;
        }
        if("speaking".equals(user.handType)){
            return;
        }
        tutorialController.showLoading();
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
                                answerCardController.updateHandState(user.txImUserId,false);
                                tutorialController.setHandRaised(false);
                                tutorialController.hideLoading();
                            }
                        });
                    }else {
                        tutorialController.hideLoading();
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
                                tutorialController.setHandRaised(true);
                                tutorialController.hideLoading();
                            }
                        });
                    }else {
                        tutorialController.hideLoading();
                    }
                }
            });

        }
    }

    public void setOnlineLayout(AutoLinearLayout onlineLayout) {
        this.onlineLayout = onlineLayout;
    }

    public void setSpeakLayout(AutoLinearLayout speakLayout) {
        this.speakLayout = speakLayout;
    }

    public void setOfflineLayout(AutoLinearLayout offlineLayout) {
        this.offlineLayout = offlineLayout;
    }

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
    public void inviteUser(SLiveOnlineUser user, BooleanFinishListener listener) {

    }
}
