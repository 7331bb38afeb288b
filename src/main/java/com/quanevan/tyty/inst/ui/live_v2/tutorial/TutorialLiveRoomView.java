/*
 * Arranges the video tiles of a tutorial live room around a whiteboard: the lecture's teacher, the
 * local user's own preview, and a main slot (platWrapper) that shows either the teacher or
 * whichever user getSelfUser returns. Room events arrive through the LiveRoomView callbacks. They
 * are routed into two layout pairs: switchToStudentStream/showTeacherView while the board is
 * shown, and switchToUserStream/restoreTeacherView once it is hidden. The layouts share inherited
 * state: wrappers looked up by txImUserId, video views in remoteVideoViews, constraints applied to
 * rootLayout, and streamController, which picks the big or small remote stream. onEnterRoom must
 * run before onRoomJoined and the layout paths, because it sets currentUser and creates myWrapper,
 * teacherWrapper and the first entry of wrapperList.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.LiveAnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Instances are built only through create, so callers see just the LiveRoomView interface.
 */
public class TutorialLiveRoomView extends LiteRtcLayoutController implements LiveRoomView {

    /**
     * View id given to teacherWrapper and also used as its ConstraintSet key.
     */
    private int myLiveViewId2 = R.id.lite_rtc_my_live_view_id;
    /**
     * Kept to read the lecture's classColorType when the exit dialogs are styled.
     */
    private LiveJoinHelper roomContext;

    private TutorialLiveRoomView(BaseActivity activity, LiveJoinHelper roomContext) {
        super(activity, roomContext, true);
        this.roomContext = roomContext;
        // The answer card is built first because the presenter takes it as an argument; its
        // callback is set afterwards from the presenter's controller, so each side ends up holding
        // the other.
        answerCardView = new LiveAnswerCardView(activity, this.bigBackground, null, this, roomContext.getLecture().classColorType);
        liveActions = new LiteLivePresenter(activity, roomContext, this, answerCardView);
        answerCardView.setCallback(liveActions.getAnswerCardController());
    }

    public static LiveRoomView create(BaseActivity activity, LiveJoinHelper roomContext) {
        return new TutorialLiveRoomView(activity, roomContext);
    }

    /**
     * Adds one tile for the given user and pins it over the first student item slot.
     */
    private void addStudentWrapper(SUser studentUser) {
        // The id index is wrapperManager.getCount() - 1, so this relies on a wrapper already being
        // registered, as setupTeacherView does earlier in onEnterRoom; a count of 0 would give
        // index -1.
        LiveViewWrapper liveViewWrapper = new LiveViewWrapper(activity, studentViewIds[wrapperManager.getCount() - 1]);
        liveViewWrapper.bindUserInfo(studentUser);
        liveViewWrapper.setShowFunctionBar(true, showBoardContainer());
        rootLayout.addView(liveViewWrapper);
        // onRoomJoined later reads wrapperList.get(0) to show mic status, so this tile must be the
        // first one added.
        wrapperList.add(liveViewWrapper);
        int assistViewItem = studentItemIds[0];
        // A size of 0 means match-constraints, so after the four connections below the tile takes
        // exactly the bounds of studentItemIds[0].
        constraints.constrainHeight(liveViewWrapper.getId(), 0);
        constraints.constrainWidth(liveViewWrapper.getId(), 0);
        // pin start (6), end (7), top (3) and bottom (4) to the first student item
        constraints.connect(liveViewWrapper.getId(), 6, assistViewItem, 6);
        constraints.connect(liveViewWrapper.getId(), 7, assistViewItem, 7);
        constraints.connect(liveViewWrapper.getId(), 3, assistViewItem, 3);
        constraints.connect(liveViewWrapper.getId(), 4, assistViewItem, 4);
        // Connections only take effect once the set is applied to the root layout.
        constraints.applyTo(rootLayout);
    }

