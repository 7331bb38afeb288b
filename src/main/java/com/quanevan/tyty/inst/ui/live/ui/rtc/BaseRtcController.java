/*
 * Runs a live room screen with two tile pairs, teacher and student, and moves the teacher tile
 * between its own container and a big area as session, screen-share and lecture state change. The
 * constructor builds a LiveRoomUi and an RtcViewHolder, binds the holder's views, creates a
 * TeacherOnlineController with this object as its callback, and enters the room. It then wires the
 * media views and tool controls and calls the overridable hooks resetLayout, applyDefaultLayout
 * and refreshLayout. The online controller later calls back through the LiveRoomCallback and
 * LiveRoomView methods, which reposition tiles through the holder and forward state to rtcUi. All
 * callbacks share the fields, and showBoard sets four of them to null.
 */
package com.quanevan.tyty.inst.ui.live.ui.rtc;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.online.TeacherOnlineController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomCallback;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;

import java.util.List;

public class BaseRtcController implements LiveRoomCallback, LiveRoomView {
    protected BaseActivity activity;
    protected LiveRoomUi rtcUi;
    protected RtcViewHolder viewHolder;
    /**
     * Package-private, so TeacherRtcController in the same package reads it directly. Almost every
     * callback goes through it to reach media, IM and online-user data.
     */
    TeacherOnlineController controller;
    protected LiveRoomState liveRoom;


    /**
     * Leaves every field null. Only the two-argument constructor binds views and enters the room.
     */
    public BaseRtcController() {
    }

