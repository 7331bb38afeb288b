/*
 * Lays out the student-side screen of a live class and keeps it in step with room events: entering
 * the room, someone going on or off stage, screen sharing starting or stopping, and user changes.
 * Video wrappers and views are created lazily, attached to 4:3 slots, and the teacher stream
 * (keyed by currentUser's txImUserId) is switched between big and small streams to match the
 * layout. State shared across callbacks includes pendingUser (the user on stage, or null),
 * disconnectedUserIds, the room's hasSubStream flag and streamPlayer. streamPlayer plays the
 * room's screenPullUrl when the realtime sub-stream is not in use; it is stopped when the local
 * user goes on stage and restarted when the speaker leaves. onEnterRoom must run before the stage
 * callbacks, because it assigns raiseHandImage and builds teacherWrapper.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LivePlayerController;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController2;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements LiveRoomView on top of OnlineUserPanel. Most layout decisions branch on pendingUser
 * and on hasBoardModeActive().
 */
public class LiveRtcPanel extends OnlineUserPanel implements LiveRoomView {

    /**
     * The three containers below are found in onEnterRoom and handed to LiveRoomController as its
     * speak, online and offline layouts.
     */
    private AutoLinearLayout microphoneContainer;
    private AutoLinearLayout raiseHandContainer;
    private AutoLinearLayout switchImgContainer;

    private ImageView raiseHandImage;
    private TextView raiseHandText;
    /**
     * Rebuilt each time a student's menu opens, so only the most recently shown menu is held.
     */
    private SheetMenuPresenter.SheetMenuBuilder popupMenu;

    /**
     * Plays the pulled screen stream into subStreamVideoView. isPlayerCreated() decides between a
     * first start with playUrl and a pause/resume restart.
     */
    private LivePlayerController streamPlayer = new LivePlayerController();
    private LiveViewWrapper teacherWrapper;
    /**
     * Holds the local user while they are on stage; created on the first bindSpeakingUser and
     * reused afterwards.
     */
    private LiveViewWrapper speakingWrapper;
    /**
     * Wraps the pulled screen-share view. initWhiteBoardUi creates it and sizes it 4:3 to
     * whiteBoardContainer.
     */
    private LiveViewWrapper subStreamWrapper;
    private TXCloudVideoView teacherVideoView;
    private TXCloudVideoView speakingVideoView;
    private TXCloudVideoView subStreamVideoView;
    /**
     * Holds another student who is on stage; created on the first bindRemoteUser.
     */
    private LiveViewWrapper remoteWrapper;
    private TXCloudVideoView remoteVideoView;
    /**
     * speakingWrapper and remoteWrapper are both created with this same view id.
     */
    private int studentViewId = R.id.lite_rtc_student_view_01;
    /**
     * remoteViewId backs remoteVideoView; myLiveViewId backs speakingVideoView, which receives the
     * local camera preview.
     */
    private int remoteViewId = R.id.lite_rtc_remote_view_id;
    private int myLiveViewId = R.id.lite_rtc_my_live_view_id;

    /**
     * Read from liveActions in the constructor; onExitConfirmed's create-question item opens its
     * dialog.
     */
    protected AnswerCardPresenter answerCard;
    // Set once the room view has been entered; a tap on a hand or mute button is ignored while a
    // request is in flight.
    private boolean viewReady;
    private boolean requesting;

    public LiveRtcPanel(BaseActivity context, LiveJoinHelper helper) {
        super(context, helper);

        // roomManager must be set first, since the next line reads the room id and lecture colour
        // from it.
        roomManager = helper;

        // The answer-card panel is built before LiveRoomController because the controller takes it
        // as an argument; answerCard can only be read from the controller after that.
        answerCardPanel = new AnswerCardController2(context, roomManager.getRoom().id, whiteBoardContainer, isTeacher(), roomManager.getLecture().classColorType);
        liveActions = new LiveRoomController(context, roomManager, this, answerCardPanel);

        answerCard = liveActions.getAnswerCardView();
        // The panel submits answers through the controller's answer-card view, and the
        // controller's views are initialised last, once both objects are linked.
        answerCardPanel.setAnswerSubmitter(liveActions.getAnswerCardView());

        ((LiveRoomController) liveActions).initView();
    }

    /**
     * Factory equivalent to the constructor.
     */
    public static LiveRtcPanel create(BaseActivity context, LiveJoinHelper helper) {
        return new LiveRtcPanel(context, helper);
    }

