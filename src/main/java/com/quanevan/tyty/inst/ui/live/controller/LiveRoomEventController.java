/*
 * Drives a student's side of a live lecture from group IM commands. It fetches the room's online
 * state from the social service, retrying on failure, and enters the TRTC room. It also applies
 * teacher commands for the whiteboard, speaking, hand raising and the sub-stream camera, and
 * reacts to flowers and room closing. Most handlers first check the sender and teacher, then
 * either change the shared room flags in liveContext and the IM room at once, or defer the work
 * through addPendingCallback. The only state kept here is the entered flag and the time of the
 * last hand change.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveStateCallbacks.CameraStateListener;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomCallback;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Generic over the view callback and online-user types, so subclasses choose both while inheriting
 * this command handling from BaseLivePresenter.
 */
public abstract class LiveRoomEventController<V extends LiveRoomCallback, T extends LiveOnlineUsers> extends BaseLivePresenter<V, T> {
    /**
     * Set to true by the first accepted LIVE_CREATE and never set back to false in this class, so
     * later LIVE_CREATE commands do nothing.
     */
    private boolean roomEntered;
    /**
     * Wall-clock milliseconds of the last finished lower-hand request; it starts at 0, so the
     * first toggle always passes the 10-second check.
     */
    private long lastHandToggleTime;

