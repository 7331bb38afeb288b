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

public class LiveInteractController extends PublicLivePresenter {
    protected AnswerCardController answerCard;
    private AutoLinearLayout linkMicLayout;
    private BaseActivity activity;

    public LiveInteractController(BaseActivity activity, LiveJoinHelper joinHelper, LiveRoomView tutorialController, AnswerCardView answerCardView) {
        super(activity, joinHelper, tutorialController);
        pendingUserIds.add(joinHelper.getCourse().teacher.txImUserId);
        this.activity = activity;
        liveRenderer = new LiveTrtcManager(activity, joinHelper.getCourse().teacher.txImUserId, false, 0, stateHolder);
        setup(activity);

        answerCard = new AnswerCardController(joinHelper.getLiveInfo().id, joinHelper.getCourse().teacher, imSender, answerCardView);
    }

    @Override
    public void initView() {
        tutorialController.setHandEnabled(roomData.getLiveInfo().hasHand);
        tutorialController.setSpeakEnabled(roomData.getLiveInfo().hasSpeak);

        if (roomData.isLiveStarted()) {
            tutorialController.showLoading();
            liveRenderer.enterRoom(activity, roomData.getRoomId(), new LiveCallbacks.ConfirmCallback() {
                @Override
                public void onEnterSuccess() {
                    com.alvanex.core.i.a("进入房间成功");
                    startOnlineUpdates();
                    tutorialController.hideLoading();
                    tutorialController.startLiveVideo(liveRenderer, null, roomData.getLiveInfo().startTime);
                    if (roomData.needOpenWhiteBoard() && !roomData.getLiveInfo().hasSubStream)
                        tutorialController.openWhiteBoard(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success)
                                    roomData.getLiveInfo().openWhiteBoard = true;
                            }
                        });
                    if (answerCardController.hasSpeaker())
                        banUser(answerCardController.getSpeaker(), null);
                    //老师插流了，立马请求开流
                    if (roomData.getLiveInfo().hasSubStream)
                        tutorialController.openSubStream(liveRenderer);
                }

                @Override
                public void onEnterFailed() {
                    tutorialController.showEnterRoomFailed();
                    tutorialController.hideLoading();
                }
            });
        }
    }


    @Override
    public void banUser(SLiveOnlineUser user, BooleanFinishListener callback) {
        if (user == null) {
            LSLogUtils.dAli("确认问题，user is null.");
            return;
        }
        tutorialController.showUserVideo(liveRenderer, user);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onLiveClosed() {
        closeLinkMic(true, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                tutorialController.showLoading();
                Services.socialPostService.leaveLive(roomData.getCourseId(), new ResponseCallback() {
                    @Override
                    public void onFinish(Object result, Exception e) {
                        BaseResponse response = (BaseResponse) result;
                        if (response != null) {
                            if (response.isSucess()) {
                                tutorialController.showNotice(true, "");
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                            } else {
                                tutorialController.showNotice(true, response.message);
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                            }
                        } else {
                            tutorialController.showNotice(true, "");
                            AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0,30), 2000);

                        }
                        tutorialController.hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void getRoomType() {
        imSender.addMessageListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (isFromTeacher(data)) {
                    prepareLive(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                tutorialController.showLoading();
                                liveRenderer.enterRoom(activity, roomData.getRoomId(), new LiveCallbacks.ConfirmCallback() {
                                    @Override
                                    public void onEnterSuccess() {
                                        tutorialController.hideLoading();
                                        startOnlineUpdates();
                                        tutorialController.startLiveVideo(liveRenderer, (SUser) null, (String) null);
                                    }

                                    @Override
                                    public void onEnterFailed() {
                                        tutorialController.showEnterRoomFailed();
                                        tutorialController.hideLoading();
                                    }
                                });
                            } else {
                                tutorialController.showEnterRoomFailed();
                            }
                        }
                    });
                }
            }
        });
        imSender.addMessageListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                answerCardController.onUserEnter(data.senderId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success && data.senderId.equals(roomData.getCourse().teacher.txImUserId)) {
                            tutorialController.showUserVideo(liveRenderer, roomData.getCourse().teacher);
                            if (answerCardController.hasSpeaker())
                                answerCardController.clearSpeaker();
                            roomData.getLiveInfo().hasSubStream = false;
                        }
                    }
                });

            }
        });

        imSender.addMessageListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                answerCardController.onUserLeave(data.senderId);
                tutorialController.removeUserVideo(liveRenderer, data.senderId);
                if (data.senderId.equals(roomData.getCourse().teacher.txImUserId)) {
                    roomData.getLiveInfo().hasSubStream = false;
                }
            }
        });

        imSender.addMessageListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {

            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (isFromTeacher(data)) {
                    tutorialController.openWhiteBoard(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success)
                                roomData.getLiveInfo().openWhiteBoard = true;
                        }
                    });
                }
            }
        });

        imSender.addMessageListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (isFromTeacher(data)) {
                    tutorialController.closeWhiteBoard(null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success)
                                roomData.getLiveInfo().openWhiteBoard = false;
                        }
                    });
                }
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (!roomData.getLiveInfo().hasHand)
                    return;
                answerCardController.addHandsUpUser(data.senderId);
                tutorialController.showHandsUpTip();
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (data.uid != null) {
                    answerCardController.setHandUp(data.uid, false);
                    if (isSentToMe((IMCustomMsgBase) data)) {
                        tutorialController.setHandEnabled(roomData.getLiveInfo().hasHand);
                        tutorialController.setHandUp(false);
                    }
                } else {
                    if (data.senderId != null)
                        answerCardController.setHandUp(data.senderId, false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (linkMicLayout != null)
                    linkMicLayout.setVisibility(View.GONE);
                answerCardController.setHandUp(data.uid, false);
                if (isSentToMe((IMCustomMsgBase) data)) {
                    tutorialController.setHandEnabled(roomData.getLiveInfo().hasHand);
                    tutorialController.setHandUp(false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data) || !isFromTeacher(data))
                    return;
                roomData.getLiveInfo().hasHand = false;
                tutorialController.setHandEnabled(false);
                answerCardController.setHandUp((String) null, false);
            }
        });

        imSender.addMessageListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data) || !isFromTeacher(data))
                    return;
                if (data.uid == null)
                    roomData.getLiveInfo().hasHand = true;
                tutorialController.setHandEnabled(true);
                if (refreshOnlineState() != null && (refreshOnlineState() instanceof SLiveOnlineUser)) {
                    SLiveOnlineUser user = (SLiveOnlineUser) refreshOnlineState();
                    tutorialController.setHandUp(!user.handType.equals("down_hand"));
                }
            }
        });

        imSender.addMessageListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data) || !isFromTeacher(data))
                    return;
                if (data.uid == null) {
                    roomData.getLiveInfo().hasSpeak = false;
                    answerCardController.setSpeakAllowed((String) null, false);
                    tutorialController.setSpeakEnabled(false);
                } else {
                    if (isSentToMe((IMCustomMsgBase) data)) {
                        tutorialController.setSpeakEnabled(false);
                    }
                    answerCardController.setSpeakAllowed(data.uid, false);
                }
            }
        });

        imSender.addMessageListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data) || !isFromTeacher(data))
                    return;
                if (data.uid == null) {
                    roomData.getLiveInfo().hasSpeak = true;
                    tutorialController.setSpeakEnabled(true);
                    answerCardController.setSpeakAllowed((String) null, true);
                } else {
                    if (isSentToMe((IMCustomMsgBase) data)) {
                        tutorialController.setSpeakEnabled(true);
                    }
                    answerCardController.setSpeakAllowed(data.uid, true);
                }
            }
        });

        imSender.addMessageListener(eCmdType.GIVE_FLOWERS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                // Skip flowers sent before this client entered
                if (data.t != 0 && data.t < imSender.getEnterTime()) {
                    return;
                }
                addSpeakerUser(data.uid);

                AppGlobals.runtimeConfig.diskCache.fetchByHxId(data.uid, new FinishListener<SUser>() {
                    @Override
                    public void onFinish(SUser sUser) {
                        if (sUser != null)
                            tutorialController.showNotice(false, sUser.nickname);
                    }
                });
                BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                if(activity != null)
                    SoundEffectPlayer.getInstance(activity).playLiveFlower();

                if (isSentToMe((IMCustomMsgBase)data))
                    AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(5,0), 2000);
            }
        });

        imSender.addMessageListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (isFromTeacher(data)) {
                    if (answerCardController.getSpeaker() != null
                            && answerCardController.getSpeaker().txImUserId.equals(AppGlobals.userSession.profile.txImUserId)) {
                        stopLinkMic(true);
                        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
                        if(activity != null)
                            ToastUtils.makeToast(activity, solid.ren.skinlibrary.b.g.c(R.string.message_tst_speech_over), Toast.LENGTH_LONG).show();
                    }
                    onLiveClosed();
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_AGREE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (AppGlobals.userSession.profile.txImUserId.equals(data.uid)) {
                    if (linkMicLayout != null)
                        linkMicLayout.setVisibility(View.VISIBLE);

                    answerCardController.setSpeaker(data.uid);

                    if (answerCardController.getLinkMicUser() != null)
                        tutorialController.showUserVideo(liveRenderer, answerCardController.getLinkMicUser());
                    else {
                        AppGlobals.runtimeConfig.diskCache.fetchByHxId(AppGlobals.userSession.profile.txImUserId, new FinishListener<SUser>() {
                            @Override
                            public void onFinish(SUser sUser) {
                                if (sUser != null)
                                    tutorialController.showUserVideo(liveRenderer, SLiveOnlineUser.transformToLightOnlineUser(sUser));
                            }
                        });
                    }
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_SUCCESS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (data.senderId != null) {
                    answerCardController.setSpeaker(data.senderId);
                    tutorialController.showUserVideo(liveRenderer, answerCardController.findUser(data.senderId));
                }
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isValidMessage(data))
                    return;
                if (linkMicLayout != null)
                    linkMicLayout.setVisibility(View.GONE);
                if (data.uid != null)
                    stopLinkMic(true);
            }
        });

        imSender.addMessageListener(eCmdType.LINK_MIC_FAILED, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    if (linkMicLayout != null)
                        linkMicLayout.setVisibility(View.GONE);
                    stopLinkMic(false);
                }
            }
        });
        imSender.addMessageListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null || !isFromTeacher(data))
                    return;
                if (roomData.getLiveInfo().hasSubStream)
                    return;
                roomData.getLiveInfo().hasSubStream = true;
                tutorialController.openSubStream(liveRenderer);
            }
        });
        imSender.addMessageListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null || !isFromTeacher(data))
                    return;
                roomData.getLiveInfo().hasSubStream = false;
                tutorialController.closeSubStream(liveRenderer);
            }
        });
    }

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
        super.stopLinkMic(closed);
        if (closed)
            tutorialController.setHandUp(false);
    }

    @Override
    public Set<String> getUserIds() {
        return pendingUserIds;
    }

    @Override
    public void pauseLive() {
        if (!roomData.getLiveInfo().hasHand)
            return;
        if (!roomData.isLiveStarted())
            return;
        SLiveOnlineUser localUser = null;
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
        if (user == null || "speaking".equals(user.handType))
            return;
        tutorialController.showLoading();
        if ("up_hand".equals(user.handType)) {
            sendCommand(eCmdType.HANDS_DOWN, new MessageSendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        requestDownHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success)
                                    user.handType = "down_hand";

                                answerCardController.setHandUp(user.txImUserId, false);
                                tutorialController.setHandUp(false);

                                tutorialController.hideLoading();
                            }
                        });
                    } else {
                        tutorialController.hideLoading();
                    }
                }
            });
        } else if ("down_hand".equals(user.handType)) {
            sendCommand(eCmdType.HANDS_UP, new MessageSendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success)
                        requestUpHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success)
                                    user.handType = "up_hand";
                                tutorialController.setHandUp(true);
                                tutorialController.hideLoading();
                            }
                        });
                    else
                        tutorialController.hideLoading();
                }
            });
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
    public AnswerCardController getAnswerCardController() {
        return answerCard;
    }

    public void setLinkMicLayout(AutoLinearLayout linkMicLayout) {
        this.linkMicLayout = linkMicLayout;
    }

    @Override
    public void showTutorial() {
        if (roomData.isLiveStarted()) {
            if (liveRenderer.isLocalVideoMuted()) {
                return;
            }
            liveRenderer.switchCamera();
            tutorialController.setFrontCamera(liveRenderer.isFrontCamera());
        }
    }
}