    /**
     * teacherWrapper holds the local user's own info and preview, registered under the local
     * user's id, not the lecture teacher's.
     */
    private void setupMyLiveView(SUser myInfo) {
        teacherWrapper = new LiveViewWrapper(activity, myLiveViewId2);
        teacherWrapper.setId(myLiveViewId2);
        teacherWrapper.setMyLiveWrapper(myInfo, showBoardContainer());
        rootLayout.addView(teacherWrapper);
        wrapperManager.addWrapper(myInfo.txImUserId, teacherWrapper, isTeacherRole);
        constraints.constrainWidth(myLiveViewId2, 0);
        constraints.constrainHeight(myLiveViewId2, 0);
        // Without the board, assist avatar item 0 becomes the visible anchor for this tile.
        if (!showBoardContainer()) {
            constraints.setVisibility(R.id.lite_rtc_assist_avatar_item_0, View.VISIBLE);
        }
        // Anchor choice: with the board shown the tile sits on student item 01, otherwise on
        // assistAvatarItem0, always at 4:3.
        attachViewWith43Ratio(teacherWrapper, showBoardContainer() ? findView(R.id.lite_rtc_student_item_01) : assistAvatarItem0);
        constraints.applyTo(rootLayout);
        TXCloudVideoView imageView = createVideoView(myInfo.txImUserId);
        attachViewToSlot(imageView, teacherWrapper);

        // Stored under the local user's id; attachMyVideo, showMyVideoView and showMyLiveView look
        // the preview view up by that key.
        remoteVideoViews.put(myInfo.txImUserId, imageView);
    }

    @Override
    public boolean onError(BaseResponse resp, Exception e, String action) {
        // ErrorToaster decides and reports whether the error was handled; that result is passed
        // straight back.
        return ErrorToaster.handleResult(activity, resp, e, action);
    }

    @Override
    public void onEnterRoom(LiveTrtcManager trtcManager, LiveJoinHelper roomContext, SUser myInfo) {
        setStreamController(trtcManager);
        // currentUser is the lecture's teacher, not myInfo; every later use of currentUser in this
        // class refers to that teacher.
        this.currentUser = roomContext.getLecture().teacher;
        findView(R.id.lite_rtc_create_room_container).setVisibility(View.GONE);
        setViewVisibility(findView(R.id.lite_rtc_create_room_container), View.GONE);
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.GONE);
        findView(R.id.lite_rtc_switch_img_container).setVisibility(View.VISIBLE);