    /**
     * Each of the two parts is built only while its field is still null, so repeated calls from
     * onSpeakStart and startStreamPlayback add nothing to rootLayout after the first.
     */
    private void initWhiteBoardUi() {
        if (subStreamWrapper == null) {
            subStreamWrapper = new LiveViewWrapper(activity, R.id.live_substream_id);
            rootLayout.addView(subStreamWrapper);
            subStreamWrapper.showPhoto(currentUser.photourl);
            subStreamWrapper.hideBottomContainer();

            attachViewWith43Ratio(subStreamWrapper, whiteBoardContainer);
            subStreamWrapper.setZoomMode(cameraEnabled);
            subStreamWrapper.hideMirror();
        }

        if (subStreamVideoView == null) {
            // The video view is attached to teacherWrapper and then to subStreamWrapper, with the
            // avatar shown on subStreamWrapper between the two calls.
            subStreamVideoView = addVideoView(currentUser.txImUserId, R.id.live_substream_video_id, true);

            attachViewToSlot(subStreamVideoView, teacherWrapper);
            showAvatar(subStreamWrapper);
            attachViewToSlot(subStreamVideoView, subStreamWrapper);

        }
    }

    @Override
    public void onEnterRoom(LiveTrtcManager rtcManager, LiveJoinHelper helper, SUser justEnteredUser) {
        // Marks the room view as entered before any button listener is installed.
        viewReady = true;

        setStreamController(rtcManager);

        // Both flags are captured before the request, so the callback compares against the state
        // at click time. For example, with the secondary control active the request passes false,
        // and on success onPlatStateChanged(false, primary) runs and the description_yjzjs toast
        // is shown.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requesting) {
                    stop();
                    Boolean isDisable = isSecondaryActive();
                    Boolean isEnable = isPrimaryActive();
                    // Asks for the opposite of the secondary control's current state. The toast
                    // text is picked by the value requested: true gives description_yyxjs and
                    // false gives description_yjzjs.
                    liveActions.setSpeakerEnabled(activity, !isDisable, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isRunning();
                            if (success) {
                                onPlatStateChanged(!isDisable, isEnable);

                                activity.showLongToast(!isDisable
                                        ? SkinFacade.getSkinString(R.string.description_yyxjs) : SkinFacade.getSkinString(R.string.description_yjzjs));
                            }
                        }
                    });
                }
            }
        });

        // Mirrors the secondary button but flips the primary state. On success only the primary
        // flag changes, and the toast reports the direction requested.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requesting) {
                    stop();
                    Boolean isDisable = isSecondaryActive();
                    Boolean isEnable = isPrimaryActive();
                    liveActions.openInviteDialog(activity, !isEnable, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    isRunning();
                                    if (success) {
                                        onPlatStateChanged(isDisable, !isEnable);
                                        String msg = !isEnable ? SkinFacade.getSkinString(R.string.description_yqxjy) : SkinFacade.getSkinString(R.string.descripiton_ykqqyjy);
                                        ToastUtils.showToast(activity, msg, Toast.LENGTH_LONG);
                                    }
                                }
                            }
                    );
                }
            }
        });

        findView(R.id.lite_rtc_statistics_img_container).setVisibility(View.VISIBLE);
        // A countdown to the lecture start time runs only when the helper has no cloud room.
        if (!helper.hasCloudRoom()) {
            setViewVisibility(countDownText, View.VISIBLE);
            startCountdown(helper.getLecture().startTime);
        } else {
            setViewVisibility(countDownText, View.GONE);
        }

        raiseHandImage = (ImageView) findView(R.id.lite_rtc_raisehand_img);
        raiseHandText = (TextView) findView(R.id.lite_rtc_raisehand_tv);
        // Tapping the raise-hand image calls pauseLive on the controller. onUserJoined disables
        // this tap while the local user is on stage, and onUserLeft enables it again.
        raiseHandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveActions.pauseLive();
            }
        });
        // The label starts in its idle text; onRecordingChanged switches it later.
        SkinFacade.setTextViewText(raiseHandText, R.string.button_j_shou);

        // countDownText ends up GONE in both branches above, while startCountdown still runs when
        // there is no cloud room.
        setViewVisibility(countDownText, View.GONE);

        countDownText.setVisibility(View.GONE);

        // Only the raise-hand container stays visible. The switch and microphone containers start
        // hidden and are then left to the controller.
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.GONE);
        findView(R.id.lite_rtc_raisehand_img_container).setVisibility(View.VISIBLE);
        switchImgContainer = (AutoLinearLayout) findView(R.id.lite_rtc_switch_img_container);
        switchImgContainer.setVisibility(View.GONE);
        microphoneContainer = (AutoLinearLayout) findView(R.id.lite_rtc_microphone_img_container);
        microphoneContainer.setVisibility(View.GONE);
        raiseHandContainer = (AutoLinearLayout) findView(R.id.lite_rtc_raisehand_img_container);
        ((LiveRoomController) liveActions).setOnlineLayout(switchImgContainer);
        ((LiveRoomController) liveActions).setSpeakLayout(microphoneContainer);
        ((LiveRoomController) liveActions).setOfflineLayout(raiseHandContainer);

        // Builds the teacher tile last. It has no null check and adds a new wrapper to rootLayout
        // on each call, so onEnterRoom is expected to run once per panel.
        initBoardIfNeeded();
    }

    /**
     * Builds the teacher tile for currentUser: a 4:3 wrapper over whiteBoardContainer, registered
     * in wrapperManager under its tx user id. The video view is also stored in remoteVideoViews
     * under currentUser's id.
     */
    private void initBoardIfNeeded() {
        teacherWrapper = new LiveViewWrapper(activity, R.id.lite_rtc_teacher_wrapper_id);
        teacherWrapper.bindUser(currentUser);
        rootLayout.addView(teacherWrapper);
        attachViewWith43Ratio(teacherWrapper, whiteBoardContainer);
        teacherWrapper.setZoomMode(cameraEnabled);
        teacherWrapper.hideMirror();
        showWrapper(teacherWrapper);
        wrapperManager.addWrapper(teacherWrapper.getTxUserId(), teacherWrapper, isTeacherRole);

        teacherVideoView = addVideoView(currentUser.txImUserId, R.id.lite_rtc_teacher_view);

        attachViewToSlot(teacherVideoView, teacherWrapper);
        remoteVideoViews.put(currentUser.txImUserId, teacherVideoView);
        showAvatar(teacherWrapper);
    }

    /**
     * Sets isTeacherRole, which onUserChanged checks before reacting, then shows the teacher menu
     * and the teacher's big stream.
     */
    @Override
    public void onRoomJoined(LiveTrtcManager rtcManager, SUser evicted, String enterUserId) {
        isTeacherRole = true;
        showTeacherMenu();
        showTeacherStream(rtcManager);
        // Puts the teacher video view back under currentUser's id in remoteVideoViews.
        remoteVideoViews.put(currentUser.txImUserId, teacherVideoView);
    }

    /**
     * Shows teacherWrapper's video and asks the RTC manager for currentUser's high-quality stream.
     */
    private void showTeacherStream(LiveTrtcManager trtcManager) {
        showRemoteVideo(teacherWrapper);

        trtcManager.setRemoteBigStream(currentUser.txImUserId);
    }

    /**
     * Calls openBoard and re-lays out the tiles through enableBoardTouch only on success. The
     * caller's listener, which may be null, always receives the same success flag.
     */
    @Override
    public void stopBoardShare(final BooleanFinishListener finishListener) {
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    enableBoardTouch();
                }
                if (finishListener != null) {
                    finishListener.onFinish(success);
                }
            }
        });
    }

    /**
     * Same sequence as stopBoardShare, but through openContent.
     */
    @Override
    public void closeBoardInSequence(final BooleanFinishListener finishListener) {
        openContent(new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    enableBoardTouch();
                }
                if (finishListener != null) {
                    finishListener.onFinish(success);
                }
            }
        });
    }

    /**
     * Uses the on-stage layout only when the pending user is the local user; no pending user and
     * another pending user both fall back to layoutIdle.
     */
    private void showBoardContainer() {
        if (pendingUser != null) {
            if (AppGlobals.userSession.isSelf(pendingUser)) {
                layoutOtherSpeaking();
            } else {
                layoutIdle();
            }
        } else {
            layoutIdle();
        }
    }

    /**
     * Chooses a layout from pendingUser: the local user gives showBoardError, another user gives
     * updateHeaderUser with that user, and null gives updateHeaderUser(null). The self check here
     * compares txImUserId with the session profile directly.
     */
    private void enableBoardTouch() {
        if (pendingUser != null) {
            if (pendingUser.txImUserId.equals(AppGlobals.userSession.profile.txImUserId)) {
                showBoardError();
            } else {
                updateHeaderUser(pendingUser);
            }
        } else {
            updateHeaderUser((SLiveOnlineUser) null);
        }
    }

    /**
     * Both callers pass streamPlayer. On first use it builds the sub-stream UI, registers the
     * listener and starts the player before playUrl. Otherwise a pause followed by a resume
     * restarts playback, and the view is made visible again.
     */
    private void startStreamPlayback(LivePlayerController controller) {
        if (!controller.isPlayerCreated()) {
            initWhiteBoardUi();
            hasMultipleBoardModes();
            refreshBoardState();

            String playUrl = roomManager.getRoom().screenPullUrl;
            streamPlayer.playUrl(playUrl);
        } else {
            controller.pausePlayer();
            controller.resumePlayer();
            setViewVisibility(subStreamVideoView, View.VISIBLE);
        }
    }

    /**
     * Reacts only for the teacher role and only when the changed user is currentUser; a null user
     * or any other id is ignored.
     */
    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser evicted) {
        if (evicted == null) return;

        if (isTeacherRole) {
            if (evicted.txImUserId.equals(currentUser.txImUserId)) {
                // With no one on stage, the teacher is no longer marked disconnected and their big
                // stream is shown. If the local user is on stage, onUserLeft takes them down;
                // another user on stage leaves things unchanged.
                if (pendingUser == null) {
                    disconnectedUserIds.remove(currentUser.txImUserId);
                    showTeacherStream(trtcManager);
                } else {
                    if (AppGlobals.userSession.isSelf(pendingUser)) {
                        onUserLeft(trtcManager);
                    }
                }
            }
        }
    }

    /**
     * A share has started. With someone on stage, the pulled player is paused and the realtime
     * share is shown instead. Otherwise the pulled stream is shown, either started with playUrl or
     * restarted.
     */
    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {
        if (pendingUser != null) {
            if (streamPlayer.isPlayerCreated()) {
                streamPlayer.pausePlayer();
                setViewVisibility(subStreamVideoView, View.GONE);
            }

            onStartShare(trtcManager);
            enableBoardTouch();
        } else {
            showDefaultLayout();
            initWhiteBoardUi();
            refreshBoardState();
            enableBoardTouch();
            // The progress indicator stays until the player listener sees event 2003 or 2004 and
            // hides it.
            subStreamWrapper.showProgress();
            if (!streamPlayer.isPlayerCreated()) {
                hasMultipleBoardModes();
                String playUrl = roomManager.getRoom().screenPullUrl;
                streamPlayer.playUrl(playUrl);
            } else {
                startStreamPlayback(streamPlayer);
            }
        }

        // Set in both branches. updateHeaderUser, onUserJoined and onUserLeft read this flag.
        roomManager.getRoom().hasSubStream = true;
    }

    /**
     * Shows the sub-stream area in place of secondaryView. The video view is brought to the front
     * before its wrapper, so the wrapper ends up drawn above the video.
     */
    private void refreshBoardState() {
        setViewVisibility(secondaryView, View.GONE);
        setViewVisibility(whiteBoardContainer, View.VISIBLE);
        setViewVisibility((View) subStreamWrapper, View.VISIBLE);
        setViewVisibility(subStreamVideoView, View.VISIBLE);
        attachViewWith43Ratio(subStreamWrapper, whiteBoardContainer);
        attachViewToSlot(subStreamVideoView, subStreamWrapper);
        rootLayout.bringChildToFront(subStreamVideoView);
        rootLayout.bringChildToFront(subStreamWrapper);
    }

    /**
     * Registers the play listener and binds the player to subStreamVideoView. Both callers run
     * initWhiteBoardUi first, because subStreamWrapper and subStreamVideoView must already exist,
     * and call playUrl only afterwards.
     */
    private void hasMultipleBoardModes() {
        subStreamWrapper.hideAvatar();
        streamPlayer.startPlayer(activity, subStreamVideoView, new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Events inside this range other than 2003 and 2004 are ignored; events outside it
                // other than -2301 are ignored too.
                if (event >= 2001 && event <= 2015) {
                    // 2003 / 2004: the first frame is shown and playback begins
                    if (event == 2003 || event == 2004) {
                        rootLayout.bringChildToFront(subStreamVideoView);
                        rootLayout.bringChildToFront(subStreamWrapper);
                        subStreamWrapper.setZoomMode(cameraEnabled);
                        subStreamWrapper.hideAvatar();
                        subStreamWrapper.hideProgress();
                    }
                } else if (event == -2301) {
                    // playback disconnected
                    showAvatar(teacherWrapper);
                    // After a disconnect the teacher's avatar is shown and playback is restarted
                    // with a pause and a resume.
                    streamPlayer.pausePlayer();
                    streamPlayer.resumePlayer();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        // The player is muted, so this stream adds only picture here.
        streamPlayer.setMute(true);
    }

    /**
     * A share has stopped. If the realtime sub-stream is being viewed, the share is closed and the
     * tiles are re-laid out. Otherwise the pulled player is paused and hidden, but only when the
     * wrapper, the view and the player all exist.
     */
    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager) {
        if (trtcManager.isSubStreamViewing()) {
            onStopShare(trtcManager);

            showBoardContainer();
            if (subStreamVideoView != null) {
                setViewVisibility(subStreamVideoView, View.GONE);
            }
        } else {
            showDefaultLayout();
            if (subStreamWrapper != null && subStreamVideoView != null && streamPlayer.isPlayerCreated()) {
                streamPlayer.pausePlayer();
                setViewVisibility((View) subStreamWrapper, View.GONE);
                setViewVisibility(subStreamVideoView, View.GONE);

                showBoardContainer();
            }
        }
        // Cleared in both branches, mirroring onSpeakStart.
        roomManager.getRoom().hasSubStream = false;
    }

    /**
     * For currentUser the high-quality stream is requested before the video toggle is passed on; a
     * null or empty id skips that request.
     */
    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String txImUserId, boolean hasVi) {
        if (currentUser != null && !TextUtils.isEmpty(txImUserId) && txImUserId.equals(currentUser.txImUserId)) {
            trtcManager.setRemoteBigStream(txImUserId);
        }
        onRemoteVideoToggle(trtcManager, txImUserId, hasVi);
    }

    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String txImUserId, boolean sound) {
        onRemoteStreamToggle(trtcManager, txImUserId, sound);
    }

    /**
     * Only currentUser is handled. Recording the id in disconnectedUserIds makes the layout
     * methods show the teacher's avatar instead of video. txImUserId must be non-null, because
     * equals is called on it.
     */
    @Override
    public void removeUser(LiveTrtcManager trtcManager, String txImUserId) {
        if (txImUserId.equals(currentUser.txImUserId)) {
            disconnectedUserIds.add(currentUser.txImUserId);
            showAvatar(teacherWrapper);
            streamController.removeRemoteStreamPreference(currentUser.txImUserId);
        }
    }

    /**
     * firstCalled selects both the dialog message and the shutdown chain. The first chain turns
     * video off, hides the answer card, then exits; the second only turns video off, then exits.
     * exitRoom runs whatever the success flags are.
     */
    @Override
    public void confirmExit(final boolean firstCalled) {
        if (firstCalled) {
            CommonDialog2.showLiveStyleDialog(
                    activity,
                    roomManager.getLecture().classColorType,
                    SkinFacade.getSkinString(R.string.message_dig_sure_exit_one_or_many_live_room_stu),
                    null,
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first argument is true only when the local user is the one on
                            // stage.
                            liveActions.setVideoEnabled(pendingUser != null && pendingUser.txImUserId.equals(AppGlobals.userSession.profile.txImUserId), false, new BooleanFinishListener() {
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
                    }
            );
        } else {
            CommonDialog2.showLiveStyleDialog(
                    activity,
                    roomManager.getLecture().classColorType,
                    SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking),
                    null,
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both arguments are false here, so the video request does not depend
                            // on pendingUser.
                            liveActions.setVideoEnabled(false, false, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    exitRoom();
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Moves the teacher to leftPlaceholder0 on the small stream. With no sub-stream, secondaryView
     * takes the board area. For example, with user null and hasSubStream false, slot 0 shows the
     * teacher, slot 1 is hidden and secondaryView fills whiteBoardContainer.
     */
    private void updateHeaderUser(SLiveOnlineUser user) {
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        showRemoteVideo(teacherWrapper);
        if (!roomManager.getRoom().hasSubStream) {
            attachViewWith43Ratio(secondaryView, whiteBoardContainer);
            setViewVisibility(secondaryView, View.VISIBLE);
        }
        streamController.setRemoteSmallStream(currentUser.txImUserId);

        // Given a user, bindRemoteUser also sets pendingUser to them, and their tile is placed in
        // leftPlaceholder1 on the small stream.
        if (user != null) {
            bindRemoteUser(user);

            setViewVisibility(leftPlaceholder1, View.VISIBLE);
            setViewVisibility(remoteVideoView, View.VISIBLE);
            attachViewWith43Ratio(remoteWrapper, leftPlaceholder1);
            showRemoteVideo(remoteWrapper);
            streamController.setRemoteSmallStream(user.txImUserId);
        }
    }

    /**
     * Used when the local user is on stage: speakingWrapper goes in slot 1 and the teacher in slot
     * 0, both visible. speakingWrapper must already exist from bindSpeakingUser.
     */
    private void showBoardError() {
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.VISIBLE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);

        attachViewWith43Ratio(speakingWrapper, leftPlaceholder1);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        showRemoteVideo(speakingWrapper);
        // A teacher marked disconnected by removeUser keeps the avatar instead of video; the same
        // check appears in each on-stage layout.
        if (disconnectedUserIds.contains(teacherWrapper.getTxUserId())) {
            showAvatar(teacherWrapper);
        } else {
            showRemoteVideo(teacherWrapper);
        }
        streamController.setRemoteSmallStream(currentUser.txImUserId);
    }

    /**
     * Teacher fills the board area, both side slots and secondaryView are hidden, and the stream
     * quality is left as it is.
     */
    private void layoutIdle() {
        setViewVisibility(leftPlaceholder0, View.GONE);
        setViewVisibility(leftPlaceholder1, View.GONE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        attachViewWith43Ratio(teacherWrapper, whiteBoardContainer);
        showRemoteVideo(teacherWrapper);

        setViewVisibility(secondaryView, View.GONE);
    }

    /**
     * speakingWrapper takes slot 0 and the teacher fills the board area on the high-quality
     * stream.
     */
    private void layoutOtherSpeaking() {
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);

        attachViewWith43Ratio(speakingWrapper, leftPlaceholder0);
        attachViewWith43Ratio(teacherWrapper, whiteBoardContainer);
        showRemoteVideo(speakingWrapper);
        if (disconnectedUserIds.contains(teacherWrapper.getTxUserId())) {
            showAvatar(teacherWrapper);
        } else {
            showRemoteVideo(teacherWrapper);
        }
        streamController.setRemoteBigStream(currentUser.txImUserId);
    }

    /**
     * Same as layoutOtherSpeaking but with remoteWrapper, used when another student is on stage.
     */
    private void layoutRemoteSpeaking() {
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);

        attachViewWith43Ratio(remoteWrapper, leftPlaceholder0);
        attachViewWith43Ratio(teacherWrapper, whiteBoardContainer);
        showRemoteVideo(remoteWrapper);
        if (disconnectedUserIds.contains(teacherWrapper.getTxUserId())) {
            showAvatar(teacherWrapper);
        } else {
            showRemoteVideo(teacherWrapper);
        }
        streamController.setRemoteBigStream(currentUser.txImUserId);
    }

    /**
     * Both slots are used: remoteWrapper in slot 0 and the teacher in slot 1, with the teacher on
     * the small stream.
     */
    private void layoutSpeakingNoSub() {
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.VISIBLE);
        if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.VISIBLE);

        attachViewWith43Ratio(remoteWrapper, leftPlaceholder0);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder1);
        showRemoteVideo(remoteWrapper);
        if (disconnectedUserIds.contains(teacherWrapper.getTxUserId())) {
            showAvatar(teacherWrapper);
        } else {
            showRemoteVideo(teacherWrapper);
        }
        streamController.setRemoteSmallStream(currentUser.txImUserId);
    }

    /**
     * Puts the local user on stage: sets pendingUser and marks handType "speaking". The wrapper
     * and video view are created on the first call only, and bindUserView runs only then; later
     * calls just retarget the video view's user id.
     */
    private void bindSpeakingUser(SLiveOnlineUser user) {
        pendingUser = user;
        user.handType = "speaking";

        if (speakingWrapper == null) {
            speakingWrapper = new LiveViewWrapper(activity, studentViewId);
            speakingWrapper.bindUserView(user);
            rootLayout.addView(speakingWrapper);
            speakingVideoView = addVideoView(user.txImUserId, myLiveViewId);
        } else {
            // Entries under this user's id are removed before being added again below, so
            // wrapperManager and remoteVideoViews hold one entry for the id.
            if (teacherWrapper.getTxUserId() != null) {
                wrapperManager.removeWrapper(user.txImUserId);
                remoteVideoViews.remove(user.txImUserId);
            }
        }

        setViewVisibility(speakingVideoView, View.VISIBLE);
        setViewVisibility((View) speakingWrapper, View.VISIBLE);
        speakingVideoView.setUserId(user.txImUserId);
        attachViewToSlot(speakingVideoView, speakingWrapper);
        wrapperManager.addWrapper(user.txImUserId, speakingWrapper, isTeacherRole);

        remoteVideoViews.put(user.txImUserId, speakingVideoView);
        showRemoteVideo(speakingWrapper);
    }

    /**
     * Same flow as bindSpeakingUser for another student, using remoteWrapper and remoteVideoView.
     * The zero width and height constraints are set once, at creation.
     */
    private void bindRemoteUser(SLiveOnlineUser user) {
        pendingUser = user;
        user.handType = "speaking";

        if (remoteWrapper == null) {
            remoteWrapper = new LiveViewWrapper(activity, studentViewId);
            remoteWrapper.bindUserView(user);
            rootLayout.addView(remoteWrapper);
            remoteVideoView = addVideoView(user.txImUserId, remoteViewId);

            layoutConstraints.constrainWidth(remoteVideoView.getId(), 0);
            layoutConstraints.constrainHeight(remoteVideoView.getId(), 0);
        } else {
            if (remoteWrapper.getTxUserId() != null) {
                wrapperManager.removeWrapper(user.txImUserId);
                remoteVideoViews.remove(user.txImUserId);
            }
        }

        remoteVideoView.setUserId(user.txImUserId);

        setViewVisibility(remoteVideoView, View.VISIBLE);
        setViewVisibility((View) remoteWrapper, View.VISIBLE);
        attachViewToSlot(remoteVideoView, remoteWrapper);
        wrapperManager.addWrapper(user.txImUserId, remoteWrapper, isTeacherRole);

        remoteVideoViews.put(user.txImUserId, remoteVideoView);
        showRemoteVideo(remoteWrapper);
    }

    @Override
    public void onStudentViewChanged(View anchor, final SLiveOnlineUser user) {
        if (AppGlobals.userSession.isSelf(user)) {
            return;
        }
        if ("up_hand".equals(user.handType)) {
            showHandUpMenu(anchor, user);
        } else {
            showSpeakingMenu(anchor, user);
        }
    }

    // LiveUpHandUser
    public void showHandUpMenu(View view, final SLiveOnlineUser user) {
        popupMenu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, view);
        popupMenu
                .addItemById(R.string.button_qxjs, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                        liveActions.confirmUser(user, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                isRunning();
                            }
                        });
                    }
                });

        if (primaryButton.getTag() == null) {
            if (user.hasSpeak) {
                popupMenu.addItemById(R.string.button_j_yan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                        liveActions.openUserDialog(activity, user, false, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                isRunning();
                            }
                        });
                    }
                });
            } else {
                popupMenu.addItemById(R.string.button_qxjy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveActions.openUserDialog(activity, user, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                isRunning();
                            }
                        });
                    }
                });
            }
        }

        // The extra item appears only when the subject config enables achievements; it calls
        // setUserStatus with status 5.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            popupMenu.addItem(SkinFacade.getSkinString(R.string.button_shh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                    liveActions.setUserStatus(user, 5, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isRunning();
                        }
                    });
                }
            });
        }

        // 展示弹窗
        popupMenu.setTag(user);
        popupMenu.showBelowAnchor();
    }

    // LiveSpeakingUser
    public void showSpeakingMenu(View view, final SLiveOnlineUser user) {
        popupMenu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, view);

        if (primaryButton.getTag() == null) {
            if (user.hasSpeak) {
                popupMenu.addItemById(R.string.button_j_yan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                        liveActions.openUserDialog(activity, user, false, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                isRunning();
                            }
                        });
                    }
                });
            } else {
                popupMenu.addItemById(R.string.button_qxjy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                        liveActions.openUserDialog(activity, user, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                isRunning();
                            }
                        });
                    }
                });
            }
        }

        if (AppGlobals.subjectConfig.isHasAchievement()) {
            popupMenu.addItem(SkinFacade.getSkinString(R.string.button_shh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                    liveActions.setUserStatus(user, 5, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isRunning();
                        }
                    });
                }
            });
        }

        // 展示弹窗
        popupMenu.setTag(user);
        popupMenu.showBelowAnchor();
    }

    @Override
    public void onRecordingChanged(boolean handsing) {
        Boolean hasActive = false;
        if (pendingUser != null && AppGlobals.userSession.isSelf(pendingUser)) {
            hasActive = true;
        } else {
            hasActive = handsing;
        }

        SkinFacade.setTextViewText(raiseHandText, hasActive
                ? R.string.button_yjs
                : R.string.button_j_shou);
    }

    @Override
    public void onStartShare(LiveTrtcManager trtcManager) {
        // After the base class shows the share, the pulled-stream view, if created, is hidden.
        super.onStartShare(trtcManager);
        if (subStreamVideoView != null) {
            setViewVisibility(subStreamVideoView, View.GONE);
        }
    }

    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {
        // The local user went on stage: the raise-hand tap is disabled, and a running pulled
        // stream is stopped in favour of the realtime share.
        if (AppGlobals.userSession.profile.txImUserId.equals(user.txImUserId)) {
            raiseHandImage.setClickable(false);

            if (roomManager.getRoom().hasSubStream && subStreamVideoView != null) {
                if (streamPlayer != null) {
                    streamPlayer.stopPlayer();
                }
                onStartShare(trtcManager);
                LSLogUtils.d("暂停延迟流，开启实时流");
            }

            // The role-switch callbacks do nothing, so the layout below proceeds without waiting
            // for the result.
            trtcManager.switchRole(20, new LiveCallbacks.StatusCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errorCode, String errorInfo) {
                }
            });
            bindSpeakingUser(user);
            // Must follow bindSpeakingUser, which creates speakingVideoView on its first call.
            trtcManager.startLocalPreview(speakingVideoView);

            if (hasBoardModeActive() || hasBoardModeActive()) {
                showBoardError();
            } else {
                layoutOtherSpeaking();
            }
        } else {
            // Another student went on stage. Their tile is bound, their small stream requested,
            // and any disconnected mark for them is cleared before layout.
            bindRemoteUser(user);
            trtcManager.setRemoteSmallStream(user.txImUserId);
            disconnectedUserIds.remove(user.txImUserId);

            if (hasBoardModeActive() || hasBoardModeActive()) {
                layoutSpeakingNoSub();
            } else {
                layoutRemoteSpeaking();
            }
        }
    }

    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {
        // Re-enabled before the null check, so the tap works again even when no one was on stage.
        raiseHandImage.setClickable(true);
        if (pendingUser == null) {
            return;
        }

        // For the local user, the role is switched back and local audio and preview are stopped;
        // for another user only their remote view is stopped. pendingUser is still needed here,
        // which is why it is cleared last.
        if (AppGlobals.userSession.profile.txImUserId.equals(pendingUser.txImUserId)) {
            setViewVisibility(teacherVideoView, View.VISIBLE);
            setViewVisibility(speakingVideoView, View.INVISIBLE);
            trtcManager.switchRole(21, new LiveCallbacks.StatusCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errorCode, String errorInfo) {
                }
            });
            trtcManager.stopLocalAudio();
            trtcManager.stopLocalPreview();
        } else {
            setViewVisibility(teacherVideoView, View.VISIBLE);
            if (remoteVideoView != null) setViewVisibility(remoteVideoView, View.INVISIBLE);
            trtcManager.stopRemoteView(pendingUser.txImUserId);
        }

        disconnectedUserIds.remove(currentUser.txImUserId);
        showAvatar(teacherWrapper);

        // With a sub-stream, the realtime share is closed and the pulled stream is started or
        // restarted through startStreamPlayback.
        if (roomManager.getRoom().hasSubStream) {
            trtcManager.stopSubStreamView(currentUser.txImUserId);

            showDefaultLayout();
            startStreamPlayback(streamPlayer);
            LSLogUtils.d("关闭实时流，开始延迟流");
        }

        if (hasBoardModeActive() || hasBoardModeActive()) {
            updateHeaderUser((SLiveOnlineUser) null);
        } else {
            layoutIdle();
        }
        // After this, showBoardContainer and enableBoardTouch treat the stage as empty.
        pendingUser = null;
    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void onExitConfirmed() {
        // The menu is built once and reused. Its listener reacts only to dismiss, create-question
        // and exit-room; exit-room calls pauseLive.
        if (livingMenu == null) {
            livingMenu = new LivingMenu(activity, false, roomManager.getRoom().canWhite, 0);
            livingMenu.setMenuListener(new LivingMenu.LivingMenuListener() {
                @Override
                public void onDismiss2() {
                    // The arrow is turned to 270 when the menu closes and to 90 when it opens,
                    // below.
                    operaNumImage.setRotation(270);
                }

                @Override
                public void onStopLive() {

                }

                @Override
                public void onOpenWhiteboard() {

                }

                @Override
                public void onSelectStaff() {

                }

                @Override
                public void onSelectFile() {

                }

                @Override
                public void onToggleAllMic(boolean withoutOwner, BooleanFinishListener finishListener) {

                }

                @Override
                public void onCreateQuestion() {
                    answerCard.showAnswerCardDialog(activity, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                @Override
                public void onExitRoom() {
                    liveActions.pauseLive();
                }
            });
        }

        // The menu's y is boardContainer.getY() plus the board height minus the menu height. For
        // example, with y 0, height 720 and menu height 300, y is 420, so the menu's bottom sits
        // at 720.
        int[] anchor = new int[2];
        // Only the x of operaNumText's window position is used; the y comes from the board
        // container.
        operaNumText.getLocationInWindow(anchor);
        // These four entries are hidden again each time the menu is shown.
        livingMenu.setSelectFileVisibility(View.GONE);
        livingMenu.setSelectStaffVisibility(View.GONE);
        livingMenu.setWhiteboardVisibility(View.GONE);
        livingMenu.setStopLiveVisibility(View.GONE);

        livingMenu.showAtLocation(operaNumText, Gravity.START | Gravity.TOP, anchor[0], (int) whiteBoardContainer.getY() + whiteBoardContainer.getHeight() - livingMenu.measureContentHeight());

        operaNumImage.setRotation(90);

        // Button labels are refreshed from the current board mode and the whiteboard, document and
        // staff flags before the menu is marked collapsed.
        livingMenu.updateButtonText(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);
        setMenuExpanded(false);
    }

    /**
     * From here to the end the callbacks have empty bodies, apart from getSelfUser, which returns
     * null; these events leave the panel unchanged.
     */
    @Override
    public void onAudioStateChanged(String txImUserId, boolean hasAudio) {

    }

    @Override
    public void onVideoStateChanged(boolean canTalk) {

    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {

    }

    @Override
    public void resetBoardView(boolean streamReady) {

    }

    @Override
    public SUser getSelfUser() {
        return null;
    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser onlineUser, boolean isImInTheClass) {

    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser evictUser, SUser kickByUser) {

    }

    @Override
    public void setRemoteVideo(String txImUserId, boolean canTalk) {

    }

    @Override
    public void onServerMessage(boolean canBanChat, String msg) {

    }

    @Override
    public void onScreenShareChanged(boolean canMute) {

    }

    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, BooleanFinishListener callback) {

    }

    @Override
    public void onFlowerUpdated(int memberCount, List<SLiveOnlineUser> onlineUsers) {

    }

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> onlineUsers) {

    }
}
