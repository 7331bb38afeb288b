/*
 * Runs a live-class room screen for one viewer role. The constructor builds the LiveRoomUi
 * presenter, the member list panel and a LiveVideoLayout, applies role settings, and creates the
 * link-mic controller through the overridable initController. It then wires buttons, chat sending
 * and double-tap fullscreen. After that, the controller and room reach it through the
 * LiveRoomCallback and LiveLayoutListener methods, which move views between containers and start,
 * pause or stop the teacher and screen-share players. The one piece of shared state is holdUser,
 * the user on stage: onUserStageStart sets it and clearHoldUser empties it. Most branches depend
 * on whether the session user holds it.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveStateCallbacks;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.interaction.LinkMicController2;
import com.quanevan.tyty.inst.ui.live.ui.ClassOnlineListPanel;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomCallback;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.ui.OnlineListPanel;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.tencent.imsdk.TIMCallBack;

import java.util.List;

public class LivePanelBase implements LiveRoomCallback, LiveLayoutListener {

    /**
     * The user currently linked on stage, or null when nobody is. Each holder-or-viewer branch
     * below passes it to userSession.isHolding.
     */
    protected SLiveOnlineUser holdUser;
    OnlineListPanel boardPanel;
    LiveRoomUi presenter;
    LiveVideoLayout videoLayout;
    LinkMicController2 controller;
    LiveRoomState liveContext;
    BaseActivity activity;

    public LivePanelBase() { }

    public LivePanelBase(final BaseActivity activity, LiveRoomState liveContext) {
        this.activity = activity;
        this.liveContext = liveContext;

        presenter = new LiveRoomUi<>(activity, liveContext);
        // Keeps the members icon in step with the visibility of the online list panel.
        boardPanel = new ClassOnlineListPanel(activity, this.liveContext, new OnlineListPanel.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                presenter.setMembersIcon(visibility);
            }
        });
        // The layout is initialised before applyRoleSettings and initController. setDocState needs
        // the docImageView that init finds, init assigns presenter.screenShareWrapper, which
        // initController hands to the media controller, and subclass initController overrides read
        // videoLayout.
        videoLayout = new LiveVideoLayout();
        videoLayout.init(activity, presenter, this.liveContext);

        applyRoleSettings();

        // Binds the self user to the three teacher-side wrappers and marks them as left. It then
        // moves the teacher room into the big wrapper, which LiveVideoLayout does only once until
        // the room is moved back.
        videoLayout.refreshUserStream(this.liveContext.getSelfUser());
        videoLayout.markUsersLeft();
        videoLayout.showTeacherInBig();

        // Runs inside this constructor, so a subclass override sees only the fields assigned above
        // this call.
        initController(activity);

        // These bindings come after initController because they take the controller it created.
        presenter.bindStudentControls(controller);
        presenter.bindWrapperControls(videoLayout.teacherView, controller);
        presenter.bindMemberButton(boardPanel);
        presenter.setMicEnsureListener(videoLayout.onlineBoardImage);

        presenter.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send dialog is themed by the lecture's classColorType, and each sent text
                // goes out as a group IM message through the controller.
                LiveImSendDialog dialog = new LiveImSendDialog(LivePanelBase.this.activity, LivePanelBase.this.liveContext.getLecture().classColorType);
                dialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String text, final LiveImSendDialog.SendCallback callback) {
                        controller.getGroupIm().sendTextMessage(text, new TIMCallBack() {

                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

        presenter.bindClassControls(controller);

        presenter.bindScreenClick(videoLayout.teacherView);
        presenter.bindScreenClick(videoLayout.studentView);

        // Double-tapping the link-teacher view toggles fullscreen. Taps on a user for whom
        // isHolding is true are ignored.
        videoLayout.linkTeacherView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onDoubleTap2(SLiveOnlineUser onlineUser) {
                if (AppGlobals.userSession.isHolding(onlineUser)) {
                    return;
                }
                // On exit, the tapped user is unmuted unless the fullscreen view is the teacher
                // room. On entry, the tapped user is muted and the first child of the link-teacher
                // view is shown fullscreen.
                if (presenter.isFullscreen()) {
                    if (presenter.getFullscreenView() != videoLayout.teacherRoomView) {
                        presenter.unmuteUser(onlineUser.txImUserId);
                    }
                    presenter.exitFullscreen();
                } else {
                    presenter.muteUser(onlineUser.txImUserId);
                    presenter.showFullscreen(videoLayout.linkTeacherView, videoLayout.linkTeacherView.getChildAt(0));
                }
            }

            @Override
            public void onSingleTap(SLiveOnlineUser onlineUser) {

            }
        });
        videoLayout.setDocClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the doc image asks the controller to initialise the IM room.
                controller.initImRoom();
            }
        });
    }

    /**
     * Applies the room's hasSpeak flag to audio and its hasHand flag to the raise-hand button.
     * Both subclasses shown override this to do nothing.
     */
    protected void applyRoleSettings() {
        setMicEnabled(liveContext.getRoom().hasSpeak);
        setShareEnabled(liveContext.getRoom().hasHand);
    }
    /**
     * Enters the room, gives the media controller the screen-share wrapper as its main view, and
     * sets up the answer sheet on the group IM.
     */
    public void initController(BaseActivity activity) {
        controller = new LinkMicController2<>(activity, this, liveContext);
        controller.enterRoom();
        controller.getMediaController().setMainView(presenter.screenShareWrapper);
        presenter.initAnswerSheet(controller.getGroupIm());
    }

    public void setChatAdapter(BaseAdapter adapter) {
        videoLayout.setChatAdapter(adapter);
    }

    public void scrollChat() {
        videoLayout.scrollChatToBottom();
    }

    /**
     * Puts the teacher room back into its small container before the presenter starts the lecture
     * with the controller.
     */
    @Override
    public void clearState() {
        videoLayout.restoreTeacherContainer();
        presenter.startLecture(controller);
    }

    @Override
    public boolean isLiveStarted() {
        return presenter.isSessionActive();
    }

    @Override
    public void showMessage(String message) {
        // Shows the raise-hand button with a normal or disabled icon, enabled only when the room
        // has hasHand.
        videoLayout.setDocState(View.VISIBLE
                ,liveContext.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled
                , liveContext.getRoom().hasHand);
        // The teacher is moved into the big wrapper only when the session is inactive. The lecture
        // is then ended and the room's pull URL is played in the teacher view.
        if (!isLiveStarted()) {
            videoLayout.showTeacherInBig();
        }
        presenter.endLecture();
        videoLayout.playUrl(videoLayout.teacherView, videoLayout.teacherPlayer, liveContext.getRoom().pullUrl);
    }

    public void onUserStageStart(SLiveOnlineUser onlineUser)
    {
        // Marks the link-mic button selected. Video is enabled for an active session without an
        // assistant only when the session user holds the staged user.
        presenter.viewHolder.linkMicView.setSelected(true);

        if (presenter.isSessionActive() && !presenter.hasAssistant()) {
            presenter.setVideoEnabled(AppGlobals.userSession.isHolding(onlineUser));
        }
        // Keeps the doc visibility (-1) and disables the raise-hand button while someone is on
        // stage.
        videoLayout.setDocState(-1, liveContext.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled
                , false);

        // holdUser is set before setCameraEnabled below, which reads it to choose the holder
        // branch.
        holdUser = onlineUser;
        videoLayout.showStudentVideo();

        // The student view shows the controller's presenter user. Flowers are shown unless the
        // staged user is the lecture assistant.
        videoLayout.studentView.bindOneToOneUser((SLiveOnlineUser) controller.getPresenterUser(), false);
        if (liveContext.getLecture().assistant == null || !onlineUser.txImUserId.equals(liveContext.getLecture().assistant.txImUserId)) {
            videoLayout.studentView.setLectureFlower(onlineUser.lectureFlower, eLectureType.public_course);
        }

        videoLayout.studentView.showVideoView();
        // The pulled teacher stream is paused before the local camera preview starts in the
        // student view.
        videoLayout.pauseTeacherStream();

        controller.startLocalPreview(videoLayout.studentView.getTxVideoView());

        videoLayout.linkTeacherView.setVisibility(View.VISIBLE);
        videoLayout.teacherView.setVisibility(View.INVISIBLE);

        controller.getMediaController().refreshView(videoLayout.linkTeacherView);

        // In rooms with a sub stream, staging also starts screen sharing through
        // setCameraEnabled(true).
        if (liveContext.getRoom().hasSubStream) {
            setCameraEnabled(true);
        }
    }

    @Override
    public void showNotice(String userId, boolean isTeacher) {
        // Only events for the teacher's IM id act, and a null id is skipped. The teacher wrappers
        // are rebound, the pull URL is replayed, and the stage ends if the session user holds it.
        if (userId != null && userId.equals(liveContext.getLecture().teacher.txImUserId)) {
            videoLayout.refreshUserStream(controller.getOnlineUser(userId));
            videoLayout.playUrl(videoLayout.teacherView, videoLayout.teacherPlayer, liveContext.getRoom().pullUrl);
            if (isHoldingSelf()) {
                onStageEnd();
            }
        }
    }

    @Override
    public void showTip(String userId) {
        // For the teacher's non-empty IM id, the teacher wrappers are marked as left. A session
        // user on stage drops link mic and gets the selected raise-hand icon.
        if (!TextUtils.isEmpty(userId) &&
                userId.equals(liveContext.getLecture().teacher.txImUserId)) {
            videoLayout.markUsersLeft();
            if (isHoldingSelf()) {
                controller.updateLinkMic(false);
                onHandRaiseChanged(true);
            }
        }
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager) {
        presenter.setControllers(trtcManager, boardManager);
    }

    public boolean isHoldingSelf() {
        return AppGlobals.userSession.isHolding(getHoldUser());
    }

    /**
     * Same teardown as releaseResources. Session controls stay enabled only for the stage holder or
     * when an assistant is present.
     */
    @Override
    public void setRtcListener(BooleanFinishListener finishListener) {
        // A session user on stage stops the real-time share stream and disables the sub stream;
        // others only pause the delayed share player.
        if (AppGlobals.userSession.isHolding(getHoldUser())) {
            videoLayout.stopScreenShareStream();
            controller.getMediaController().setSubStreamEnabled(false);
        } else {
            videoLayout.pauseScreenShare();
        }
        presenter.screenShareWrapper.setVisibility(View.INVISIBLE);
        videoLayout.screenShareDelayView.setVisibility(View.INVISIBLE);
        // The holder moves the big wrapper's content into the student container; others move the
        // teacher room back to its small container.
        videoLayout.toggleTeacherView(isHoldingSelf());
        presenter.setSessionEnabled(AppGlobals.userSession.isHolding(getHoldUser()) ||
                presenter.hasAssistant());
    }

    @Override
    public void releaseResources() {
        if (AppGlobals.userSession.isHolding(getHoldUser())) {
            videoLayout.stopScreenShareStream();
            controller.getMediaController().setSubStreamEnabled(false);
        } else {
            videoLayout.pauseScreenShare();
        }
        presenter.screenShareWrapper.setVisibility(View.INVISIBLE);
        videoLayout.screenShareDelayView.setVisibility(View.INVISIBLE);
        videoLayout.toggleTeacherView(isHoldingSelf());
        // Same teardown as setRtcListener, but it ends by resuming the presenter session instead
        // of setting session-enabled.
        presenter.resumeSession();
    }

    @Override
    public void startLive() {
        // Stops the presenter's live state and recording, then moves the link view to the big
        // wrapper for the holder, or the teacher room for others.
        presenter.stopLive();
        presenter.setRecording(false);
        videoLayout.toggleLinkView(isHoldingSelf());
    }

    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener subviewListener) {
        presenter.setBoardSubviewListener(subviewListener);
    }

    public SLiveOnlineUser getHoldUser() {
        return holdUser;
    }
    @Override
    public void setOnlineCount(int count) {
        // Only acts once a presenter exists. The count goes to the kicked dialog, then the stage
        // and streams are torn down.
        if (presenter != null) {
            presenter.showKickedDialog(count);
            refreshStageState();
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus status, int flowerCount) {
        if (presenter != null) {
            presenter.showLectureStatus(status, flowerCount);
        }
    }

    public void setOnlineList(LiveOnlineUsers onlineUsers, BooleanFinishListener listener) {
        boardPanel.setupList(onlineUsers, listener);
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        presenter.setAudioEnabled(enabled);
    }

    @Override
    public void setOnlineUsers(int onlineCount, List<SLiveOnlineUser> onlineList) {
        // Only when the session user holds the stage, the matching entries in the list update the
        // student view's flower count. An empty list changes nothing.
        if (isHoldingSelf()) {
            for (SLiveOnlineUser onlineUser : onlineList) {
                if (AppGlobals.userSession.isHolding(onlineUser)) {
                    videoLayout.studentView.setFlowerCount(onlineUser.lectureFlower, eLectureType.public_course);
                }
            }
        }
    }

    @Override
    public void showBoard() {
        // Stage state is cleared before the controller is destroyed, because clearHoldUser still
        // calls into the controller.
        refreshStageState();
        controller.onDestroy();
    }

    private void refreshStageState() {
        // A session user on stage clears the stage and, with a sub stream, stops the real-time
        // share. Others stop the teacher player and, with a sub stream, the delayed share player.
        if (isHoldingSelf()) {
            clearHoldUser();
            if (liveContext.getRoom().hasSubStream) {
                videoLayout.stopScreenShareStream();
            }
        } else {
            videoLayout.stopTeacherStream();
            if (liveContext.getRoom().hasSubStream) {
                videoLayout.stopScreenShare();
            }
        }
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // Leaves visibility unchanged (-1) and picks the normal icon when enabled, the disabled
        // one otherwise.
        videoLayout.setDocState(-1, enabled ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, enabled);
    }

    @Override
    public void onHandRaiseChanged(boolean hand) {
        // A raised hand shows the selected icon and a lowered one the normal icon. The button
        // stays enabled either way.
        videoLayout.setDocState(-1, hand?  R.drawable.btn_live_raise_hand_s : R.drawable.btn_live_raise_hand_n, true);
    }

    @Override
    public void onStageEnd() {
        // The link-mic button is deselected even when nobody is on stage. The null check then
        // makes repeated calls return early.
        presenter.viewHolder.linkMicView.setSelected(false);
        if (holdUser == null)
            return;
        clearHoldUser();
        videoLayout.resumeTeacherStream();
        // With a sub stream, the real-time share is stopped and the delayed share player is
        // resumed and shown.
        if (liveContext.getRoom().hasSubStream) {
            videoLayout.stopScreenShareStream();
            videoLayout.resumeScreenShareStream();
        }
        // Mirrors onUserStageStart by disabling video again for an active session without an
        // assistant.
        if (presenter.isSessionActive() && !presenter.hasAssistant()) {
            presenter.setVideoEnabled(false);
        }
    }

    private void clearHoldUser() {
        // Nothing to tear down when nobody is on stage.
        if (holdUser == null) {
            return;
        }
        controller.setLinkMicPending(false);
        // Speaking returns to the teacher, fullscreen is left, and the local preview and all
        // remote views are stopped.
        controller.getMediaController().setCurrentSpeaker(presenter.teacher.txImUserId);
        presenter.exitFullscreen();
        presenter.getLiveCallback().stopPreview();
        presenter.getLiveCallback().stopAllRemoteViews();

        // Registers a listener that refreshes the mix config on each mic change, only when
        // hasMicListener is true.
        if (presenter.getLiveCallback().hasMicListener()) {
            presenter.getLiveCallback().addMicListener(new LiveStateCallbacks.MicStateListener() {
                @Override
                public void onMicChanged(boolean startLive) {
                    presenter.getLiveCallback().updateMixConfig();
                }
            });
        }
        presenter.getLiveCallback().removeUserStream(presenter.teacher.txImUserId);

        // holdUser is cleared before resetStudentLayout so the layout is rebuilt for an empty
        // stage.
        holdUser = null;

        videoLayout.resetStudentLayout();
    }

    @Override
    public void setCameraEnabled(boolean enable) {
        // Enabling stops the presenter's live state first. The holder then publishes the screen
        // through the sub stream and sees the real-time wrapper; the delayed view is GONE.
        if (enable) {
            presenter.stopLive();
            if (AppGlobals.userSession.isHolding(getHoldUser())) {
                videoLayout.startScreenShare(controller);

                controller.getMediaController().setSubStreamEnabled(true);
                presenter.screenShareWrapper.setVisibility(View.VISIBLE);
                videoLayout.screenShareDelayView.setVisibility(View.GONE);
            } else {
                // Viewers instead pull the room's screenPullUrl into the delayed view.
                // resumeScreenShare mutes that player, and the real-time wrapper is hidden.
                videoLayout.playUrlWithListener(true, videoLayout.screenShareDelayView, videoLayout.screenPlayer, liveContext.getRoom().screenPullUrl);
                videoLayout.resumeScreenShare();
                presenter.screenShareWrapper.setVisibility(View.GONE);
                videoLayout.screenShareDelayView.setVisibility(View.VISIBLE);
            }
            // After either branch, the holder's big content moves to the student container, and
            // for others the teacher room returns to its small container.
            videoLayout.toggleTeacherView(isHoldingSelf());
        } else {
            //关闭屏幕共享
            if (AppGlobals.userSession.isHolding(getHoldUser())) {
                videoLayout.stopScreenShareStream();
                controller.getMediaController().setSubStreamEnabled(false);
            } else {
                videoLayout.pauseScreenShare();
            }
            presenter.screenShareWrapper.setVisibility(View.INVISIBLE);
            videoLayout.screenShareDelayView.setVisibility(View.INVISIBLE);
            // After disabling, the big wrapper is rearranged only when the session is inactive.
            if (!isLiveStarted()) {
                videoLayout.toggleLinkView(isHoldingSelf());
            }
        }
    }

    @Override
    public void onStatusChanged(boolean isScreenShare, String message) {
        // Both camera and screen status messages go to the controller's loading text.
        controller.showLoadingText(message);
    }

    public void setControlsVisible(boolean visible, boolean withChat) {
        // do nothing
    }

    @Override
    public void onLiveStarted() {
        // do nothing
    }

    public void setupView() {
        // do nothing
    }

    @Override
    public void stopLive() {
        // do nothing
    }

    @Override
    public void hideChat() {
        // do nothing
    }

    @Override
    public void hideBoard() {
        // do nothing
    }

    @Override
    public void showSettings() {
        // Leaves fullscreen if any view is fullscreen; otherwise does nothing.
        if (presenter.isFullscreen()) {
            presenter.exitFullscreen();
        }
    }

    @Override
    public void updateOnlineIcon() {
        controller.resumeMedia();
    }

    @Override
    public void refreshUsers() {
        controller.stopAllVideo();
    }

    public void onResumeView() {
        // do nothing
    }

    public void onPauseView() {
        // do nothing
    }
}
