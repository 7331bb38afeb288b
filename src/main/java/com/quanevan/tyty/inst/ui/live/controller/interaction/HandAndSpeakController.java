/*
 * Controls a live class from the teacher's side, built on LinkMicController2. Group commands for
 * speaking (MESSAGE_ALLOW, MESSAGE_BAN) and for hand raising (HANDS_ALLOW, HANDS_BAN) update the
 * room flags in liveContext, the mic or mute state in the IM room, and the view controls. The
 * permission setters first call the social activity service; only when it succeeds do they send
 * the matching IM command to the group or to one user. When the service call fails, the listener
 * gets false and nothing is sent. The same class also rejects link-mic requests, which lowers the
 * user's hand, and sends flowers.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.ui.room.TeacherLivePanel;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 该控制器主要负责开启/关闭举手、发言功能，并处理对应的群组指令。
 */
public class HandAndSpeakController extends LinkMicController2<TeacherLivePanel> implements LinkMicCallback {

    public HandAndSpeakController(BaseActivity activity, LiveRoomView liveView, LiveRoomState roomState) {
        super(activity, liveView, roomState);
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();
        // A null uid means the whole room: the room speak flag, the mic state for everyone and the
        // visible controls all change. A non-null uid only opens that one user's mic and leaves
        // the room flag alone.
        groupIm.registerCommandListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage)) {
                    if (imMessage.uid == null) {
                        liveContext.getRoom().hasSpeak = true;
                        getImRoom().setMicFor(null, true);

                        getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    } else {
                        getImRoom().setMicFor(imMessage.uid, true);
                    }

                }
            }
        });
        groupIm.registerCommandListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage)) {
                    // Same split as MESSAGE_ALLOW: room-wide ban when uid is null, otherwise only
                    // that user's mic is closed.
                    if (imMessage.uid == null) {
                        liveContext.getRoom().hasSpeak = false;
                        getImRoom().setMicFor(null, false);

                        getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    } else {
                        getImRoom().setMicFor(imMessage.uid, false);
                    }

                }

            }
        });
        groupIm.registerCommandListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                // The ban always applies to the whole room, even when a uid is present: hand
                // raising and sharing are turned off, the raised-hand indicator is cleared, and
                // setUserMuted(null, false) is applied.
                if (hasSender(imMessage)) {
                    liveContext.getRoom().hasHand = false;
                    getLiveView().setShareEnabled(false);
                    getLiveView().onHandRaiseChanged(false);
                    getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    getImRoom().setUserMuted(null, false);
                }
            }
        });
        groupIm.registerCommandListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData imMessage) {
                if (hasSender(imMessage)) {
                    // Only a room-wide message (null uid) sets hasHand; controls and sharing are
                    // refreshed for any uid.
                    if (imMessage.uid == null)
                        liveContext.getRoom().hasHand = true;
                    getLiveView().setControlsVisible(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak);
                    getLiveView().setShareEnabled(true);
                    // The raised-hand indicator follows the presenter's own handType: any value
                    // other than "down_hand" shows the hand as raised.
                    if (getPresenterUser() != null && getPresenterUser() instanceof SLiveOnlineUser) {
                        SLiveOnlineUser onlineUser = (SLiveOnlineUser) getPresenterUser();
                        getLiveView().onHandRaiseChanged(!onlineUser.handType.equals("down_hand"));
                    }
                }

            }
        });
    }

    @Override
    public void setHandPermission(Context context, boolean isOpen, BooleanFinishListener listener) {
        // isOpen true gives "allow" and HANDS_ALLOW; false gives "forbid" and HANDS_BAN.
        String authType = isOpen ? "allow" : "forbid";
        eCmdType cmdType = isOpen ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN;
        Services.socialActivityService.updateHand(authType, liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(BaseResponse result, Exception e) {
                // A true return from handleResultSilently is treated as success. hasHand is set
                // before the broadcast, so local state changes even if sending the command fails.
                if (ErrorToaster.handleResultSilently(context, result, e)) {
                    liveContext.getRoom().hasHand = isOpen;
                    sendCmdToGroup(cmdType, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The mute change runs whatever the send result: closing applies
                            // setUserMuted(null, false), and opening sets hasHand again and
                            // applies setUserMuted(null, true). Once the service has succeeded,
                            // the listener gets true in both branches.
                            if (!isOpen) {
                                getImRoom().setUserMuted(null, false);
                            } else {
                                liveContext.getRoom().hasHand = true;
                                getImRoom().setUserMuted(null, true);
                            }
                            if (success) {
                                listener.onFinish(true);
                            } else {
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
    public void rejectLinkMic(SLiveOnlineUser user, BooleanFinishListener listener) {
        // LINK_MIC_REJECT must reach the user before the hand is lowered; if the send fails, the
        // listener gets false and the hand stays up.
        sendCmdToUser(user, eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    lowerHand(user.userId, user.txImUserId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The listener gets true whatever lowerHand returned, then
                            // setUserMuted(false) is applied for that user.
                            listener.onFinish(true);
                            getImRoom().setUserMuted(user.txImUserId, false);
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void setSpeakPermission(Context context, boolean isOpen, BooleanFinishListener listener) {
        String authType = isOpen ? "allow" : "forbid";
        eCmdType cmdType = isOpen ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN;
        // Room-wide speaking: hasSpeak and the mic state for everyone are updated before the group
        // broadcast. The listener gets true after any send result, and false only when the service
        // call fails.
        Services.socialActivityService.speakAll(authType, liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(BaseResponse result, Exception e) {
                if (ErrorToaster.handleResultSilently(context, result, e)) {
                    liveContext.getRoom().hasSpeak = isOpen;
                    getImRoom().setMicFor(null, isOpen);
                    sendCmdToGroup(cmdType, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                listener.onFinish(true);
                            } else {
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
    public void setUserSpeak(Context context, final SLiveOnlineUser teacher, final boolean isMic, final BooleanFinishListener listener) {
        // Per-user variant: isMic false gives "forbid" and MESSAGE_BAN; true gives "allow" and
        // MESSAGE_ALLOW.
        String authType = !isMic ? "forbid" : "allow";
        Services.socialActivityService.speakPersonal(authType, liveContext.getRoomId(), teacher.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            public void handleResponse(BaseResponse response, Exception exception) {
                // Success here is checked directly: no exception, a non-null response and
                // isSucess. ErrorToaster is not used on this path.
                if (exception == null && response != null && response.isSucess()) {
                    eCmdType cmdType = !isMic ? eCmdType.MESSAGE_BAN : eCmdType.MESSAGE_ALLOW;
                    sendCmdToUser(teacher, cmdType, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The user's hasSpeak field and IM mic state are updated after the
                            // send, whether or not it succeeded. The listener is null-checked only
                            // on this path; the failure branch calls it directly.
                            if (listener != null)
                                listener.onFinish(true);
                            teacher.hasSpeak = isMic;
                            getImRoom().setMicFor(teacher.txImUserId, isMic);
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Both link-mic callbacks do nothing here, so the listener passed in is never called.
     */
    @Override
    public void onUserLinkMic(SUser user, BooleanFinishListener listener) {

    }

    @Override
    public void onOnlineUserLinkMic(SLiveOnlineUser onlineUser, BooleanFinishListener listener) {

    }

    @Override
    public void presentFlowers(SUser teacher, int flowers, BooleanFinishListener listener) {
        // The top activity is taken before the request so the success toast has a context when the
        // response arrives.
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        Services.shareService.likeLecture(liveContext.getRoomId(), teacher.userId, flowers, new ResponseCallback<LikeShareResponse>() {

            @Override
            public void onFinish(LikeShareResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(LikeShareResponse response, Exception e) {
                // handleResult shows any error using the description string; only a successful
                // result leads to the toast and the GIVE_FLOWERS command.
                if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.description_z_song), false, true)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();


                    sendCmdToUser(teacher, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The listener gets true once the service call has succeeded, even if
                            // GIVE_FLOWERS could not be sent.
                            if (listener != null)
                                listener.onFinish(true);
                            if (success) {
                                // Only after a successful send is a callback queued that marks the
                                // teacher as rewarded when the pending callbacks next run.
                                addPendingCallback(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        onUserRewarded(teacher.txImUserId);
                                    }
                                });
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }

    private void lowerHand(String userId, String txImId, BooleanFinishListener listener) {
        // Sets "down_hand" for one user through the service; checkServiceResult decides success,
        // using the string resource as its message, and the listener gets that result.
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            public void handleResponse(BaseResponse response, Exception exception) {
                if (checkServiceResult(response, exception, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }
}