        // Order matters: setupTeacherView registers myWrapper before addStudentWrapper computes
        // its index from the wrapper count, and the teacher is bound to the main slot and made the
        // big stream before the local tiles are added.
        enableBoardTouch();
        setupTeacherView();
        platWrapper.bindUser(this.currentUser);
        streamController.setRemoteBigStream(currentUser.txImUserId);
        showAvatar(platWrapper);
        addStudentWrapper(myInfo);
        setupMyLiveView(myInfo);
        showAvatar(teacherWrapper);
    }

    @Override
    public void onRoomJoined(LiveTrtcManager trtcManager, SUser user, String teacherTxImUserId) {
        // A null user is replaced by a light online user built from the session profile, so the
        // mute reads below still have a value.
        if (user == null) {
            user = SLiveOnlineUser.transformToLightOnlineUser(AppGlobals.userSession.profile.toSUser());
            LSLogUtils.dAli("classBegin, -me- , object is null");
        }
        //设置麦克风
        LiveViewWrapper liveViewWrapper = wrapperList.get(0);
        // The cast requires the incoming user to be an SLiveOnlineUser; a plain SUser would throw
        // ClassCastException here.
        SLiveOnlineUser onlineUser = (SLiveOnlineUser) user;
        liveViewWrapper.showMicStatus(onlineUser.isMute);

        teacherWrapper.setMyLiveWrapper(user, showBoardContainer());
        teacherWrapper.setMicStatus(onlineUser.isMute);

        setTeacherRole();
        //绑定老师
        TXCloudVideoView videoView = createVideoViewWithId(currentUser.txImUserId, R.id.lite_rtc_teacher_view);
        attachViewToSlot(videoView, platWrapper);

        LSLogUtils.d("老师Wrapper:" + myWrapper);
        showAvatar(platWrapper);
        myWrapper.bindUserInfo(currentUser);
        // Stored under the teacher's id so the show* layout methods can move it between
        // platWrapper and myWrapper.
        remoteVideoViews.put(this.currentUser.txImUserId, videoView);
        showRemoteVideo(teacherWrapper);
        // Starts the local preview in the view that setupMyLiveView stored.
        attachMyVideo(trtcManager);
        // user may have been reassigned above, so it cannot be captured by the anonymous class;
        // this copy is captured instead.
        SUser localUser = user;
        pendingTask = new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isActivityAlive()) {
                    trtcManager.muteLocalAudio(((SLiveOnlineUser) localUser).isMute);
                }
            }
        };
        // The local mute state is applied 1000 ms later, and only if the activity is still alive
        // when the task runs.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(pendingTask, 1000);
    }

    /**
     * True only when the featured user exists and is the session's own user.
     */
    private boolean isSelfOnStage() {
        return getSelfUser() != null && AppGlobals.userSession.isSelf(getSelfUser());
    }

    @Override
    public void stopBoardShare(BooleanFinishListener callback) {
        // On success this applies the same layout as restoreStudentView: the board goes into
        // bigBackground, and the featured user or the teacher layout takes the tiles. A non-null
        // callback receives the result whether or not the board opened.
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);
                    attachViewToSlot(whiteBoardContainer, bigBackground);
                    SUser substreamUser = getSelfUser();
                    if (substreamUser != null) {
                        if (isSelfOnStage()) {
                            setBoardEditable(true);
                        }
                        switchToStudentStream(substreamUser);
                    } else {
                        showTeacherView();
                    }
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    @Override
    public void closeBoardInSequence(BooleanFinishListener callback) {
        // Opens content and, on success, applies the same board-visible layout as
        // restoreStudentView.
        openContent(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setViewVisibility(whiteBoardContainer, View.VISIBLE);
                    attachViewToSlot(whiteBoardContainer, bigBackground);
                    SUser substreamUser = getSelfUser();
                    if (substreamUser != null) {
                        if (isSelfOnStage()) {
                            setBoardEditable(true);
                        }
                        switchToStudentStream(substreamUser);
                    } else {
                        showTeacherView();
                    }
                }
            }
        });
    }

    @Override
    protected void onBoardReady() {
        // The board UI is initialised only when the board container is shown.
        if (showBoardContainer()) {
            initWhiteBoardUi();
        }
    }

    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, BooleanFinishListener callback) {
        // Runs only on success and mirrors leaveStudentView; INVISIBLE rather than GONE keeps the
        // board's space in the layout.
        BooleanFinishListener restoreCallback = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) return;

                setViewVisibility(whiteBoardContainer, View.INVISIBLE);
                SUser substreamUser = getSelfUser();
                if (substreamUser != null) {
                    if (isSelfOnStage()) {
                        setBoardEditable(false);
                    }
                    switchToUserStream(substreamUser);
                } else {
                    restoreTeacherView();
                }

            }
        };
        // The layout is restored before the caller's callback runs, and the callback is told of
        // failures too.
        super.closeBoardMode(mode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    restoreCallback.onFinish(success);
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    @Override
    public SUser getSelfUser() {
        // The featured user comes from refreshBoardState; each null check on it in this class
        // falls back to a teacher layout.
        return refreshBoardState();
    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser user, boolean isJoinedWhenLoaded) {
        exitFullScreenIfNeeded();
        // The same test as resetBoardView: with the board mode active or a substream present, the
        // board-visible layout is used; otherwise the board-hidden one.
        if (hasBoardModeActive() || hasSubStream()) {
            switchToStudentStream(user);
        } else {
            switchToUserStream(user);
        }
        if (showBoardContainer()) {
            initWhiteBoardUi();
        }
    }

    @Override
    public void resetBoardView(boolean hasBoardMode) {
        // The teacher layout is chosen by re-checking hasBoardModeActive and hasSubStream.
        exitFullScreenIfNeeded();
        if (hasBoardModeActive() || hasSubStream()) {
            showTeacherView();
        } else {
            restoreTeacherView();
        }
    }

    /**
     * myWrapper holds the lecture teacher's tile; it starts INVISIBLE at 4:3 over
     * assistAvatarItem1 and is shown only when another user takes the main slot.
     */
    private void setupTeacherView() {
        myWrapper = new LiveViewWrapper(activity, teacherWrapperId);
        myWrapper.bindUser(currentUser);
        rootLayout.addView(myWrapper);
        constraints.constrainWidth(teacherWrapperId, 0);
        constraints.constrainHeight(teacherWrapperId, 0);
        setViewVisibility(myWrapper, View.INVISIBLE);
        attachViewWith43Ratio(myWrapper, assistAvatarItem1);
        wrapperManager.addWrapper(currentUser.txImUserId, myWrapper, isTeacherRole);
    }

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> users) {
        // A null list is ignored, and the local user is skipped so its own tiles are not rebuilt.
        if (users != null) {
            for (SLiveOnlineUser user : users) {
                if (!AppGlobals.userSession.isSelf(user)) {
                    onUserChanged(trtcManager, (SUser) user);
                }
            }
        }
    }

    public void attachMyVideo(LiveTrtcManager trtcManager) {
        // Depends on setupMyLiveView having stored the preview view under the session profile's
        // id.
        trtcManager.startLocalPreview(remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId));
    }

    @Override
    public void onEnterRoomFailed() {
        super.onEnterRoomFailed();
    }

    @Override
    public void onFlowerUpdated(int size, List<SLiveOnlineUser> users) {

    }

    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {

    }

    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser user) {
        // For the teacher, the avatar is shown on the main slot if it holds the teacher, otherwise
        // on the teacher's registered wrapper; any other user goes to onUserEnter and must be an
        // SLiveOnlineUser.
        if (user == null) return;

        if (user.txImUserId.equals(currentUser.txImUserId)) {
            if (user.txImUserId.equals(platWrapper.getTxUserId())) {
                showAvatar(platWrapper);
            } else {
                showAvatar(wrapperManager.getWrapper(user.txImUserId));
            }
        } else {
            onUserEnter((SLiveOnlineUser) user);
        }
    }

    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {
        // Sharing starts first, then the board-visible layout is built and the board UI
        // initialised.
        onStartShare(trtcManager);
        restoreStudentView();
        if (showBoardContainer()) {
            initWhiteBoardUi();
        }
    }

    /**
     * Shows the board in bigBackground and makes it editable only if the featured user is the
     * local user; with no featured user it falls back to the teacher layout.
     */
    private void restoreStudentView() {
        setViewVisibility(whiteBoardContainer, View.VISIBLE);
        attachViewToSlot(whiteBoardContainer, bigBackground);
        SUser substreamUser = getSelfUser();
        if (substreamUser != null) {
            if (isSelfOnStage()) {
                setBoardEditable(true);
            }
            switchToStudentStream(substreamUser);
        } else {
            showTeacherView();
        }
    }

    /**
     * The inverse of restoreStudentView: it hides the board, locks editing for the local user and
     * switches to the board-hidden layouts.
     */
    private void leaveStudentView() {
        setViewVisibility(whiteBoardContainer, View.INVISIBLE);
        SUser substreamUser = getSelfUser();
        if (substreamUser != null) {
            if (isSelfOnStage()) {
                setBoardEditable(false);
            }
            switchToUserStream(substreamUser);
        } else {
            restoreTeacherView();
        }
    }

    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager) {
        // The substream is hidden before the layout moves tiles back.
        hideSubStream(trtcManager);
        leaveStudentView();
    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser user1, SUser user2) {

    }

    @Override
    public void removeUser(LiveTrtcManager trtcManager, String txImUserId) {
        // When the teacher leaves, their tile shows an avatar and the main slot keeps its place on
        // top; when another user leaves while holding the main slot, the layout is reset to the
        // teacher before onUserLeave runs.
        if (txImUserId.equals(currentUser.txImUserId)) {
            showAvatar(txImUserId);
            if (txImUserId.equals(platWrapper.getTxUserId())) {
                platWrapper.showBackground();
            }
            platWrapper.bringToFront();
        } else {
            if (txImUserId.equals(platWrapper.getTxUserId())) {
                resetBoardView(hasBoardModeActive());
            }
            onUserLeave(txImUserId);
        }
    }

    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String txImUserId, boolean streamEnable) {
        // Only video-off events need the extra work: the featured user's own tile gets its
        // background back, and the main slot is raised with its avatar hidden.
        onRemoteVideoToggle(trtcManager,txImUserId,streamEnable);
        if (!streamEnable) {
            SUser substreamUser = getSelfUser();
            if (substreamUser != null &&  txImUserId.equals(substreamUser.txImUserId)) {
                refreshStudentView(txImUserId);
                platWrapper.bringToFront();
                platWrapper.hideAvatar();
            }
            // The same front-and-hide step applies when the teacher's video goes off while the
            // teacher is in the main slot.
            if (txImUserId.equals(currentUser.txImUserId) && txImUserId.equals(platWrapper.getTxUserId())) {
                platWrapper.bringToFront();
                platWrapper.hideAvatar();
            }
        }

    }

    @Override
    public void onRemoteStreamToggle(LiveTrtcManager trtcManager, String txImUserId, boolean disable) {
        super.onRemoteStreamToggle(trtcManager, txImUserId, disable);
        // When video comes back for the user in the main slot, its background is restored and the
        // slot is raised.
        if (!disable && txImUserId.equals(platWrapper.getTxUserId())) {
            platWrapper.showBackground();
            platWrapper.bringToFront();
        }
    }

    protected void refreshStudentView(String txImUserId) {
        LiveViewWrapper wrapper = wrapperManager.getWrapper(txImUserId);
        // Nothing happens when no wrapper is registered for the id.
        if (wrapper != null) {
            wrapper.showBackground();
        }
    }

    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String txImUserId, boolean disable) {
        // Handled exactly like a remote stream toggle.
        onRemoteStreamToggle(trtcManager, txImUserId, disable);
    }

    public void onSpeakingChanged(boolean speaking) {
    }

    @Override
    public void setRemoteVideo(String txImUserId, boolean mute) {
        LiveViewWrapper wrapper = wrapperManager.getWrapper(txImUserId);
        if (wrapper != null) {
            SUser holdUser = wrapper.getHoldUser();
            if (holdUser != null) {
                // Only the isMute value of the transformed user is used. The shown state is the
                // inverse of mute: mute true gives isMute false, so setMicStatus(false) is called.
                SLiveOnlineUser onlineUser = SLiveOnlineUser.transformToLightOnlineUser(holdUser);
                onlineUser.isMute = !mute;
                wrapper.setMicStatus(onlineUser.isMute);
            }
        }
    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void confirmExit(boolean alreadyOnStage) {
        // Both branches leave the room after their chain of callbacks, whatever success value each
        // step reports. On stage, the order is video call, then hiding the answer card, then exit;
        // otherwise it is the video call, then exit.
        if (alreadyOnStage) {
            CommonDialog2.showLiveStyleDialog(activity, roomContext.getLecture().classColorType, SkinFacade.getSkinString(R.string.message_dig_sure_exit_one_or_many_live_room_stu), null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    liveActions.setVideoEnabled(true, false, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            liveActions.hideAnswerCard(new BooleanFinishListener() {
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
            CommonDialog2.showLiveStyleDialog(activity, roomContext.getLecture().classColorType, SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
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
    public void setMicState(boolean enable) {
        setMicStateLegacy(enable);
    }

    @Override
    public void onAudioStateChanged(String txImUserId, boolean status) {
        setMicStatus2(txImUserId, status);
        // With the board shown, the local user's mic change is also mirrored on teacherWrapper,
        // which holds the local preview.
        if (showBoardContainer() && AppGlobals.userSession.profile.txImUserId.equals(txImUserId) && teacherWrapper != null) {
            teacherWrapper.showMicStatus(status);
        }
    }

    @Override
    public void onServerMessage(boolean vip, String userName) {
        LiveGotFlowerDialog dialog = new LiveGotFlowerDialog(activity);
        // A vip message opens the statistics dialog, and dismissing it ends the activity with
        // RESULT_OK; otherwise the flower dialog is shown with the sender's name.
        if (vip) {
            LiveStatisticsDialog dialog1 = new LiveStatisticsDialog(getActivity(), liveRoom.getLecture(), eLectureStatus.doing);
            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TutorialLiveRoomView.this.activity.setResult(Activity.RESULT_OK);
                    TutorialLiveRoomView.this.activity.finish();
                }
            });
            dialog1.show();
        } else {
            dialog.showGotFlowers(userName);
        }
    }

    /**
     * Moves the user in the main slot back to the small stream and to their own tile when both
     * their video view and wrapper exist, then hides the main slot's video.
     */
    private void resetStudentVideo() {
        String studentUserId = platWrapper.getTxUserId();
        streamController.setRemoteSmallStream(platWrapper.getTxUserId());
        TXCloudVideoView textureView = remoteVideoViews.get(studentUserId);
        LiveViewWrapper wrapper = wrapperManager.getWrapper(studentUserId);
        if (textureView != null && wrapper != null) {
            attachViewToSlot(textureView, wrapper);
            showRemoteVideo(wrapper);
        }
        hideWrapperVideo(platWrapper);
    }

    private void switchToUserStream(SUser substreamUser) {
        // A null user is a no-op, so the teacher layout is not restored either.
        if (substreamUser == null) return;

        restoreTeacherView();
        showUserStream(substreamUser);

    }

    /**
     * Returns whether a student's video was moved out of the main slot; that happens only when
     * hasMultipleBoardModes is true.
     */
    private boolean restoreTeacherView() {

        boolean myVideoChanged = false;
        if (hasMultipleBoardModes()) {
            myVideoChanged = true;
            resetStudentVideo();
        }

        showMyVideoView();
        return myVideoChanged;
    }

    /**
     * Board-hidden layout with a featured user: that user takes the big stream in the main slot
     * over bigBackground while their own tile shows an avatar, and the teacher moves to myWrapper
     * on the small stream.
     */
    private void showUserStream(SUser substreamUser) {
        TXCloudVideoView textureView = remoteVideoViews.get(substreamUser.txImUserId);
        LiveViewWrapper wrapper = wrapperManager.getWrapper(substreamUser.txImUserId);
        platWrapper.bindUserView(substreamUser);
        streamController.setRemoteBigStream(substreamUser.txImUserId);
        attachViewToSlot(textureView, platWrapper);
        attachViewWith43Ratio(platWrapper, this.bigBackground);
        showRemoteVideo(platWrapper);
        showAvatar(wrapper);

        TXCloudVideoView right = remoteVideoViews.get(currentUser.txImUserId);
        setViewVisibility(myWrapper, View.VISIBLE);
        myWrapper.bindUser(currentUser);
        streamController.setRemoteSmallStream(currentUser.txImUserId);
        attachViewToSlot(right, myWrapper);
        showRemoteVideo(myWrapper);

        // The local user's own video is mirrored by mirrorFlag with the zoom mode set to its
        // opposite; remote users get the default wrapper refresh.
        if (AppGlobals.userSession.isSelf(substreamUser)) {
            platWrapper.setMirrorEnabled(mirrorFlag);
            platWrapper.setZoomMode(!mirrorFlag);
        } else {
            refreshWrapper(platWrapper);
        }
    }

    /**
     * Board-hidden layout without a featured user: the local preview is in teacherWrapper,
     * myWrapper is hidden, and the teacher fills the main slot on the big stream over
     * bigBackground.
     */
    private void showMyVideoView() {

        setViewVisibility(myWrapper, View.INVISIBLE);
        teacherWrapper.setVisibility(View.VISIBLE);
        attachViewToSlot(remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId), teacherWrapper);
        showRemoteVideo(teacherWrapper);

        TXCloudVideoView right = remoteVideoViews.get(currentUser.txImUserId);
        platWrapper.bindUser(currentUser);
        streamController.setRemoteBigStream(currentUser.txImUserId);
        attachViewToSlot(right, platWrapper);
        attachViewWith43Ratio(platWrapper, bigBackground);
        showRemoteVideo(platWrapper);


    }

    private void switchToStudentStream(SUser substreamUser) {
        // The teacher layout is applied first so any earlier student video is returned before the
        // new one is placed.
        showTeacherView();
        showStudentStream(substreamUser);
    }

    /**
     * Board-visible layout with a featured user: the teacher sits in myWrapper, and the featured
     * user takes the main slot at 4:3.
     */
    private void showStudentStream(SUser substreamUser) {
        TXCloudVideoView right = remoteVideoViews.get(currentUser.txImUserId);
        setViewVisibility(myWrapper, View.VISIBLE);
        myWrapper.bindUser(currentUser);
        attachViewToSlot(right, myWrapper);
        showRemoteVideo(myWrapper);
        // When the featured user is the local user, their preview moves from teacherWrapper into
        // the main slot, so teacherWrapper is hidden and the board becomes editable.
        if (AppGlobals.userSession.isSelf(substreamUser)) {
            setBoardEditable(true);
            TXCloudVideoView textureView = remoteVideoViews.get(substreamUser.txImUserId);
            teacherWrapper.setVisibility(View.INVISIBLE);
            platWrapper.bindUserView(substreamUser);
            platWrapper.setMirrorEnabled(mirrorFlag);
            platWrapper.setZoomMode(!mirrorFlag);
            attachViewToSlot(textureView, platWrapper);
            // The main slot's anchor depends on the board: assistAvatarItem2 when it is shown,
            // assistAvatarItem0 otherwise.
            attachViewWith43Ratio(platWrapper, showBoardContainer() ? assistAvatarItem2 : assistAvatarItem0);
            showRemoteVideo(platWrapper);
        } else {
            TXCloudVideoView textureView = remoteVideoViews.get(substreamUser.txImUserId);
            LiveViewWrapper wrapper = wrapperManager.getWrapper(substreamUser.txImUserId);
            platWrapper.bindUserView(substreamUser);
            attachViewToSlot(textureView, platWrapper);
            attachViewWith43Ratio(platWrapper, assistAvatarItem2);
            showRemoteVideo(platWrapper);
            showAvatar(wrapper);
            refreshWrapper(platWrapper);
            // For a remote featured user, that user's stream is requested small while the board
            // takes the main area.
            streamController.setRemoteSmallStream(getSelfUser().txImUserId);
        }
    }

    private void showTeacherView() {
        // With multiple board modes, a remote user in the main slot is sent back to their tile; if
        // the main slot holds the local user, only board editing is turned off.
        if (hasMultipleBoardModes()) {

            if (!AppGlobals.userSession.profile.txImUserId.equals(platWrapper.getTxUserId())) {
                resetStudentVideo();
            } else {
                setBoardEditable(false);
            }

        }
        showMyLiveView();
    }

    /**
     * Board-visible teacher layout: the local preview is in teacherWrapper, and the teacher uses
     * the small stream in the main slot over assistAvatarItem1 instead of bigBackground.
     */
    private void showMyLiveView() {

        teacherWrapper.setVisibility(View.VISIBLE);
        attachViewToSlot(remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId), teacherWrapper);
        showRemoteVideo(teacherWrapper);


        setViewVisibility(myWrapper, View.INVISIBLE);

        TXCloudVideoView right = remoteVideoViews.get(currentUser.txImUserId);
        platWrapper.bindUser(currentUser);
        streamController.setRemoteSmallStream(currentUser.txImUserId);
        attachViewToSlot(right, platWrapper);
        attachViewWith43Ratio(platWrapper, assistAvatarItem1);
        showRemoteVideo(platWrapper);
    }

    @Override
    public void onVideoStateChanged(boolean allow) {

    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onRecordingChanged(boolean allow) {

    }

    @Override
    public void onScreenShareChanged(boolean allow) {

    }

    @Override
    protected void exitFullScreen(LiveViewWrapper wrapper) {
        super.exitFullScreen(wrapper);
        // Example: with student A in the main slot, leaving full screen on the teacher's tile
        // drops the teacher to the small stream; the same happens whenever the board mode is
        // active.
        if ((platWrapper.getTxUserId() != null && !platWrapper.getTxUserId().equals(wrapper.getTxUserId())) || hasBoardModeActive()) {
            streamController.setRemoteSmallStream(wrapper.getTxUserId());
        }
    }
}
