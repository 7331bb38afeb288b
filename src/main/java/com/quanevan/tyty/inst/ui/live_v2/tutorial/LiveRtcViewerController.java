/*
 * Lays out the viewer side of a live session. It wires the answer-card panel and presenter as the
 * room controller does, with the flags reversed. onEnterRoom builds the own wrapper for the
 * lecture's teacher and either hides the create-room container or counts down. onRoomJoined
 * previews into the view stored under the session user's id and starts a tick timer. User, state
 * and board callbacks go through resetLayout, restoreMyViewIfOnline, bindUserView and
 * switchToUserView, which move platWrapper between bigBackground and the avatar slots and set
 * streams big or small. showBoardError first hands platWrapper's current video back to that user's
 * own wrapper.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TimerHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController2;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveRecordNoticeDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;

/**
 * Passes true to the superclass flag and false to the presenter flag, the reverse of
 * LiveRtcRoomController.
 */
public class LiveRtcViewerController extends LiteRtcLayoutController implements LiveRoomView {

    private final String logTag = LiveRtcViewerController.class.getSimpleName();
    //自己小界面
    private int myLiveViewId3 = R.id.lite_rtc_my_live_view_id;

    /**
     * Kept so confirmExit can read the lecture's classColorType.
     */
    private LiveJoinHelper roomInfo;

    private LiveRtcViewerController(BaseActivity activity, LiveJoinHelper roomInfo) {
        // Same wiring order as the room controller: the panel is built before the presenter, then
        // the presenter's answer-card view is handed back to the panel.
        super(activity, roomInfo, true);
        this.roomInfo = roomInfo;
        answerCardPanel = new AnswerCardController2(activity, roomInfo.getRoom().id,
                bigBackground, isTeacher(), roomInfo.getLecture().classColorType);
        liveActions = new TeacherLivePresenter(activity, roomInfo, false, this, answerCardPanel);
        answerCardManager = liveActions.getAnswerCardView();
        answerCardPanel.setAnswerSubmitter(answerCardManager);
    }

    public static LiveRtcViewerController create(BaseActivity activity, LiveJoinHelper joinHelper) {
        return new LiveRtcViewerController(activity, joinHelper);
    }

    private void showMyView(SUser teacher) {
        // Sets currentUser and points myWrapper at the same wrapper as teacherWrapper.
        this.currentUser = teacher;
        teacherWrapper = new LiveViewWrapper(activity, myLiveViewId3);
        teacherWrapper.setId(myLiveViewId3);
        teacherWrapper.setMyLiveWrapper(teacher, false);
        myWrapper = teacherWrapper;
        rootLayout.addView(teacherWrapper);

        wrapperManager.addWrapper(teacher.txImUserId, teacherWrapper, isTeacherRole);

        constraints.constrainWidth(myLiveViewId3, 0);
        constraints.constrainHeight(myLiveViewId3, 0);

        // The slot depends on isTeacher(): slot 1 when it is true, slot 0 otherwise. bindUserView
        // then places platWrapper in the next slot, 2 or 1.
        attachViewWith43Ratio(teacherWrapper, isTeacher() ? assistAvatarItem1 : assistAvatarItem0);

        TXCloudVideoView videoView = createVideoView(teacher.txImUserId);
        attachViewToSlot(videoView, teacherWrapper);
        remoteVideoViews.put(teacher.txImUserId, videoView);
    }

    @Override
    public boolean onError(BaseResponse response, Exception e, String errorTip) {
        return ErrorToaster.handleResult(activity, response, e, errorTip);
    }

    @Override
    public void onEnterRoom(LiveTrtcManager trtcManager, LiveJoinHelper roomInfo, SUser firstUserInfo) {
        // Both users are read before setStreamController and before showMyView, which needs
        // currentUser.
        currentUser = roomInfo.getLecture().teacher;
        otherUser = roomInfo.getLecture().assistant;

        setStreamController(trtcManager);

        //create
        if (roomInfo.hasCloudRoom()) {
            findView(R.id.lite_rtc_create_room_container).setVisibility(View.GONE);
            enableBoardTouch();
        } else {
            constraints.setVisibility(R.id.lite_rtc_create_room_container, View.VISIBLE);
            constraints.applyTo(rootLayout);
            startCountdown(roomInfo.getLecture().startTime);
        }

        //bar
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.VISIBLE);
        findView(R.id.lite_rtc_switch_img_container).setVisibility(View.VISIBLE);
        findView(R.id.lite_rtc_statistics_img_container).setVisibility(View.VISIBLE);

        //showUserView
        showMyView(currentUser);

