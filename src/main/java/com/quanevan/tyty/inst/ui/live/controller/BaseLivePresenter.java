/*
 * Runs a live classroom screen by tying together a TRTC media room, an IM group chat with custom
 * commands, a whiteboard and a list of online users, and reporting their state to a LiveRoomView.
 * The constructor registers an IM status listener, then builds the online-user manager before the
 * media, chat and whiteboard modules. A joining user calls enterRoom, which loads the first user
 * page and then joins TRTC or only starts the 60-second presence heartbeat. The host calls
 * createRoom, which fetches the room from the service, enters TRTC and announces the room with
 * repeated LIVE_CREATE commands. exitLiveRoom waits for the whiteboard, IM group and TRTC exits
 * together, and onDestroy must run before releaseViews because it still uses trtcRoom.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvanex.core.Logger2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.UpdateOnlineState;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UploadLiveLog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveStateCallbacks;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.WhiteboardController;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class BaseLivePresenter<V extends LiveRoomView, T extends LiveOnlineUsers> extends TRTCCloudListener {

    /**
     * Stored as the base LiveRoomView; getLiveView casts it back to the subclass type V.
     */
    public LiveRoomView liveView;
    protected BaseActivity activity;
    protected LiveTrtcManager trtcRoom;
    protected LiveImChatManager groupIm;
    protected ChatAdapter chatManager;
    protected WhiteboardController whiteboard;
    protected LiveRoomState liveContext;
    /**
     * Stays null when the teacher has no IM id, in which case loadOnlineUsers reports failure.
     */
    protected LiveOnlineUsers imRoom;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the repeating presence heartbeat; it is cancelled when the server reports the room
     * closed and again in onDestroy.
     */
    private Future updateFuture;
    protected Set<String> enteredUserIds = new HashSet<>();
    private Future pendingFuture;

    /**
     * Non-null only until the first user page arrives. While non-null, addPendingCallback queues
     * callbacks here; after it is set to null, addPendingCallback calls them at once with true.
     */
    protected List<BooleanFinishListener> pendingCallbacks;

    /**
     * Created lazily by startHeartbeat and cancelled and cleared in onDestroy.
     */
    private Timer heartbeatTimer;
    /**
     * Counts timer ticks of the LIVE_CREATE repeat, counted against the limit of five sends.
     */
    private int heartbeatCount;
    /**
     * Created on first use by showLoadingText and reused; stopAllVideo dismisses and drops it.
     */
    private LiveGotFlowerDialog loadingDialog;

    private long lastActionTime;
    /**
     * Window in milliseconds used by isTimeoutElapsed.
     */
    private final int timeoutMs = 2000;

    /**
     * pendingCallbacks is created first so callers can queue callbacks before the first user load
     * finishes. initImRoom must run before initModules, because LiveVideoManager is built with
     * imRoom.
     */
    public BaseLivePresenter(final BaseActivity activity, LiveRoomView liveView, LiveRoomState liveContext) {
        pendingCallbacks = new ArrayList<>();
        this.activity = activity;
        this.liveContext = liveContext;
        this.liveView = liveView;

        // Forced offline and an expired signature both go through handleKickOut, with the codes 1
        // and 2; the IM group leave listener in initModules uses 3.
        LiveImManager.getInstance().setUserStatusListener2(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                handleKickOut(1);
            }

            @Override
            public void onUserSigExpired() {
                handleKickOut(2);
            }
        });

        initImRoom();
        initModules();
    }

    /**
     * A locked room gets the public LiveOnlineUserManager and any other room the tutorial one.
     * When the teacher has no IM id, imRoom stays null and loadOnlineUsers will later report
     * failure.
     */
    private void initImRoom() {
        if (!TextUtils.isEmpty(liveContext.getLecture().teacher.txImUserId)) {
            if (liveContext.isRoomLocked()) {
                imRoom = new com.quanevan.tyty.inst.ui.live_v2.publick.LiveOnlineUserManager(liveContext.getRoomId(), liveContext.getLecture().teacher.txImUserId);
            } else {
                imRoom = new com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager(liveContext.getRoomId(), liveContext.getLecture().teacher.txImUserId);
            }
            // The assistant is optional; when present, its IM id is passed to the user manager
            // along with the room's hand and speak flags below.
            if (liveContext.getLecture().assistant != null) {
                imRoom.showUserInfo(liveContext.getLecture().assistant.txImUserId);
            }
            imRoom.updateRoomState(liveContext.getRoom().hasHand, liveContext.getRoom().hasSpeak, liveContext.getRoomId());

        } else {
            LSLogUtils.dAli("直播异常：error:RoomInfo->teacherId为空");
            // This runs before initModules, so whiteboard, groupIm and trtcRoom are still null
            // here. The null checks in exitLiveRoom then finish each of its three waits without
            // any exit calls.
            exitLiveRoom(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Unchecked cast; it only holds if the view passed to the constructor is really a V.
     */
    protected V getLiveView() {
        return (V) liveView;
    }

    public T getImRoom() {
        return (T) imRoom;
    }

    /**
     * Runs onPreEnter, loads the first page of online users, and only then runs the entered and
     * resumed hooks. If the load fails, which happens only when imRoom is null, the activity is
     * finished.
     */
    public void enterRoom() {
        onPreEnter();
        loadOnlineUsers(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    onRoomEntered();
                    onRoomResumed();
                    // An online count of -1 means there is no live room id; the room then counts
                    // as entered but neither TRTC nor the heartbeat starts.
                    if (hasLiveRoomId()) {
                        // Everyone joins TRTC in an unlocked room, but in a locked room only the
                        // teacher does; other users of a locked room only send presence
                        // heartbeats.
                        if (!liveContext.isRoomLocked() || AppGlobals.userSession.isCurrentUser(liveContext.getLecture().teacher)) {
                            joinTrtcRoom();
                        } else {
                            startOnlineUpdates();
                        }
                    }
                } else {
                    activity.finish();
                    LSLogUtils.dAli("直播异常：获取房间用户信息失败, roomId:%s", liveContext.getRoom().id);
                }
            }
        });
    }

    /**
     * A camera-on callback counts as a successful entry and starts the heartbeat; camera-off
     * finishes the activity.
     */
    private void joinTrtcRoom() {
        trtcRoom.enterRoom(liveContext.getOnlineCount(), isAutoOpenCamera(), liveContext.isRoomLocked(), new LiveStateCallbacks.CameraStateListener() {
            @Override
            public void onCameraChanged(boolean isOn) {
                if (isOn) {
                    startOnlineUpdates();
                } else {
                    activity.finish();
                    Logger2.debugObject((Object) "直播异常：TRTC进入房间失败");
                }
            }
        });
    }

    /**
     * trtcRoom is built first because the whiteboard view and LiveVideoManager both use it, and
     * command listeners are registered only after groupIm exists.
     */
    protected void initModules() {
        // The third argument is true only when the screen is not shared and the room is not
        // locked. The fourth is true when recording, or when the subject config asks for low
        // student resolution.
        trtcRoom = new LiveTrtcManager(activity, liveContext.getLecture().teacher.txImUserId,
                !liveContext.isScreenShared() && !liveContext.isRoomLocked(), liveContext.isRecording() || AppGlobals.subjectConfig.isLowVideoResolutionForStu);
        // TRTC events reach this presenter, the TRTC manager itself, and later mediaController,
        // each registered as a listener.
        trtcRoom.addListener(this);
        trtcRoom.addListener(trtcRoom);

        groupIm = new LiveImChatManager(liveContext.getRoom().txGroupId, String.valueOf(liveContext.getLecture().id), isNotPrivate(), liveContext.getLecture().lectureType);
        groupIm.setLeaveListener(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Leaving the IM group is handled like a kick-out, with code 3.
                handleKickOut(3);
            }
        });

        whiteboard = new WhiteboardController(liveContext, activity, null);

        getLiveView().setWhiteboardView(trtcRoom, whiteboard.getBoardHelper());

        registerCmdListeners();
        chatManager = new ChatAdapter(activity, liveContext.getLecture().teacher.txImUserId, groupIm.getMessages(), liveContext.getLecture().classColorType);
        if (liveContext.getLecture().assistant != null) {
            chatManager.setAlternateId(liveContext.getLecture().assistant.txImUserId);
        }

        chatManager.enableSending();

        // The self and teacher ids fall back to null when those users are absent, instead of
        // throwing.
        mediaController = new LiveVideoManager(trtcRoom, imRoom,
                liveContext.getSelfUser() == null ? null : liveContext.getSelfUser().txImUserId,
                liveContext.getTeacherUser() == null ? null : liveContext.getTeacherUser().txImUserId);
        trtcRoom.addListener(mediaController);
        // At most 2 videos show while the board is visible; 4 show when it is hidden or cleared.
        liveView.setBoardListener(new TEduBoardSubview.SubviewListener() {
            @Override
            public void onStateChanged(boolean boardShowing) {
                if (boardShowing) {
                    mediaController.setMaxVideoCount(2);
                } else {
                    mediaController.setMaxVideoCount(4);
                }
            }

            @Override
            public void onBoardCleared() {
                mediaController.setMaxVideoCount(4);
            }
        });
    }

    private boolean isNotPrivate() {
        return !liveContext.isRoomLocked();
    }

    /**
     * Host path. It fetches the room, stores it in liveContext, enters TRTC, and on camera-on
     * broadcasts LIVE_CREATE, starts its repeats, restores or opens the whiteboard and starts the
     * presence heartbeat. Every failure branch hides the loading indicator, and a null cloud room
     * id also finishes the activity.
     */
    public void createRoom() {
        showLoading();
        Services.socialActivityService.getLiveRoomByLecture(liveContext.getRoomId(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse resp, Exception e) {
                // A true result means the response is usable; the helper shows the error text
                // otherwise.
                if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(
                        R.string.tst_c_jian))) {
                    liveContext.setRoom(resp.v2Room);
                    if (liveContext.getRoom().cloudRoomId == null) {
                        LSLogUtils.d("直播异常：直播间房间id为null");
                        hideLoading();
                        activity.finish();
                        return;
                    }
                    trtcRoom.enterRoom(liveContext.getOnlineCount(), isAutoOpenCamera(), liveContext.isRoomLocked(), new LiveStateCallbacks.CameraStateListener() {
                        @Override
                        public void onCameraChanged(boolean isOn) {
                            if (isOn) {
                                groupIm.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());
                                startHeartbeat();
                                liveView.showMessage(DateTimeUtils.nowDateTime());
                                // If the view already reports live started, the room whiteboard is
                                // reopened and OPEN_WB is broadcast. Otherwise a board is opened
                                // only when the config opens boards by default, the room allows
                                // one, and the layout is not video-only; on success the view's
                                // live mode is stopped.
                                if (liveView.isLiveStarted()) {
                                    whiteboard.openRoomWhiteboard(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {}
                                    });
                                    groupIm.sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                                } else if (AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault() && liveContext.getRoom().canWhite &&
                                        liveContext.getClassLayoutType() != eClassLayoutType.video) {
                                    openWhiteboard(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                getLiveView().stopLive();
                                            }
                                        }
                                    });
                                }
                                hideLoading();
                                startOnlineUpdates();
                            } else {
                                LSLogUtils.d("进入直播房间失败");
                                hideLoading();
                            }
                        }
                    });
                } else {
                    LSLogUtils.d("进入直播房间失败");
                    hideLoading();
                }
            }
        });
    }

    /**
     * The timer starts after one second; together with the LIVE_CREATE sent by createRoom, this
     * gives five sends in all.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        // resends LIVE_CREATE once a second until it has been sent five times in all
        heartbeatTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (heartbeatCount >= 0) {
                    heartbeatCount++;
                    if (heartbeatCount < 5) {
                        groupIm.sendCommand(eCmdType.LIVE_CREATE, MessageSendCallback.createEmpty());
                    } else {
                        // Cancelling stops the timer thread, but the field keeps the cancelled
                        // Timer until onDestroy clears it.
                        heartbeatTimer.cancel();
                    }
                }
            }
        }, 1000, 1000);
    }

    public LiveImChatManager getGroupIm() {
        return groupIm;
    }

    public ChatAdapter getChatManager() {
        return chatManager;
    }

    /**
     * Besides starting the preview, this marks the current user's audio as available in
     * mediaController.
     */
    public void startLocalPreview(TXCloudVideoView videoView) {
        trtcRoom.startPreview(videoView);
        getMediaController().onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, true);
    }

    public void startRemotePreview(TXCloudVideoView videoView, int streamType) {
        showRemoteVideo(videoView, false, streamType);
    }

    /**
     * The current user's audio is reported as available exactly when the stream is not muted.
     */
    public void showRemoteVideo(TXCloudVideoView videoView, boolean mute, int streamType) {
        trtcRoom.startPreview(videoView, mute, streamType);
        getMediaController().onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, !mute);
    }

    public void stopLocalPreview() {
        trtcRoom.stopPreview();
        getMediaController().onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, false);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        super.onError(errCode, errMsg, extraInfo);
        // TRTC listeners are attached before mediaController is created in initModules, so an
        // early error can arrive while it is still null.
        if (getMediaController() == null) {
            return;
        }

        // Only these two error codes change the state: -1302 marks the current user's audio
        // unavailable and -1320 marks it available. All other codes are only passed to super.
        if (errCode == -1302) {
            getMediaController().onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, false);
        } else if (errCode == -1320) {
            getMediaController().onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, true);
        }
    }

    public LiveVideoManager getMediaController() {
        return mediaController;
    }

    /**
     * Set in initModules and also registered as a TRTC listener; the preview and mic methods
     * report the current user's audio state to it.
     */
    public LiveVideoManager mediaController;

    /**
     * Called first in enterRoom, before the online users are loaded.
     */
    public abstract void onPreEnter();

    /**
     * Called after the heartbeat reports that the server closed the room, once the heartbeat has
     * been cancelled.
     */
    public void onRoomClosed() {}

    /**
     * Called by onUserLeft before the user is removed from imRoom.
     */
    public abstract void removeUserView(String senderId);

    public abstract void onUserOnlineChanged(SLiveOnlineUser slot, boolean online);

    /**
     * Called after a successful user load, right before onRoomResumed and the TRTC join.
     */
    public abstract void onRoomEntered();

    public void onRoomResumed() {}

    /**
     * Leaves TRTC without an exit callback, then passes the kick-out code (1, 2 or 3) to the
     * view's setOnlineCount.
     */
    protected void handleKickOut(int type) {
        if (trtcRoom.isInRoom()) {
            trtcRoom.exitRoom(null);
        }
        getLiveView().setOnlineCount(type);
    }

    /**
     * Only acts while in the TRTC room; otherwise the callback is never called.
     */
    public void sendRoomCommand(int type, LiveCallbacks.StatusCallback callback) {
        if (trtcRoom != null) {
            if (trtcRoom.isInRoom()) {
                trtcRoom.switchRole(type, callback);
            }
        }
    }

    /**
     * Subclasses override this to choose whether entering TRTC opens the camera.
     */
    protected boolean isAutoOpenCamera() {
        return true;
    }

    public boolean hasLiveRoomId() {
        return liveContext.getOnlineCount() != -1;
    }

    public boolean isNotInRoom() {
        return !hasLiveRoomId();
    }

    /**
     * Asks imRoom for users 0 to 19. When it answers, it reports true to every queued callback,
     * fills the view only if the page is non-empty, and nulls the queue before reporting true to
     * the caller. The service result is not checked, so an empty or failed page still counts as
     * success.
     */
    public void loadOnlineUsers(final BooleanFinishListener callback) {
        if (imRoom != null) {
            imRoom.loadUsers(0, 19, new ArrayReceiver<SLiveOnlineUser>() {
                @Override
                public void receiveArray(List<SLiveOnlineUser> array, ServiceResult serviceResult) {
                    if (pendingCallbacks != null) {
                        for (BooleanFinishListener cb : pendingCallbacks) {
                            cb.onFinish(true);
                        }
                    }
                    if (array != null && array.size() > 0) {
                        liveView.setOnlineUsers(2, array);
                    }
                    pendingCallbacks = null;
                    callback.onFinish(true);
                }
            });
        } else {
            callback.onFinish(false);
        }
    }

    /**
     * Synchronized so that queuing and the null check happen together.
     */
    protected synchronized void addPendingCallback(BooleanFinishListener callback) {
        if (pendingCallbacks == null) {
            callback.onFinish(true);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    protected void startOnlineUpdates() {
        scheduleOnlineUpdate();
    }

    private void refreshOnlineState() {
        updateOnlineState(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * The first run is immediate, then it repeats every 60 seconds on the scheduler's single
     * thread. Each call adds a new schedule and replaces updateFuture.
     */
    private void scheduleOnlineUpdate() {
        updateFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                refreshOnlineState();
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    private void updateOnlineState(final BooleanFinishListener callback) {
        // 1 when the current user is the room's teacher
        final int teacher = AppGlobals.userSession.isCurrentUserId(liveContext.getRoom().teacherId) ? 1 : 0;
        // Sends the lecture id, the teacher flag, and 20 for the teacher or 10 otherwise.
        Services.socialActivityService.sendHeartbeat(String.valueOf(liveContext.getLecture().id),
                teacher, teacher != 0 ? 20 : 10, new ResponseCallback<UpdateOnlineState>() {
                    @Override
                    public void onFinish(UpdateOnlineState uos, Exception e) {
                        if (e == null && uos != null) {
                            // When the room is closed, the heartbeat is cancelled with
                            // interruption and cleared before onRoomClosed runs. In that branch
                            // the caller's callback is not called.
                            if (uos.isCloseLiveRoom()) {
                                if (updateFuture != null) {
                                    updateFuture.cancel(true);
                                    updateFuture = null;
                                }
                                onRoomClosed();
                            } else {
                                callback.onFinish(true);
                            }
                        } else {
                            callback.onFinish(false);
                        }
                    }
                });
    }

    public void showLoading(){
        activity.showLoadingImmediately();
    }

    public void hideLoading(){
        activity.dismissLoading();
    }

    /**
     * Starts three exits at once, for the whiteboard, the IM group and TRTC, each finishing its
     * own waiter; the caller's callback is attached last. Any part that does not apply finishes
     * its waiter at once.
     */
    public void exitLiveRoom(BooleanFinishListener callback) {
        showLoading();

        CompositeCallback waitFor = new CompositeCallback("waitExit");
        final BooleanFinishListener leaveRoom = waitFor.newWaiter("exitRoom");
        final BooleanFinishListener leaveGroup = waitFor.newWaiter("exitImGroup");
        final BooleanFinishListener waitForBoard = waitFor.newWaiter("exitWhiteboard");

        if (isWhiteboardActive()) {
            if (whiteboard.isWhiteboardOpen()) {
                closeWhiteboard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        waitForBoard.onFinish(true);
                    }
                });
            } else {
                waitForBoard.onFinish(true);
            }
            // The chat is hidden and the board released right after the close request starts,
            // without waiting for its callback.
            liveView.hideChat();
            whiteboard.release();
        } else {
            waitForBoard.onFinish(true);
        }

        if (groupIm != null) {
            groupIm.exitServerRoom(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    leaveGroup.onFinish(success);
                }
            });
        } else {
            // Without an IM group, this wait finishes with false instead of success.
            leaveGroup.onFinish(false);
        }

        if (hasLiveRoomId()) {
            if (trtcRoom != null && trtcRoom.isInRoom()) {
                // If TRTC has not confirmed the exit within 5000 ms, the timeout finishes the wait
                // with true. For example, with no answer by 5 s the timeout fires; a later exit
                // callback sees the future already done and does nothing.
                final Future future = AppHelper.scheduleCallback(5000, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!exitReady) {
                            leaveRoom.onFinish(true);
                        }
                    }
                });
                trtcRoom.exitRoom(new LiveStateCallbacks.MicStateListener() {
                    @Override
                    public void onMicChanged(boolean success) {
                        // When the exit answers first (say at 2 s), the timeout is cancelled,
                        // exitReady is set, and the exit result is used.
                        if (!future.isDone()) {
                            future.cancel(true);
                            if (leaveRoom != null) {
                                exitReady = true;
                                leaveRoom.onFinish(success);
                            }
                        }
                    }
                });
            } else {
                leaveRoom.onFinish(true);
            }
        } else {
            leaveRoom.onFinish(true);
        }
        waitFor.setCallback(callback);
    }

    /**
     * Set when the TRTC exit answers before the timeout, which tells the timeout not to finish the
     * wait a second time.
     */
    private boolean exitReady = false;

    /**
     * Appends course, time and teacher details to the room title. The self user's mobile is used,
     * or the nickname when the mobile is empty.
     */
    public void uploadRoomLog() {
        UploadLiveLog.SingletonHolder.getInstance().uploadLectureLog(activity, liveContext.getRoomId(),
                liveContext.getRoom().title + String.format(", courseId: %s, startTime: %s, endTime: %s, teacher: %s, teaTxUserId: %s",
                        liveContext.getLecture().courseId,
                        liveContext.getLecture().startTime,
                        liveContext.getLecture().endTime,
                        TextUtils.isEmpty(liveContext.getSelfUser().mobile) ? liveContext.getSelfUser().nickname :
                         liveContext.getSelfUser().mobile,
                        liveContext.getSelfUser().txImUserId));
    }

    /**
     * False while the whiteboard has not been created.
     */
    public boolean isWhiteboardActive() {
        return whiteboard == null ? false : whiteboard.isBoardReady();
    }

    /**
     * Wraps the listener in a forwarding listener before registering it for the command type on
     * the IM group.
     */
    protected void registerCmdListener(eCmdType type, final iReceiveCustomMessageListener listener) {
        groupIm.registerCommandListener(type, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                listener.onReceive(data);
            }
        });
    }

    /**
     * ENTER, LEAVE and ANSWER_CARD_RIGHT commands go to the matching handlers. A null payload is
     * ignored.
     */
    protected void registerCmdListeners() {
        registerCmdListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    onUserEntered(data.senderId);
                }
            }
        });

        registerCmdListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    onUserLeft(data.senderId);
                }
            }
        });

        registerCmdListener(eCmdType.ANSWER_CARD_RIGHT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    onUserRewarded(data.senderId);
                }
            }
        });
    }

    /**
     * True only when the message uid equals the current user's IM id.
     */
    public boolean isSelfMessage(IMCustomMsgBase base) {
        return base != null && base.uid != null && base.uid.equals(AppGlobals.userSession.profile.txImUserId);
    }

    public boolean hasSender(CourseIMRecData data) {
        return data != null && data.senderId != null;
    }

    public boolean isTeacherMessage(CourseIMRecData data) {
        return data != null && liveContext.getLecture().teacher.txImUserId.equals(data.senderId);
    }

    /**
     * Asks imRoom to fetch the user through requestLinkMic. Only a user found afterwards and
     * marked online reaches onUserOnlineChanged.
     */
    protected void onUserEntered(final String userId) {
        imRoom.requestLinkMic(userId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    SLiveOnlineUser user = imRoom.findUser(userId);
                    if (user != null && user.online) {
                        onUserOnlineChanged(user, true);
                    }
                }
            }
        });
    }

    /**
     * The view is removed first, while imRoom still holds the user.
     */
    protected void onUserLeft(String userId) {
        removeUserView(userId);
        imRoom.removeUser(userId);
    }

    /**
     * Does nothing for a null user, or when groupIm is null, for example after releaseViews.
     */
    protected void sendCmdToUser(SUser user, eCmdType type,TIMCallBack callback) {
        if (user == null)
            return;

        if (groupIm == null)
            return;

        groupIm.sendCommandInternal(type, user.txImUserId, callback);
    }

    protected void sendCmdToUserId(String userId, eCmdType type,TIMCallBack callback) {
        if (userId == null)
            return;

        if (groupIm == null)
            return;

        groupIm.sendCommandInternal(type, userId, callback);
    }

    /**
     * Broadcasts to the whole group. It silently does nothing when groupIm is null, and then the
     * callback never runs.
     */
    protected void sendCmdToGroup(eCmdType type, TIMCallBack callback) {
        if (groupIm == null)
            return;

        groupIm.sendCommand(type, callback);
    }

    public boolean checkServiceResult(BaseResponse resp, Exception e, String prefix) {
        return ErrorToaster.handleResult(activity, resp, e, prefix);
    }

    /**
     * Marks the room closed on the server; only on success does it broadcast CLOSE_SUBSTREAM.
     */
    protected void checkRoomStatus() {
        Services.socialActivityService.setLiveRoomOpen(liveContext.getRoomId(), false, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse resp, Exception e) {
                if (e == null && resp != null && resp.isSucess()) {
                    closeSubstreams(3);
                }
            }
        });
    }

    /**
     * Sends once, then recurses when the send finishes, whether it succeeded or not. For example,
     * starting at 3 sends with counts 3, 2, 1 and 0, four sends in all. If groupIm is null, the
     * first send returns without a callback and the chain stops.
     */
    protected void closeSubstreams(final int count) {
        sendCmdToGroup(eCmdType.CLOSE_SUBSTREAM, new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {
                if (count > 0) {
                    closeSubstreams(count - 1);
                }
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(String s) {
        super.onRemoteUserEnterRoom(s);
        // Remote users are looked up only in unlocked rooms.
        if (!liveContext.isRoomLocked()) {
            fetchRemoteUser(s);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {
        super.onRemoteUserLeaveRoom(s, i);
        // A non-zero reason is only logged.
        if (i != 0) {
            LSLogUtils.dSource("live", "用户异常退出房间, " + i);
        }
    }

    /**
     * A known user gets its notice at once. An unknown user is fetched first, and the notice is
     * shown even when the fetch fails, which is logged.
     */
    public void fetchRemoteUser(final String id) {
        if (imRoom.findUser(id) != null) {
            liveView.showNotice(id, false);
        } else {
            imRoom.requestLinkMic(id, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    liveView.showNotice(id, false);
                    if (!success) {
                        LSLogUtils.dAli("live", "获取用户信息失败了, " + id);
                    }
                }
            });
        }
    }

    /**
     * A true argument mutes the local mic. Example: with the mic unmuted, true mutes it and marks
     * the current user's audio unavailable. A call matching the current mute state does nothing.
     */
    public void setMicEnabled(boolean z) {
        if (z != trtcRoom.isAudioMuted()) {
            trtcRoom.muteLocalAudio(z);
            mediaController.onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, !z);
        }
    }

    /**
     * Switches the camera only when the wanted state differs from isFrontCamera, so true ends on
     * the front camera.
     */
    public void setFlashEnabled(boolean z) {
        if (z != trtcRoom.isFrontCamera()) {
            trtcRoom.switchCamera();
        }
    }

    /**
     * Changes the mirror only when it differs from the current mirror state.
     */
    public void setLocalVideoEnabled(boolean z) {
        if (z != trtcRoom.isMirror()) {
            trtcRoom.setMirror(z);
        }
    }

    /**
     * Shows loading until the board answers, and does nothing more if the view was released
     * meanwhile. On success it clears the view's RTC listener; on failure outside a live state it
     * releases view resources. The callback then gets the result.
     */
    public void openWhiteboard(final BooleanFinishListener callback) {
        showLoading();
        whiteboard.openWhiteboard(activity, getVideoAspectRatio(), liveContext.isVideoEnabled(), liveContext.getTeacherId(), liveContext.getLayoutMode(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                hideLoading();
                if (getLiveView() == null)
                    return;

                if (success) {
                    getLiveView().setRtcListener(null);
                } else {
                    if (!liveContext.isLive()) {
                        getLiveView().releaseResources();
                    }
                }
                callback.onFinish(success);
            }
        });
    }

    /**
     * Whatever the result, the room is marked as having no open board and the view's live mode
     * restarts before the callback.
     */
    public void closeWhiteboard(final BooleanFinishListener callback) {
        whiteboard.closeWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                liveContext.getRoom().openWhiteBoard = false;
                getLiveView().startLive();
                callback.onFinish(success);
            }
        });
    }

    /**
     * Example: a one_to_many_live lecture with list or speaker layout gets 4:3, with any other
     * layout 16:9; every other lecture type gets 4:3.
     */
    public String getVideoAspectRatio() {
        switch (liveContext.getLecture().lectureType) {
            case one_to_many_live:
                return liveContext.getClassLayoutType() == eClassLayoutType.list || liveContext.getClassLayoutType() == eClassLayoutType.speaker ? "4:3" : "16:9";
            default:
                return "4:3";
        }
    }

    /**
     * The lecture's teacher when the current user is that teacher; otherwise the user that imRoom
     * reports.
     */
    public SUser getPresenterUser() {
        return AppGlobals.userSession.isCurrentUser(liveContext.getLecture().teacher) ?
                liveContext.getLecture().teacher :
                imRoom.getPlatUser();
    }

    /**
     * Ignores a missing imRoom or an empty id. A user found in imRoom is shown as-is. Otherwise
     * the user is loaded from the disk cache and shown with 5 flowers added, e.g. "12" becomes
     * "17". A null or non-numeric flower count makes Integer.valueOf throw NumberFormatException.
     */
    public void onUserRewarded(final String userId) {
        if (imRoom == null || TextUtils.isEmpty(userId))
            return;

        imRoom.onUserLeft(userId);

        final List<SLiveOnlineUser> array = new ArrayList<>();
        SLiveOnlineUser slot = imRoom.findUser(userId);
        if (slot != null) {
            array.add(slot);
            liveView.setOnlineUsers(1, array);
        } else {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), userId, new FinishListener() {
                @Override
                public void onFinish(Object var) {
                    SLiveOnlineUser user = (SLiveOnlineUser) var;
                    if (user == null) {
                        LSLogUtils.dAli("获取用户信息失败\n" + userId);
                        return;
                    }

                    int flowers = Integer.valueOf(user.lectureFlower);
                    user.lectureFlower = String.valueOf(flowers + 5);

                    array.add(user);
                    liveView.setOnlineUsers(1, array);
                }
            });
        }
    }

    /**
     * Stops the heartbeat and its scheduler, releases imRoom, stops the LIVE_CREATE timer,
     * releases TRTC, detaches the IM status listener so later kick-outs do not reach this
     * presenter, and releases the whiteboard. It uses trtcRoom, so it must run before
     * releaseViews.
     */
    public void onDestroy() {
        if (updateFuture != null) {
            updateFuture.cancel(true);
        }
        scheduler.shutdownNow();

        if (imRoom != null) {
            imRoom.release();
        }

        if (pendingFuture != null && !pendingFuture.isDone()) {
            pendingFuture.cancel(true);
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        trtcRoom.release();

        LiveImManager.getInstance().setUserStatusListener2(null);

        whiteboard.release();
    }

    /**
     * After this, the sendCmd methods do nothing because groupIm is null, while methods that use
     * trtcRoom without a check will fail.
     */
    public void releaseViews() {
        trtcRoom = null;
        liveView = null;
        groupIm = null;
        chatManager = null;
        LSLogUtils.d("Presenter已释放");
    }

    /**
     * Suspends TRTC video and also dismisses and drops any flower dialog.
     */
    public void stopAllVideo() {
        trtcRoom.suspendVideo();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void resumeMedia() {
        trtcRoom.resumeVideo();
    }

    public SLiveOnlineUser getOnlineUser(String userId) {
        return imRoom.findUser(userId);
    }

    /**
     * Offline here means only that imRoom's list has no such user.
     */
    public boolean isUserOffline(String userId) {
        return imRoom.findUser(userId) == null;
    }

    /**
     * A user held by imRoom is returned synchronously. Otherwise the disk cache is queried and the
     * callback later gets the user, or null if loading failed.
     */
    public void queryOnlineUser(final String userId, final FinishListener<SLiveOnlineUser> callback) {
        SLiveOnlineUser user = imRoom.findUser(userId);
        if (user != null) {
            callback.onFinish(user);
        } else {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), userId, new FinishListener() {
                @Override
                public void onFinish(Object var) {
                    handleUser((SLiveOnlineUser)var);
                    }

                private void handleUser(SLiveOnlineUser user) {
                    if (user == null) {
                        LSLogUtils.dAli("获取用户信息失败\n" + userId);
                        callback.onFinish(null);
                        return;
                    }

                    // This lock is on the anonymous listener instance, not on the presenter.
                    synchronized (this) {
                        callback.onFinish(user);
                    }
                }
            });
        }
    }

    public boolean hasRoomData() {
        return imRoom.isLinkMicActive();
    }

    /**
     * Reuses a single dialog instance and shows the given text in it.
     */
    public void showLoadingText(String s) {
        if (loadingDialog == null) {
            loadingDialog = new LiveGotFlowerDialog(activity);
        }
        loadingDialog.showGotFlowers(s);
    }

    /**
     * When live has started, the board is asked to sync; otherwise a teacher broadcasts CLOSE_WB.
     * In both cases the user list is refreshed afterwards.
     */
    public void refreshRoom() {
        if (getLiveView().isLiveStarted()) {
            whiteboard.requestSync();
        } else if (AppGlobals.userSession.isTeacher()) {
            sendCmdToGroup(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
        }
        getImRoom().refresh();
        LSLogUtils.dTag("直播-腾讯白板-初始化流程", "refreshRoom");
    }

    /**
     * Strictly more than 2000 ms must have passed: with lastActionTime at 10000 and now at 12500,
     * the gap of 2500 gives true, while a gap of exactly 2000 gives false.
     */
    public boolean isTimeoutElapsed() {
        return System.currentTimeMillis() - lastActionTime > timeoutMs;
    }
}
