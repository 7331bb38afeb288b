/*
 * Lays out a live-class screen for the local user and at most one remote on-stage speaker around a
 * board area, and builds the action menus opened by tapping a student. Room events arrive through
 * the LiveRoomView callbacks, and onEnterRoom must run before onRoomJoined: it builds the local
 * tile and registers the video view that onRoomJoined then streams into. pendingUser holds the
 * shared speaker state: updateHeaderUser sets it, onUserLeft clears it, and every layout choice
 * reads it. Four private layout methods cover board open or closed, each with a speaker present or
 * absent, and board actions and join or leave events each finish by picking one of them. Menu
 * items and buttons forward requests to the LiveRoomPresenter held in liveActions, calling stop()
 * before each request and isRunning() in its completion.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.Utils.TimerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController2;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveSpeakerController extends OnlineUserPanel implements LiveRoomView {

    /**
     * Video view of the on-stage speaker. It is created once, inside speakerWrapper, on the first
     * updateHeaderUser call, and each later speaker only retargets it with setUserId.
     */
    private TXCloudVideoView speakerVideoView;
    /**
     * Tile of the on-stage remote speaker. It stays null until the first onUserJoined, so
     * showBoardContainer and enableBoardTouch must not run before a speaker has joined.
     */
    private LiveViewWrapper speakerWrapper;
    /**
     * View ids given to the speaker tile and its video view when updateHeaderUser first creates
     * them.
     */
    private int platWrapperId = R.id.lite_rtc_plat_wrapper_id;
    private int videoViewId = R.id.lite_rtc_video_view_01;


    /**
     * Tile bound to currentUser, built in initWhiteBoardUi during onEnterRoom, and placed in
     * leftPlaceholder0 or bigBackground depending on the layout.
     */
    private LiveViewWrapper teacherWrapper;
    /**
     * View ids of the local tile and of the local video view placed inside it.
     */
    private int teacherWrapperId = R.id.lite_rtc_teacher_wrapper_id;
    private int myLiveViewId = R.id.lite_rtc_my_live_view_id;
    /**
     * Rebuilt from scratch on every student tap, so its items reflect pendingUser, primaryButton's
     * tag and the tapped user's hasSpeak as they stand at that moment.
     */
    private SheetMenuPresenter.SheetMenuBuilder actionMenu;

    /**
     * Answer-card view taken from the presenter after construction; the living menu's
     * create-question entry opens its dialog.
     */
    protected AnswerCardPresenter answerCard;
    // A tap on a hand or mute button is ignored while a request is in flight.
    private boolean actionInProgress;

    /**
     * Order matters: answerCardPanel must exist before the presenter, which receives it, and
     * answerCard can only be read once the presenter exists. bigBackground is already set by the
     * superclass constructor by the time it is passed here.
     */
    private LiveSpeakerController(BaseActivity activity, LiveJoinHelper roomManager) {
        super(activity, roomManager);

        this.roomManager = roomManager;
        this.answerCardPanel = new AnswerCardController2(activity, roomManager.getRoom().id, this.bigBackground, isTeacher(), roomManager.getLecture().classColorType);
        this.liveActions = new LiveRoomPresenter(activity, roomManager, this, answerCardPanel);
        answerCard = liveActions.getAnswerCardView();
        answerCardPanel.setAnswerSubmitter(liveActions.getAnswerCardView());

        ((LiveRoomPresenter) liveActions).initView();
    }

    /**
     * The only way to build this controller, since the constructor is private.
     */
    public static LiveSpeakerController create(BaseActivity activity, LiveJoinHelper joinHelper) {
        return new LiveSpeakerController(activity, joinHelper);
    }

    /**
     * Replaces whiteBoardHelper with a fresh TimerHelper ticking for userId. On each tick, the
     * local tile shows the time text only while it is still bound to the local user's IM id, and
     * hides the timer otherwise.
     */
    private void refreshCountdown(String userId) {
        this.whiteBoardHelper = new TimerHelper();
        whiteBoardHelper.startTicking(userId, new TimerHelper.TickListener() {
            @Override
            public void onTick(String timeText) {
                // Ticks can fire while teacherWrapper has not been built, so they are dropped
                // until it exists.
                if (teacherWrapper == null) {
                    return;
                }

                if (currentUser.txImUserId.equals(teacherWrapper.getTxUserId())) {
                    teacherWrapper.showTimer(timeText);
                } else {
                    teacherWrapper.hideTimer();
                }
            }
        });
    }

    /**
     * Builds the local user's tile. It is added to rootLayout, sized at 4:3 into leftPlaceholder0
     * and registered with wrapperManager. Then a local video view is created inside it and stored
     * in remoteVideoViews under currentUser.txImUserId, which is the key onRoomJoined later reads
     * back.
     */
    private void initWhiteBoardUi() {
        teacherWrapper = new LiveViewWrapper(activity, teacherWrapperId);
        teacherWrapper.bindUser(currentUser);
        // Zoom mode follows the inherited cameraEnabled flag at build time; later camera toggles
        // do not revisit it here.
        teacherWrapper.setZoomMode(cameraEnabled);
        teacherWrapper.hideMirror();
        showRemoteVideo(teacherWrapper);
        showWrapper(teacherWrapper);
        rootLayout.addView(teacherWrapper);
        setViewVisibility(leftPlaceholder0, VISIBLE);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);

        // Registered under the wrapper's own tx user id, read after bindUser, so later per-user
        // lookups in wrapperManager can find this tile.
        wrapperManager.addWrapper(teacherWrapper.getTxUserId(), teacherWrapper, isTeacherRole);

        TXCloudVideoView videoView = addVideoView(currentUser.txImUserId, myLiveViewId);
        attachViewWith43Ratio(videoView, teacherWrapper);
        // The tile starts on its avatar. setSceneState later switches it between showAvatar and
        // showRemoteVideo.
        showAvatar(teacherWrapper);
        remoteVideoViews.put(currentUser.txImUserId, videoView);
    }

    /**
     * Sets up the room-entry state: wires the two toolbar buttons, reveals the statistics entry,
     * builds the local tile and decides on the countdown. The stream controller is set first,
     * because the layout helpers call streamController.
     */
    @Override
    public void onEnterRoom(LiveTrtcManager trtcManager, LiveJoinHelper joinHelper, SUser currentUser) {
        setStreamController(trtcManager);

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionInProgress) {
                    return;
                }

                // Each request is framed the same way: stop() before it starts and isRunning() in
                // its completion, whether or not it succeeded.
                stop();

                // Both states are read once, before the asynchronous request, so the callback
                // applies the flip to the value as it was at click time. For example, board off
                // and camera on requests true, and on success calls onPlatStateChanged(true,
                // true).
                final boolean boardEnabled = isSecondaryActive();
                final boolean cameraEnabled = isPrimaryActive();

                liveActions.setSpeakerEnabled(activity, !boardEnabled, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        isRunning();
                        if (success) {
                            // Only the board flag flips; the camera flag is passed through
                            // unchanged, and the toast text depends on the new board state.
                            onPlatStateChanged(!boardEnabled, cameraEnabled);
                            activity.showLongToast(!boardEnabled ? SkinFacade.getSkinString(R.string.description_yyxjs) : SkinFacade.getSkinString(R.string.description_yjzjs));
                        }
                    }
                });
            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionInProgress) {
                    return;
                }
                stop();

                final boolean boardEnabled = isSecondaryActive();
                final boolean cameraEnabled = isPrimaryActive();
                // Same pattern as the secondary button, but it flips the camera state through
                // openInviteDialog and keeps the board state. For example, camera on leads to a
                // request with false, and then onPlatStateChanged(board, false).
                liveActions.openInviteDialog(activity, !cameraEnabled, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        isRunning();
                        if (success) {
                            onPlatStateChanged(boardEnabled, !cameraEnabled);

                            String message = !cameraEnabled ? SkinFacade.getSkinString(R.string.description_yqxjy) : SkinFacade.getSkinString(R.string.descripiton_ykqqyjy);
                            ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });

        findView(R.id.lite_rtc_statistics_img_container).setVisibility(VISIBLE);

        initWhiteBoardUi();

        // The countdown to the lecture start time shows only when joinHelper reports no cloud
        // room; otherwise the text is hidden and no countdown starts.
        if (joinHelper.hasCloudRoom()) {
            setViewVisibility(countDownText, GONE);
        } else {
            setViewVisibility(countDownText, VISIBLE);
            startCountdown(joinHelper.getLecture().startTime);
        }

        // Called again after the countdown set-up, so the local tile ends room entry on its
        // avatar.
        showAvatar(teacherWrapper);
    }


    /**
     * Once the room is joined, streams the local video into the view saved by initWhiteBoardUi,
     * starts the per-tick timer for userId and applies the teacher role and menu. It then moves
     * the local tile out of leftPlaceholder0 to fill bigBackground and hides the countdown.
     */
    @Override
    public void onRoomJoined(LiveTrtcManager trtcManager, SUser user, String userId) {
        // Relies on onEnterRoom having run; otherwise teacherWrapper is null and the map lookup
        // finds no view.
        showRemoteStream(trtcManager, teacherWrapper, remoteVideoViews.get(currentUser.txImUserId));
        refreshCountdown(userId);
        setTeacherRole();
        showTeacherMenu();
        setViewVisibility(leftPlaceholder0, GONE);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
        setViewVisibility(countDownText, GONE);
    }


    /**
     * Runs openBoard with the stop()/isRunning() framing. On success it picks the board-open
     * layout: the placeholder layout with no speaker, or the three-slot layout with one.
     */
    @Override
    public void stopBoardShare(final BooleanFinishListener callback) {
        stop();
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (pendingUser == null) {
                        showSpeakerPlaceholder();
                    } else {
                        enableBoardTouch();
                    }
                }

                // The caller's callback runs before isRunning(), and it runs on failure too, with
                // success false.
                if (callback != null) {
                    callback.onFinish(success);
                }
                isRunning();

                // The chat is scrolled to its end one second later, on the main handler, after the
                // layout change has had time to settle; Integer.MAX_VALUE asks for the furthest
                // position.
                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollChatToBottom(Integer.MAX_VALUE);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Applies the same layout choice, callback and delayed chat scroll as stopBoardShare, but goes
     * through super.openContent and has no stop()/isRunning() framing.
     */
    @Override
    public void closeBoardInSequence(final BooleanFinishListener callback) {
        super.openContent(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (pendingUser == null) {
                        showSpeakerPlaceholder();
                    } else {
                        enableBoardTouch();
                    }
                }

                if (callback != null) {
                    callback.onFinish(success);
                }

                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollChatToBottom(Integer.MAX_VALUE);
                    }
                }, 1000);
            }
        });
    }


    /**
     * Board-open layout with no speaker: the side container is shown over bigBackground, the local
     * tile sits in leftPlaceholder0 and leftPlaceholder1 is hidden.
     */
    private void showSpeakerPlaceholder() {
        setViewVisibility(sideContainer, VISIBLE);
        setViewVisibility(leftPlaceholder0, VISIBLE);
        setViewVisibility(leftPlaceholder1, GONE);
        attachViewToSlot(sideContainer, this.bigBackground);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
    }

    /**
     * Board-closed layout with no speaker: all three side slots are hidden and the local tile
     * fills bigBackground.
     */
    private void showBoardPlaceholder() {
        setViewVisibility(sideContainer, GONE);
        setViewVisibility(leftPlaceholder0, GONE);
        setViewVisibility(leftPlaceholder1, GONE);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
    }

    /**
     * Layout with the board and a speaker: the speaker fills anchorView and gets the big stream.
     * speakerWrapper must be non-null.
     */
    private void showBoardContainer() {
        setViewVisibility(sideContainer, GONE);
        setViewVisibility(leftPlaceholder0, VISIBLE);
        setViewVisibility(leftPlaceholder1, GONE);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        attachViewWith43Ratio(speakerWrapper, bigBackground);
        // The remote big stream is requested for the speaker, since the speaker now has the large
        // slot.
        streamController.setRemoteBigStream(speakerWrapper.getTxUserId());
    }

    /**
     * Board-open layout with a speaker: all three slots are visible, the local tile is in
     * leftPlaceholder0 and the speaker in leftPlaceholder1, and the speaker still gets the big
     * stream. speakerWrapper must be non-null.
     */
    private void enableBoardTouch() {
        setViewVisibility(sideContainer, VISIBLE);
        setViewVisibility(leftPlaceholder0, VISIBLE);
        setViewVisibility(leftPlaceholder1, VISIBLE);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        attachViewWith43Ratio(speakerWrapper, leftPlaceholder1);
        streamController.setRemoteBigStream(speakerWrapper.getTxUserId());
    }


    /**
     * Returns the current on-stage remote speaker, or null when there is none, not currentUser.
     */
    @Override
    public SUser getSelfUser() {
        return pendingUser;
    }


    /**
     * Forwards straight to onRemoteVideoToggle with the same arguments.
     */
    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String userId, boolean on) {
        onRemoteVideoToggle(trtcManager, userId, on);
    }

    /**
     * Forwards straight to onRemoteStreamToggle with the same arguments.
     */
    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String userId, boolean on) {
        onRemoteStreamToggle(trtcManager, userId, on);
    }

    /**
     * Ignores userId and clears the stream preference of pendingUser, so pendingUser must be
     * non-null when this is called.
     */
    @Override
    public void removeUser(LiveTrtcManager trtcManager, String userId) {
        streamController.removeRemoteStreamPreference(pendingUser.txImUserId);
    }

    /**
     * Both branches confirm in a dialog, then call setVideoEnabled and exit. When already in
     * class, board modes are closed first and the first flag is true; otherwise it is false.
     * exitRoom runs whatever the success values are.
     */
    @Override
    public void confirmExit(boolean isAlreadyInClass) {

        if (isAlreadyInClass) {
            CommonDialog2.showLiveStyleDialog(activity, roomManager.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_live_room), null,
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View button) {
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
            CommonDialog2.showLiveStyleDialog(activity, roomManager.getLecture().classColorType, SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null,
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View button) {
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
    public void setMicState(boolean isMicOn) {
        super.setMicState(isMicOn);
    }

    /**
     * Camera changes are ignored while the local user's id is in disconnectedUserIds, which
     * setSceneState fills. This keeps the tile on its avatar while that state is on.
     */
    @Override
    public void setCameraState(boolean isCameraOn) {
        if (!disconnectedUserIds.contains(currentUser.txImUserId)) {
            super.setCameraState(isCameraOn);
        }
    }

    /**
     * Adds the local id to disconnectedUserIds and shows the avatar while the state is on; on
     * removal it brings back the remote video view on the local tile.
     */
    @Override
    public void setSceneState(boolean isSceneOn) {
        super.setSceneState(isSceneOn);
        if (isSceneOn) {
            disconnectedUserIds.add(currentUser.txImUserId);
            showAvatar(teacherWrapper);
        } else {
            disconnectedUserIds.remove(currentUser.txImUserId);
            showRemoteVideo(teacherWrapper);
        }
    }

    /**
     * Closes the given board mode through the superclass. On success it picks the board-closed
     * layout: the local tile fills bigBackground with no speaker, or the speaker takes
     * bigBackground when one is present.
     */
    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, final BooleanFinishListener callback) {
        super.closeBoardMode(mode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (pendingUser == null) {
                        showBoardPlaceholder();
                    } else {
                        showBoardContainer();
                    }
                }

                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    /**
     * Only sets the menu back to its expanded state.
     */
    @Override
    public void restoreSubStream() {
        setMenuExpanded(true);
    }

    /**
     * updateHeaderUser runs first so that speakerWrapper exists and pendingUser is set before a
     * speaker layout is chosen. With a board mode active the three-slot layout is used, otherwise
     * the speaker takes bigBackground.
     */
    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {
        updateHeaderUser(user);
        if (hasBoardModeActive()) {
            enableBoardTouch();
        } else {
            showBoardContainer();
        }
    }

    /**
     * Does nothing when no speaker is on stage. Otherwise it stops the speaker's remote view,
     * hides and destroys the speaker tile's video view, and falls back to the no-speaker layout
     * for the current board state.
     */
    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {
        if (pendingUser == null) {
            return;
        }

        trtcManager.stopRemoteView(pendingUser.txImUserId);
        setViewVisibility(speakerWrapper, GONE);
        speakerVideoView.onDestroy();

        if (hasBoardModeActive()) {
            showSpeakerPlaceholder();
        } else {
            showBoardPlaceholder();
        }
        // The preference is cleared before pendingUser is nulled, because it needs that user's id.
        streamController.removeRemoteStreamPreference(pendingUser.txImUserId);
        pendingUser = null;
    }

    /**
     * Opens the living menu above operaNumText, creating it and its listener only on the first
     * call. Later calls reuse the same instance and only refresh its position, exit-room
     * visibility and button text.
     */
    @Override
    public void onExitConfirmed() {
        // The listener is attached once, so each handler reads getBoardMode() and the three mode
        // flags at click time, not at creation.
        if (livingMenu == null) {
            livingMenu = new LivingMenu(activity, false, roomManager.getRoom().canWhite, 0);
            livingMenu.setMenuListener(new LivingMenu.LivingMenuListener() {
                @Override
                public void onToggleAllMic(boolean mute, BooleanFinishListener callback) {
                }

                @Override
                public void onSelectFile() {
                    // The action is computed from the current board mode and flags, and each menu
                    // entry sends it to its own presenter method; the completion callbacks are
                    // empty.
                    LivingMenu.eAction action = livingMenu.docAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);
                    liveActions.cancelMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                // 打开白板
                @Override
                public void onOpenWhiteboard() {
                    LivingMenu.eAction action = livingMenu.whiteboardAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);
                    liveActions.handleMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                // 选择乐谱
                @Override
                public void onSelectStaff() {
                    LivingMenu.eAction action = livingMenu.staffAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);
                    liveActions.performMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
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
                    // Leaving through the menu only pauses the live session through the presenter.
                    liveActions.pauseLive();
                }

                @Override
                public void onStopLive() {
                    CommonDialog2 confirmDialog = new CommonDialog2(activity);
                    confirmDialog.setTitle(R.string.title_t_shi);
                    confirmDialog.setMessageRes(R.string.message_dig_sure_stop_live);
                    confirmDialog.addButtonByRes(R.string.button_q_xiao);
                    confirmDialog.addButtonRes(R.string.button_q_ding_confirm, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View button) {
                            // The statistics dialog appears only after the roster reload succeeds;
                            // on failure the confirm dialog's action ends with nothing shown.
                            liveActions.reloadRoster(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        LiveStatisticsDialog liveStatisticsDialog = new LiveStatisticsDialog(getActivity(), roomManager.getLecture(), eLectureStatus.done);
                                        liveStatisticsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // The activity closes with RESULT_OK only once the
                                                // statistics dialog is dismissed.
                                                activity.setResult(Activity.RESULT_OK);
                                                activity.finish();
                                            }
                                        });
                                        liveStatisticsDialog.show();
                                    }
                                }
                            });

                        }
                    });
                    confirmDialog.show();
                }

                @Override
                public void onDismiss2() {
                    // Pairs with the 90-degree rotation applied when the menu opens, returning the
                    // arrow to its closed direction.
                    operaNumImage.setRotation(270f);
                }
            });
        }
        int[] location = new int[2];
        operaNumText.getLocationInWindow(location);
        livingMenu.setExitRoomVisibility(isPrimaryMenuHidden() ? GONE : VISIBLE);
        // The menu's left edge lines up with operaNumText's window x, and its bottom lines up with
        // bigBackground's bottom. For example, a y of 100, height 600 and content height 250 place
        // it at y 450.
        livingMenu.showAtLocation(operaNumText, Gravity.START | Gravity.TOP, location[0], (int) bigBackground.getY() + bigBackground.getHeight() - livingMenu.measureContentHeight());
        operaNumImage.setRotation(90f);
        livingMenu.updateButtonText(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);

        // The menu is collapsed while this popup is showing; restoreSubStream expands it again.
        setMenuExpanded(false);
    }

    /**
     * Compares the lecture end time with the server clock through dayFormatter.isAfter; when this
     * returns true, the exit-room entry is hidden.
     */
    private boolean isPrimaryMenuHidden() {
        return DateTimeUtils.dayFormatter.isAfter(liveRoom.getLecture().endTime, AppGlobals.appState.serverClock.getServerTime());
    }


    /**
     * Chooses the menu by the user's handType string. Any other value, null included, falls to the
     * invited-user menu.
     */
    @Override
    public void onStudentViewChanged(View anchor, final SLiveOnlineUser user) {

        if ("speaking".equals(user.handType)) {
            showSpeakingUserMenu(anchor, user);
        } else if ("up_hand".equals(user.handType)) {
            showHandUpUserMenu(anchor, user);
        } else {
            showInvitedUserMenu(anchor, user);
        }
    }

    /**
     * Menu for the user who is on stage. The first item always calls muteUser; the other items
     * depend on primaryButton's tag, hasSpeak and the achievement setting.
     */
    private void showSpeakingUserMenu(View anchor, final SLiveOnlineUser user) {
        actionMenu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, anchor);
        actionMenu.addItemById(R.string.button_jsfy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                liveActions.muteUser(user, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        isRunning();
                    }
                });
            }
        });

        // The per-user speak toggle is offered only while primaryButton carries no tag. A user
        // with hasSpeak true gets the item that calls openUserDialog with false, otherwise the one
        // with true.
        if (primaryButton.getTag() == null) {
            if (user.hasSpeak) {
                actionMenu.addItemById(R.string.button_j_yan, new View.OnClickListener() {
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
                actionMenu.addItemById(R.string.button_qxjy, new View.OnClickListener() {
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
            // The status item is skipped when the tapped user has the same userId as otherUser.
            if (otherUser == null || !user.userId.equals(otherUser.userId)) {
                actionMenu.addItem(SkinFacade.getSkinString(R.string.button_shh), new View.OnClickListener() {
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
        }
        // The tapped user is attached to the menu before it is shown below the anchor.
        actionMenu.setTag(user);
        actionMenu.showBelowAnchor();
    }

    /**
     * Menu for a user who is neither speaking nor has a hand up. Inviting them to speak is offered
     * only while the stage is empty, so at most one speaker is on stage at a time.
     */
    public void showInvitedUserMenu(View anchor, final SLiveOnlineUser user) {
        actionMenu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, anchor);

        if (pendingUser == null) {
            actionMenu.addItem(SkinFacade.getSkinString(R.string.button_yqfy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                    liveActions.selectUser(user, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isRunning();
                        }
                    });
                }
            });

        }

        if (primaryButton.getTag() == null) {
            if (user.hasSpeak) {
                actionMenu.addItemById(R.string.button_j_yan, new View.OnClickListener() {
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
                actionMenu.addItemById(R.string.button_qxjy, new View.OnClickListener() {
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
        // Unlike the speaking menu, this status item is not filtered against otherUser.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            actionMenu.addItem(SkinFacade.getSkinString(R.string.button_shh), new View.OnClickListener() {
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
        actionMenu.setTag(user);
        actionMenu.showBelowAnchor();
    }

    /**
     * Menu for a user with a raised hand. The kickUser item is offered only while no speaker is on
     * stage, and the confirmUser item is always present.
     */
    public void showHandUpUserMenu(View anchor, final SLiveOnlineUser user) {
        actionMenu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, anchor);

        if (pendingUser == null) {
            actionMenu.addItemById(R.string.button_yxfy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                    liveActions.kickUser(user, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isRunning();
                        }
                    });
                    // The menu is collapsed right after the request is sent, not in its
                    // completion.
                    setMenuExpanded(false);
                }
            });
        }

        actionMenu.addItemById(R.string.button_qxjs, new View.OnClickListener() {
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
                actionMenu.addItemById(R.string.button_j_yan, new View.OnClickListener() {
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
                actionMenu.addItemById(R.string.button_qxjy, new View.OnClickListener() {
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
            actionMenu.addItem(SkinFacade.getSkinString(R.string.button_shh), new View.OnClickListener() {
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
        actionMenu.setTag(user);
        actionMenu.showBelowAnchor();
    }

    /**
     * Puts a user on stage in the single speaker tile. The first call creates the tile and its
     * video view; later calls reuse them, first dropping the previous speaker's entries from
     * wrapperManager and remoteVideoViews so no stale key points at the reused tile.
     */
    private void updateHeaderUser(SLiveOnlineUser user) {
        if (speakerWrapper == null) {
            speakerWrapper = new LiveViewWrapper(activity, this.platWrapperId);
            rootLayout.addView(speakerWrapper);

            speakerVideoView = addVideoView(user.txImUserId, this.videoViewId);
            attachViewWith43Ratio(speakerVideoView, speakerWrapper);
        } else {
            // The tile may not have been bound to anyone yet, so there can be no id to unregister.
            if (speakerWrapper.getTxUserId() != null) {
                wrapperManager.removeWrapper(speakerWrapper.getTxUserId());

                remoteVideoViews.remove(speakerWrapper.getTxUserId());
            }
        }

        speakerWrapper.bindUserView(user);
        showAvatar(speakerWrapper);
        rootLayout.bringChildToFront(speakerWrapper);
        setViewVisibility(speakerWrapper, VISIBLE);
        // The video view is retargeted rather than rebuilt, so remoteVideoViews now maps the new
        // id to the same view object.
        speakerVideoView.setUserId(user.txImUserId);

        // A newly staged user is cleared from disconnectedUserIds so earlier state does not carry
        // over to them.
        disconnectedUserIds.remove(user.txImUserId);
        wrapperManager.addWrapper(user.txImUserId, speakerWrapper, isTeacherRole);
        remoteVideoViews.put(user.txImUserId, speakerVideoView);
        pendingUser = user;
        // Marks the user as speaking, so the next tap on them opens the speaking-user menu.
        user.handType = "speaking";
    }

    /**
     * From here to the end, every LiveRoomView callback has an empty body, so these events do not
     * change the speaker layout or the menus.
     */
    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> remoteUsers) {

    }

    @Override
    public void onFlowerUpdated(int changeType, List<SLiveOnlineUser> changedUsers) {

    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser user, boolean enabled) {

    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser onlineUser, SUser boundUser) {

    }

    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser selectedUser) {

    }

    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onAudioStateChanged(String userId, boolean state) {

    }

    @Override
    public void onRecordingChanged(boolean playing) {

    }

    @Override
    public void onScreenShareChanged(boolean enabled) {

    }

    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {

    }

    /**
     * The isTeacherRole parameter hides the inherited field of the same name, which
     * initWhiteBoardUi and updateHeaderUser pass to wrapperManager.
     */
    @Override
    public void onVideoStateChanged(boolean isTeacherRole) {

    }

    @Override
    public void resetBoardView(boolean isConnected) {

    }

    @Override
    public void onServerMessage(boolean isAlert, String message) {

    }

    /**
     * Per-user remote video toggles delivered through this method have no effect; those that
     * arrive through onChatMessage reach onRemoteVideoToggle.
     */
    @Override
    public void setRemoteVideo(String userId, boolean enabled) {

    }
}
