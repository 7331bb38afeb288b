/*
 * Lays out the room side of a live session. The constructor links an answer-card panel and a
 * presenter to each other. onEnterRoom builds the wrapper and video view for the lecture's
 * teacher. onRoomJoined starts local preview into that view, hides the create-room container and
 * starts a tick timer. Online-user updates store one remote user in currentUser3 and attach that
 * user's video into platWrapper or teacherWrapper. Board callbacks then move the two wrappers
 * between bigBackground and the avatar slots according to viewsSwapped.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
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

/**
 * Passes false to the superclass flag and true to the presenter flag; LiveRtcViewerController
 * passes the same two flags the other way round.
 */
public class LiveRtcRoomController extends LiteRtcLayoutController implements LiveRoomView {

    /**
     * Kept so confirmExit can read the lecture's classColorType for the live-style dialog.
     */
    private LiveJoinHelper roomInfo;
    /**
     * Picks the arrangement used by applyBoardLayout and restoreVideoLayout. When true,
     * platWrapper takes the first avatar slot; when false, teacherWrapper does.
     */
    private boolean viewsSwapped;

    /**
     * Returns the controller typed as LiveRoomView, so callers see only the interface.
     */
    public static LiveRoomView create(BaseActivity context, LiveJoinHelper roomInfo) {
        return new LiveRtcRoomController(context, roomInfo);
    }

    /**
     * answerCardPanel must exist before the presenter is built, because the presenter receives it.
     * The presenter's answer-card view is then handed back to the panel as its submitter, so each
     * holds a reference to the other.
     */
    private LiveRtcRoomController(BaseActivity activity, LiveJoinHelper roomInfo) {
        super(activity, roomInfo, false);
        this.roomInfo = roomInfo;
        answerCardPanel = new AnswerCardController2(activity, roomInfo.getRoom().id,
                bigBackground, isTeacher(), roomInfo.getLecture().classColorType);
        liveActions = new TeacherLivePresenter(activity, roomInfo, true, this, answerCardPanel);
        answerCardManager = liveActions.getAnswerCardView();
        answerCardPanel.setAnswerSubmitter(answerCardManager);
    }

    @Override
    public boolean onError(BaseResponse response, Exception e, String errorTip) {
        // The boolean comes straight from ErrorToaster.handleResult.
        return ErrorToaster.handleResult(activity, response, e, errorTip);
    }

    @Override
    public void onEnterRoom(LiveTrtcManager trtcManager, LiveJoinHelper roomInfo, SUser firstUserInfo) {
        // The stream controller is set first because showBoardError and the layout methods call
        // streamController later.
        setStreamController(trtcManager);
        // currentUser must be set before addUserView and showAvatar, which both read its
        // txImUserId.
        currentUser = roomInfo.getLecture().teacher;
        setViewVisibility(assistAvatarItem0, View.VISIBLE);
        //top bar
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.VISIBLE);
        findView(R.id.lite_rtc_switch_img_container).setVisibility(View.VISIBLE);
        findView(R.id.lite_rtc_statistics_img_container).setVisibility(View.VISIBLE);
        //avatar
        addUserView(currentUser);
        // addUserView has already stored a video view under this id, and attachTeacherView reads
        // that view later.
        showAvatar(currentUser.txImUserId);
        enableBoardTouch();
        platWrapper.setWrapperOnClickListener(null);
        platWrapper.showGiveFlowerBtn();

        // The create-room container shows only while no cloud room exists. For example,
        // hasCloudRoom() true gives GONE and skips the countdown below.
        setViewVisibility(createRoomContainer, roomInfo.hasCloudRoom() ? View.GONE : View.VISIBLE);

