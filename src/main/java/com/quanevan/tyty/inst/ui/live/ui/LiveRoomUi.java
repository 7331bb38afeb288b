/*
 * Builds and drives the on-screen controls of a live class room: lecture countdown, chat popup,
 * settings and leave buttons, screen share, answer cards and fullscreen video. The constructor
 * creates the layout holder and a LiveWhiteboardController, and most board actions here are
 * delegated to that controller. setControllers must supply the LiveTrtcManager and BoardManager
 * before stream or board calls are made. Overlay views and popups are registered in one shared
 * set, so opening one of them with hideAllViews closes the others. Fullscreen state is held in two
 * fields that showFullscreen sets and exitFullscreen always clears.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TimerHelper;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.controller.LiveClassPresenter;
import com.quanevan.tyty.inst.ui.live.controller.interaction.AssistantLinkMicController;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicPlatformController;
import com.quanevan.tyty.inst.ui.live.view.LiveChatPopup;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController2;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.answercard.LiveAnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.tencent.imsdk.TIMConnListener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import solid.ren.skinlibrary.apply.SkinHelper;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Implements LiveBoardEventHandler, so the whiteboard controller created in the constructor calls
 * back into onReset, onBoardChanged and onInterceptEvent.
 */
public class LiveRoomUi<T extends BaseLivePresenter> implements LiveBoardEventHandler {

    /**
     * Host activity used for dialogs, popups, view lookup and finishing the room.
     */
    BaseActivity activity;
    public BeginClassView beginClassView;
    /**
     * Holds the room's inflated views; every method here reads buttons and containers from it.
     */
    public LiveRoomLayout viewHolder;
    public LiveChatPopup messagePanel;
    /**
     * Shared by loadDocument and showScreenShare; each call replaces the previous TimerHelper.
     */
    private TimerHelper documentLoader;
    public LiveViewWrapper screenShareWrapper;
    public SUser teacher;
    /**
     * Assigned once in the constructor; owns the board and tool panels that most board methods
     * forward to.
     */
    private final LiveWhiteboardController sessionManager;
    protected LiveRoomState classController;
    private LiveTrtcManager liveCallback;
    private BoardManager whiteboardController;
    /**
     * Remembered so a chat popup created later starts with the same send state that
     * setAudioEnabled last set.
     */
    private boolean audioEnabled = true;
    /**
     * At most one countdown runs, because startCountdown cancels this one before it makes a new
     * one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set to true only when the teacher's countdown passes the start time; it is never reset here.
     */
    private boolean startPending;

    /**
     * Holds both Views and PopupWindows registered for hideAllViews; being a set, registering the
     * same object twice has no effect.
     */
    private Set<Object> alternativeViews = new HashSet<>();

    private AnswerCardController2 answerCardManager;
    private AnswerCardPresenter answerCardController;
    private AnswerCardController answerSheetController;
    private LiveAnswerCardView answerSheetView;

