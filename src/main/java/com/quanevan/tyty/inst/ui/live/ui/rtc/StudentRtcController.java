/*
 * Runs the live room with a StudentOnlineController instead of inheriting BaseRtcController. It
 * builds its own LiveRoomUi and RtcViewHolder and reacts to callbacks by moving the student tile,
 * binding peers and forwarding state to rtcUi. The teacher tile carries the local camera preview,
 * while the student tile shows another group member and offers fullscreen and flower sending. The
 * constructor wires listeners and controls, then calls resetLayout to bind answer listeners. Later
 * callbacks read the same five fields, which this class never clears.
 */
package com.quanevan.tyty.inst.ui.live.ui.rtc;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.controller.online.StudentOnlineController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomExtendedView;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;

import java.util.List;

public class StudentRtcController implements RtcRoomView, LiveRoomExtendedView {
    private BaseActivity activity;
    private LiveRoomUi rtcUi;
    private LiveRoomState liveRoom;
    private StudentOnlineController controller;
    private RtcViewHolder viewHolder;

    public StudentRtcController(final BaseActivity activity, LiveRoomState liveRoom) {
        this.activity = activity;
        this.liveRoom = liveRoom;
        rtcUi = new LiveRoomUi<>(activity, liveRoom);
        viewHolder = new RtcViewHolder();
        viewHolder.bind(activity, rtcUi);
        viewHolder.setSubStream(this.liveRoom.isLive());
        viewHolder.showUser(this.liveRoom.getSelfUser());

        // Entering the room happens before listeners and controls are bound below.
        controller = new StudentOnlineController(activity, this, this.liveRoom);
        controller.enterRoom();

        // Both student tiles share one double-tap handler; the teacher tile gets none here.
        viewHolder.setClickListeners(viewHolder.studentView, viewHolder.studentPlaceholder, new LiveViewWrapper.WrapperClickListener() {

            @Override
            public void onSingleTap(SLiveOnlineUser user) {

            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
                if (user == null || AppGlobals.userSession.isSelf(user)) {
                    return;
                }

                if (rtcUi.isFullscreen()) {
                    rtcUi.exitFullscreen();
                    // Leaving fullscreen restores labels to match the student tile's position.
                    // They are shown in the container and hidden in the big wrapper.
                    viewHolder.studentView.setNameAndFlowVisible(viewHolder.isStudentInContainer(), liveRoom.isLive());
                } else {
                    rtcUi.showFullscreen(viewHolder.studentView, viewHolder.studentView.getChildAt(0));
                    viewHolder.studentView.setNameAndFlowVisible(true, liveRoom.isLive());
                }
            }
        });

        viewHolder.studentView.setOnClickSendFlowerlistener(new LiveViewWrapper.FlowerSendListener() {
            @Override
            public void onFlowerSend(SLiveOnlineUser user) {
                // Each tap sends 5 flowers to the tile's user. The empty callback means success or
                // failure has no effect here.
                controller.presentFlowers(user, 5, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean successfully) {

                    }
                });
            }

        });
        // Gives the placeholder the same 5-flower send as the main student tile.
        viewHolder.studentPlaceholder.setOnClickSendFlowerlistener(new LiveViewWrapper.FlowerSendListener() {
            @Override
            public void onFlowerSend(SLiveOnlineUser user) {
                controller.presentFlowers(user, 5, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean successfully) {

                    }
                });
            }
        });
        // Unlike BaseRtcController, the teacher tile is passed as the wrapper.
        rtcUi.bindWrapperControls(viewHolder.teacherView, controller);
        rtcUi.bindClassControls(controller);
        rtcUi.bindController(controller);
        rtcUi.bindToolbar(controller, this);

        rtcUi.setMicEnsureListener(viewHolder.whiteboardImage);

        rtcUi.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtcUi.showMessagePanel(v, controller.getGroupIm(), controller.getChatManager());
            }
        });

        rtcUi.initAnswerCard(controller.getGroupIm());
        // The teacher tile's lecture time starts at zero.
        viewHolder.teacherView.setLectureTime("00:00:00", eLectureType.one_to_one_live);

        // The teacher tile is attached to the media controller before any user callback.
        controller.getMediaController().onViewAttached(viewHolder.teacherView);
        resetLayout();
    }

    public void resetLayout() {
        rtcUi.bindAnswerListener(controller.getGroupIm(), controller.getChatManager());
    }

    @Override
    public void clearState() {
        rtcUi.startLecture((BaseLivePresenter) controller);
    }

    @Override
    public boolean isLiveStarted() {
        return rtcUi.isSessionActive();
    }

    @Override
    public void showMessage(String showingUserId) {
        // Marks the teacher tile with the lecture teacher's IM id and starts the local preview
        // there. It then shows the share stream for showingUserId on that tile. The student tile
        // moves to the big area only if no session is active.
        rtcUi.endLecture();
        viewHolder.teacherView.setInvalid(liveRoom.getLecture().teacher.txImUserId);
        viewHolder.teacherView.showVideoView();
        controller.startLocalPreview(viewHolder.teacherView.getTxVideoView());
        rtcUi.showScreenShare(viewHolder.teacherView, showingUserId);
        if (!rtcUi.isSessionActive()) {
            viewHolder.moveStudentToBig();
        }
    }

    @Override
    public void showNotice(String userId, boolean videoOn) {
        SLiveOnlineUser user = controller.getOnlineUser(userId);
        if (user != null) {
            // Only group members go on stage; any other role is ignored, and the media view is
            // reattached only in that case.
            if (user.role == eGroupRole.groupMember) {
                showStudentOnStage(user);
                controller.getMediaController().onViewAttached(viewHolder.studentView);
            }
        }

    }

    private void showStudentOnStage(SLiveOnlineUser user) {
        if (user != null) {
            // The check's result is discarded, so a null id does not stop the user being shown.
            AppHelper.checkNotNull((Object) user.txImUserId);
            viewHolder.showStudent(user, true);
        }
    }

    @Override
    public void showTip(String userId) {
        controller.getMediaController().onUserLeft(userId);
        SLiveOnlineUser onlineUser = controller.getOnlineUser(userId);
        // If the user is still known after leaving, the student tiles are set back to not-left.
        if (onlineUser != null) {
            viewHolder.markStudentPresent();
        }
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager) {
        rtcUi.setControllers(trtcManager, boardManager);
    }

    @Override
    public void stopLive() {
        // The cast fixes the static type of the null argument.
        rtcUi.prepareSession((BooleanFinishListener) null);
    }

    @Override
    public void setRtcListener(BooleanFinishListener cb) {
        // Enables the session and returns the student tile to its container. Without a live room
        // id, a pending start is refreshed and the begin-class view is hidden.
        rtcUi.setSessionEnabled(true);
        viewHolder.moveStudentBack();
        if (!controller.hasLiveRoomId()) {
            if (rtcUi.isStartPending()) {
                rtcUi.refreshState();
            }
            rtcUi.beginClassView.setVisibility2(View.INVISIBLE);
        }
    }

    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener beginClassListener) {
        if(rtcUi != null) {
            rtcUi.setBoardSubviewListener(beginClassListener);
        }
    }

    @Override
    public void startLive() {
        // Mirrors setRtcListener. Without a live room id the begin-class view is shown; with one,
        // the student tile moves to the big area.
        rtcUi.stopLive();
        if (!controller.hasLiveRoomId()) {
            rtcUi.beginClassView.setVisibility2(View.VISIBLE);
        } else {
            viewHolder.moveStudentToBig();
        }
    }

    @Override
    public void hideChat() {
        rtcUi.resetSession();
    }

    /**
     * Every entry other than the self user sets both student tiles, so the peer's count
     * remains.
     */
    @Override
    public void setOnlineUsers(int ret, List<SLiveOnlineUser> lectureFlowerList) {
        if(lectureFlowerList == null) return;
        for (SLiveOnlineUser user : lectureFlowerList) {
            if (AppGlobals.userSession.isSelf(user)) {
                continue;
            }
            viewHolder.studentView.setFlowerCount(user.lectureFlower, eLectureType.one_to_one_live);
            viewHolder.studentPlaceholder.setFlowerCount(user.lectureFlower, eLectureType.one_to_one_live);
        }
    }

    @Override
    public void hideBoard() {
        controller.onDestroy();
    }

    @Override
    public void setOnlineCount(int errCode) {
        if(rtcUi != null) {
            rtcUi.showKickedDialog(errCode);
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus status, int numberOfPeople) {
        // The preview stops before the null check, so it stops even after rtcUi is gone.
        controller.stopLocalPreview();
        if(rtcUi != null) {
            rtcUi.showLectureStatus(status, numberOfPeople);
        }
    }

    @Override
    public void showSettings() {
        if (rtcUi.isFullscreen()) {
            rtcUi.exitFullscreen();
        }
    }

    @Override
    public void setupView() {

    }

    @Override
    public void setControlsVisible(boolean playTencentVideo, boolean success) {

    }

    @Override
    public void showBoard() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void updateOnlineIcon() {
        // Delegates to the online controller only; no tile changes.
        controller.resumeMedia();
    }

    @Override
    public void refreshUsers() {
        controller.stopAllVideo();
    }
}