        if (!roomInfo.hasCloudRoom()) {
            startCountdown(roomInfo.getLecture().startTime);
            // Brought to front so the container overlaps the wrapper that addUserView has just
            // added to rootLayout.
            rootLayout.bringChildToFront(createRoomContainer);
        }
    }

    @Override
    public void onRoomJoined(LiveTrtcManager trtcManager, SUser firstUserInfo, String start) {
        // Local preview uses the video view stored by addUserView, so onEnterRoom must have run
        // before this method.
        LiveRecordNoticeDialog.showIfNeeded(activity, false);

        attachTeacherView(trtcManager);
        cancelCountdown();
        setTeacherRole();
        hideWrapperVideo(teacherWrapper);
        // The ConstraintSet change only takes effect once applyTo(rootLayout) runs two lines
        // below.
        constraints.setVisibility(R.id.lite_rtc_create_room_container, View.GONE);

        constraints.applyTo(rootLayout);
        // Starts the tick timer from the start string passed in by the caller.
        sendTextRequest(start);
    }

    @Override
    public void stopBoardShare(BooleanFinishListener listener) {
        // Video layout and board visibility change only on success. The caller's listener, which
        // may be null, gets the result either way.
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    restoreVideoLayout();
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void closeBoardInSequence(final BooleanFinishListener listener) {
        // Same success handling as stopBoardShare, but the board work starts through the
        // superclass openContent.
        super.openContent(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    restoreVideoLayout();
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void toggleBoard(BooleanFinishListener listener) {
        // stop() runs before the superclass toggle, and isRunning() runs after the caller's
        // listener has been told the result.
        stop();

        super.toggleBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    restoreVideoLayout();
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);
                }

                if (listener != null) listener.onFinish(success);

                isRunning();
            }
        });
    }

    @Override
    public SUser getSelfUser() {
        // The self user is whatever refreshBoardState returns.
        return refreshBoardState();
    }

    /**
     * The remote user shown opposite the teacher. It is set from the first online user or from
     * onUserChanged. While it is null, the layout methods skip their stream changes.
     */
    private SUser currentUser3;

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> userList) {
        // Only index 0 is used; a null or empty list leaves currentUser3 as it was. For example, a
        // list [A, B] makes A the shown user and B is ignored.
        if (userList != null) {
            if (userList.size() > 0) {
                currentUser3 = userList.get(0);
                showBoardError();
            }
        }
    }

    public void attachTeacherView(LiveTrtcManager trtcManager) {
        // Needs currentUser set and its view stored by addUserView in onEnterRoom.
        trtcManager.startLocalPreview(remoteVideoViews.get(currentUser.txImUserId));
    }

    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser user) {
        if (null == user) {
            return;
        }

        //更改当前显示
        currentUser3 = user;
        showBoardError();
    }

    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {

    }

    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String txImUserId, boolean isReconnect) {
        // Forwards every argument unchanged to the superclass handler.
        onRemoteVideoToggle(trtcManager, txImUserId, isReconnect);
    }

    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String txImUserId, boolean isOffline) {
        onRemoteStreamToggle(trtcManager, txImUserId, isOffline);
    }

    @Override
    public void removeUser(LiveTrtcManager trtcManager, String txImUserId) {
        // The user id is not checked; any removal disables flower giving on platWrapper when that
        // wrapper exists.
        if (platWrapper != null) {
            platWrapper.setGiveFlowerAble(false);
        }
    }

    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {
    }

    @Override
    public void confirmExit(boolean exitWithVideo) {
        // Each step waits for the previous callback: close board modes, then setVideoEnabled, then
        // exitRoom. exitRoom runs whatever success value is reported. The cancel button gets no
        // listener.
        if (exitWithVideo) {
            CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setTitle(R.string.title_t_shi);
            dialog.setMessageRes(R.string.message_dig_sure_exit_live_room);
            dialog.addButtonByRes(R.string.button_q_xiao);
            dialog.addButtonRes(R.string.button_q_ding_confirm, new CommonDialog2.ButtonClickListener() {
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
            dialog.show();
        } else {
            // The branch without video skips closing board modes and uses the live-style dialog
            // with a skinned message.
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
    public void setCameraState(boolean cameraOpen) {
        setCameraStateLegacy(cameraOpen);
    }

    @Override
    public void setSceneState(boolean isOn) {
        // The superclass runs first. Then the current user's id is added to or removed from
        // disconnectedUserIds, and the wrapper returned by refreshCountdown is refreshed or has
        // its video hidden.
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
    public void setRemoteVideo(String txUserId, boolean videoOn) {
        // Forwards to updateMicState with the same id and flag.
        updateMicState(txUserId, videoOn);
    }

    @Override
    public void onScreenShareChanged(boolean sharing) {

    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, BooleanFinishListener listener) {
        // On success the whiteboard becomes INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        super.closeBoardMode(mode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    applyBoardLayout();
                    setViewVisibility(whiteBoardContainer, View.INVISIBLE);
                }

                if (listener != null) listener.onFinish(success);
            }
        });
    }

    /**
     * The wrapper placed in bigBackground gets the big stream. For example, with viewsSwapped
     * false and currentUser3 = A, the teacher's stream is small, A's is big, platWrapper fills
     * bigBackground and teacherWrapper sits in slot 0. Wrappers are attached even when
     * currentUser3 is null; only the stream calls are skipped.
     */
    private void applyBoardLayout() {
        setViewVisibility(assistAvatarItem0, View.VISIBLE);
        setViewVisibility(assistAvatarItem1, View.INVISIBLE);

        if (viewsSwapped) {
            if (currentUser3 != null) {
                streamController.setRemoteBigStream(currentUser.txImUserId);
                streamController.setRemoteSmallStream(currentUser3.txImUserId);
            }

            attachViewWith43Ratio(platWrapper, assistAvatarItem0);
            attachViewWith43Ratio(teacherWrapper, bigBackground);
        } else {
            if (currentUser3 != null) {
                streamController.setRemoteSmallStream(currentUser.txImUserId);
                streamController.setRemoteBigStream(currentUser3.txImUserId);
            }

            attachViewWith43Ratio(platWrapper, bigBackground);
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);
        }
    }

    /**
     * Both streams are set small and both avatar slots shown. The wrappers are then split across
     * slots 0 and 1 in an order that depends on viewsSwapped.
     */
    private void restoreVideoLayout() {
        if (currentUser3 != null) {
            streamController.setRemoteSmallStream(currentUser.txImUserId);
            streamController.setRemoteSmallStream(currentUser3.txImUserId);
        }

        setViewVisibility(assistAvatarItem0, View.VISIBLE);
        setViewVisibility(assistAvatarItem1, View.VISIBLE);

        if (viewsSwapped) {
            attachViewWith43Ratio(platWrapper, assistAvatarItem0);
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem1);
        } else {
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);
            attachViewWith43Ratio(platWrapper, assistAvatarItem1);
        }
    }

    @Override
    protected void exitFullScreen(LiveViewWrapper wrapper) {
        // After the superclass exits full screen, currentUser3's stream drops back to small when
        // views are swapped or a board mode is active, and only if a remote user is known.
        super.exitFullScreen(wrapper);

        if ((viewsSwapped || hasBoardModeActive()) && currentUser3 != null) {
            streamController.setRemoteSmallStream(currentUser3.txImUserId);
        }
    }

    @Override
    public void resetBoardView(boolean onlyMainScreen) {

    }

    @Override
    public void onFlowerUpdated(int send, List<SLiveOnlineUser> onlineUsersList) {
        // The flower count comes from the first list entry's lectureFlower; a null or empty list
        // changes nothing.
        if (onlineUsersList != null) {
            if (onlineUsersList.size() > 0) {
                platWrapper.setFlowerCount(onlineUsersList.get(0).lectureFlower);
            }
        }
    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser onlineUsers, boolean enable) {
        //不处理
    }

    @Override
    public void onServerMessage(boolean residual, String groupText) {
    }

    @Override
    public void onVideoStateChanged(boolean videoOn) {

    }

    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser user1, SUser user2) {

    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onAudioStateChanged(String txUserId, boolean videoOn) {

    }

    @Override
    public void onRecordingChanged(boolean isRecording) {

    }

    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager) {

    }

    /************************* inner *************************/

    private void hideSideAndShow(LiveViewWrapper sideWrapper) {
        // platWrapper is refreshed first, then the given wrapper, which is the same wrapper when
        // called with platWrapper. The flower listener reads currentUser3 when clicked, not when
        // attached.
        refreshWrapper(platWrapper);
        refreshWrapper(sideWrapper);

        sideWrapper.bindUserView(currentUser3);
        sideWrapper.setGiveFlowerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRtcRoomController.super.onFlowerClick(currentUser3);
            }
        });
    }

    /**
     * currentUser3 must be non-null. The first time a user's video is seen, a view is created,
     * stored, attached into platWrapper and registered under that user's id. On later calls, the
     * view goes into platWrapper if its id matches and into teacherWrapper otherwise. For example,
     * a second call for A, with platWrapper holding A, reattaches into platWrapper.
     */
    private void showBoardError() {
        TXCloudVideoView videoView = remoteVideoViews.get(currentUser3.txImUserId);

        if (null == videoView) {
            videoView = createVideoView(currentUser3.txImUserId);
            remoteVideoViews.put(currentUser3.txImUserId, videoView);
            attachViewToSlot(videoView, platWrapper);
            hideSideAndShow(platWrapper);
            wrapperManager.addWrapper(currentUser3.txImUserId, platWrapper, isTeacherRole);
        } else {
            // With no user id on platWrapper the method returns early, so the big-stream call and
            // the bring-to-front below are skipped.
            if (platWrapper.getTxUserId() == null) {
                return;
            }

            if (currentUser3.txImUserId.equals(platWrapper.getTxUserId())) {
                attachViewToSlot(videoView, platWrapper);
                hideSideAndShow(platWrapper);
            } else {
                attachViewToSlot(videoView, teacherWrapper);
                hideSideAndShow(teacherWrapper);
            }
        }

        streamController.setRemoteBigStream(currentUser3.txImUserId);

        // Without the teacher role, the create-room container is raised above the newly attached
        // video.
        if (!isTeacherRole) {
            rootLayout.bringChildToFront(createRoomContainer);
        }
    }

    private void addUserView(SUser teacher) {
        // The wrapper uses myLiveViewId both as its view id and as the constraint target below.
        teacherWrapper = new LiveViewWrapper(activity, myLiveViewId);
        teacherWrapper.setId(myLiveViewId);
        teacherWrapper.setMyLiveWrapper(teacher, false);
        rootLayout.addView(teacherWrapper);

        wrapperManager.addWrapper(teacher.txImUserId, teacherWrapper, isTeacherRole);

        // Width and height 0 let the constraints size the wrapper, as ConstraintLayout treats 0 as
        // match-constraints.
        constraints.constrainWidth(myLiveViewId, 0);
        constraints.constrainHeight(myLiveViewId, 0);
        attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);

        TXCloudVideoView videoView = createVideoView(teacher.txImUserId);
        attachViewToSlot(videoView, teacherWrapper);
        // Stored under the teacher's id, which attachTeacherView and the sendTextRequest
        // comparison rely on.
        remoteVideoViews.put(teacher.txImUserId, videoView);
    }

    private void sendTextRequest(String start) {
        // The whiteBoardHelper field holds the tick timer.
        whiteBoardHelper = new TimerHelper();
        whiteBoardHelper.startTicking(start, new TimerHelper.TickListener() {
            @Override
            public void onTick(String val) {
                // Ticks are skipped until platWrapper exists and has a user id.
                if (platWrapper == null || platWrapper.getTxUserId() == null) {
                    return;
                }

                // The timer shows on platWrapper when it holds the teacher and on teacherWrapper
                // otherwise; the other wrapper hides its timer.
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
}