    /**
     * Besides the base setup, subscribes to activity message type 85 through addCancelable; each
     * such notification is handled as a reward for the signed-in user's own IM id.
     */
    public LiveRoomEventController(BaseActivity activity, LiveRoomView view, LiveRoomState defaultState) {
        super(activity, view, defaultState);


        activity.addCancelable(85, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object info) {
                onUserRewarded(AppGlobals.userSession.profile.txImUserId);
            }
        });
    }

    /**
     * Starts with 3 attempts, so the room is requested at most three times before the listener
     * hears false.
     */
    protected void updateOnlineState(BooleanFinishListener finishListener) {
        queryRoomOnlineWithRetry(3, finishListener);
    }

    // Queries the room again on failure until the attempts run out.
    private void queryRoomOnlineWithRetry(final int remainingAttempts, BooleanFinishListener callback) {
        // The lecture id is sent as a string; on each failure the same lookup repeats with one
        // attempt fewer.
        Services.socialActivityService.getLiveRoomByLecture(String.valueOf(liveContext.getLecture().id), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                // Only when the result check passes is the fetched v2Room stored in liveContext,
                // before the caller is told of success, so callbacks read the new room.
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    liveContext.setRoom(response.v2Room);
                    callback.onFinish(true);
                } else {
                    // Example with 3 attempts: failures at 3 and 2 recurse with 2 and 1; a failure
                    // with 1 left ends with false, three requests in all.
                    if (remainingAttempts == 1) {
                        callback.onFinish(false);
                    } else {
                        queryRoomOnlineWithRetry(remainingAttempts - 1, callback);
                    }
                }
            }
        });
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();
        registerCmdListener(eCmdType.LIVE_CREATE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null) return;
                // The flag is set before any request starts, so a second LIVE_CREATE that arrives
                // while the room is still being fetched is dropped too.
                if (roomEntered) return;

                if (!isTeacherMessage(data)) return;
                roomEntered = true;

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        updateOnlineState(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // A locked room skips TRTC entry; it only starts online
                                    // updates and clears the message, without hiding the loading
                                    // indicator.
                                    if (liveContext.isRoomLocked()) {
                                        startOnlineUpdates();
                                        getLiveView().showMessage(null);
                                    } else {
                                        // enterRoom takes the online count, the auto-camera
                                        // setting and the lock flag; its camera callback reports
                                        // whether entry worked.
                                        trtcRoom.enterRoom(liveContext.getOnlineCount(), isAutoOpenCamera(), liveContext.isRoomLocked(), new CameraStateListener() {
                                            @Override
                                            public void onCameraChanged(boolean enable) {
                                                if (enable) {
                                                    hideLoading();
                                                    startOnlineUpdates();
                                                    getLiveView().showMessage(null);
                                                } else {
                                                    // On failure only a log line is written and the
                                                    // loading indicator hidden; online updates are not
                                                    // started.
                                                    LSLogUtils.d("进入直播房间失败");
                                                    hideLoading();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        registerCmdListener(eCmdType.LIVE_CLOSE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // Unlike LIVE_CREATE, there is no null check or entered flag here; any teacher
                // close leads to onRoomClosed once the pending callback runs.
                if (!isTeacherMessage(data)) return;

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        onRoomClosed();
                    }
                });
            }
        });
        registerCmdListener(eCmdType.OPEN_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!isTeacherMessage(data)) return;
                if (hasSender(data)) {
                    addPendingCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The whiteboard is opened only while the live view reports it has not
                            // started; the open result is ignored.
                            if (!getLiveView().isLiveStarted()) {
                                openWhiteboard(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        registerCmdListener(eCmdType.CLOSE_WB, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // Both the sender check and the teacher check must pass before the deferred switch
                // back to live.
                if (!hasSender(data)) return;
                if (!isTeacherMessage(data)) return;

                // Once the users are loaded, the live view takes the board down (startLive).
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        getLiveView().startLive();
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.GIVE_FLOWERS, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                // Flowers are accepted from any sender, not only the teacher.
                if (!hasSender(data)) return;

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Ignore flowers sent before the current server time
                        if (data.t != 0) {
                            if (data.t < groupIm.getStartTime()) {
                                return;
                            }
                        }

                        onUserRewarded(data.uid);

                        // The sender's nickname is loaded from the disk cache for this room and
                        // shown only when a user is found; the sound plays either way.
                        AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), data.uid, new FinishListener<SLiveOnlineUser>() {
                            @Override
                            public void onFinish(SLiveOnlineUser user) {
                                if (user != null) {
                                    getLiveView().onStatusChanged(false, user.nickname);
                                }
                            }
                        });
                        SoundEffectPlayer.getInstance(activity).playLiveFlower();


                        if (isSelfMessage(data)) {
                            // Only the sending user posts message 52 with LiveAward(5, 0), delayed
                            // by 2000 ms.
                            AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(5, 0), 2000);
                        }
                    }
                });
            }
        });

        registerCmdListener(eCmdType.MESSAGE_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null) return;
                if (!hasSender(data)) return;
                if (!isTeacherMessage(data)) return;

                // A null uid means the whole room: hasSpeak is cleared, every mic is turned off
                // and so is this user's own control. Otherwise only that user is muted, and the
                // local control changes only when the target is this user.
                if (data.uid == null) {
                    liveContext.getRoom().hasSpeak = false;
                    imRoom.setMicFor(null, false);
                    getLiveView().setMicEnabled(false);
                } else {
                    if (isSelfMessage(data)) {
                        getLiveView().setMicEnabled(false);
                    }
                    imRoom.setMicFor(data.uid, false);
                }
            }
        });
        registerCmdListener(eCmdType.MESSAGE_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                if (!isTeacherMessage(data)) return;

                // Mirrors MESSAGE_BAN with true; note there is no null check on data before the
                // sender check.
                if (data.uid == null) {
                    liveContext.getRoom().hasSpeak = true;
                    getLiveView().setMicEnabled(true);
                    imRoom.setMicFor(null, true);

                } else {
                    if (isSelfMessage(data)) {
                        getLiveView().setMicEnabled(true);
                    }
                    imRoom.setMicFor(data.uid, true);
                }
            }
        });

        registerCmdListener(eCmdType.HANDS_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                if (!isTeacherMessage(data)) return;
                // hasHand is cleared whatever the uid, and sharing is turned off for everyone.
                liveContext.getRoom().hasHand = false;

                getLiveView().setShareEnabled(false);
                imRoom.setUserMuted(null, false);
            }
        });
        registerCmdListener(eCmdType.HANDS_ALLOW, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                if (!isTeacherMessage(data)) return;
                // Only a room-wide command (null uid) turns hasHand back on; sharing and the IM
                // room are enabled in both cases.
                if (data.uid == null) {
                    liveContext.getRoom().hasHand = true;
                }
                imRoom.setUserMuted(null, true);
                getLiveView().setShareEnabled(true);
            }
        });
        registerCmdListener(eCmdType.HANDS_UP, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                // Hand raises count only while the room allows hands; the sender is then selected
                // in the IM room.
                if (!liveContext.getRoom().hasHand) return;
                imRoom.selectUser(data.senderId);
                getLiveView().onLiveStarted();
            }
        });
        groupIm.registerCommandListener(eCmdType.HANDS_DOWN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                // The named target uid wins; otherwise the sender lowers their own hand; with
                // neither nothing changes.
                if (data.uid != null) {
                    imRoom.setUserMuted(data.uid, false);
                } else if (data.senderId != null) {
                    imRoom.setUserMuted(data.senderId, false);
                }
            }
        });

        groupIm.registerCommandListener(eCmdType.LINK_MIC_REJECT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (!hasSender(data)) return;
                // The rejected uid is muted whoever it is; the hand control is reset only when the
                // rejection concerns this user.
                imRoom.setUserMuted(data.uid, false);
                if (isSelfMessage(data)) {
                    getLiveView().onHandRaiseChanged(false);
                }
            }
        });

        registerCmdListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null) return;
                if (!isTeacherMessage(data)) return;
                // The flag check makes repeated OPEN_SUBSTREAM commands no-ops, so the camera is
                // enabled once per change; CLOSE_SUBSTREAM below does the same in reverse.
                if (liveContext.getRoom().hasSubStream) return;
                liveContext.getRoom().hasSubStream = true;

                getLiveView().setCameraEnabled(true);
            }
        });
        registerCmdListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data == null) return;
                if (!isTeacherMessage(data)) return;
                if (!liveContext.getRoom().hasSubStream) return;
                liveContext.getRoom().hasSubStream = false;

                getLiveView().setCameraEnabled(false);
            }
        });
    }

    @Override
    public void onRoomClosed() {
        // Leaves the live room first, then asks the server to finish the lecture by room id.
        exitLiveRoom(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                showLoading();
                Services.socialActivityService.finishLecture(liveContext.getRoomId(), new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        // The response and error are not checked, so the lecture is shown as done,
                        // award message 52 with LiveAward(0, 30) is queued and logs are uploaded
                        // after any reply.
                        getLiveView().setLectureStatus(eLectureStatus.done, 0);
                        AppGlobals.runtimeConfig.httpClient.sendDelayed(52, new LiveAward(0, 30), 2000);
                        hideLoading();
                        uploadRoomLog();
                    }
                });
            }
        });
    }

    @Override
    public void onUserOnlineChanged(SLiveOnlineUser user, boolean enable) {
        // Passes the user's IM id and online flag to the view as a notice.
        getLiveView().showNotice(user.txImUserId, enable);
    }

    @Override
    public void removeUserView(String userId) {
        // The view is handed only the user id, through showTip.
        getLiveView().showTip(userId);
    }

    @Override
    public void onPreEnter() {
        // Outside a room the view is reset; inside one it shows the room's start time.
        if (isNotInRoom()) {
            getLiveView().clearState();
        } else {
            getLiveView().showMessage(liveContext.getRoom().startTime);
        }
    }

    @Override
    public void onRoomEntered() {
    }

    @Override
    public void onRoomResumed() {
        super.onRoomResumed();
        // After the base resume, a raised hand reopens the whiteboard and enabled audio turns the
        // camera on again.
        if (liveContext.isHandRaised()) {
            openWhiteboard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
        if (liveContext.isAudioEnabled()) {
            getLiveView().setCameraEnabled(true);
        }
    }

    public void initImRoom() {
        // Acts only when the room allows hands and video is enabled.
        if (liveContext.getRoom().hasHand && liveContext.isVideoEnabled()) {
            SLiveOnlineUser presenter = null;
            // The presenter user is used as is when already an SLiveOnlineUser, else converted.
            // When absent, this user's cached record is loaded and converted before toggling.
            if (getPresenterUser() instanceof SLiveOnlineUser) {
                presenter = (SLiveOnlineUser) getPresenterUser();
            } else if (getPresenterUser() != null) {
                presenter = SLiveOnlineUser.transformToLightOnlineUser(getPresenterUser());
            }
            if (presenter != null) {
                toggleHand(presenter);
            } else {
                AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), AppGlobals.userSession.profile.txImUserId, new FinishListener() {
                    @Override
                    public void onFinish(Object obj) {
                        SLiveOnlineUser user = (SLiveOnlineUser) obj;
                        if (user != null) {
                            toggleHand(SLiveOnlineUser.transformToLightOnlineUser(user));
                        }
                    }
                });
            }
        }
    }

    private void toggleHand(final SLiveOnlineUser presenter) {
        // Only the two known hand states are handled; any other value returns without a toast or
        // loading indicator.
        if (presenter != null && ("up_hand".equals(presenter.handType) || "down_hand".equals(presenter.handType))) {
            // Lowering the hand is throttled to once every 10 seconds
            if (System.currentTimeMillis() - lastHandToggleTime < 10000) {
                ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_hand_up_too_short));
                return;
            }

            // From here every path ends in dismissLoading, whether the group command or the server
            // update fails.
            activity.showLoadingImmediately();
            if ("up_hand".equals(presenter.handType)) {
                // Lowering takes two steps: the HANDS_DOWN group command, then, only if it was
                // sent, the server hand status.
                sendCmdToGroup(eCmdType.HANDS_DOWN, new MessageSendCallback() {

                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            sendHandStatus(presenter.userId, presenter.txImUserId,
                                    "down_hand", new BooleanFinishListener() {

                                        @Override
                                        public void onFinish(boolean success) {
                                            // The throttle time is stamped whether or not the
                                            // server update succeeded, while the local hand type
                                            // changes only on success.
                                            lastHandToggleTime = System.currentTimeMillis();
                                            if (success) {
                                                presenter.handType = "down_hand";
                                            }

                                            // The mute and view update run only when the IM room
                                            // does not already contain this user.
                                            if (!imRoom.containsUser(presenter.txImUserId)) {
                                                imRoom.setUserMuted(presenter.txImUserId, false);
                                                getLiveView().onHandRaiseChanged(false);
                                            }
                                            activity.dismissLoading();
                                        }
                                    });
                        } else {
                            activity.dismissLoading();
                        }
                    }
                });
            } else if ("down_hand".equals(presenter.handType)) {
                sendCmdToGroup(eCmdType.HANDS_UP, new MessageSendCallback() {

                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            sendHandStatus(presenter.userId, presenter.txImUserId,
                                    "up_hand", new BooleanFinishListener() {

                                        @Override
                                        public void onFinish(boolean success) {
                                            // Raising mirrors lowering, but does not stamp
                                            // lastHandToggleTime.
                                            if (success) {
                                                presenter.handType = "up_hand";
                                            }
                                            if (!imRoom.containsUser(presenter.txImUserId)) {
                                                imRoom.selectUser(presenter.txImUserId);
                                                getLiveView().onHandRaiseChanged(true);
                                            }
                                            activity.dismissLoading();
                                        }
                                    });
                        } else {
                            activity.dismissLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * Updates the server's hand person for this room with the given user id and hand type, then
     * reports true or false to the listener.
     */
    protected void sendHandStatus(String userId, String imUserId, final String type, final BooleanFinishListener finishListener) {
        Services.socialActivityService.updateLiveRoomHandPerson(liveContext.getRoomId(), userId, type,
                new ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        // A failed check leads to false, so callers can still dismiss their
                        // loading indicator.
                        if (checkServiceResult(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                            finishListener.onFinish(true);
                        } else {
                            finishListener.onFinish(false);
                        }
                    }
                });
    }

    @Override
    public void refreshRoom() {
        if (hasLiveRoomId()) {
            // The hand flag is read before the fetch so it can be compared with the whiteboard
            // flag the server returns.
            final boolean handRaised = liveContext.isHandRaised();
            updateOnlineState(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // Example: handRaised false and openWhiteBoard true opens the board; true and
                    // false switches back to live; when they match, the base refresh runs instead.
                    if (liveContext.getRoom().openWhiteBoard != handRaised) {
                        if (liveContext.getRoom().openWhiteBoard) {
                            openWhiteboard(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        } else {
                            // Taken down as CLOSE_WB does.
                            getLiveView().startLive();
                        }
                    } else {
                        LiveRoomEventController.super.refreshRoom();
                    }
                }
            });
        } else {
            // Without a room id the state is fetched and the room entered the same way as for
            // LIVE_CREATE, but only if the room now has a cloudRoomId.
            updateOnlineState(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (liveContext.getRoom().cloudRoomId != null) {
                        if (liveContext.isRoomLocked()) {
                            startOnlineUpdates();
                            getLiveView().showMessage(null);
                        } else {
                            trtcRoom.enterRoom(liveContext.getOnlineCount(), isAutoOpenCamera(), liveContext.isRoomLocked(), new CameraStateListener() {
                                @Override
                                public void onCameraChanged(boolean enable) {
                                    if (enable) {
                                        hideLoading();
                                        startOnlineUpdates();
                                        getLiveView().showMessage(null);
                                    } else {
                                        LSLogUtils.d("进入直播房间失败");
                                        hideLoading();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
