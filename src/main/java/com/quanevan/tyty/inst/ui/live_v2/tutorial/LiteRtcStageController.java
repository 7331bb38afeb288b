/*
 * Runs the live-room stage for a tutorial session: it finds the room's views, wires their buttons,
 * and lays the whiteboard, video wrappers and screen-share substream out on one ConstraintLayout.
 * initViews must run first, because it fills the view fields and clones the single ConstraintSet
 * that every later layout change edits and re-applies to the root. At most one video wrapper is
 * fullscreen at a time (fullScreenWrapper); the whiteboard has its own fullscreen flag, and back
 * handling unwinds the whiteboard first, then the wrapper. Board opening runs as nested callbacks,
 * with a loading dialog shown before each asynchronous step and dismissed after it. release tears
 * down timers, video views and the board.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TimerHelper;
import com.quanevan.tyty.inst.customView.WhiteBoardSeekbar;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveSessionHandle;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController2;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.whitebord.WhiteBoardToolbar;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardPageAudioControl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Base live-room view controller.
 * Owns the room's views, the stage layout, fullscreen handling,
 * the substream views and the whiteboard.
 */
public class LiteRtcStageController implements
        LiveSessionHandle,
        LiveViewManager.WrapperAddedListener,
        LiveViewWrapper.WrapperClickListener,
        WhiteBoardToolbar.WhiteBoardToolListener {

    // ── Activity & infrastructure ──
    protected BaseActivity activity;
    /**
     * Room model read for the lecture colour type, the room's hasSubStream flag, and the public
     * and one-to-one checks.
     */
    protected LiveJoinHelper liveRoom;
    /**
     * Stays null until setStreamController runs; enterFullScreenWithVideo calls it to request the
     * big remote stream, so it must be set before any wrapper goes fullscreen.
     */
    protected LiveTrtcManager streamController;
    /**
     * Receives user actions from the buttons and supplies the on-stage user id list. release sets
     * it to null, after which isUserOnStage returns false. Handlers that call it without a check
     * need it assigned before the user can tap them.
     */
    protected TutorialView liveActions;

    // ── Layout containers ──
    protected ConstraintLayout rootLayout;
    private ViewGroup rootContent;
    protected ViewGroup createRoomContainer;
    /**
     * Main stage area: the whiteboard anchors here when it is not fullscreen, and the substream
     * wrapper anchors here in the default layout.
     */
    protected View bigBackground;
    protected View secondaryView;
    /**
     * Cloned from rootLayout in initViews. All constraint, visibility and ratio changes go through
     * this one set and are pushed to the root with applyTo, so a constraint set on a child any
     * other way is overwritten at the next apply.
     */
    protected ConstraintSet layoutConstraints;
    /**
     * Optional side panel; it is checked for null at each use, hidden or made invisible while
     * something is fullscreen, and shown again whenever constrainViewTo runs.
     */
    protected ConstraintLayout sideContainer;

    // ── Whiteboard ──
    protected ViewGroup whiteBoardContainer;
    /**
     * Container that the board view is attached to through boardSubview.setBoardView.
     */
    private ViewGroup whiteBoardAttacher;
    /**
     * Built lazily by initWhiteBoardUi; initBoardIfNeeded treats a non-null value as "page
     * controls already wired".
     */
    private WhiteboardPageAudioControl whiteBoardPageController;
    private View boardVideoContainer;
    /**
     * Whiteboard tool panel, created once in initWhiteBoardUi and reused after that;
     * setBoardEditable and refreshBoardState only touch it when it is non-null.
     */
    private WhiteBoardToolbar whiteBoardFuncHelperRef;
    private ImageView switchVideoImage;
    private ImageView zoomBoardImage;
    /**
     * Only stopped here, in release; it is assigned elsewhere.
     */
    protected TimerHelper whiteBoardHelper;

    // ── Live controls ──
    protected Button beginButton;
    protected ImageView beginImage;
    protected TextView countDownText;
    /**
     * At most one countdown runs, because startCountdown cancels the previous timer before
     * creating a new one and cancelCountdown sets this field to null.
     */
    private CountDownTimer countDownTimer;

    // ── Chat ──
    protected LivingMenu livingMenu;
    protected ListView chatListView;
    protected View hideChatContainer;
    protected TextView hideChatText;
    protected ImageView hideChatArrow;

    // ── Bottom menu ──
    protected View bottomMenuController;
    protected ImageView messageImage;
    protected TextView messageText;
    protected View exitContainer;
    protected TextView operaNumText;
    protected View operaNumImage;
    private ImageView cameraImage;
    private ImageView microphoneImage;
    private ImageView switchCameraImage;
    private ImageView statisticsImage;

    // ── Live state flags ──
    protected boolean whiteBoardOpenFlag;
    protected boolean docModeFlag;
    protected boolean staffModeFlag;
    /**
     * Tracks which page the switch button last moved the board to; it flips only when the board
     * call reports success, and the board's onBoardCleared callback resets it to false.
     */
    private boolean showingBook;
    /**
     * Last value passed to setMicState; the microphone button reads it to decide whether to
     * confirm first.
     */
    private boolean micOn;
    /**
     * Set when the substream becomes available, including in rooms without a substream.
     * onStopShare reads it to choose between showing the substream video and the placeholder
     * background. onRemoteStreamToggle with available=true clears it.
     */
    private boolean subStreamShared = false;
    /**
     * Passed to LiveViewWrapper.setZoomMode whenever a wrapper is shown as a remote or substream
     * view.
     */
    protected boolean cameraEnabled;
    /**
     * Taken from the teacherMode argument of setMediaFlags and applied as the mirror state of the
     * teacher's own wrapper.
     */
    protected boolean mirrorFlag;
    protected boolean boardEditable;
    /**
     * Whiteboard fullscreen state, separate from fullScreenWrapper; the zoom button toggles it,
     * and handleBack clears it before anything else.
     */
    protected boolean fullScreenState;

    // ── Users ──
    protected SUser currentUser;
    protected SUser otherUser;
    protected boolean isTeacherRole;

    protected TEduBoardSubview boardSubview;
    protected AnswerCardView answerCardView;
    protected AnswerCardController2 answerCardPanel;
    /**
     * Given a 300 ms duration and a decelerate interpolator in initViews.
     */
    private ChangeBounds boardAnimation = new ChangeBounds();

    // ── Video resources ──
    public LiveViewWrapper substreamWrapper;
    private TXCloudVideoView substreamVideo;
    /**
     * Ids of users whose video was stopped by onRemoteStreamToggle; showRemoteVideo shows their
     * avatar instead of video until onRemoteVideoToggle removes them.
     */
    protected Set<String> disconnectedUserIds = new HashSet<>();
    /**
     * Video view per txImUserId; the linked map keeps insertion order, and release calls onDestroy
     * on every non-null view in it.
     */
    protected Map<String, TXCloudVideoView> remoteVideoViews = new LinkedHashMap<>();

    // ── Wrapper management ──
    protected LiveViewManager wrapperManager = new LiveViewManager();
    List<LiveViewWrapper> wrapperList = new ArrayList<>();

    // ── Fullscreen ──
    private LiveViewWrapper fullScreenWrapper;
    /**
     * Black cover placed behind a fullscreen wrapper. enterFullScreenWithVideo creates it once and
     * shows it; constrainViewTo hides it again.
     */
    protected View fullScreenBgView;

    // ── Pending async task ──
    protected Runnable pendingTask;

    // ── Whiteboard tool values ──
    public static int[] penColorResIds = {
            R.color.ls_color_black, R.color.ls_plus_text_blue, R.color.ls_color_red_100,
            R.color.ls_color_paint_green, R.color.ls_color_paint_purple,
            R.color.ls_color_paint_yellow, R.color.ls_color_paint_white
    };
    /**
     * Brush widths indexed by setPenSize; for example, penWidthLevel 1 selects 30.
     */
    public static int[] penWidthValues = {45, 30, 15};
    /**
     * Sizes indexed by setTextSize2; for example, index 0 selects 450 and index 2 selects 150.
     */
    public static int[] shapeWidthValues = {450, 300, 150};
    /**
     * These tool selections are static, so they are shared by every controller instance in the
     * process and outlive any single room.
     */
    public static int penColorIndex;
    public static int penWidthLevel = 1;
    public static int shapeColorIndex;
    public static int shapeWidthLevel = 1;
    public static int lastPenIndex;
    public static int[] boardToolIds = {0, 1, 2, 3};

    // ══════════════════════════════════════════════
    //  Constructor & initialization
    // ══════════════════════════════════════════════

    public LiteRtcStageController(BaseActivity activity, LiveJoinHelper liveRoom) {
        this.activity = activity;
        this.liveRoom = liveRoom;
    }

    protected void setStreamController(LiveTrtcManager controller) {
        this.streamController = controller;
    }

    /**
     * Returns whatever ErrorToaster.handleResult reports for the response, exception and message,
     * using this activity.
     */
    public boolean onError(BaseResponse response, Exception e, String message) {
        return ErrorToaster.handleResult(this.activity, response, e, message);
    }

    /**
     * Generic lookup through the activity; the result is cast to the type the caller assigns, so a
     * wrong type fails with ClassCastException at the assignment.
     */
    public <TYPE extends View> TYPE findView(int resId) {
        return this.activity.findView(resId);
    }

    public void initViews() {
        // Registers first, so wrappers the manager adds later get their zoom listener through
        // onWrapperAdded.
        wrapperManager.setListener(this);
        rootContent = (ViewGroup) activity.findView(android.R.id.content);
        rootLayout = activity.findView(R.id.lite_rtc_parent_container);
        // An empty listener makes the root clickable, so taps on its empty areas are consumed
        // there instead of passing through to views behind it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        createRoomContainer = findView(R.id.lite_rtc_create_room_container);
        bigBackground = rootLayout.findViewById(R.id.lite_rtc_big_bg);
        whiteBoardContainer = findView(R.id.lite_rtc_white_board_container);
        // The same empty listener keeps taps on the board container's empty areas from reaching
        // the views below it.
        whiteBoardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        whiteBoardAttacher = findView(R.id.lite_rtc_white_board_attacher);
        boardVideoContainer = findView(R.id.wb_lesson_video_container);
        zoomBoardImage = findView(R.id.lite_rtc_zoom_board_img);
        switchVideoImage = findView(R.id.lite_rtc_switch2video);
        beginButton = (Button) activity.findView(R.id.lite_rtc_begin_btn);
        beginImage = (ImageView) activity.findView(R.id.lite_rtc_begin_img);
        countDownText = (TextView) activity.findView(R.id.time_count_down_tv);
        beginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because liveActions may not be assigned yet when the countdown first
                // makes this image clickable.
                if (liveActions != null) liveActions.showLoading();
            }
        });
        // Toggles whiteboard fullscreen. The icon shows lite_screen_mode_small while fullscreen
        // and lite_screen_mode_large otherwise; handleBack restores the large icon when it leaves
        // fullscreen.
        zoomBoardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenState) {
                    fullScreenState = false;
                    SkinFacade.setImageViewSrc(zoomBoardImage, R.drawable.lite_screen_mode_large);
                } else {
                    fullScreenState = true;
                    SkinFacade.setImageViewSrc(zoomBoardImage, R.drawable.lite_screen_mode_small);
                }
                setFullScreen(fullScreenState);
            }
        });
        // Each tap asks the board to move to the other page. Flag and icon change only if
        // showVideoPage or showCurrentDocPage returns true, so a failed switch leaves both as they
        // were.
        switchVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boardSubview != null) {
                    if (!showingBook) {
                        if (boardSubview.showVideoPage()) {
                            showingBook = true;
                            SkinFacade.setImageViewSrc(switchVideoImage, R.drawable.btn_live_shift_book);
                        }
                    } else if (boardSubview.showCurrentDocPage()) {
                        showingBook = false;
                        SkinFacade.setImageViewSrc(switchVideoImage, R.drawable.btn_live_shift_video);
                    }
                }
            }
        });
        // Shares beginImage's handler. callOnClick invokes the listener even when beginImage is
        // not clickable.
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginImage.callOnClick();
            }
        });
        exitContainer = findView(R.id.lite_rtc_exit_container);
        exitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit hook runs when the session user is currentUser while the teacher role
                // is set, or when the session user is otherUser. For example, a non-teacher who is
                // neither user only gets hideLoading.
                if ((!isTeacherRole || !AppGlobals.userSession.isCurrentUser(currentUser))
                        && !AppGlobals.userSession.isCurrentUser(otherUser)) {
                    liveActions.hideLoading();
                } else {
                    onExitConfirmed();
                }
            }
        });
        // Made clickable so taps on the menu bar's background do not fall through to the stage.
        bottomMenuController = findView(R.id.lite_rtc_bottom_menu_controller);
        bottomMenuController.setClickable(true);
        operaNumText = (TextView) activity.findView(R.id.lite_rtc_opera_num_txt);
        SkinFacade.setTextViewText(operaNumText, R.string.button_t_chu);
        operaNumImage = findView(R.id.lite_rtc_opera_num_img);
        cameraImage = findView(R.id.lite_rtc_camera_img);
        SkinFacade.setImageViewSrc(cameraImage, R.drawable.ls_live_btn_scene_n);
        TextView cameraLabel = findView(R.id.lite_rtc_camera_tv);
        SkinFacade.setTextViewText(cameraLabel, R.string.button_sxt);
        microphoneImage = findView(R.id.lite_rtc_microphone_img);
        SkinFacade.setImageViewSrc(microphoneImage, R.drawable.ls_live_btn_microphone_n);
        TextView micLabel = findView(R.id.lite_rtc_microphone_tv);
        SkinFacade.setTextViewText(micLabel, R.string.button_mkf);
        switchCameraImage = findView(R.id.lite_rtc_switch_img);
        SkinFacade.setImageViewSrc(switchCameraImage, R.drawable.ls_live_btn_camera_s);
        TextView switchLabel = findView(R.id.lite_rtc_switch_tv);
        SkinFacade.setTextViewText(switchLabel, R.string.button_qhjt);
        statisticsImage = findView(R.id.lite_rtc_statistics_img);
        SkinFacade.setImageViewSrc(statisticsImage, R.drawable.ls_live_btn_statistical_s);
        TextView statLabel = findView(R.id.lite_rtc_statistics_tv);
        SkinFacade.setTextViewText(statLabel, R.string.button_live_statistics);
        messageImage = findView(R.id.lite_rtc_message_img);
        SkinFacade.setImageViewSrc(messageImage, R.drawable.ls_live_btn_chat_n);
        messageText = findView(R.id.lite_rtc_message_tv);
        SkinFacade.setTextViewText(messageText, R.string.button_fxx);
        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog on each tap, styled by the lecture's colour type.
                LiveImSendDialog dialog = new LiveImSendDialog(activity, liveRoom.getLecture().classColorType);
                dialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String text, LiveImSendDialog.SendCallback callback) {
                        liveActions.sendIMMessage(text, new MessageSendCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Only a successful send reveals the chat list and runs the
                                // onSwitchMode hook; a failed send changes nothing here.
                                if (success) {
                                    chatListView.setVisibility(View.VISIBLE);
                                    onSwitchMode();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene (camera) image is wired to liveActions.showError.
                liveActions.showError();
            }
        });
        microphoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the teacher role can use this button. micOn holds the muted flag that
                // setMicState gets, so when it is false (mic live) a confirmation dialog comes first.
                if (isTeacherRole) {
                    if (!micOn) {
                        CommonDialog2 dialog = new CommonDialog2(activity);
                        dialog.setMessageRes(R.string.message_tst_close_mic_sure);
                        dialog.addButtonByRes(R.string.button_q_xiao);
                        dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With micOn false, closeLive runs only after the confirm button;
                                // with micOn true it runs at once.
                                liveActions.closeLive();
                            }
                        });
                        dialog.show();
                    } else {
                        liveActions.closeLive();
                    }
                }
            }
        });
        switchCameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch-camera image is wired to showTutorial.
                liveActions.showTutorial();
            }
        });
        statisticsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics image is wired to hideTutorial.
                liveActions.hideTutorial();
            }
        });
        chatListView = findView(R.id.lite_chat_lv);
        hideChatContainer = findView(R.id.lite_rtc_oper_hide_chat_container);
        hideChatText = findView(R.id.lite_rtc_opera_hint_chat_txt);
        SkinFacade.setTextViewText(hideChatText, R.string.button_yclt);
        hideChatArrow = findView(R.id.lite_rtc_opera_hint_chat_img);
        SkinFacade.setImageViewSrc(hideChatArrow, R.drawable.ls_arrows_right_sort);
        // The clone snapshots the constraints of the children present now. Views added later, such
        // as the substream pair, get theirs from explicit connect calls on this same set.
        layoutConstraints = new ConstraintSet();
        layoutConstraints.clone(rootLayout);
        boardAnimation.setDuration(300);
        boardAnimation.setInterpolator(new DecelerateInterpolator());
    }

    protected void setTeacherRole() {
        isTeacherRole = true;
    }

    /**
     * Sets the teacher flag as setTeacherRole does, and also relabels the opera button and shows
     * its arrow rotated 270 degrees.
     */
    protected void showTeacherMenu() {
        isTeacherRole = true;
        SkinFacade.setTextViewText(operaNumText, R.string.button_c_zuo);
        operaNumImage.setRotation(270);
        operaNumImage.setVisibility(View.VISIBLE);
    }

    // ══════════════════════════════════════════════
    //  State update API
    // ══════════════════════════════════════════════

    public BaseActivity getActivity() {
        return this.activity;
    }

    /**
     * Same effect as setMediaFlags, under the name used by callers.
     */
    public void updateMediaState(boolean cameraOn, boolean isTeacherMode) {
        setMediaFlags(cameraOn, isTeacherMode);
    }

    public void setMediaFlags(boolean cameraOn, boolean teacherMode) {
        this.cameraEnabled = cameraOn;
        this.mirrorFlag = teacherMode;
        // The manager receives the same two flags, so wrappers it manages use the same camera and
        // mirror state as this controller.
        wrapperManager.setDisplayFlags(cameraOn, teacherMode);
    }

    /**
     * Records the anchor's id on the wrapper so exitFullScreen can put it back there later. A
     * remote user on stage, or the substream wrapper, gets zoom and no mirror. The teacher's own
     * wrapper gets the mirror toggle, wired to resetLive. Every other wrapper hides both zoom and
     * mirror.
     */
    private void bindWrapperToView(View view, View anchor) {
        if (view instanceof LiveViewWrapper) {
            LiveViewWrapper wrapper = (LiveViewWrapper) view;
            wrapper.setReferViewId(anchor.getId());
            if ((wrapper.getTxUserId() != null && isUserOnStage(wrapper.getTxUserId())
                    && !AppGlobals.userSession.profile.txImUserId.equals(wrapper.getTxUserId()))
                    || view == substreamWrapper) {
                wrapper.setZoomMode(cameraEnabled);
                wrapper.hideMirror();
                showWrapper(wrapper);
            } else {
                wrapper.hideZoom();
                if (isTeacherRole && AppGlobals.userSession.profile.txImUserId.equals(wrapper.getTxUserId())) {
                    wrapper.setMirrorEnabled(mirrorFlag);
                    wrapper.setMirrorListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveActions.resetLive();
                        }
                    });
                } else {
                    wrapper.hideMirror();
                }
            }
            // The wrapper has just been re-anchored, so a stale fullscreen reference to it is
            // dropped.
            if (fullScreenWrapper == wrapper) {
                fullScreenWrapper = null;
            }
        }
    }

    /** Check whether a user id is in the current user list. */
    public boolean isUserOnStage(String txImUserId) {
        if (liveActions == null || liveActions.getUserIds() == null) return false;
        return liveActions.getUserIds().contains(txImUserId);
    }

    /**
     * A 24 h window with 1 s ticks gives up to 86,400 ticks. Each tick recomputes the remaining
     * time from liveDate instead of counting down, so timer drift does not build up.
     */
    protected void startCountdown(final String liveDate) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshCountdown(liveDate);
            }
            @Override
            public void onFinish() {
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void refreshCountdown(String liveDate) {
        // Remaining milliseconds until liveDate; it is negative once the start time has passed.
        long millis = DateTimeUtils.millisUntil(liveDate);
        // Past the start time the timer stops and the text shows zero, while the button and image
        // keep whatever state the last tick gave them.
        if (millis < 0) {
            cancelCountdown();
            millis = 0L;
        } else if (millis < 10 * 60 * 1000L) {
            beginButton.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(beginImage, R.drawable.live_icon_mic_action);
            beginImage.setClickable(true);
        } else {
            beginButton.setVisibility(View.GONE);
            SkinFacade.setImageViewSrc(beginImage, R.drawable.img_before_class);
            beginImage.setClickable(false);
        }
        countDownText.setText(DateTimeUtils.formatDurationSpan(activity, millis));
    }

    // ── WrapperAddedListener callback ──

    @Override
    public void onWrapperAdded(LiveViewWrapper wrapper) {
        showWrapper(wrapper);
    }

    // ══════════════════════════════════════════════
    //  View tree operations (core)
    // ══════════════════════════════════════════════

    protected void attachViewToSlot(View view, View anchor) {
        attachViewToAnchor(view, anchor, null, -1);
    }

    protected void attachViewWith43Ratio(View view, View anchor) {
        attachViewToAnchor(view, anchor, "4:3", -1);
    }

    /**
     * Constrains by id only and skips bindWrapperToView, so the wrapper's refer id and its zoom
     * and mirror state stay as they were; exitFullScreen relies on this.
     */
    protected void attachWrapper(LiveViewWrapper wrapper, int anchorId) {
        constrainViewTo(wrapper, anchorId, "4:3", -1);
    }

    protected void attachViewWithBias(View view, View anchor, float bias) {
        attachViewToAnchor(view, anchor, "4:3", bias);
    }

    /**
     * Only wrappers go through bindWrapperToView; plain views are only constrained.
     */
    protected void attachViewToAnchor(View view, View anchor, String ratio, float bias) {
        constrainViewTo(view, anchor.getId(), ratio, bias);
        if (view instanceof LiveViewWrapper) {
            bindWrapperToView(view, anchor);
        }
    }

    /**
     * Any fullscreen wrapper is returned to its slot first. The field is set to null before
     * exitFullScreen, so the attachWrapper call inside it reaches this method again without
     * re-entering this branch.
     */
    protected void constrainViewTo(View view, int anchorId, String ratio, float bias) {
        if (fullScreenWrapper != null) {
            LiveViewWrapper wrapper = fullScreenWrapper;
            fullScreenWrapper = null;
            exitFullScreen(wrapper);
            wrapper.setFullScreenState(false);
        }
        // A size of 0 is match-constraint: with all four edges pinned to the anchor, the view
        // fills the anchor, or with a ratio it fills the largest box of that ratio. For example,
        // an 800x400 anchor with "4:3" gives about 533x400, centred.
        layoutConstraints.constrainHeight(view.getId(), 0);
        layoutConstraints.constrainWidth(view.getId(), 0);
        layoutConstraints.connect(view.getId(), ConstraintSet.START, anchorId, ConstraintSet.START);
        layoutConstraints.connect(view.getId(), ConstraintSet.TOP, anchorId, ConstraintSet.TOP);
        layoutConstraints.connect(view.getId(), ConstraintSet.END, anchorId, ConstraintSet.END);
        layoutConstraints.connect(view.getId(), ConstraintSet.BOTTOM, anchorId, ConstraintSet.BOTTOM);
        if (ratio != null) {
            layoutConstraints.setDimensionRatio(view.getId(), ratio);
        }
        // -1 is the "no bias" value; a bias of 0 would push the 4:3 box against the anchor's start
        // edge instead of centring it.
        if (bias != -1.0f) {
            layoutConstraints.setHorizontalBias(view.getId(), bias);
        }
        // Re-anchoring any view ends wrapper fullscreen visually: the black cover is hidden and
        // the side panel is shown again.
        if (fullScreenBgView != null) fullScreenBgView.setVisibility(View.GONE);
        if (sideContainer != null) sideContainer.setVisibility(View.VISIBLE);
        layoutConstraints.applyTo(rootLayout);
    }

    protected void setFullScreen(boolean enter) {
        fullScreenState = enter;
        if (enter) {
            // Anchoring to the root makes the board fill the whole layout. attachViewToSlot shows
            // sideContainer, so it is hidden again on the next lines, after the attach.
            attachViewToSlot(whiteBoardContainer, rootLayout);
            rootLayout.bringChildToFront(whiteBoardContainer);
            if (sideContainer != null) sideContainer.setVisibility(View.GONE);
            // In whiteboard fullscreen the answer card is anchored to the root and told the
            // fullscreen state, so it stays reachable over the enlarged board.
            if (answerCardView != null) answerCardView.setCardVisible(true);
            if (answerCardPanel != null) answerCardPanel.updateVisibility(true);
            if (answerCardView != null) {
                answerCardView.setAnchor(rootLayout);
                answerCardView.attach(activity, rootLayout, fullScreenState);
            }
            if (bottomMenuController != null) bottomMenuController.setVisibility(View.GONE);
            onShowOverlay();
            onRefreshLayout();
        } else {
            // Leaving fullscreen puts the board back inside bigBackground, and the answer card is
            // anchored there too.
            attachViewToSlot(whiteBoardContainer, bigBackground);
            if (sideContainer != null) sideContainer.setVisibility(View.VISIBLE);
            if (answerCardView != null) {
                answerCardView.setAnchor(bigBackground);
                answerCardView.attach(activity, bigBackground, fullScreenState);
            }
            // onAnswerCardShow runs only when the bottom menu exists, after the menu is shown
            // again.
            if (bottomMenuController != null) {
                bottomMenuController.setVisibility(View.VISIBLE);
                onAnswerCardShow();
            }
        }
    }

    protected boolean hasFullScreenWrapper() {
        return fullScreenWrapper != null;
    }

    /**
     * The video view may be null when the user has none registered; enterFullScreenWithVideo then
     * only raises the wrapper.
     */
    protected void enterFullScreen(LiveViewWrapper wrapper) {
        if (answerCardView != null) answerCardView.setCardVisible(true);
        if (answerCardPanel != null) answerCardPanel.updateVisibility(true);
        TXCloudVideoView video = remoteVideoViews.get(wrapper.getTxUserId());
        enterFullScreenWithVideo(wrapper, video);
    }

    /**
     * Builds the fullscreen stack from the bottom up: black cover, then the video, then the
     * wrapper on top, each brought to the front in turn.
     */
    protected void enterFullScreenWithVideo(LiveViewWrapper wrapper, TXCloudVideoView video) {
        fullScreenWrapper = wrapper;
        if (fullScreenBgView == null) {
            fullScreenBgView = new View(activity);
            fullScreenBgView.setId(R.id.lite_rtc_full_screen_bg_id);
            // The params are built first, the view is added with default params, and these params
            // replace them after the colour is set.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(fullScreenBgView);
            fullScreenBgView.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
            fullScreenBgView.setLayoutParams(params);
        }
        fullScreenBgView.setVisibility(View.VISIBLE);
        // Clickable so taps on the cover do not reach the stage views underneath it.
        fullScreenBgView.setClickable(true);
        rootLayout.bringChildToFront(fullScreenBgView);
        // The wrapper's edges are pinned to the root, and the 4:3 ratio is cleared below so it
        // fills the whole screen rather than a letterboxed box.
        layoutConstraints.constrainHeight(wrapper.getId(), 0);
        layoutConstraints.constrainWidth(wrapper.getId(), 0);
        layoutConstraints.connect(wrapper.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START);
        layoutConstraints.connect(wrapper.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP);
        layoutConstraints.connect(wrapper.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END);
        layoutConstraints.connect(wrapper.getId(), ConstraintSet.BOTTOM, rootLayout.getId(), ConstraintSet.BOTTOM);
        if (video != null) rootLayout.bringChildToFront(video);
        wrapper.setFullView(rootLayout);
        wrapper.setFullScreenState(true);
        wrapper.setGiveFlowerBtnState(true);
        rootLayout.bringChildToFront(wrapper);
        layoutConstraints.setDimensionRatio(wrapper.getId(), null);
        layoutConstraints.applyTo(rootLayout);
        // Asks the stream controller for the big stream of this user, since the view now fills the
        // screen; streamController must already be set.
        streamController.setRemoteBigStream(wrapper.getTxUserId());
        onRefreshLayout();
    }

    /**
     * With ignoreNonParticipants true, taps on a wrapper with no user id do nothing. Otherwise a
     * tap enters fullscreen when no wrapper is fullscreen, and leaves it when this wrapper is the
     * fullscreen one. While a different wrapper is fullscreen, the tap is ignored.
     */
    protected void setZoomClickListener(boolean ignoreNonParticipants, final LiveViewWrapper wrapper) {
        wrapper.setZoomScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wrapper.getTxUserId() == null && ignoreNonParticipants) return;
                if (fullScreenWrapper == null) {
                    hideSideAndShow(wrapper);
                } else if (fullScreenWrapper == wrapper) {
                    fullScreenWrapper = null;
                    exitFullScreen(wrapper);
                }
            }
        });
    }

    /**
     * Same toggle as setZoomClickListener, but with a given video view and no user-id guard.
     */
    protected void setZoomClickListenerWithVideo(final TXCloudVideoView videoView, final LiveViewWrapper wrapper) {
        wrapper.setZoomScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenWrapper == null) {
                    if (sideContainer != null) sideContainer.setVisibility(View.INVISIBLE);
                    enterFullScreenWithVideo(wrapper, videoView);
                } else if (fullScreenWrapper == wrapper) {
                    fullScreenWrapper = null;
                    exitFullScreen(wrapper);
                }
            }
        });
    }

    /**
     * Showing a wrapper here only installs its zoom toggle; visibility is handled by the callers.
     */
    protected void showWrapper(LiveViewWrapper wrapper) {
        setZoomClickListener(true, wrapper);
    }

    private void hideSideAndShow(LiveViewWrapper wrapper) {
        if (sideContainer != null) sideContainer.setVisibility(View.INVISIBLE);
        enterFullScreen(wrapper);
    }

    /**
     * Hides the answer card, restores the side panel and re-anchors the wrapper at the refer id
     * that bindWrapperToView recorded, with 4:3 and no bias. The black cover is hidden by
     * constrainViewTo inside attachWrapper.
     */
    protected void exitFullScreen(LiveViewWrapper wrapper) {
        if (answerCardView != null) answerCardView.setCardVisible(false);
        if (answerCardPanel != null) answerCardPanel.updateVisibility(false);
        if (sideContainer != null) sideContainer.setVisibility(View.VISIBLE);
        int referId = wrapper.getReferViewId();
        attachWrapper(wrapper, referId);
        wrapper.setFullScreenState(false);
        wrapper.setGiveFlowerBtnState(false);
        fullScreenWrapper = null;
    }

    /**
     * Copies the field and sets it to null before exiting, for the reason given at
     * constrainViewTo.
     */
    public void exitFullScreenIfNeeded() {
        if (fullScreenWrapper != null) {
            LiveViewWrapper wrapper = fullScreenWrapper;
            fullScreenWrapper = null;
            exitFullScreen(wrapper);
        }
    }

    /**
     * Returns true when back was used to leave wrapper fullscreen, so the caller does not handle
     * it further.
     */
    public boolean handleBackFromFullScreen() {
        if (fullScreenWrapper != null) {
            exitFullScreenIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * Back unwinds in this order: whiteboard fullscreen, then wrapper fullscreen, then the exit
     * button's handler with its role check.
     */
    public void handleBack() {
        if (fullScreenState) {
            SkinFacade.setImageViewSrc(zoomBoardImage, R.drawable.lite_screen_mode_large);
            setFullScreen(false);
        } else if (!handleBackFromFullScreen()) {
            exitContainer.callOnClick();
        }
    }

    public void setChatAdapter(BaseAdapter adapter) {
        chatListView.setAdapter(adapter);
    }

    public void scrollChatToBottom(int itemCount) {
        // The target row comes from the adapter's current count, so the list scrolls to its last
        // row.
        chatListView.smoothScrollToPosition(chatListView.getAdapter().getCount() - 1);
    }

    /**
     * Logs, shows a long toast, and closes the activity.
     */
    public void onEnterRoomFailed() {
        LSLogUtils.dAli("进入房间失败");
        ToastUtils.showToast(activity, "进入房间失败", Toast.LENGTH_LONG);
        activity.finish();
    }

    // ── Video toggle internal helpers ──

    protected void showRemoteVideo(LiveViewWrapper wrapper) {
        // Without a wrapper or a user id there is nothing to look up, so it returns without
        // logging.
        if (wrapper == null || wrapper.getTxUserId() == null) return;
        // Disconnected users, and every remote user when this side is not the teacher role, get
        // the avatar instead of video.
        if (disconnectedUserIds.contains(wrapper.getTxUserId()) || !isTeacherRole) {
            showAvatar(wrapper);
            return;
        }
        TXCloudVideoView video = remoteVideoViews.get(wrapper.getTxUserId());
        if (video != null) {
            // The video is raised first and then the wrapper, so the wrapper's controls sit over
            // the video. With no video view registered, only the log line runs.
            rootLayout.bringChildToFront(video);
            rootLayout.bringChildToFront(wrapper);
            wrapper.hideAvatar();
            updateWrapperState(wrapper.getTxUserId(), wrapper);
            updateWrapperMirror(wrapper.getTxUserId(), wrapper);
        }
        LSLogUtils.d("显示视频2," + wrapper.getTxUserId() + wrapper);
    }

    /**
     * The wrapper is raised above any video and shows its background; zoom and mirror are then
     * updated for its user.
     */
    protected void showAvatar(LiveViewWrapper wrapper) {
        LSLogUtils.d("显示头像," + wrapper.getTxUserId() + wrapper);
        rootLayout.bringChildToFront(wrapper);
        wrapper.showBackground();
        updateWrapperState(wrapper.getTxUserId(), wrapper);
    }

    /**
     * Re-applies the camera zoom mode and the zoom listener, for example after cameraEnabled
     * changes.
     */
    protected void refreshWrapper(LiveViewWrapper wrapper) {
        wrapper.setZoomMode(cameraEnabled);
        showWrapper(wrapper);
    }

    protected void hideWrapperVideo(LiveViewWrapper wrapper) {
        wrapper.hideZoom();
    }

    /**
     * Uses the same rule as bindWrapperToView: a remote user on stage gets zoom mode and the
     * listener, and anyone else, including this session's own user, has zoom hidden. An empty id
     * does nothing.
     */
    protected void updateWrapperState(String txUserId, LiveViewWrapper wrapper) {
        if (TextUtils.isEmpty(txUserId)) return;
        if (isUserOnStage(txUserId) && !AppGlobals.userSession.profile.txImUserId.equals(txUserId)) {
            wrapper.setZoomMode(cameraEnabled);
            wrapper.hideMirror();
            showWrapper(wrapper);
        } else {
            wrapper.hideZoom();
        }
    }

    /**
     * Remote users on stage lose the mirror; the teacher's own wrapper gets the mirror toggle
     * wired to resetLive; all other wrappers hide it. An empty id does nothing.
     */
    protected void updateWrapperMirror(String txUserId, LiveViewWrapper wrapper) {
        if (TextUtils.isEmpty(txUserId)) return;
        if (isUserOnStage(txUserId) && !AppGlobals.userSession.profile.txImUserId.equals(txUserId)) {
            wrapper.hideMirror();
        } else {
            if (isTeacherRole && AppGlobals.userSession.profile.txImUserId.equals(wrapper.getTxUserId())) {
                wrapper.setMirrorEnabled(mirrorFlag);
                wrapper.setMirrorListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveActions.resetLive();
                    }
                });
            } else {
                wrapper.hideMirror();
            }
        }
    }

    // ══════════════════════════════════════════════
    //  Substream layout
    // ══════════════════════════════════════════════

    public void onRemoteVideoToggle(LiveTrtcManager controller, String txUserId, boolean available) {
        if (available) {
            if (!liveRoom.getRoom().hasSubStream) {
                subStreamShared = true;
                return;
            }
            // The isSubStreamViewing check keeps repeated events from starting the substream view
            // a second time.
            if (!controller.isSubStreamViewing()) {
                controller.startSubStreamView(currentUser.txImUserId, substreamVideo);
            }
            restoreSubStream();
            subStreamShared = true;
        } else {
            disconnectedUserIds.remove(txUserId);
            TXCloudVideoView video = remoteVideoViews.get(txUserId);
            LiveViewWrapper wrapper = wrapperManager.getWrapper(txUserId);
            // Video starts only when both the view and the wrapper are known; otherwise the
            // failure is only logged.
            if (video != null && wrapper != null) {
                showRemoteVideo(wrapper);
                controller.startRemoteVideo(txUserId, video);
                LSLogUtils.dAli("拉取用户画面\n" + txUserId);
            } else {
                LSLogUtils.dAli("拉取用户画面失败\n" + txUserId);
            }
        }
    }

    /**
     * Creates the substream wrapper and its black video view once, with fixed ids so
     * layoutConstraints can address them. Both are added to the root, and the set is re-applied so
     * the existing children keep their constraints.
     */
    private void ensureSubstream() {
        if (substreamWrapper == null) {
            LSLogUtils.d("老师屏幕");
            substreamWrapper = new LiveViewWrapper(activity, R.id.live_substream_id);
            substreamWrapper.showPhoto(currentUser.photourl);
            substreamWrapper.setZoomMode(cameraEnabled);
            substreamWrapper.hideMirror();
            substreamWrapper.hideBottomContainer();
            substreamVideo = new TXCloudVideoView(activity);
            substreamVideo.setBackgroundColor(Color.BLACK);
            substreamVideo.setId(R.id.live_substream_video_id);
            substreamVideo.setUserId(currentUser.txImUserId);
            rootLayout.addView(substreamWrapper);
            rootLayout.addView(substreamVideo);
            layoutConstraints.applyTo(rootLayout);
        }
    }

    /**
     * ensureSubstream must have run first, because the visibility and attach calls read the
     * substream views' ids. The wrapper is fitted 4:3 inside bigBackground and the video 4:3
     * inside the wrapper, and the whiteboard is hidden.
     */
    protected void showDefaultLayout() {
        setViewVisibility(whiteBoardContainer, View.GONE);
        setViewVisibility(bigBackground, View.VISIBLE);
        setViewVisibility(substreamWrapper, View.VISIBLE);
        setViewVisibility(substreamVideo, View.VISIBLE);
        attachViewWith43Ratio(substreamWrapper, bigBackground);
        attachViewWith43Ratio(substreamVideo, substreamWrapper);
        rootLayout.bringChildToFront(substreamWrapper);
    }

    /**
     * Stops the shared screen and then hides both substream views through the constraint set.
     */
    protected void hideSubStream(LiveTrtcManager controller) {
        LSLogUtils.d("隐藏屏幕共享流");
        hideTeacherScreen(controller);
        setViewVisibility(substreamWrapper, View.GONE);
        setViewVisibility(substreamVideo, View.GONE);
    }

    /**
     * Hides only the video and leaves the wrapper and its background visible.
     */
    protected void hideSubStreamVideo() {
        if (substreamWrapper != null && substreamVideo != null) {
            setViewVisibility(substreamVideo, View.GONE);
        }
    }

    /**
     * Creates the substream views, lays them out, then runs onStopShare's layout and restore
     * logic. Finally, if sharing is on and not yet viewed, it starts the substream view.
     */
    public void onStartShare(LiveTrtcManager controller) {
        ensureSubstream();
        showDefaultLayout();
        onStopShare(controller);
        if (subStreamShared && !controller.isSubStreamViewing()) {
            controller.startSubStreamView(currentUser.txImUserId, substreamVideo);
        }
    }

    public void onStopShare(LiveTrtcManager controller) {
        ensureSubstream();
        // With the whiteboard open, the board is reset without hiding its container, and the flag
        // is cleared instead of switching to the default layout.
        if (!whiteBoardOpenFlag) {
            showDefaultLayout();
        } else {
            resetBoardView(false);
            whiteBoardOpenFlag = false;
        }
        // Shared sharing shows the substream video; otherwise the wrapper shows its placeholder
        // background.
        if (subStreamShared) {
            restoreSubStream();
        } else {
            substreamWrapper.showBackground();
        }
    }

    /**
     * Does nothing until both substream views exist. Raising the video and then the wrapper keeps
     * the wrapper on top, and the video is re-anchored to fill the wrapper without a ratio.
     */
    private void restoreSubStream() {
        if (substreamWrapper == null || substreamVideo == null) return;
        rootLayout.bringChildToFront(substreamVideo);
        rootLayout.bringChildToFront(substreamWrapper);
        substreamWrapper.hideAvatar();
        substreamWrapper.setZoomMode(cameraEnabled);
        attachViewToSlot(substreamVideo, substreamWrapper);
    }

    /**
     * Stops the substream view only once the wrapper exists, then shows the placeholder.
     */
    public void hideTeacherScreen(LiveTrtcManager controller) {
        if (substreamWrapper != null) {
            controller.stopSubStreamView(currentUser.txImUserId);
            substreamWrapper.showBackground();
            LSLogUtils.d("隐藏老师屏幕共享视频");
        }
    }

    /**
     * With available=true, any shared substream is stopped and the shared flag cleared. With
     * available=false, the user is marked disconnected, their wrapper shows the avatar when found,
     * and their remote view is stopped even if no view or wrapper was found.
     */
    public void onRemoteStreamToggle(LiveTrtcManager controller, String txUserId, boolean available) {
        if (available) {
            if (subStreamShared) hideTeacherScreen(controller);
            subStreamShared = false;
        } else {
            disconnectedUserIds.add(txUserId);
            TXCloudVideoView video = remoteVideoViews.get(txUserId);
            LiveViewWrapper wrapper = wrapperManager.getWrapper(txUserId);
            if (video != null && wrapper != null) {
                showAvatar(wrapper);
            } else {
                logIfNull(video, "superDisconnectRemoteUsersVideo cloudVideoView");
                logIfNull(wrapper, "superDisconnectRemoteUsersVideo wrapper");
            }
            controller.stopRemoteView(txUserId);
            LSLogUtils.dAli(" 停止拉取用户画面\n" + txUserId);
        }
    }

    /**
     * Logs the label only when the object is null.
     */
    protected void logIfNull(Object obj, String label) {
        if (obj == null) LSLogUtils.d(label + ", " + obj);
    }

    // ── Bottom menu state ──

    public void setMicState(boolean enabled) {
        this.micOn = enabled;
        SkinFacade.setImageViewSrc(microphoneImage, enabled ? R.drawable.ls_live_btn_microphone_s : R.drawable.ls_live_btn_microphone_n);
    }

    @Deprecated
    protected void setMicStateLegacy(boolean enabled) {
        this.micOn = enabled;
        SkinFacade.setImageViewSrc(microphoneImage, enabled ? R.drawable.ls_live_btn_microphone_s : R.drawable.ls_live_btn_microphone_n);
    }

    /**
     * The mapping is the reverse of the microphone's: true shows ls_live_btn_camera_n and false
     * shows ls_live_btn_camera_s.
     */
    public void setCameraState(boolean enabled) {
        SkinFacade.setImageViewSrc(switchCameraImage, enabled ? R.drawable.ls_live_btn_camera_n : R.drawable.ls_live_btn_camera_s);
    }

    @Deprecated
    protected void setCameraStateLegacy(boolean enabled) {
        SkinFacade.setImageViewSrc(switchCameraImage, enabled ? R.drawable.ls_live_btn_camera_n : R.drawable.ls_live_btn_camera_s);
    }

    public void setSceneState(boolean enabled) {
        SkinFacade.setImageViewSrc(cameraImage, enabled ? R.drawable.ls_live_btn_scene_s : R.drawable.ls_live_btn_scene_n);
    }

    /**
     * Visibility goes through the ConstraintSet because applyTo also sets the visibility of every
     * view in the set; a direct setVisibility would be undone at the next apply.
     */
    protected void setViewVisibility(View view, int visibility) {
        layoutConstraints.setVisibility(view.getId(), visibility);
        layoutConstraints.applyTo(rootLayout);
    }

    /**
     * The board toolbar panel and the board's active-user state both follow the editable flag; the
     * panel is touched only once the toolbar exists.
     */
    protected void setBoardEditable(boolean editable) {
        this.boardEditable = editable;
        if (whiteBoardFuncHelperRef != null) {
            if (editable) {
                zoomBoardImage.setVisibility(View.VISIBLE);
            } else {
                zoomBoardImage.setVisibility(View.VISIBLE);
            }
            whiteBoardFuncHelperRef.setPanelVisible(editable);
        }
        if (boardSubview != null) {
            boardSubview.setActiveUser(boardEditable);
        }
    }

    // ── WhiteBoardToolListener ──

    @Override
    public void stop() {
        activity.showLoading();
    }

    @Override
    public boolean isRunning() {
        // Dismisses the loading dialog and returns dismissLoading's result.
        return activity.dismissLoading();
    }

    @Override
    public void setPenColor(int index, boolean isPen) {
        if (boardSubview == null) return;
        boardSubview.setBrushColor(SkinFacade.getSkinColorId(penColorResIds[index]), isPen);
    }

    @Override
    public void setPenSize(int index, boolean isPen) {
        if (boardSubview == null) return;
        boardSubview.setBrushThin(penWidthValues[index], isPen);
    }

    @Override
    public void setTextColor(int index, boolean isText) {
        if (boardSubview == null) return;
        boardSubview.setTextColor(SkinFacade.getSkinColorId(penColorResIds[index]), isText);
    }

    @Override
    public void setTextSize2(int index, boolean isText) {
        if (boardSubview == null) return;
        boardSubview.setTextSize(shapeWidthValues[index], isText);
    }

    @Override
    public void cancelTool(int toolIndex) {
        boardSubview.setToolType(toolIndex);
    }

    @Override
    public void undo() {
        if (boardSubview != null) boardSubview.undo();
    }

    @Override
    public void clearAll() {
        if (boardSubview != null) {
            if (boardEditable) {
                boardSubview.undoLast();
            } else {
                boardSubview.clearBoard();
            }
        }
    }

    @Override
    public void enableEraser() {
        if (boardSubview != null) boardSubview.selectShapeTool();
    }

    @Override
    public void enableZoom() {
        if (boardSubview != null) boardSubview.selectDragTool();
    }

    // ══════════════════════════════════════════════
    //  Whiteboard operations
    // ══════════════════════════════════════════════

    private void initWhiteBoardUi() {
        whiteBoardPageController = new WhiteboardPageAudioControl();
        whiteBoardPageController.navContainer = findView(R.id.wb_lesson_page_container);
        whiteBoardPageController.pageCountText = findView(R.id.wb_lesson_pages_number);
        whiteBoardPageController.seekBar = (WhiteBoardSeekbar) findView(R.id.whiteboard_seekbar);
        whiteBoardPageController.prevButton = (ColorFiltImageView) findView(R.id.wb_lesson_pre_page);
        whiteBoardPageController.nextButton = (ColorFiltImageView) findView(R.id.wb_lesson_next_page);
        boardSubview.setToolbar(whiteBoardPageController);
        if (AppGlobals.userSession.isCurrentUser(currentUser)) {
            whiteBoardPageController.setContainerVisibility(View.VISIBLE);
        } else {
            whiteBoardPageController.setContainerVisibility(View.GONE);
        }
        whiteBoardPageController.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardSubview.prevPage();
            }
        });
        whiteBoardPageController.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardSubview.nextPage();
            }
        });
        whiteBoardPageController.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                whiteBoardPageController.setSeekbarLocked(true);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                whiteBoardPageController.setSeekbarLocked(false);
                boardSubview.restoreDocPage(seekBar.getProgress());
            }
        });
        whiteBoardPageController.seekBar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteBoardPageController.togglePlayPause();
            }
        });
        ViewGroup funcContainer = findView(R.id.ls_push_white_board_func_container);
        // The toolbar is created once, with a flag telling it whether the session user is
        // currentUser.
        if (whiteBoardFuncHelperRef == null) {
            whiteBoardFuncHelperRef = new WhiteBoardToolbar(
                    activity, this, funcContainer,
                    AppGlobals.userSession.isCurrentUser(currentUser.userId), true);
        }
        // The panel is anchored below, linked to the board video container, and starts hidden
        // until refreshBoardState or setBoardEditable shows it.
        whiteBoardFuncHelperRef.setSwitchView(boardVideoContainer);
        whiteBoardFuncHelperRef.markAnchorBelow();
        whiteBoardFuncHelperRef.setPanelVisible(false);
    }

    protected void refreshWhiteBoardFunc() {
        // Only closes the toolbar's open spinner, if the toolbar exists.
        if (whiteBoardFuncHelperRef != null) whiteBoardFuncHelperRef.dismissSpinner();
    }

    private void initBoardIfNeeded() {
        if (boardSubview == null) {
            boardSubview.setBoardView(whiteBoardAttacher);
            boardSubview.setSubviewListener(new TEduBoardSubview.SubviewListener() {
                @Override
                public void onBoardCleared() {
                    showingBook = false;
                    SkinFacade.setImageViewSrc(switchVideoImage, R.drawable.btn_live_shift_video);
                }
                @Override
                public void onStateChanged(boolean empty) {
                }
            });
        }
        // The page row is wired the first time only.
        if (whiteBoardPageController == null) initWhiteBoardUi();
        // Applies the editable state, shows the board toolbar only in public rooms, and raises the
        // board container.
        boardSubview.setActiveUser(boardEditable);
        boardSubview.setShowToolbar(liveRoom.isPublic());
        showBoardContainer();
    }

    private void showBoardContainer() {
        // Visibility goes through the constraint set, then the container is raised above the stage
        // views.
        setViewVisibility(whiteBoardContainer, View.VISIBLE);
        rootLayout.bringChildToFront(whiteBoardContainer);
    }

    private void enableBoardTouch() {
        if (boardSubview != null) boardSubview.setBoardReady(true);
    }

    /**
     * The board panel is refreshed before the flag is stored.
     */
    protected void setWhiteBoardFlag(boolean open) {
        refreshBoardState();
        this.whiteBoardOpenFlag = open;
    }

    protected void setDocFlag(boolean open) {
        refreshBoardState();
        this.docModeFlag = open;
    }

    protected void setStaffFlag(boolean open) {
        refreshBoardState();
        this.staffModeFlag = open;
    }

    protected boolean hasBoardModeActive() {
        // True if any of the three board modes is on.
        return whiteBoardOpenFlag || docModeFlag || staffModeFlag;
    }

    protected boolean hasSubStream() {
        return liveRoom.getRoom().hasSubStream;
    }

    /**
     * Doc and staff content are hidden locally first, then liveActions is asked to close through
     * the menu. The flags are cleared in its callback whether or not it succeeded. With no mode
     * active, the listener gets true at once; the listener must be non-null.
     */
    protected void closeBoardModes(final BooleanFinishListener listener) {
        if (hasBoardModeActive()) {
            if (docModeFlag) boardSubview.hideDocBoard();
            if (staffModeFlag) boardSubview.leaveStaff();
            liveActions.handleMenuAction(LivingMenu.eAction.Close, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    whiteBoardOpenFlag = false;
                    docModeFlag = false;
                    staffModeFlag = false;
                    listener.onFinish(success);
                }
            });
        } else {
            listener.onFinish(true);
        }
    }

    private void stopBoardShare(final BooleanFinishListener listener) {
        // Shows loading, waits for dismissDialog, dismisses loading, then reports that result to
        // the optional listener.
        stop();
        liveActions.dismissDialog(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                isRunning();
                if (listener != null) listener.onFinish(success);
            }
        });
    }

    private void closeBoardInSequence(final BooleanFinishListener callback) {
        // Chains the stop step into onBoardClosed, so the board is only initialised after the
        // dialog step finishes.
        stopBoardShare(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                onBoardClosed(success, callback);
            }
        });
    }

    private void onBoardClosed(boolean success, BooleanFinishListener callback) {
        // On success, the subclass hook runs, the board is attached and initialised, and the
        // callback follows. On failure, an error toast is shown before the callback.
        if (success) {
            onBoardReady();
            initBoardIfNeeded();
            boardSubview.initBoard();
        } else {
            showBoardError();
        }
        if (callback != null) callback.onFinish(success);
    }

    protected void onBoardReady() {
        // subclass can override
    }

    /**
     * If the board is not ready, the full stop-and-initialise sequence runs first; a whiteboard is
     * then added only when the session user is currentUser, and the flag is set. If it is ready,
     * an existing whiteboard is switched to or, for the session user, a new one is added. The
     * callback gets true right away, without waiting for addWhiteBoard.
     */
    protected void openBoard(final BooleanFinishListener callback) {
        if (boardSubview == null || !boardSubview.isBoardReady()) {
            closeBoardInSequence(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (AppGlobals.userSession.isCurrentUser(currentUser)) {
                            boardSubview.addWhiteBoard((BooleanFinishListener) null);
                        }
                        setWhiteBoardFlag(true);
                    }
                    if (callback != null) callback.onFinish(success);
                }
            });
        } else {
            boardSubview.resetAudioState();
            setWhiteBoardFlag(true);
            if (boardSubview.hasWhiteBoardContent()) {
                boardSubview.switchToWhiteBoard();
            } else if (AppGlobals.userSession.isCurrentUser(currentUser)) {
                boardSubview.addWhiteBoard((BooleanFinishListener) null);
            }
            if (callback != null) callback.onFinish(true);
        }
    }

    /**
     * Enables board touch, then shows the tool panel with selections reset only for the session
     * user or while editable, except in video doc mode where the panel stays hidden. The zoom
     * button is shown whenever the toolbar exists.
     */
    private void refreshBoardState() {
        if (boardSubview == null) return;
        enableBoardTouch();
        if (whiteBoardFuncHelperRef != null) {
            if (AppGlobals.userSession.isCurrentUser(currentUser) || boardEditable) {
                if (boardSubview.docMode == TEduBoardSubview.eDocMode.Video) {
                    whiteBoardFuncHelperRef.setPanelVisible(false);
                } else {
                    whiteBoardFuncHelperRef.setPanelVisible(true);
                    whiteBoardFuncHelperRef.resetSelections();
                }
            }
            zoomBoardImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the kinds of content loaded. For example, a whiteboard plus a document gives 2 and
     * returns true; a document alone gives 1 and returns false.
     */
    private boolean hasMultipleBoardModes() {
        if (boardSubview == null) return false;
        int count = 0;
        if (boardSubview.hasWhiteBoards()) ++count;
        if (boardSubview.isDocumentLoaded()) ++count;
        if (boardSubview.isStaffLoaded()) ++count;
        return count > 1;
    }

    /**
     * Loading is shown first. For the session user with more than one mode loaded, only the named
     * mode is closed locally, its flag cleared and true reported. Otherwise the close goes through
     * switchBoardMode, whose callback dismisses loading. An unknown mode is only logged.
     */
    protected void closeBoardMode(TEduBoardSubview.eBoardMode mode, BooleanFinishListener callback) {
        stop();
        if (AppGlobals.userSession.isCurrentUser(currentUser)) {
            if (hasMultipleBoardModes()) {
                isRunning();
                if (mode == TEduBoardSubview.eBoardMode.White) {
                    boardSubview.clearWhiteBoards();
                    whiteBoardOpenFlag = false;
                } else if (mode == TEduBoardSubview.eBoardMode.Doc) {
                    boardSubview.hideDocBoard();
                    docModeFlag = false;
                } else if (mode == TEduBoardSubview.eBoardMode.Staff) {
                    boardSubview.leaveStaff();
                    staffModeFlag = false;
                } else {
                    LSLogUtils.d("关闭白板无效");
                }
                if (callback != null) callback.onFinish(true);
            } else {
                switchBoardMode(mode, callback);
            }
        } else {
            switchBoardMode(mode, callback);
        }
    }

    private void switchBoardMode(TEduBoardSubview.eBoardMode mode, final BooleanFinishListener callback) {
        // On success the board is reset for the current mode; loading is dismissed and the
        // callback gets the result in either case.
        liveActions.hideAnswerCard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) onBoardModeChanged(getBoardMode());
                isRunning();
                if (callback != null) callback.onFinish(success);
            }
        });
    }

    public TEduBoardSubview.eBoardMode getBoardMode() {
        // Returns unknow when no board exists yet.
        if (boardSubview == null) return TEduBoardSubview.eBoardMode.unknow;
        return boardSubview.getBoardMode();
    }

    /**
     * Resets the board and hides its container. In lite mode all three flags are cleared;
     * otherwise only the flag for the given mode is. A null mode clears none.
     */
    private void onBoardModeChanged(TEduBoardSubview.eBoardMode mode) {
        resetBoardView(true);
        if (AppGlobals.userSession.isLiteMode()) {
            whiteBoardOpenFlag = false;
            docModeFlag = false;
            staffModeFlag = false;
        } else if (mode != null) {
            switch (mode) {
                case White:
                    whiteBoardOpenFlag = false;
                    break;
                case Doc:
                    docModeFlag = false;
                    break;
                case Staff:
                    staffModeFlag = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, unlike GONE. The page row is hidden when the
     * user has no institution or the live is one-to-one, whether or not a board exists.
     */
    private void resetBoardView(boolean hideContainer) {
        if (boardSubview != null) {
            if (hideContainer) setViewVisibility(whiteBoardContainer, View.INVISIBLE);
            boardSubview.resetBoard();
            boardSubview.leaveBoard();
        }
        if (!AppGlobals.userSession.hasInstitution() || liveRoom.isOneToOneLive()) {
            if (whiteBoardPageController != null) {
                whiteBoardPageController.setContainerVisibility(View.GONE);
            }
        }
    }

    private void showBoardError() {
        String message;
        // Non-English UI joins the two strings directly; English adds a space between them.
        if (ServiceLocator.appContext.appInfo.language != eLan.en) {
            message = SkinFacade.getSkinString(R.string.description_dkbb) + SkinFacade.getSkinString(R.string.description_s_bai);
        } else {
            message = SkinFacade.getSkinString(R.string.description_dkbb) + " " + SkinFacade.getSkinString(R.string.description_s_bai);
        }
        ToastUtils.showShortToast(activity, message);
    }

    /**
     * If the board is not ready, a source is requested first; a found source leads to stop,
     * initialise, then load by id. If it is ready, existing doc content in doc mode or video
     * content in video mode is shown again. Otherwise a source is requested and loaded directly. A
     * null source reports false.
     */
    public void openContent(final BooleanFinishListener callback) {
        if (boardSubview == null || !boardSubview.isBoardReady()) {
            liveActions.requestOpenSource(new FinishListener() {
                @Override
                public void onFinish(Object o1) {
                    onSourceReady((OpenSource) o1);
                }
                // Helper declared in the anonymous listener so the cast OpenSource can be handled
                // with a typed parameter.
                public void onSourceReady(final OpenSource source) {
                    if (source != null) {
                        stopBoardShare(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    onBoardClosed(success, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean ready) {
                                            // On the not-ready path the callback is invoked
                                            // without a null check, so callers pass a non-null
                                            // callback there.
                                            if (ready) openContentById(source.getId(), source.geteContentType(), callback);
                                            else callback.onFinish(false);
                                        }
                                    });
                                } else {
                                    callback.onFinish(false);
                                }
                            }
                        });
                    } else {
                        LSLogUtils.dAli("打开内容失败");
                        if (callback != null) callback.onFinish(false);
                    }
                }
            });
        } else {
            if (boardSubview.hasDocContent() && boardSubview.docMode == TEduBoardSubview.eDocMode.Doc) {
                boardSubview.showDocBoard();
                setDocFlag(true);
            } else if (boardSubview.hasVideoContent() && boardSubview.docMode == TEduBoardSubview.eDocMode.Video) {
                boardSubview.showVideoPage();
                setDocFlag(true);
            } else {
                liveActions.requestOpenSource(new FinishListener() {
                    @Override
                    public void onFinish(Object o1) {
                        onSourceReady((OpenSource) o1);
                    }
                    public void onSourceReady(final OpenSource source) {
                        if (source != null) openContentById(source.getId(), source.geteContentType(), callback);
                        else {
                            LSLogUtils.dAli("打开内容失败");
                            if (callback != null) callback.onFinish(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the staff board. If the board is not ready, it initialises first and then loads the
     * room's document, passing the callback through. If it is ready, existing staff content is
     * shown and reported at once; otherwise addStaffBoard receives the callback and reports.
     */
    public void toggleBoard(final BooleanFinishListener callback) {
        if (boardSubview == null || !boardSubview.isBoardReady()) {
            closeBoardInSequence(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        boardSubview.loadDocumentForRoom(callback);
                        setStaffFlag(true);
                    } else if (callback != null) callback.onFinish(success);
                }
            });
        } else {
            boolean hasStaff = boardSubview.hasStaffContent();
            if (hasStaff) boardSubview.showStaffBoard();
            else boardSubview.addStaffBoard(callback);
            setStaffFlag(true);
            if (hasStaff && callback != null) callback.onFinish(true);
        }
    }

    /**
     * After a successful load without video boards, setDocFlag refreshes the tool panel. With
     * video boards the doc flag is set directly and only touch is enabled, so the panel is not
     * refreshed.
     */
    private void openContentById(String docId, eContentType contentType, final BooleanFinishListener callback) {
        boardSubview.loadContent(docId, contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (!boardSubview.hasVideoBoards()) {
                        setDocFlag(true);
                    } else {
                        docModeFlag = true;
                        enableBoardTouch();
                    }
                }
                if (callback != null) callback.onFinish(success);
            }
        });
    }

    protected void exitRoom() {
        if (boardSubview != null) boardSubview.leaveBoard();
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1);
        activity.finish();
    }

    /**
     * Stops the helper timer, destroys every remote and substream video view, cancels the
     * countdown, calls toggleFullscreen on liveActions, and then sets it to null. The board is
     * released last.
     */
    public void release() {
        if (whiteBoardHelper != null) whiteBoardHelper.stopTicking();
        for (TXCloudVideoView view : remoteVideoViews.values()) {
            if (view != null) view.onDestroy();
        }
        if (substreamVideo != null) substreamVideo.onDestroy();
        cancelCountdown();
        liveActions.toggleFullscreen();
        liveActions = null;
        if (boardSubview != null) boardSubview.release();
        pendingTask = null;
    }

    /**
     * Does nothing once the activity is gone. Reasons 1, 2 and 3 each set their own message, and
     * any other value leaves the dialog's default text. The dialog cannot be cancelled, and its
     * dismiss action finishes the activity with RESULT_OK.
     */
    public void showKickDialog(int reason) {
        if (activity == null || !activity.isActivityAlive()) return;
        ConfirmDialog dialog = new ConfirmDialog(activity, liveRoom.getLecture().classColorType);
        dialog.setCancelable(false);
        if (reason == 1) {
            dialog.setMessageRes(R.string.message_tst_has_login_in_other_device_pls_join_class_again);
        } else if (reason == 2) {
            dialog.setMessageRes(R.string.message_tst_logon_in_expired_pls_try_again);
        } else if (reason == 3) {
            dialog.setMessageRes(R.string.message_live_version_incompatibility);
        }
        dialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        dialog.useLiveStyle();
        dialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
                activity.setResult(-1);
                activity.finish();
            }
        });
        dialog.show();
    }

    // ── Stream and camera actions ──

    public void showRemoteStream(LiveTrtcManager controller, LiveViewWrapper wrapper, TXCloudVideoView view) {
        showRemoteVideo(wrapper);
        controller.startLocalPreview(view);
        wrapper.hideAvatar();
    }

    public void onPauseCamera() {
        liveActions.startLive();
    }

    public void onResumeCamera() {
        liveActions.stopLive();
    }

    // ── Overridable callbacks ──

    /** Exit-button hook for the session owner; empty by default. */
    public void onExitConfirmed() {
    }

    @Override
    public void onWrapperClick(SUser user) {
    }

    @Override
    public void onFlowerClick(SUser user) {
    }

    /**
     * Hook run after the whiteboard enters fullscreen, before onRefreshLayout.
     */
    protected void onShowOverlay() {
    }

    protected void onHideOverlay() {
    }

    /**
     * Hook run after the whiteboard leaves fullscreen, when the bottom menu exists.
     */
    protected void onAnswerCardShow() {
    }

    /**
     * Hook run after the whiteboard or a wrapper enters fullscreen.
     */
    protected void onRefreshLayout() {
    }

    /**
     * Hook run after a chat message is sent successfully.
     */
    public void onSwitchMode() {
    }

    /**
     * True when the session user is currentUser; the isTeacherRole flag is not consulted.
     */
    public boolean isTeacher() {
        return AppGlobals.userSession.isCurrentUser(currentUser);
    }
}