    public BaseRtcController(BaseActivity activity, LiveRoomState liveRoom) {
        this.activity = activity;
        this.liveRoom = liveRoom;
        rtcUi = new LiveRoomUi<>(activity, liveRoom);
        viewHolder = new RtcViewHolder();
        viewHolder.bind(activity, rtcUi);
        // Set before any user is bound, because the holder passes this flag into every bind and
        // name/flow visibility call.
        viewHolder.setSubStream(liveRoom.isLive());
        viewHolder.showUser(liveRoom.getSelfUser());

        // The teacher tiles start in the left state until showNotice binds a user with video on.
        viewHolder.markTeacherLeft();

        resetLayout();
        // This is a no-op if the teacher tile is already in the big wrapper, since the holder
        // guards every move with its in-container flag.
        viewHolder.moveTeacherToBig();

        rtcUi.initScreenShare("4:3");

        controller = new TeacherOnlineController(activity, this, liveRoom);
        controller.enterRoom();
        // The teacher tile and the screen-share wrapper are handed to the media controller.
        // Streams therefore have views to render into before any user callback arrives.
        controller.getMediaController().onViewAttached(viewHolder.teacherView);
        controller.getMediaController().setMainView(rtcUi.screenShareWrapper);

        rtcUi.bindClassControls(controller);
        // Null is passed as the wrapper here, whereas the student-side controller passes its
        // teacher tile.
        rtcUi.bindWrapperControls(null, controller);
        rtcUi.bindStudentControls(controller);
        rtcUi.viewHolder.setToolsVisibility(View.GONE, View.VISIBLE);
        viewHolder.emptyView.setVisibility(View.GONE);

        rtcUi.setMicEnsureListener(viewHolder.whiteboardImage);


        viewHolder.teacherView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onSingleTap(SLiveOnlineUser user) {

            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
                // Null taps and taps on the session's own user are ignored. Only another user's
                // tile can toggle fullscreen.
                if (user == null || AppGlobals.userSession.isSelf(user)) {
                    return;
                }

                if (rtcUi.isFullscreen()) {
                    rtcUi.exitFullscreen();
                    // Leaving fullscreen restores the label state that matches the tile's
                    // position: shown in its container, hidden in the big wrapper, as the move
                    // methods set it.
                    viewHolder.teacherView.setNameAndFlowVisible(viewHolder.isTeacherInContainer(), liveRoom.isLive());
                } else {
                    rtcUi.showFullscreen(viewHolder.teacherView, viewHolder.teacherView.getChildAt(0));
                    viewHolder.teacherView.setNameAndFlowVisible(true, liveRoom.isLive());
                }
            }
        });

        rtcUi.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtcUi.showMessagePanel(v, controller.getGroupIm(), controller.getChatManager());
            }
        });
        // These hooks run from the constructor, so a subclass override executes before the
        // subclass constructor body.
        applyDefaultLayout();
        refreshLayout();
    }

    protected void applyDefaultLayout() {
        rtcUi.initAnswerSheet(controller.getGroupIm());
    }

    public void resetLayout() {
        viewHolder.showLocalStudent();

    }

    public void refreshLayout() {
        rtcUi.bindAnswerListener(controller.getGroupIm(), controller.getChatManager());
    }

    /**
     * Works on the student tile: it marks that tile with the session's own IM id, shows its video
     * view and starts the local camera preview into it.
     */
    private void syncTeacherView() {
        viewHolder.studentView.setInvalid(AppGlobals.userSession.profile.txImUserId);
        viewHolder.studentView.showVideoView();
        controller.startLocalPreview(viewHolder.studentView.getTxVideoView());
    }

    @Override
    public void clearState() {
        viewHolder.moveTeacherBack();
        rtcUi.startLecture(controller);
    }

    @Override
    public boolean isLiveStarted() {
        return rtcUi.isSessionActive();
    }

    @Override
    public void showMessage(String showingUserId) {
        // The teacher tile moves to the big area only while no session is active. A sub-stream
        // then moves it back through setShareEnabled(true), so with an inactive session and
        // hasSubStream set, the tile ends in its container.
        if (!rtcUi.isSessionActive()) {
            viewHolder.moveTeacherToBig();
        }
        rtcUi.endLecture();

        syncTeacherView();

        if (liveRoom.getRoom().hasSubStream) {
            setShareEnabled(true);
        }
    }

    @Override
    public void showNotice(String userId, boolean videoOn) {
        SLiveOnlineUser user = controller.getOnlineUser(userId);
        // A user is bound only when known and reported as video-on. The teacher tile is reattached
        // to the media controller in every case.
        if (user != null && liveRoom.isUserVideoOn(userId)) {
            // The null result is only logged and the user is still shown.
            if (AppHelper.checkNotNull((Object) user.txImUserId) == null) {
                LSLogUtils.dAli("用户的txImUserId为空");
            }

            viewHolder.showUser(user);
        }
        controller.getMediaController().onViewAttached(viewHolder.teacherView);
    }

    @Override
    public void showTip(String userId) {
        controller.getMediaController().onUserLeft(userId);
        // The teacher tiles are marked left only if the room still reports that user's video as
        // on.
        if (liveRoom.isUserVideoOn(userId)) {
            viewHolder.markTeacherLeft();
        }
    }

    @Override
    public void setShareEnabled(boolean using) {
        // Turning sharing on stops the live view, shows the share stream and enables the media
        // sub-stream.
        if (using) {
            rtcUi.stopLive();
            rtcUi.showScreenShareStream(controller);
            controller.getMediaController().setSubStreamEnabled(true);
            //大小屏交换
            viewHolder.moveTeacherBack();
        } else {
            rtcUi.stopScreenShare();
            controller.getMediaController().setSubStreamEnabled(false);
            // When sharing stops, the teacher tile returns to the big area only if no session is
            // active; otherwise it stays in its container.
            if (!isLiveStarted()) {
                viewHolder.moveTeacherToBig();
            }
        }
    }

    @Override
    public void onStatusChanged(boolean teacherChange, String teacherImId) {
        controller.showLoadingText(teacherImId);
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager) {
        rtcUi.setControllers(trtcManager, boardManager);
    }

    @Override
    public void setRtcListener(BooleanFinishListener cb) {
        rtcUi.stopScreenShare();
        viewHolder.moveTeacherBack();
        // The session is enabled only when room video is enabled and the user session is in
        // institution mode. Both must be true.
        rtcUi.setSessionEnabled(liveRoom.isVideoEnabled() && AppGlobals.userSession.isInstitutionMode());
    }

    @Override
    public void stopLive() {

    }

    @Override
    public void hideChat() {

    }

    @Override
    public void releaseResources() {
        //回到原始界面
        rtcUi.stopScreenShare();
        viewHolder.moveTeacherBack();

        rtcUi.resumeSession();
    }

    @Override
    public void startLive() {
        rtcUi.stopLive();
        rtcUi.setRecording(false);

        viewHolder.moveTeacherToBig();
    }

    @Override
    public void showBoard() {
        // After this, the callbacks that check rtcUi for null skip their work.
        rtcUi = null;
        activity = null;
        liveRoom = null;
        viewHolder = null;
    }

    @Override
    public void onHandRaiseChanged(boolean status) {

    }

    @Override
    public void setOnlineCount(int errCode) {
        if (rtcUi != null) {
            rtcUi.showKickedDialog(errCode);
        }
    }

    @Override
    public void setCameraEnabled(boolean status) {

    }

    @Override
    public void setMicEnabled(boolean status) {

    }

    @Override
    public void setLectureStatus(eLectureStatus status, int numberOfPeople) {
        if (rtcUi != null) {
            rtcUi.showLectureStatus(status, numberOfPeople);
        }
    }


    @Override
    public void onLiveStarted() {

    }

    @Override
    public void setOnlineUsers(int ret, List<SLiveOnlineUser> lectureFlowerList) {
        // Every member entry writes to the same student tile. With several members, the last one's
        // flower count is the one shown.
        if (lectureFlowerList == null) return;
        for (SLiveOnlineUser user : lectureFlowerList) {
            if (user.isMember()) {
                viewHolder.studentView.setLectureFlower(user.lectureFlower, eLectureType.one_to_one_live);
            }
        }
    }

    @Override
    public void hideBoard() {
        // Shuts down the online controller, which still holds its reference after showBoard.
        controller.onDestroy();
    }

    @Override
    public void showSettings() {
        if (rtcUi.isFullscreen()) {
            rtcUi.exitFullscreen();
        }
    }
    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener beginClassListener) {
        rtcUi.setBoardSubviewListener(beginClassListener);
    }

    @Override
    public void updateOnlineIcon() {
        controller.resumeMedia();
    }

    @Override
    public void refreshUsers() {
        controller.stopAllVideo();
    }
}