        //showAvatar
        showAvatar(currentUser.txImUserId);
    }

    /**
     * Holds the tick timer started in onRoomJoined.
     */
    private TimerHelper textHelper;

    private void sendTextRequest(String start) {
        textHelper = new TimerHelper();
        textHelper.startTicking(start, new TimerHelper.TickListener() {
            @Override
            public void onTick(String val) {
                if (platWrapper == null) {
                    return;
                }

                // Unlike the room controller, a null platWrapper id is not skipped. equals(null)
                // is false, so teacherWrapper shows the timer in that case.
                if (currentUser.txImUserId.equals(platWrapper.getTxUserId())) {
                    platWrapper.showTimer(val);
                    teacherWrapper.hideTimer();
                } else {
                    teacherWrapper.showTimer(val);
                    platWrapper.hideTimer();
                }
            }
        });
    }

    @Override
    public void onRoomJoined(LiveTrtcManager trtcManager, SUser firstUserInfo, String start) {
        LiveRecordNoticeDialog.showIfNeeded(activity, true);

        // Board touch is enabled here only when platWrapper does not exist yet.
        if (platWrapper == null) {
            enableBoardTouch();
        }

        cancelCountdown();
        setTeacherRole();

        // Looked up by the session profile's id, not currentUser's. When no view is stored under
        // it, the avatar, binding, preview and showVideo steps are all skipped.
        TXCloudVideoView teacherView = remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId);

        if (teacherView != null) {
            showAvatar(firstUserInfo.txImUserId);
            if (platWrapper != null) {
                platWrapper.bindUserView(currentUser);
                attachViewToSlot(teacherView, platWrapper);
            }
            trtcManager.startLocalPreview(teacherView);
            showVideo(currentUser.txImUserId);
        }

        // The timer starts and the create-room container hides whether or not a preview view was
        // found.
        sendTextRequest(start);

        constraints.setVisibility(R.id.lite_rtc_create_room_container, View.GONE);
        constraints.applyTo(rootLayout);
    }

    @Override
    public SUser getSelfUser() {
        return refreshBoardState();
    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser onlineUsers, boolean show) {
        // Both branches ignore a null user. The teacher menu is refreshed afterwards whenever
        // isTeacher() is true.
        if (show) {
            bindUserViewIfPresent(onlineUsers);
        } else {
            showUserView(onlineUsers);
        }

        if (isTeacher()) {
            showTeacherMenu();
        }
    }

    @Override
    public void resetBoardView(boolean onlyMainScreen) {
        // True resets to the layout with the own wrapper hidden; false restores the layout with
        // the own wrapper shown.
        if (onlyMainScreen) {
            resetLayout();
        } else {
            restoreMyViewIfOnline();
        }
    }

    @Override
    public void onScreenShareChanged(boolean sharing) {

    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> userList) {
        // A null list is ignored. Every other entry except the session user goes to onUserChanged
        // in list order.
        if (userList == null) {
            return;
        }

        for (SLiveOnlineUser u : userList) {
            //自己
            if (AppGlobals.userSession.isCurrentUser(u)) {
                continue;
            }

            onUserChanged(trtcManager, u);
        }
    }

    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser user) {
        if (null == user) {
            return;
        }

        // The cast requires an SLiveOnlineUser instance; a plain SUser would throw
        // ClassCastException.
        onUserEnter((SLiveOnlineUser) user);
    }

    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {

    }

    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String txImUserId, boolean isReconnect) {
        onRemoteVideoToggle(trtcManager, txImUserId, isReconnect);
    }

    @Override
    public void removeUser(LiveTrtcManager trtcManager, String txImUserId) {
        // txImUserId must be non-null. When the leaving user is the one shown in platWrapper,
        // onUserLeave waits for unbanUser to finish and runs whatever its result; any other user
        // leaves at once.
        if (platWrapper != null && txImUserId.equals(platWrapper.getTxUserId())) {
            liveActions.unbanUser((SLiveOnlineUser) getSelfUser(), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    onUserLeave(txImUserId);
                }
            });
        } else {
            onUserLeave(txImUserId);
        }
    }

    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String txImUserId, boolean isOffline) {
        // Forwards every argument unchanged to the superclass handler.
        onRemoteStreamToggle(trtcManager, txImUserId, isOffline);
    }

    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {

    }

    @Override
    public void setRemoteVideo(String txUserId, boolean videoOn) {
        updateMicState(txUserId, videoOn);
    }

    @Override
    public void confirmExit(boolean exitWithVideo) {
        // Both branches use the live-style dialog. The branch with video first closes board modes,
        // then calls setVideoEnabled(true, false), then exitRoom, each waiting for the previous
        // callback.
        if (exitWithVideo) {
            CommonDialog2.showLiveStyleDialog(activity, roomInfo.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_live_room), null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    closeBoardModes(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            liveActions.setVideoEnabled(true, false, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    exitRoom();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            CommonDialog2.showLiveStyleDialog(activity, roomInfo.getLecture().classColorType, SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    liveActions.setVideoEnabled(false, false, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            exitRoom();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setMicState(boolean micOpen) {
        setMicStateLegacy(micOpen);
    }

    @Override
    public void setSceneState(boolean isOn) {
        // Same as in the room controller: superclass first, then the current user's id is added to
        // or removed from disconnectedUserIds and the wrapper from refreshCountdown is refreshed
        // or has its video hidden.
        super.setSceneState(isOn);

        if (isOn) {
            disconnectedUserIds.add(currentUser.txImUserId);
            refreshWrapper(refreshCountdown(currentUser.txImUserId));
        } else {
            disconnectedUserIds.remove(currentUser.txImUserId);
            hideWrapperVideo(refreshCountdown(currentUser.txImUserId));
        }
    }

    @Override
    public void setCameraState(boolean cameraOpen) {
        setCameraStateLegacy(cameraOpen);
    }

    @Override
    public void onAudioStateChanged(String txUserId, boolean videoOn) {
        // Forwards to setMicStatus2 with the same id and flag.
        setMicStatus2(txUserId, videoOn);
    }

    @Override
    public void onVideoStateChanged(boolean videoOn) {

    }

    @Override
    public void onRecordingChanged(boolean isRecording) {

    }

    @Override
    public void onServerMessage(boolean residual, String groupText) {
    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {
    }

    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {
    }

    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, final BooleanFinishListener listener) {
        // On success the board becomes INVISIBLE. The layout switches to the self user's view when
        // several board modes exist and getSelfUser is non-null; otherwise the own wrapper is
        // restored.
        super.closeBoardMode(mode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                if (success) {
                    setViewVisibility(whiteBoardContainer, View.INVISIBLE);

                    SUser userInfo = getSelfUser();
                    if (hasMultipleBoardModes() && userInfo != null) {
                        showUserView(userInfo);
                    } else {
                        restoreMyViewIfOnline();
                    }
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser user1, SUser user2) {

    }

    @Override
    public void stopBoardShare(BooleanFinishListener listener) {
        // On success the board becomes VISIBLE. The self user is bound into the side slot when
        // several board modes exist; otherwise the layout is reset. The listener gets the result
        // either way.
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);

                    SUser userInfo = getSelfUser();
                    if (hasMultipleBoardModes() && userInfo != null) {
                        bindUserViewIfPresent(userInfo);
                    } else {
                        resetLayout();
                    }
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void closeBoardInSequence(final BooleanFinishListener listener) {
        // Same success handling as stopBoardShare, with the work started through the superclass
        // openContent.
        super.openContent(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                if (success) {
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);

                    SUser userInfo = getSelfUser();
                    if (hasMultipleBoardModes() && userInfo != null) {
                        bindUserViewIfPresent(userInfo);
                    } else {
                        resetLayout();
                    }
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void onFlowerUpdated(int sender, List<SLiveOnlineUser> onlineUsersList) {

    }

    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager) {

    }

    @Override
    protected void onBoardReady() {
        // The teacher menu appears only when isTeacher() is true.
        if (isTeacher()) {
            showTeacherMenu();
        }
    }

    private void showBoardError() {
        // platWrapper must be non-null. The user's stream is set small even when the view or the
        // wrapper is missing; the reattach and hide happen only when both exist.
        String userId = platWrapper.getTxUserId();
        TXCloudVideoView errorVideoView = remoteVideoViews.get(userId);
        streamController.setRemoteSmallStream(userId);

        LiveViewWrapper fakeVideoWrapper = wrapperManager.getWrapper(userId);

        if (errorVideoView != null && fakeVideoWrapper != null) {
            attachViewToSlot(errorVideoView, fakeVideoWrapper);
            hideWrapperVideo(fakeVideoWrapper);
        }
    }

    private boolean restoreMyViewIfOnline() {
        // The flag is read before any layout change and returned to the caller.
        boolean hasStream = hasMultipleBoardModes();

        if (hasStream) {
            showBoardError();
        }

        showMyViewLayout();

        return hasStream;
    }

    private void showMyViewLayout() {
        // teacherWrapper is shown and refreshed. platWrapper is bound to currentUser with the view
        // stored under the session profile's id and filled into bigBackground at 4:3.
        setViewVisibility((View) teacherWrapper, View.VISIBLE);
        refreshWrapper(teacherWrapper);

        TXCloudVideoView teacherVideoView = remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId);
        platWrapper.bindUser(currentUser);
        attachViewToSlot(teacherVideoView, platWrapper);
        attachViewWith43Ratio(platWrapper, bigBackground);
        hideWrapperVideo(platWrapper);
    }

    private void switchToUserView(SUser user) {
        TXCloudVideoView someoneVideoView = remoteVideoViews.get(user.txImUserId);
        LiveViewWrapper someoneWrapper = wrapperManager.getWrapper(user.txImUserId);

        // The chosen user's stream becomes big before their view moves into platWrapper in
        // bigBackground.
        streamController.setRemoteBigStream(user.txImUserId);

        //切换
        platWrapper.bindUserView(user);
        attachViewToSlot(someoneVideoView, platWrapper);
        attachViewWith43Ratio(platWrapper, bigBackground);
        hideWrapperVideo(platWrapper);
        // The user's own wrapper is refreshed after its view has moved to platWrapper.
        refreshWrapper(someoneWrapper);
        refreshWrapper(platWrapper);

        setViewVisibility((View) teacherWrapper, View.VISIBLE);

        // teacherWrapper takes back the view stored under currentUser's id, so the teacher stays
        // visible beside the enlarged user.
        TXCloudVideoView teacherVideoView = remoteVideoViews.get(currentUser.txImUserId);
        teacherWrapper.bindUser(currentUser);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        hideWrapperVideo(teacherWrapper);
    }

    private void showUserView(SUser user) {
        if (user == null) {
            return;
        }

        // platWrapper's previous video is handed back before the new user's view is taken.
        restoreMyViewIfOnline();
        switchToUserView(user);
    }

    private void hideSelfLayout() {
        // teacherWrapper is hidden and platWrapper is laid over teacherWrapper's position at 4:3,
        // holding currentUser's view.
        setViewVisibility((View) teacherWrapper, View.INVISIBLE);

        TXCloudVideoView teacherVideoView = remoteVideoViews.get(currentUser.txImUserId);
        platWrapper.bindUser(currentUser);
        attachViewToSlot(teacherVideoView, platWrapper);
        attachViewWith43Ratio(platWrapper, teacherWrapper);
        hideWrapperVideo(platWrapper);
    }

    private void resetLayout() {
        // Any user shown in platWrapper gets their video back before platWrapper is reused for
        // currentUser.
        if (hasMultipleBoardModes()) {
            showBoardError();
        }

        //布局
        hideSelfLayout();
    }

    private void bindUserView(SUser user) {
        // teacherWrapper shows the session user's view. platWrapper takes the given user with a
        // small stream in the next avatar slot. For example, when isTeacher() is true,
        // teacherWrapper is in slot 1 and platWrapper goes to slot 2.
        setViewVisibility((View) teacherWrapper, View.VISIBLE);
        TXCloudVideoView teacherVideoView = remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId);
        teacherWrapper.bindUser(currentUser);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        hideWrapperVideo(teacherWrapper);

        TXCloudVideoView someoneVideoView = remoteVideoViews.get(user.txImUserId);
        LiveViewWrapper someoneWrapper = wrapperManager.getWrapper(user.txImUserId);

        platWrapper.bindUserView(user);
        streamController.setRemoteSmallStream(user.txImUserId);

        //绑定
        attachViewToSlot(someoneVideoView, platWrapper);
        attachViewWith43Ratio(platWrapper, isTeacher() ? assistAvatarItem2 : assistAvatarItem1);
        hideWrapperVideo(platWrapper);
        refreshWrapper(someoneWrapper);
        refreshWrapper(platWrapper);
    }

    private void bindUserViewIfPresent(SUser user) {
        // A null user does nothing; otherwise the layout is reset before the user is bound, so
        // platWrapper starts from a known state.
        if (user == null) {
            return;
        }

        resetLayout();
        bindUserView(user);
    }

    @Override
    protected void exitFullScreen(LiveViewWrapper wrapper) {
        super.exitFullScreen(wrapper);

        // && binds tighter than ||. The stream drops to small when platWrapper holds a different,
        // non-null user or when a board mode is active. For example, platWrapper holding A while
        // wrapper holds B makes B small. platWrapper must be non-null.
        if (platWrapper.getTxUserId() != null && !platWrapper.getTxUserId().equals(wrapper.getTxUserId())
                || hasBoardModeActive()) {
            streamController.setRemoteSmallStream(wrapper.getTxUserId());
        }
    }
}