    /**
     * The lecture's teacher is read once here, so later changes to the lecture object do not
     * update the teacher field.
     */
    public LiveRoomUi(BaseActivity activity, LiveRoomState classController) {
        this.activity = activity;
        this.classController = classController;
        this.teacher = classController.getLecture().teacher;

        viewHolder = new LiveRoomLayout(activity);
        viewHolder.settingView.setLectureInfo(this.classController.getLecture());

        // Tapping the dimmed fullscreen backdrop leaves fullscreen, with isRapidClick filtering
        // out quick repeated taps.
        viewHolder.fullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isRapidClick())
                    exitFullscreen();
            }
        });

        // Created after viewHolder exists because the controller is handed the layout and this
        // object as its event handler.
        sessionManager = new LiveWhiteboardController(viewHolder, classController, this);

        // The settings and document panels are registered so that opening any other overlay hides
        // them.
        addAlternativeView(viewHolder.settingView);
        addAlternativeView(viewHolder.docControlView);

        setupTouchGesture();

        // When the activity delivers message code 88, every registered overlay is hidden with none
        // kept.
        activity.addCancelable(88, new MessageListener() {
            @Override
            public void onNotifyMessage(int message, Object param) {
                hideAllViews(null);
            }
        });

    }

    /**
     * Routes touches on the fullscreen backdrop through a GestureDetector so a double tap leaves
     * fullscreen.
     */
    private void setupTouchGesture() {
        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                exitFullscreen();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Returning true consumes every touch on the backdrop, so the detector receives the whole
        // gesture and views below the backdrop get none.
        viewHolder.fullScreenContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Null views are logged and ignored, so hideAllViews never sees a null entry.
     */
    public void addAlternativeView(View view) {
        if (view == null) {
            LSLogUtils.d("添加到mAlternativeViews列表无效");
            return;
        }
        alternativeViews.add(view);
    }

    public void addAlternativePopup(PopupWindow window) {
        if (window == null) {
            LSLogUtils.d("添加到mAlternativeViews列表无效");
            return;
        }
        alternativeViews.add(window);
    }

    /**
     * Hides every registered overlay except keepView, which is matched by reference; passing null
     * hides all of them. It also resets the members icon and, in a live one-to-many lecture, the
     * document icon.
     */
    public void hideAllViews(Object keepView) {

        setMembersIcon(View.GONE);
        if(classController.isLive() && classController.getLecture().lectureType == eLectureType.one_to_many_live) {
            viewHolder.setDocIcon(-1, R.drawable.btn_live_tool_n);
        }

        for (Object o : alternativeViews) {
            if (keepView != null && keepView == o) {
                continue;
            }
            // Views are set to GONE while popups and dialogs are dismissed, so an entry can be
            // reopened later.
            if (o instanceof View) {
                ((View) o).setVisibility(View.GONE);
            }
            if (o instanceof PopupWindow) {
                ((PopupWindow) o).dismiss();
            }
            if (o instanceof Dialog) {
                ((Dialog) o).dismiss();
            }
        }
    }

    /**
     * Stores the RTC and board managers and hands both to the whiteboard controller; stream
     * methods such as stopScreenShare, muteUser and unmuteUser read liveCallback without a null
     * check.
     */
    public void setControllers(LiveTrtcManager liveCallback,
                               BoardManager whiteboardController) {
        this.liveCallback = liveCallback;
        this.whiteboardController = whiteboardController;

        sessionManager.bindBoardSource(liveCallback, whiteboardController);
    }

    public LiveTrtcManager getLiveCallback() {
        return liveCallback;
    }

    public void setToolbarListener(View.OnClickListener chatListener) {
        viewHolder.setChatClickListener(chatListener);
    }

    public void setAudioEnabled(boolean audioEnabled) {
        // Because && binds tighter than ||, the chat button follows the flag for any public
        // course, and for one-to-many live only in the around layout.
        if (this.classController.getLecture().lectureType == eLectureType.public_course || this.classController.getLecture().lectureType == eLectureType.one_to_many_live && classController.getClassLayoutType() == eClassLayoutType.around) {
            viewHolder.setChatEnabled(audioEnabled);
        }

        // The chat popup may not exist yet; the flag is stored below so showMessagePanel applies
        // it when the popup is built.
        if (messagePanel != null) {
            messagePanel.setSendEnabled(audioEnabled);
        }
        this.audioEnabled = audioEnabled;
    }

    /**
     * Shows a dialog the user cannot cancel; flag 1, 2 or 3 selects the message text, any other
     * flag leaves the message unset. Closing it finishes the activity with RESULT_OK.
     */
    public void showKickedDialog(int flag) {
        // Nothing is shown when the activity is null or no longer alive.
        if (activity != null && activity.isActivityAlive()) {

            ConfirmDialog confirmDialog = new ConfirmDialog(activity, classController.getLecture().classColorType);
            confirmDialog.setCancelable(false);

            if (flag == 1) {
                confirmDialog.setMessageRes(R.string.message_tst_has_login_in_other_device_pls_join_class_again);
            } else if (flag == 2) {
                confirmDialog.setMessageRes(R.string.message_tst_logon_in_expired_pls_try_again);
            } else if (flag == 3) {
                confirmDialog.setMessageRes(R.string.message_live_version_incompatibility);
            }
            confirmDialog.setButtonText(SkinHelper.getSkinString(R.string.button_zdl));
            confirmDialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
                @Override
                public void onAction() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
            confirmDialog.useLiveStyle();
            confirmDialog.show();
        }
    }

    /**
     * The video layout gets the transparent style, all other layouts the default one. The view is
     * inflated into whatever rtcContainer holds at call time, so setScreenContainer must run first
     * to change the target.
     */
    public BeginClassView createBeginClassView() {
        if (classController.getClassLayoutType() == eClassLayoutType.video) {
            beginClassView = new BeginClassView(activity, BeginClassView.Style.transparent);
        } else {
            beginClassView = new BeginClassView(activity);
        }

        beginClassView.inflateInto(viewHolder.rtcContainer);
        // Fills its parent in both directions.
        beginClassView.getView().setLayoutParams(new AutoRelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return beginClassView;
    }

    public void setScreenContainer(ViewGroup rtcContainer) {
        viewHolder.rtcContainer = rtcContainer;
    }

    /**
     * Removes the begin-class view from the large RTC container and also from whatever parent it
     * has, so it is detached even if it was inflated elsewhere.
     */
    public void removeBeginClassView() {
        if (beginClassView != null) {
            viewHolder.rtcBigContainer.removeView(beginClassView.getView());
            beginClassView.removeFromParent();
        }
    }

    /**
     * The timer runs for 86,400,000 ms (24 hours) and ticks each 1,000 ms. Each tick works out the
     * remaining time again from startTime instead of using the timer's own remaining value.
     */
    public void startCountdown(final String startTime) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(86400000, 1000) {
            @Override
            public void onTick(long l) {
                updateCountdown(startTime);
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels and clears the timer so that a later cancel or start sees no stale timer.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Needs beginClassView to exist, as startLecture creates it before starting the countdown.
     * Three cases follow: start time passed, under ten minutes left for the teacher, or anything
     * else.
     */
    private void updateCountdown(String startTime) {
        long milliseconds = DateTimeUtils.millisUntil(startTime);

        // Once the start time has passed, the timer stops. A student's begin button stays hidden,
        // while for the teacher only startPending is set. The shown time is then clamped to zero.
        if (milliseconds < 0) {
            cancelCountdown();
            if (!isTeacher()) {
                beginClassView.beginButton.setVisibility(View.GONE);
                SkinHelper.setImageViewSrc(beginClassView.beginImage, R.drawable.img_before_class);
                beginClassView.beginImage.setClickable(false);
            } else {
                startPending = true;
            }
            milliseconds = 0;
        } else if (milliseconds < 10 * 60 * 1000 && isTeacher()) {
            beginClassView.beginButton.setVisibility(View.VISIBLE);
            SkinHelper.setImageViewSrc(beginClassView.beginImage, R.drawable.live_icon_mic_action);
            beginClassView.beginImage.setClickable(true);
            // Runs on every tick inside the ten-minute window, so the board button is restored
            // once per second.
            refreshState();
        } else {
            beginClassView.beginButton.setVisibility(View.GONE);
            SkinHelper.setImageViewSrc(beginClassView.beginImage, R.drawable.img_before_class);
            beginClassView.beginImage.setClickable(false);
        }

        // The remaining time, clamped to zero when the start is past, is formatted as styled text
        // for the countdown label.
        CharSequence formatted = DateTimeUtils.formatDurationSpan(activity, milliseconds);
        beginClassView.countDownText.setText(formatted);
    }

    /**
     * Gives the same listener to the begin-class view and to the whiteboard controller;
     * beginClassView must already exist.
     */
    public void setBeginClassListener(BeginClassView.BeginClickListener listener) {
        beginClassView.setBeginListener(listener);
        sessionManager.setBeginClickListener(listener);
    }

    /**
     * Order matters: the board is hidden, the begin view is created, the countdown is started on
     * that view and then its click listener is set. A begin click stops the countdown before
     * asking the presenter to create the room.
     */
    public void startLecture(final BaseLivePresenter presenter) {
        sessionManager.hideBoardParent();
        createBeginClassView();

        startCountdown(classController.getLecture().startTime);

        setBeginClassListener(new BeginClassView.BeginClickListener() {
            @Override
            public void onBeginClick() {
                cancelCountdown();
                //重新创建直播间
                presenter.createRoom();
            }
        });

        // For the teacher, the answer button state follows the room's canWhite flag, with false
        // passed before the lecture and true in endLecture.
        if (isTeacher()) {
            viewHolder.setAnswerState(classController.getRoom().canWhite, false);
        }

    }

    /**
     * Removes the begin view, hides the function panel, resets the settings panel and shows the
     * lecture end time.
     */
    public void endLecture() {
        removeBeginClassView();
        sessionManager.hideFuncContainer();
        viewHolder.resetSettingView();
        viewHolder.setEndTime(classController.getLecture().endTime);

        if (isTeacher()) {
            viewHolder.setAnswerState(classController.getRoom().canWhite, true);
        }

    }

    /**
     * Starts ticking a new TimerHelper with the given URL and listener, replacing any earlier
     * loader in the shared field.
     */
    public void loadDocument(String url, TimerHelper.TickListener listener) {
        documentLoader = new TimerHelper();
        documentLoader.startTicking(url, listener);
    }

    /**
     * Restarts the local preview; nothing happens before setControllers has supplied a manager.
     */
    public void notifyLiveCallback() {
        if (liveCallback != null) {
            liveCallback.restartPreview();
        }
    }

    /**
     * Each tick writes the formatted time to the wrapper as a public course, and the document
     * button is enabled.
     */
    public void showScreenShare(final LiveViewWrapper wrapper, String time) {
        documentLoader = new TimerHelper();
        documentLoader.startTicking(time, new TimerHelper.TickListener() {
            @Override
            public void onTick(String formatted) {
                wrapper.setLectureTime(formatted, eLectureType.public_course);
            }
        });
        viewHolder.docImage.setEnabled(true);
    }

    public void setSessionEnabled(boolean enabled) {
        sessionManager.showBoard(enabled);
    }

    /**
     * The board status is updated only after a successful board add, but afterCreate, when given,
     * hears both success and failure.
     */
    public void prepareSession(final BooleanFinishListener afterCreate) {

        sessionManager.boardView.addWhiteBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    sessionManager.updateBoardStatus();
                }
                if (afterCreate != null) {
                    afterCreate.onFinish(success);
                }
            }
        });

    }

    public void refreshState() {
        sessionManager.restoreBoardButton();
    }

    public boolean isStartPending() {
        return startPending;
    }

    public void setVideoEnabled(boolean enable) {
        sessionManager.setBoardVisible(enable);
    }

    public void resumeSession() {
        sessionManager.showBoardParent();
    }

    public void stopLive() {
        sessionManager.hideBoardParent();
        sessionManager.getBoardListener().onBoardCleared();
    }

    public void resetSession() {
        sessionManager.hideBoard();
    }

    public boolean isSessionActive() {
        return sessionManager.isBoardParentVisible();
    }

   /**
    * The whiteboard controller asks this before acting, and the answer is whatever the presenter
    * reports for whiteboard activity.
    */
   @Override
   public boolean onInterceptEvent(BaseLivePresenter presenter){
        return presenter.isWhiteboardActive();
    }

    /**
     * Sets up the screen-share wrapper only on the first call; later calls keep the existing
     * wrapper and ignore videoScale. The wrapper stays INVISIBLE until showScreenShareStream runs.
     */
    public void initScreenShare(String videoScale) {
        if (screenShareWrapper == null) {
            screenShareWrapper = (LiveViewWrapper) activity.findView(R.id.live_screen_share);
            screenShareWrapper.setRatio(videoScale);
            screenShareWrapper.bindOneToOneUser(classController.getSelfUser(), false);
            screenShareWrapper.setInvalid(classController.getLecture().teacher.txImUserId);
            screenShareWrapper.setVisibility(View.INVISIBLE);
            screenShareWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
                @Override
                public void onSingleTap(SLiveOnlineUser user) {

                }

                // A double tap toggles fullscreen for the wrapper's first child.
                @Override
                public void onDoubleTap2(SLiveOnlineUser user) {
                    if (isFullscreen()) {
                        exitFullscreen();
                    } else {
                        showFullscreen(screenShareWrapper, screenShareWrapper.getChildAt(0));
                    }
                }
            });
        }
    }

    /**
     * 开启屏幕共享功能（老师）
     */
    public void showScreenShareStream(BaseLivePresenter presenter) {
        // initScreenShare must have run first, since screenShareWrapper is used directly. The
        // video is bound only when the presenter reports an active sub stream, but the wrapper is
        // made visible in every case.
        if (presenter != null && presenter.getMediaController().isSubStreamActive()) {
            screenShareWrapper.showVideoView();
            screenShareWrapper.setStartStream(true);
            liveCallback.startSubStreamView(teacher.txImUserId, screenShareWrapper.getTxVideoView());
        }
        screenShareWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭屏幕共享功能（老师）
     */
    public void stopScreenShare() {
        // Stops the teacher's sub stream view only when the manager reports it open.
        if (liveCallback.isSubStreamOpen()) {
            screenShareWrapper.setStartStream(false);
            liveCallback.stopSubStreamView(teacher.txImUserId);
        }
        // Fullscreen is left first so a moved video view returns to its wrapper before the wrapper
        // is hidden.
        if (isFullscreen()) {
            exitFullscreen();
        }
        if (screenShareWrapper != null) {
            screenShareWrapper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the chat popup: when it is showing it is dismissed, otherwise it is built on first
     * use, registered as an overlay and shown while every other overlay is hidden.
     */
    public void showMessagePanel(View source, LiveImChatManager imManager, ChatAdapter chatAdapter) {
        hideOneToOneView();
        if (isMessagePanelShowing()) {
            messagePanel.dismiss();
        } else {
            if (messagePanel == null) {
                messagePanel = new LiveChatPopup(activity, classController, imManager, chatAdapter, viewHolder);
            }
            // Opening chat clears the unread dot that bindAnswerListener sets.
            viewHolder.chatPoint.setVisibility(View.GONE);
            addAlternativePopup(messagePanel);
            hideAllViews(messagePanel);

            messagePanel.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SkinHelper.setImageViewSrc(viewHolder.chatImage, R.drawable.btn_live_msg_n);
                }
            });

            // The source's window position is taken so the panel can be placed relative to the
            // chat button.
            int[] position = new int[2];
            source.getLocationInWindow(position);

            messagePanel.setSendEnabled(audioEnabled);

            // Speaker and list layouts of one-to-many live pin the panel to the right edge. Other
            // layouts place its left edge a width-scaled 674 design units left of the source's x;
            // non one-to-many lectures use 654.
            if (classController.getLecture().lectureType == eLectureType.one_to_many_live) {
                if (classController.getClassLayoutType() == eClassLayoutType.speaker || classController.getClassLayoutType() == eClassLayoutType.list) {
                    messagePanel.showAtLocation(source, Gravity.RIGHT, 0, 0);
                } else {
                    messagePanel.showAtLocation(source, Gravity.NO_GRAVITY, position[0] - AutoUtils.getPercentWidthSize(674), 0);
                }
            } else {
                messagePanel.showAtLocation(source, Gravity.NO_GRAVITY, position[0] - AutoUtils.getPercentWidthSize(654), 0);
            }

            SkinHelper.setImageViewSrc(viewHolder.chatImage, R.drawable.btn_live_msg_s);
        }
    }

    public boolean isMessagePanelShowing() {
        return messagePanel != null && messagePanel.isShowing();
    }

    /**
     * Each open callback first hides the tool layout and then opens its board content. Each close
     * callback exits board mode, passing White for lesson, Doc for whiteboard and Staff for staff.
     */
    private void bindWhiteboardControls(LiveClassPresenter classPresenter, LiveRoomView afterCreate) {
        viewHolder.setWhiteboardDocListener(new LiveWhiteboardDocControlView.WhiteboardDocListener() {
            @Override
            public void onLessonOpen(boolean open) {
                if (open) {
                    setLayoutMode(View.GONE);
                    sessionManager.openContentOnBoard(classPresenter, null);
                }
                else {
                    sessionManager.exitBoardMode(classPresenter, TEduBoardSubview.eBoardMode.White);
                }
            }

            @Override
            public void onWhiteboardOpen(boolean open) {
                if (open){
                    setLayoutMode(View.GONE);
                    sessionManager.openBoardFromRoom(classPresenter);
                }
                else {
                    sessionManager.exitBoardMode(classPresenter, TEduBoardSubview.eBoardMode.Doc);
                }
            }

            @Override
            public void onStaffOpen(boolean open) {

                if (open) {
                    setLayoutMode(View.GONE);
                    sessionManager.toggleBoardPage(classPresenter);
                }
                else {
                    sessionManager.exitBoardMode(classPresenter, TEduBoardSubview.eBoardMode.Staff);
                }
            }

            // The toggle flag is ignored; each call opens the answer card dialog, so
            // initAnswerCard must have run.
            @Override
            public void onAnswerToggle(boolean isAnswerShow) {
                answerCardController.showAnswerCardDialog(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean successed) {

                    }
                });
            }
        });
    }

    public void setBoardSubviewListener(TEduBoardSubview.SubviewListener listener) {
        sessionManager.setBoardListener(listener);
    }

    /**
     * Must run before any answer-card prompt, because showCardPrompt and onAnswerToggle use
     * answerCardController without a null check. The card view is bound before the presenter is
     * created, and setAnswerSubmitter is given the new presenter.
     */
    public void initAnswerCard(LiveImChatManager imManager) {
        // The current user is checked against the lecture's teacher, so the card manager knows
        // whether it is running on the teacher's device.
        answerCardManager = new AnswerCardController2(activity, classController.getRoom().id, viewHolder.rtcBigContainer,
                AppGlobals.userSession.isCurrentUser(classController.getLecture().teacher),
                classController.getLecture().classColorType);
        answerCardManager.bindCardView(viewHolder.quesButton);
        answerCardController = new AnswerCardPresenter(classController.getLecture().classColorType, classController.getRoom().id, imManager, answerCardManager);
        answerCardManager.setAnswerSubmitter(answerCardController);
    }

    /**
     * The view is built first, then the controller around it, and the view's callback is set to
     * that controller last, since each side needs the other.
     */
    public void initAnswerSheet(LiveImChatManager imManager) {
        answerSheetView = new LiveAnswerCardView(activity, viewHolder.rtcBigContainer, null, null, classController.getLecture().classColorType);
        answerSheetController = new AnswerCardController(classController.getRoom().id, classController.getLecture().teacher, imManager, answerSheetView);
        answerSheetView.setCallback(answerSheetController);
    }

    public void setRecording(boolean isRecording) {
        sessionManager.setBoardLocked(isRecording);
    }

    /**
     * Nothing happens until setControllers has supplied a manager. The settings video switch is
     * set from the front-camera state.
     */
    public void refreshTeacherBoard() {
        if (liveCallback != null)
            viewHolder.settingView.setVideoSwitchEnabled(liveCallback.isFrontCamera());
    }

    /**
     * The settings mic switch is set from the mirror state, and only once a manager exists.
     */
    public void refreshStudentBoard() {
        if (liveCallback != null)
            viewHolder.settingView.setMicSwitchEnabled(liveCallback.isMirror());
    }

    /**
     * The settings button shows the settings panel and hides other overlays. In one-to-one live it
     * also hides the tool layout and function panel and closes the chat popup, since that layout
     * has no room to show them together.
     */
    public void bindClassControls(final BaseLivePresenter presenter) {
        viewHolder.setSettingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllViews(viewHolder.settingView);
                viewHolder.setSettingVisibility(View.VISIBLE);
                if(classController.getLecture().lectureType == eLectureType.one_to_one_live) {
                    setLayoutMode(View.GONE);
                    hideLayout();
                    if(messagePanel != null && messagePanel.isShowing()) {
                        messagePanel.dismiss();
                    }
                }
            }
        });
    }


    public void bindWrapperControls(LiveViewWrapper wrapper, BaseLivePresenter presenter) {
        bindSettingControls(presenter, wrapper);
    }

    /**
     * Connects the settings switches and the switch gate to the presenter; the wrappers parameter
     * is not read here.
     */
    public void bindSettingControls(final BaseLivePresenter presenter, final LiveViewWrapper... wrappers) {
        viewHolder.setChooseSwitchListener(new LiveSettingView.SettingListener() {
            @Override
            public void onMicSwitch(boolean isOpen) {
                if (presenter != null) {
                    // The presenter receives the inverse of the switch state, so an open mic
                    // switch passes false.
                    presenter.setMicEnabled(!isOpen);
                }
            }

            @Override
            public void onVideoSwitch(boolean isOpen) {
                if (presenter != null) {
                    presenter.setFlashEnabled(isOpen);
                }
            }

            @Override
            public void onMirrorSwitch(boolean isOpen) {
                if (presenter != null) {
                    presenter.setLocalVideoEnabled(isOpen);
                }
            }

            @Override
            public void onRefreshClick() {
                if (presenter != null && presenter.isTimeoutElapsed()) {
                    presenter.refreshRoom();
                }
            }
        });

        // Switches in group 1 ask for confirmation once the presenter has a live room id; any
        // other group, or no room id yet, is applied at once.
        viewHolder.setSwitchGate(new LiveSwitchButtonView.SwitchGate() {
            @Override
            public void requestSwitch(int switchGroup, final LiveSwitchButtonView.SwitchAction action) {
                if(switchGroup == 1 && presenter.hasLiveRoomId()) {
                    CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_tst_close_mic_sure), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View confirmView) {
                            action.onConfirmed();
                        }
                    });
                }
                else{
                    action.onConfirmed();
                }
            }
        });

        sessionManager.bindRefreshClick(presenter);

    }

    /**
     * Leaving asks for confirmation, marks assistant or mic-platform presenters as not private,
     * exits the room and finishes the activity whether or not the exit succeeded.
     */
    public void bindTeacherControls(final LiveClassPresenter presenter) {
        viewHolder.setLeaveListener(new LiveSettingView.LeaveListener() {
            @Override
            public void onLeaveClick() {
                CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_live_room), null, new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (presenter instanceof AssistantLinkMicController) {
                            ((AssistantLinkMicController) presenter).isNotPrivate();
                        }
                        if (presenter instanceof MicPlatformController) {
                            ((MicPlatformController) presenter).isNotPrivate();
                        }

                        presenter.exitLiveRoom(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                activity.finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onQuitClick() {
                // With no live room id, quitting only exits. Otherwise confirming stops the live
                // class: the IM room call runs and the done statistics dialog opens, and
                // dismissing that dialog finishes the activity.
                if (!presenter.hasLiveRoomId()) {
                    CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.exitLiveRoom(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {
                                    activity.finish();
                                }
                            });
                        }
                    });
                } else {
                    CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_stop_live), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.initImRoom();
                            showLectureStatus(eLectureStatus.done, 0);
                        }
                    });
                }
            }
        });
    }

    public void bindController(LiveClassPresenter presenter) {
        bindTeacherControls(presenter);
    }

    /**
     * Students get only the quit action. Once a room id exists, a confirmed exit also removes the
     * student's own video view before the activity finishes. The leave action does nothing.
     */
    public void bindStudentControls(final BaseLivePresenter presenter) {
        viewHolder.setLeaveListener(new LiveSettingView.LeaveListener() {
            @Override
            public void onQuitClick() {
                if (!presenter.hasLiveRoomId()) {
                    CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.exitLiveRoom(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {
                                    activity.finish();
                                }
                            });
                        }
                    });
                } else {
                    CommonDialog2.showLiveStyleDialog(activity, classController.getLecture().classColorType, SkinHelper.getSkinString(R.string.message_dig_sure_exit_one_or_many_live_room_stu), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.exitLiveRoom(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {
                                    presenter.removeUserView(AppGlobals.userSession.profile.txImUserId);
                                    activity.finish();
                                }
                            });

                        }
                    });
                }
            }

            @Override
            public void onLeaveClick() {
            }
        });
    }

    /**
     * When the room allows the whiteboard, the document button toggles the document tool panel;
     * otherwise it opens the answer card dialog.
     */
    public void bindToolbar(LiveClassPresenter presenter, LiveRoomView afterCreate) {
        viewHolder.setDocClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classController.getRoom().canWhite) {
                    hideAllViews(viewHolder.docControlView);
                    // hideAllViews has kept the document panel as it was, so its visibility
                    // decides the toggle: VISIBLE leads to GONE, any other state to VISIBLE.
                    setLayoutMode(viewHolder.docControlView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // In one-to-one live, the settings panel, function panel and chat popup are
                    // closed so the document tools are not shown alongside them.
                    if(classController.getLecture().lectureType == eLectureType.one_to_one_live) {
                        viewHolder.settingView.setVisibility(View.GONE);
                        hideLayout();
                        if(messagePanel != null && messagePanel.isShowing()) {
                            messagePanel.dismiss();
                        }
                    }
                } else {
                    showCardPrompt();
                }
            }
        });

        bindWhiteboardControls(presenter, afterCreate);

        sessionManager.bindBackClick(presenter);
    }

    /**
     * Relies on initAnswerCard having created answerCardController; the dialog result is ignored.
     */
    public void showCardPrompt() {
        answerCardController.showAnswerCardDialog(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean successed) {

            }
        });
    }

    public void setMicEnsureListener(ImageView imageView) {
        sessionManager.bindToolButton(imageView);
    }

    /**
     * Opening the member list hides other overlays except its own drag layout, clears the online
     * dot and flips the panel's visibility.
     */
    public void bindMemberButton(final OnlineListPanel onlinePanel) {
        viewHolder.setOnlineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllViews(onlinePanel.getDragLayout());
                viewHolder.onlinePoint.setVisibility(View.GONE);
                onlinePanel.toggleVisibility();
            }
        });
    }

    /**
     * VISIBLE selects the highlighted members icon; GONE, INVISIBLE or any other value selects the
     * normal one.
     */
    public void setMembersIcon(int visibility) {
        int id = visibility == View.VISIBLE ? R.drawable.btn_live_members_s : R.drawable.btn_live_members_n;
        viewHolder.setOnlineIcon(id);
    }

    public void setLayoutMode(int visibility) {
        sessionManager.setToolVisibility(visibility);
    }

    public void hideLayout() {
        sessionManager.pauseFuncPanel();
    }

    /**
     * Has an effect only in one-to-one live, where the settings panel, tool layout and function
     * panel are closed together.
     */
    public void hideOneToOneView() {
        if (classController.getLecture().lectureType == eLectureType.one_to_one_live) {
            viewHolder.settingView.setVisibility(View.GONE);
            setLayoutMode(View.GONE);
            hideLayout();
        }
    }

    /**
     * A done status makes dismissing the dialog finish the activity with RESULT_OK. A doing status
     * shows onlineCount, and other statuses show the dialog with neither.
     */
    public void showLectureStatus(eLectureStatus status, int onlineCount) {
        LiveStatisticsDialog statisticsDialog = new LiveStatisticsDialog(activity, classController.getLecture(), status);
        if (status == eLectureStatus.done) {
            statisticsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        } else if (status == eLectureStatus.doing) {
            statisticsDialog.setOnlineCount(onlineCount);
        }
        statisticsDialog.show();
    }

    /**
     * 全屏视频
     */
    private ViewGroup fullscreenParent;
    private View fullscreenView;

    public boolean isFullscreen() {
        return fullscreenParent != null;
    }

    public boolean isFullscreenView(View currentParent) {
        return fullscreenParent == currentParent;
    }

    /**
     * Works as a toggle: when something is already fullscreen, this call only exits and ignores
     * its arguments. Otherwise the view is moved from its parent into the fullscreen room and the
     * backdrop is shown.
     */
    public void showFullscreen(ViewGroup parentView, View fullscreenView) {

        if (fullscreenParent != null) {
            exitFullscreen();
            return;
        }
        fullscreenParent = parentView;
        this.fullscreenView = fullscreenView;

        parentView.removeView(fullscreenView);
        viewHolder.fullScreenRoom.addView(this.fullscreenView);

        viewHolder.fullScreenContainer.setVisibility(View.VISIBLE);

        // Moving a view resets its rendering, so the local preview is restarted when the wrapper
        // holds the current user.
        if (parentView instanceof LiveViewWrapper) {
            LiveViewWrapper wrapper = (LiveViewWrapper) parentView;
            SLiveOnlineUser user = wrapper.getHoldUser();
            if (AppGlobals.userSession.isCurrentOnlineUser(user)) {
                notifyLiveCallback();
            }
        }

    }

    /**
     * The view is added back to the end of its parent's child list. Both fields are cleared even
     * when nothing was fullscreen, so calling this twice is harmless.
     */
    public void exitFullscreen() {
        if (fullscreenParent != null) {

            viewHolder.fullScreenRoom.removeView(fullscreenView);
            viewHolder.fullScreenContainer.setVisibility(View.GONE);

            fullscreenParent.addView(fullscreenView);

            // As in showFullscreen, the local preview is restarted when the returned view belongs
            // to the current user.
            if (fullscreenParent instanceof LiveViewWrapper) {
                LiveViewWrapper wrapper = (LiveViewWrapper) fullscreenParent;
                SLiveOnlineUser user = wrapper.getHoldUser();
                if (AppGlobals.userSession.isCurrentOnlineUser(user)) {
                    notifyLiveCallback();
                }
            }
        }
        fullscreenView = null;
        fullscreenParent = null;
    }

    /**
     * A double tap on another user's video toggles fullscreen for the wrapper's first child, and a
     * double tap on the current user's own video does nothing.
     */
    public void bindScreenClick(final LiveViewWrapper wrapper) {
        wrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onSingleTap(SLiveOnlineUser user) {

            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
                if (AppGlobals.userSession.isCurrentOnlineUser(user)) {
                    return;
                }
                if (isFullscreen()) {
                    exitFullscreen();
                } else {
                    showFullscreen(wrapper, wrapper.getChildAt(0));
                }
            }
        });
    }

    /**
     * Returns the group the fullscreen view came from, not the view itself, or null when nothing
     * is fullscreen.
     */
    public View getFullscreenView() {
        return fullscreenParent;
    }

    /**
     * For any user other than the current one, the big stream is requested; the current user's own
     * id is skipped.
     */
    public void muteUser(String userId) {
        if (!AppGlobals.userSession.profile.txImUserId.equals(userId)) {
            liveCallback.switchToBigStream(userId);
        }
    }

    /**
     * For any user other than the current one, the small stream is requested.
     */
    public void unmuteUser(String userId) {
        if (!AppGlobals.userSession.profile.txImUserId.equals(userId)) {
            liveCallback.switchToSmallStream(userId);
        }
    }

    /**
     * Releases the board, then the begin view and its countdown when a begin view was created, and
     * finally clears the IM connection listener.
     */
    public void destroy() {
        if (sessionManager != null) {
            sessionManager.releaseBoard();
        }

        if (beginClassView != null) {
            beginClassView.release();
            cancelCountdown();
        }

        LiveImManager.getInstance().setConnListener((TIMConnListener) null);

    }

    @Override
    public void onReset() {
        // A board reset closes the chat popup when it is showing.
        if (messagePanel != null && messagePanel.isShowing()) {
            messagePanel.dismiss();
        }
    }

    @Override
    public void onBoardChanged(BaseLivePresenter handler) {
        // Opens the whiteboard through the given presenter; the result is ignored.
        handler.openWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean successed) {

            }
        });
    }

    /**
     * True when the current user is the lecture's assistant.
     */
    public boolean hasAssistant() {
        return AppGlobals.userSession.isCurrentUser(this.classController.getLecture().assistant);
    }


    public boolean isTeacher() {
        return AppGlobals.userSession.isCurrentUser(this.classController.getLecture().teacher);
    }

    /**
     * Every change to the message list refreshes the adapter when one is given. A newest message
     * of type TEXT also shows the unread dot that showMessagePanel clears.
     */
    public void bindAnswerListener(LiveImChatManager imManager, ChatAdapter chatAdapter) {
        imManager.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> messages) {
                if (messages.getLast().type == eCmdType.TEXT) {
                    viewHolder.chatPoint.setVisibility(View.VISIBLE);
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the large RTC container's space in the layout, whereas GONE would let other
     * views take it.
     */
    public void setBoardVisible(boolean isVisible) {
        viewHolder.rtcBigContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

}
