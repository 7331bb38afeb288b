/*
 * Runs the live classroom screen both for the host, who previews and pushes video, and for the
 * other participants, who play the pulled stream. onCreate parses the launch intent into liveInfo,
 * builds the views and a LiveManager, and wires the click handlers. It then starts either the host
 * preview and push or the participant playback, and finally applies the first layout. LiveManager
 * reports back through the LivePushView and LiveUserListView methods to update chat, the online
 * list, hand raising, link-mic waiting and notifications, and the room flags in liveInfo decide
 * which controls work. Whiteboard state is kept in step with the server through setWhiteBoardOpen
 * and with other clients through the OPEN_WB and CLOSE_WB commands, and each change posts event 46
 * so switchLayout can recompute between the whiteboard layout (1) and the video layout (2).
 */
package com.quanevan.tyty.inst.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.transition.TransitionManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityLauncher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.GlobalApp;
import com.quanevan.common.cominterface.BoolCallback;
import com.quanevan.common.cominterface.ValueCallback;
import com.quanevan.common.event.EventCallback;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.IMCarrayUser;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.RoomResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ActionMenu;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.TipDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.NewSpanUtils;
import com.quanevan.tyty.common.tools.TimeUtils;
import com.quanevan.tyty.common.ui.DimenUtils;
import com.quanevan.tyty.common.ui.list.LiveUserListView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TimeRecordImageView;
import com.quanevan.tyty.inst.ui.common.BaseLiveActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookToOnlineLive;
import com.quanevan.tyty.inst.ui.whitebord.WhiteBoardFuncs;
import com.quanevan.tyty.inst.ui.whitebord.WhiteBoardPages;
import com.quanevan.tyty.inst.ui.whitebord.WhiteBoardView;
import com.netease.nim.chatroom.demo.lingshi.NimGlobal;
import com.tencent.imsdk.TIMUserStatusListener;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class LivePushActivity extends BaseLiveActivity implements LiveUserListView<SLiveOnlineUser>
        , LivePushView, WhiteBoardFuncs.Callback {
    /**
     * Holds the lecture id and the room parsed from the launch intent in onCreate. Almost every
     * handler reads room flags such as hasSpeak, hasHand, canWhite, hasRecord and openWhiteBoard
     * from it, so the room must be set before initViews dereferences liveInfo.getRoom().
     */
    private LiveInfo liveInfo = new LiveInfo();

    private Button beginPushBtn;
    private LiveVideoLayer pushLayer;

    private LinearLayout beginPushLayout, operControllerLayout, onlineControllerLayout;
    private TextView chatableControllerBtn, handUpControllerBtn;
    private Button stopLiveBtn, exitRoomBtn, openBoardBtn, selectFileBtn;
    private TextView operStatusTxt;
    private ImageView operArrowImg;
    private Group settingGroup;
    private SpinnerLoadingDialog loadingDialog;
    /**
     * Three color resources indexed by setBackgroundColorState, so the valid states are 0, 1 and
     * 2.
     */
    private int[] stateColors = new int[]{R.color.ls_color_black, R.color.ls_plus_text_blue, R.color.ls_color_red};

    // 白板相关变量
    private WhiteBoardView whiteBoard;
    private WhiteBoardPages whiteBoardPages;
    private WhiteBoardFuncs whiteBoardFuncs;
    private FrameLayout whiteBoardContainer;
    private boolean whiteBoardReady = false;

    private TextView onlineNumTxt;      // 在线人数
    private boolean onlineRefreshed = false;

    // 视频控制
    private boolean micEnabled = false; // 麦克风管理
    private ImageView cameraImg, microphoneImg;
    private TimeRecordImageView switchImg, recordImg;   // 切换摄像头、录像
    /**
     * True while scene mode is on. The camera button toggles it, and while it is true the
     * switch-camera button does nothing.
     */
    private boolean sceneSwitched = false;
    private TextView recordTxt;
    private ColorFiltImageView raiseHandImg;        // 举手
    private TextView raiseHandTxt, messageTxt; // 文字
    private ColorFiltImageView messageImg;      // 发送文字消息

    /**
     * True only while the host's begin-push layout is showing and pushing has not started.
     * onCreate sets it for the host, and each path that starts the push clears it.
     * computeLayoutMode and switchLayout read it to pick the layout and the begin-push visibility.
     */
    private boolean isPushing = false;

    // 聊天
    private ListView chatList;           // 聊天内容
    private boolean chatPaused = false;
    private boolean sceneAvailable = true;

    // 在线学生
    private View onlineColumn;
    private ImageView onlineNumArrow;
    private PullToRefreshListView onlineUsersList;

    private View headerView;
    /**
     * The user shown as the online list header, set by setHeaderUser, or null when there is none.
     * It decides whether the online list may open, whether a playback failure shows a retry
     * dialog, and whom a participant notifies when a link-mic wait times out.
     */
    private SLiveOnlineUser connectedUser;
    /**
     * Set by the host's invite menu item and read only by the link-mic timeout task, which sends
     * LINK_MIC_FAILED to this user.
     */
    private SLiveOnlineUser linkMicUser;    // 准备连麦的学生用户：仅在连麦超时时使用
    private LiveManager liveManager;
    private LiveInfoPanel liveInfoPanel;
    private ChatMenu chatMenu;

    private ActionMenu.ActionPopup popupMenu;      // 用户操作菜单
    /**
     * Created in showLinkMicWaiting and cleared by dismissLinkMicWaiting. While it is non-null, a
     * timeout may still be pending on handler.
     */
    private Runnable timeoutTask;       // 连麦超时任务
    /**
     * Main-looper handler created lazily in the same call that creates timeoutTask, so it is
     * non-null whenever timeoutTask is.
     */
    private Handler handler;

    /**
     * Set after the first switchLayoutMode call, so leaveRoom runs at most once while
     * releaseResources may run again.
     */
    private boolean exited = false;
    /**
     * The last orientation code, 0 to 3, that the phone orientation listener passed to
     * liveManager.setOrientation. It is kept so only changes are reported.
     */
    private int currentOrientation = 0;
    private OrientationEventListener orientationListener;

    // 通知
    private ConstraintLayout parentContainer, notifyContainer;
    /**
     * Both sets are cloned from the initial layout in initViews. switchLayout copies whichever set
     * was applied last into the other before editing it, so each mode starts from the current
     * layout.
     */
    private ConstraintSet portraitConstraints, landscapeConstraints;
    /**
     * Constraint sets for the notification banner, cloned from its initial layout. showNotify
     * edits and applies the shown set, while hideNotify applies the unedited hidden set.
     */
    private ConstraintSet notifySetShown, notifySetHidden;
    private ImageView notifyBgImg;
    private TextView notifyMessageTxt;

    /**
     * Number of flower notifications still on screen. Each one adds 1 and removes 1 after 2000 ms,
     * and the banner hides when the count returns to 0.
     */
    private int flowerCount = 0;
    /**
     * The mode switchLayout last applied, 1 or 2, or -1 until the first layout is applied. The
     * local variable in computeLayoutMode shadows this field.
     */
    private int layoutMode = -1;

    /**
     * Applies dimension-based text sizes to the labels and buttons of the inflated layout. It
     * needs only the content view, so initViews calls it right after taking the constraint
     * snapshots.
     */
    private void applyFontSizes() {
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_user_name_teacher), R.dimen.text_button_name_mini_font);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_live_time_teacher), R.dimen.text_timer_mini_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_begin_push), R.dimen.text_button_normal_font);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_oper_num_txt), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_online_num_txt), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_microphone_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_camera_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_switch_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_record_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_raisehand_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_message_tv), R.dimen.text_additional_desc_font_small);
        DimenUtils.applyTextSize(activity, (TextView) findViewById(R.id.live_view_user_name_student), R.dimen.text_button_name_mini_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_open_white_board_btn), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_select_file_btn), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_exitRoom_btn), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_stop_live_btn), R.dimen.text_button_bottom_font);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_chatable_controller_btn), R.dimen.font_text_t7);
        DimenUtils.applyTextSize(activity, (Button) findViewById(R.id.live_view_handup_able_controller_btn), R.dimen.font_text_t7);
    }

    /**
     * Registers the IM status listener so that a forced offline maps to onLoginKicked(1) and an
     * expired user signature maps to onLoginKicked(2).
     */
    private void initImListener() {
        LiveImManager.getInstance().setUserStatusListener2(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                onLoginKicked(1);
            }

            @Override
            public void onUserSigExpired() {
                onLoginKicked(2);
            }
        });

    }

    /**
     * Wires the buttons of the screen to LiveManager, the whiteboard helpers and the dialogs, and
     * registers the layout event. It uses fields assigned in initViews, so it must run after
     * initViews.
     */
    private void bindClickListeners() {
        // 创建课堂
        beginPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when tryBeginAction returns true. The response handler calls
                // hideLoading and endAction before it checks the result, so both run on success
                // and on failure.
                if (tryBeginAction()) {
                    showLoading();
                    Services.liveService.createRoom(liveInfo.getLiveId(), new ResponseCallback<RoomResponse>() {
                        @Override
                        public void onResponse(RoomResponse result, Exception ex) {
                            hideLoading();
                            endAction();
                            if (ErrorToaster.handleResultInActivity(result, ex, SkinResourcesUtils.getString(R.string.tst_c_jian))) {
                                // On success the created room replaces the one from the intent, so
                                // later reads of pushUrl, canWhite and the other flags see the new
                                // room. Pushing then starts, and LIVE_CREATE is sent through
                                // liveManager.
                                liveInfo.setRoom(result.room);
                                //开始推流
                                liveManager.startPush(result.room.pushUrl);
                                liveManager.sendCommand(eCmdType.LIVE_CREATE, liveManager);
                                beginPushLayout.setVisibility(View.GONE);
                                // isPushing is cleared before switchLayout runs, so
                                // computeLayoutMode can return 2 when no whiteboard is joined and
                                // the host moves from the begin-push layout to the video layout.
                                isPushing = false;
                                recordImg.reset();

                                openBoardBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
                                selectFileBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
                                switchLayout(computeLayoutMode());
                                // The settings click handler and the back key handler compare the
                                // status text with this same string, so setting it is what lets
                                // the settings panel open.
                                operStatusTxt.setText(SkinResourcesUtils.getString(R.string.button_c_zuo));
                                operArrowImg.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });

        // 录像
        recordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only when the room is not already recording and the live
                // connection is up. Otherwise the timer view is reset and nothing is recorded.
                if (!liveInfo.getRoom().hasRecord) {
                    if (liveManager.isConnected()) {
                        recordImg.start();
                        setBackgroundDrawable(recordImg, R.drawable.ls_live_btn_videotape_s);
                        liveManager.startRecord();
                        recordTxt.setText(SkinResourcesUtils.getString(R.string.button_lxz));
                    } else {
                        recordImg.reset();
                    }
                    Log.i("51LivePushActivity", "点击了录播");
                }
            }
        });

        // 麦克风状态
        microphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and then passed to liveManager with the icon. Each tap
                // therefore alternates between enabling and disabling the microphone, starting
                // from disabled.
                micEnabled = !micEnabled;
                liveManager.setMicState(microphoneImg, micEnabled);
            }
        });

        // 摄像头状态
        cameraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles scene mode. The current flag picks disable or enable and the matching
                // icon, and then the flag is inverted, so the first tap enables scene mode.
                if (sceneSwitched) {
                    liveManager.disableSceneMode();
                    setBackgroundDrawable(cameraImg, R.drawable.ls_live_btn_scene_n);
                } else {
                    liveManager.enableSceneMode();
                    setBackgroundDrawable(cameraImg, R.drawable.ls_live_btn_scene_s);
                }
                sceneSwitched = !sceneSwitched;
            }
        });

        // 未开启场景模式时才可切换镜头
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the camera is ignored while scene mode is on. After a switch, the
                // button starts its countdown with 5.
                if (!sceneSwitched) {
                    liveManager.switchCamera();
                    switchImg.startCountdown(5);
                }
            }
        });

        // 是否在连麦中：不准举手
        raiseHandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raise hand works only when the room allows hands and the current user is not on
                // the link-mic list. The command is sent first, the hand state is stored through
                // setHandUpState only when the command succeeds, and the icon changes only when
                // that call also succeeds.
                if (liveInfo.getRoom().hasHand && !liveManager.isLinkMic(AppConfig.userManager.currentUser.userId)) {
                    showLoading();
                    // 举手、放手
                    toggleHandUp(new BoolCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (!isSuccess) {
                                hideLoading();
                            } else {
                                // The tag still holds the old value here because setHandRaised has
                                // not run yet, so state is true exactly when toggleHandUp has just
                                // sent HANDS_UP. Example: tag 0 sends HANDS_UP, state is true, and
                                // the tag becomes 1 after success.
                                final boolean state = getRaiseHandState() == 0;
                                liveManager.setHandUpState(state, AppConfig.userManager.currentUser.userId, new BoolCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        hideLoading();
                                        if (isSuccess) {
                                            setHandRaised(state);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // The raise-hand button starts unclickable. setRaiseHandClickable and resetRaiseHand turn
        // it on later.
        updateRaiseHandState(false);

        messageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens for everyone when the room's hasSpeak is true, and for the host in
                // every case.
                if (liveInfo.getRoom().hasSpeak || liveManager.isHost()) {
                    // The menu is built once and reused, so its send listener stays bound to
                    // sendChatMessage for later taps.
                    if (chatMenu == null) {
                        chatMenu = new ChatMenu(LivePushActivity.this);
                        chatMenu.setSendListener(new ChatMenu.OnSendListener() {
                            @Override
                            public void onSend(String text, ChatMenu.SendCallback callback) {
                                LivePushActivity.this.sendChatMessage(text, callback);
                            }
                        });
                    }
                    chatMenu.show();
                }
            }
        });

        // 直接退出房间
        exitRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When connected, leaving asks for confirmation. An opened whiteboard is closed
                // first, and exitRoom runs in the close callback whatever the result, so the room
                // is left even if closing fails.
                if (liveManager.isConnected()) {
                    MessageDialog dialog = new MessageDialog(activity);

                    dialog.setTitle(R.string.title_t_shi);
                    dialog.setMessage(R.string.message_dig_sure_exit_live_room);
                    dialog.setCancelButton(R.string.button_q_xiao);

                    dialog.setConfirm(R.string.button_q_ding_confirm, new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            // 1、首先关闭白板、再退出房间
                            if (whiteBoard != null && whiteBoard.isOpened()) {
                                closeWhiteBoard(new BoolCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        liveManager.exitRoom();
                                    }
                                });
                            } else {
                                // 2、直接退出房间
                                liveManager.exitRoom();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Without a connection there is nothing to leave, so the screen hides settings
                    // and finishes with RESULT_OK right away.
                    settingGroup.setVisibility(View.GONE);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // 停止直播按钮
        stopLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the live class always asks for confirmation before liveManager.stopLive
                // runs.
                MessageDialog dialog = new MessageDialog(activity);

                dialog.setTitle(R.string.title_t_shi);
                dialog.setMessage(R.string.message_dig_sure_stop_live);
                dialog.setCancelButton(R.string.button_q_xiao);

                dialog.setConfirm(R.string.button_q_ding_confirm, new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        liveManager.stopLive();
                    }
                });
                dialog.show();
            }
        });

        // 选择课件
        selectFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the settings panel first. The arrow rotation is read back from the group,
                // so it becomes 270, the value used whenever settings are hidden.
                settingGroup.setVisibility(View.GONE);
                operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);

                if (whiteBoard != null) {
                    // When the board already has content ready, this button closes the whiteboard.
                    // Otherwise it asks for a lesson and opens it.
                    if (whiteBoard.isBoardReady()) {
                        // 已打开课件时关闭白板
                        closeWhiteBoard(null);
                    } else {
                        pickBookLesson(new ValueCallback<String>() {
                            @Override
                            public void onValue(final String fileUrl) {
                                // An empty or null id means the picker returned nothing or the
                                // choice was rejected, so nothing is opened. The value passed on
                                // to openFile is the lesson id from pickBookLesson.
                                if (!TextUtils.isEmpty(fileUrl)) {
                                    // When the board is not joined yet, it is opened first and the
                                    // file is opened only if that succeeds. Both paths then set
                                    // the labels for an open file and post event 46 with 2 so the
                                    // layout is recomputed.
                                    if (whiteBoard != null && !whiteBoard.isOpened()) {
                                        // 先进入白板再打开课件
                                        openWhiteBoard(new BoolCallback() {
                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                if (!isSuccess) {
                                                    return;
                                                }
                                                whiteBoard.openFile(fileUrl, new BoolCallback() {
                                                    @Override
                                                    public void onResult(boolean isSuccess) {
                                                        updateButtonLabels(false, true);
                                                        AppConfig.appEnv.eventBus.post(46, 2);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        whiteBoard.openFile(fileUrl, new BoolCallback() {
                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                // 更新按钮labels
                                                updateButtonLabels(false, true);
                                                AppConfig.appEnv.eventBus.post(46, 2);
                                            }
                                        });
                                        // Only in this path, where the board was already open,
                                        // chat is disabled right after the file request, without
                                        // waiting for its result.
                                        setChatEnabled(false);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // 开关白板
        openBoardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingGroup.setVisibility(View.GONE);
                operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);

                // With board content ready, the board is hidden locally without telling the
                // server. When the board is not joined, it is opened. When it is joined but not
                // ready, it is closed through the server.
                if (whiteBoard != null) {
                    if (whiteBoard.isBoardReady()) {
                        whiteBoard.hideBoard();
                        updateButtonLabels(true, false);
                    } else {
                        if (whiteBoard != null && !whiteBoard.isOpened()) {
                            openWhiteBoard(new BoolCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    AppConfig.appEnv.eventBus.post(46, 2);
                                }
                            });
                        } else {
                            // 关闭白板
                            closeWhiteBoard(null);
                        }
                    }
                }
            }
        });

        // 发言控制按钮
        chatableControllerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the inverse of the room's current hasSpeak, so each tap toggles speaking
                // for everyone.
                liveManager.setAllSpeak(getActivity(), !liveInfo.getRoom().hasSpeak);
            }
        });

        // 举手上台控制按钮
        handUpControllerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the inverse of the room's hasHand flag, so each tap toggles hand raising
                // for the whole class.
                liveManager.setAllHandUp(getActivity(), !liveInfo.getRoom().hasHand);
            }
        });

        // 在线列表
        onlineNumArrow = (ImageView) findView(R.id.live_view_online_num_img);
        onlineControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list closes when it is already visible or when there is no one to show (no
                // online users and no header user). Otherwise it opens and the settings panel
                // closes, so only one of the two panels shows at a time.
                if (liveManager.getOnlineUsers().size() == 0 && connectedUser == null
                        || onlineColumn.getVisibility() == View.VISIBLE) {
                    setOnlineListVisible(false);
                } else {
                    setOnlineListVisible(true);

                    settingGroup.setVisibility(View.GONE);
                    operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);
                }
            }
        });

        // 设置
        operControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status text equals the button_c_zuo string only after the host has started
                // pushing, so only then does a tap open settings. In every other case the tap asks
                // to leave, and exitRoomAndNotify finishes the screen in its callback whatever the
                // result.
                if (operStatusTxt.getText().equals(SkinResourcesUtils.getString(R.string.button_c_zuo))) {
                    toggleSettings();
                } else {
                    MessageDialog.showDialog(
                            activity,
                            SkinResourcesUtils.getString(R.string.title_t_shi),
                            SkinResourcesUtils.getString(R.string.message_dig_sure_exit_live_room_no_speaking),
                            SkinResourcesUtils.getString(R.string.button_q_xiao),
                            SkinResourcesUtils.getString(R.string.button_q_ding),
                            new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onClick(View view) {
                                    liveManager.exitRoomAndNotify(new BoolCallback() {
                                        @Override
                                        public void onResult(boolean isSuccess) {
                                            settingGroup.setVisibility(View.GONE);
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                }
                            }
                    );
                }

                // When TimeUtils.diff between the server clock's now and the room's endTime is
                // positive, the leave button is hidden. This check runs on every tap of the panel.
                if (TimeUtils.diff(AppConfig.serverClock.timeline.now(), liveInfo.getRoom().endTime) > 0L) {
                    exitRoomBtn.setVisibility(View.GONE);
                }
            }
        });

        // Event 46 carries a layout mode. The whiteboard paths post 2, which switchLayout treats
        // as a request to recompute the mode. Payloads that are not Integers are ignored.
        registerEvent(46, new EventCallback() {
            @Override
            public void onEvent(int eventCode, Object data) {
                if (data != null && data instanceof Integer) {
                    int mode = (Integer) data;
                    switchLayout(mode);
                }
            }
        });
    }

    /**
     * 切换设置界面
     */
    private void toggleSettings() {

        // The board buttons are refreshed before settings show. With a joined board, both buttons
        // show and their labels follow isBoardReady. Otherwise, and only when connected, the
        // labels reset and visibility follows canWhite.
        if (whiteBoard != null && whiteBoard.isOpened()) {
            updateButtonLabels(!whiteBoard.isBoardReady(), whiteBoard.isBoardReady());
            openBoardBtn.setVisibility(View.VISIBLE);
            selectFileBtn.setVisibility(View.VISIBLE);
        } else {
            if (liveManager.isConnected()) {
                updateButtonLabels(false, false);
                openBoardBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
                selectFileBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
            }
        }

        // Flips the panel and sets the arrow to 90 when shown and 270 when hidden. The online list
        // is always closed, so the two panels never overlap.
        settingGroup.setVisibility(settingGroup.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);

        setOnlineListVisible(false);
    }

    /**
     * 初始化白板翻页与功能栏
     */
    private void initWhiteBoardFuncs() {
        // Binds the page number and the previous and next buttons to the board, then builds the
        // function bar. The bar receives a flag saying whether the current user is the room's
        // teacher.
        whiteBoardPages = new WhiteBoardPages();
        whiteBoardPages.container = (ViewGroup) findView(R.id.live_push_page_container);
        whiteBoardPages.pageNumTxt = (TextView) findView(R.id.live_push_pages_number);
        whiteBoardPages.prePageBtn = findView(R.id.live_push_pre_page);
        whiteBoardPages.nextPageBtn = findView(R.id.live_push_next_page);
        whiteBoard.bindPages(whiteBoardPages);

        whiteBoardPages.prePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteBoard.prePage();
            }
        });

        whiteBoardPages.nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteBoard.nextPage();
            }
        });

        LinearLayout funcContainer = (LinearLayout) findView(R.id.ls_push_white_board_func_container);

        whiteBoardFuncs = new WhiteBoardFuncs(this, funcContainer, AppConfig.userManager.isSelf(liveInfo.getRoom().teacherId));
    }

    private void initViews() {

        // Looks up the views, builds the whiteboard and LiveManager, and sets the initial button
        // states from the room. The room must already be parsed because many lines here
        // dereference liveInfo.getRoom().
        parentContainer = (ConstraintLayout) findView(R.id.live_view_parent_container);
        portraitConstraints = new ConstraintSet();
        landscapeConstraints = new ConstraintSet();
        // Both sets are snapshots of the same inflated layout, so the first switchLayout starts
        // from the XML constraints.
        portraitConstraints.clone(parentContainer);
        landscapeConstraints.clone(parentContainer);

        applyFontSizes();

        // 白板
        whiteBoard = new WhiteBoardView(activity);
        whiteBoardContainer = (FrameLayout) findView(R.id.live_push_white_board_container);
        whiteBoard.attachTo(whiteBoardContainer);

        initWhiteBoardFuncs();

        // 进入课堂的时候白板已打开
        if (liveInfo.getRoom() != null && liveInfo.getRoom().openWhiteBoard) {
            // 教师端关闭上次的白板
            if (AppConfig.userManager.isSelf(liveInfo.getRoom().teacherId)) {
                // If the board was left open from an earlier session, the teacher closes it on
                // entry: the server is told to close, and CLOSE_WB is sent whatever the response.
                // Other users join the open board instead.
                setWhiteBoardOpen(eOpenType.close, new ResponseCallback<UserLecturesDateResponse>() {
                    @Override
                    public void onResponse(UserLecturesDateResponse result, Exception ex) {
                        // 发送信令关闭白板
                        liveManager.sendCommand(eCmdType.CLOSE_WB, null);
                    }
                });
            } else {
                openWhiteBoard(new BoolCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        AppConfig.appEnv.eventBus.post(46, 2);
                    }
                });
            }
        }

        // 开始推流
        beginPushBtn = (Button) findView(R.id.live_view_begin_push);
        beginPushLayout = (LinearLayout) findView(R.id.live_view_begin_push_layout);

        // LiveManager receives this activity and the shared liveInfo. The state listener opens the
        // board when isAdd is true and otherwise clears it locally. Both cases post event 46 so
        // the layout follows.
        liveManager = new LiveManager(activity, this, liveInfo);
        liveManager.setStateListener(new LiveManager.StateListener() {
            @Override
            public void onStateChanged(boolean isAdd) {
                if (isAdd) {
                    // 进入白板
                    openWhiteBoard(new BoolCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            AppConfig.appEnv.eventBus.post(46, 2);
                        }
                    });
                } else {
                    // 关闭白板
                    whiteBoard.hideBoard();
                    whiteBoard.clearContent();
                    whiteBoardContainer.setVisibility(View.GONE);
                    whiteBoardFuncs.setVisible(false);
                    AppConfig.appEnv.eventBus.post(46, 2);
                }
            }
        });

        // 麦克风
        microphoneImg = (ImageView) findView(R.id.live_view_microphone_img);
        ((TextView) findViewById(R.id.live_view_microphone_tv)).setText(SkinResourcesUtils.getString(R.string.button_mkf));
        // 摄像头
        cameraImg = (ImageView) findView(R.id.live_view_camera_img);
        ((TextView) findViewById(R.id.live_view_camera_tv)).setText(SkinResourcesUtils.getString(R.string.button_sxt));
        // 切换摄像头
        switchImg = (TimeRecordImageView) findView(R.id.live_view_switch_img);
        ((TextView) findViewById(R.id.live_view_switch_tv)).setText(SkinResourcesUtils.getString(R.string.button_qhjt));
        //录像按钮
        recordImg = (TimeRecordImageView) findView(R.id.live_view_record_img);
        recordTxt = (TextView) findView(R.id.live_view_record_tv);
        recordTxt.setText(SkinResourcesUtils.getString(R.string.button_kqlx));
        // 举手
        raiseHandImg = (ColorFiltImageView) findView(R.id.live_view_raisehand_img);
        // Tag 0 is the lowered-hand state that getRaiseHandState reads.
        raiseHandImg.setTag(0);
        raiseHandTxt = (TextView) findView(R.id.live_view_raisehand_tv);
        raiseHandTxt.setText(SkinResourcesUtils.getString(R.string.button_j_shou));
        // 对话框
        messageImg = (ColorFiltImageView) findView(R.id.live_view_message_img);
        messageTxt = (TextView) findView(R.id.live_view_message_tv);
        messageTxt.setText(SkinResourcesUtils.getString(R.string.button_fxx));

        // 聊天内容
        chatList = (ListView) findView(R.id.live_chat_lv);

        // 在线人员列表
        onlineColumn = findView(R.id.live_view_online_column_container);
        // The group speak and hand controls are shown only to the host.
        findView(R.id.live_view_group_manager_container).setVisibility(liveManager.isHost() ? View.VISIBLE : View.GONE);
        chatableControllerBtn = (TextView) findView(R.id.live_view_chatable_controller_btn);
        handUpControllerBtn = (TextView) findView(R.id.live_view_handup_able_controller_btn);
        chatableControllerBtn.setText(liveInfo.getRoom().hasSpeak ? getStr(R.string.button_qyjy) : getStr(R.string.button_q_xiao));
        handUpControllerBtn.setText(liveInfo.getRoom().hasHand ? getStr(R.string.button_jzjs) : getStr(R.string.button_q_xiao));
        setBackgroundDrawable(chatableControllerBtn, R.drawable.bg_s_tran_stro_theme_c_25);
        setBackgroundDrawable(handUpControllerBtn, R.drawable.bg_s_tran_stro_theme_c_25);

        onlineNumTxt = (TextView) findView(R.id.live_view_online_num_txt);
        // Shows 1 until LiveManager reports a count through updateOnlineNum.
        onlineNumTxt.setText(String.format(getStr(R.string.button_z_xian_enq_s), 1));

        operStatusTxt = (TextView) findView(R.id.live_view_oper_num_txt);
        operArrowImg = (ImageView) findView(R.id.live_view_oper_num_img);

        onlineUsersList = (PullToRefreshListView) findView(R.id.live_push_online_users_ptrlv);
        ((ListView) onlineUsersList.getRefreshableView()).setSelector(SkinResourcesUtils.getDrawable(R.color.transparent));

        // Divider height is 2 converted to pixels by the app's dimension helper.
        onlineUsersList.setDividerHeight(AppConfig.appEnv.dimens.toPx(2));

        settingGroup = (Group) findView(R.id.live_view_setting_layout);
        openBoardBtn = (Button) findView(R.id.live_view_open_white_board_btn);
        stopLiveBtn = (Button) findView(R.id.live_view_stop_live_btn);
        exitRoomBtn = (Button) findView(R.id.live_view_exitRoom_btn);
        selectFileBtn = (Button) findView(R.id.live_view_select_file_btn);

        // Button texts, chat availability and raise-hand availability start from the room's
        // hasSpeak and hasHand flags.
        setButtonStates(liveInfo.getRoom().hasSpeak, liveInfo.getRoom().hasHand);
        setChatEnabled(liveInfo.getRoom().hasSpeak);
        setRaiseHandEnabled(liveInfo.getRoom().hasHand);

        openBoardBtn.setText(SkinResourcesUtils.getString(R.string.button_dkbb));
        selectFileBtn.setText(SkinResourcesUtils.getString(R.string.button_dkkw));
        exitRoomBtn.setText(SkinResourcesUtils.getString(R.string.button_zslk));
        stopLiveBtn.setText(SkinResourcesUtils.getString(R.string.button_jskc));

        liveInfoPanel = new LiveInfoPanel(activity);

        // A teacher who enters a lecture in progress with no board open gets the board buttons
        // when the room's canWhite is true.
        if (liveInfo.getRoom() != null && AppConfig.userManager.isSelf(liveInfo.getRoom().teacherId) && !liveInfo.getRoom().openWhiteBoard && liveInfo.getRoom().lectureStatus == eLectureStatus.doing) {
            openBoardBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
            selectFileBtn.setVisibility(liveInfo.getRoom().canWhite ? View.VISIBLE : View.GONE);
        }
        operControllerLayout = (LinearLayout) findView(R.id.live_view_oper_controller);
        onlineControllerLayout = (LinearLayout) findView(R.id.live_view_online_controller);

        notifyContainer = (ConstraintLayout) findView(R.id.live_push_notify_view_container);
        notifySetShown = new ConstraintSet();
        notifySetHidden = new ConstraintSet();
        notifySetShown.clone(notifyContainer);
        notifySetHidden.clone(notifyContainer);

        notifyBgImg = (ImageView) findView(R.id.live_push_notify_bg_img);
        notifyMessageTxt = (TextView) findView(R.id.live_push_notify_message_txt);
    }

    /**
     * On a pad, the orientation is sent once as Configuration.ORIENTATION_PORTRAIT, which is 1. On
     * phones, a sensor listener maps angles to codes and forwards each change to liveManager. If
     * the device cannot detect orientation, the listener stays disabled.
     */
    private void initOrientation() {
        if (AppConfig.appEnv.isPad) {
            if (liveManager != null) {
                liveManager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    int oldOrientation = currentOrientation;
                    if (orientation == ORIENTATION_UNKNOWN) {
                        // 手机平放在桌面上，无法判断方向
                        return;
                    }
                    if (currentOrientation < 0) {
                        currentOrientation = 0;
                    }
                    // Codes: 315 to 44 degrees gives 1, 45 to 134 gives 2, 135 to 224 gives 3, and
                    // 225 to 314 leaves 0. Example: 100 degrees gives 2, and 270 degrees gives 0.
                    int newOrientation = 0;
                    //手机竖向为 1
                    if (orientation >= 315 || orientation < 45) {
                        newOrientation = 1;
                    }
                    //手机横置为 2
                    else if (orientation > 44 && orientation < 135) {
                        newOrientation = 2;
                    }
                    //手机反向竖置为 3
                    else if (orientation > 134 && orientation < 225) {
                        newOrientation = 3;
                    }
                    // Only a change of code reaches liveManager, so jitter within one range sends
                    // nothing.
                    if (currentOrientation != newOrientation) {
                        currentOrientation = newOrientation;
                        if (liveManager != null) {
                            liveManager.setOrientation(newOrientation);
                        }
                    }
                }
            };
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    /**
     * 布局模式：1 为白板布局，2 为视频布局
     */
    private int computeLayoutMode() {
        // Returns 2 only when the begin-push layout is not showing and a whiteboard exists but is
        // not joined, and 1 otherwise. Examples: a host before pushing gets 1, after pushing with
        // no board joined gets 2, and with a joined board gets 1.
        int layoutMode = 1;
        if (!isPushing) {
            if (whiteBoard != null && !whiteBoard.isOpened()) {
                layoutMode = 2;
            } else if (!liveManager.isHost() && whiteBoard != null && !whiteBoard.isOpened()) {
                layoutMode = 2;
            }
        }
        return layoutMode;
    }

    /**
     * Releases each helper only if it exists, and nulls the popup, the board and the chat menu, so
     * repeated calls through switchLayoutMode skip what is already gone.
     */
    private void releaseResources() {
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
        if (liveManager != null) {
            liveManager.release();
        }
        if (whiteBoard != null) {
            whiteBoard.destroy();
            whiteBoard = null;
        }
        if (chatMenu != null) {
            chatMenu.dismiss();
            chatMenu = null;
        }
        // Cancels a pending link-mic timeout. handler is non-null here because showLinkMicWaiting
        // creates it in the same call that creates timeoutTask.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Returns the raise-hand tag: 0 for lowered, 1 for raised, or -1 when the tag is not an
     * Integer. Callers treat any value other than 0 as raised.
     */
    private int getRaiseHandState() {
        return raiseHandImg.getTag() instanceof Integer ? (int) raiseHandImg.getTag() : -1;
    }

    /**
     * When camera or microphone permission is missing, shows a one-button notice. Confirming does
     * nothing, so the screen stays open.
     */
    private void checkPermissions() {
        if (!PermissionUtils.Checker.canUseCamera(this) || !PermissionUtils.Checker.canUseMic(this)) {
            MessageDialog.showSingleButtonDialog(this,
                    SkinResourcesUtils.getString(R.string.title_qxdj),
                    SkinResourcesUtils.getString(R.string.message_tst_camera_and_mic_permission_disabled),
                    SkinResourcesUtils.getString(R.string.button_q_ding),
                    new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        }
    }

    /**
     * Hides the container first, then animates the notify constraints back to their hidden
     * snapshot.
     */
    private void hideNotify() {
        notifyContainer.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(notifyContainer);
        notifySetHidden.applyTo(notifyContainer);
    }

    /**
     * 开启直播
     */
    public static void start(BaseActivity activity, SLecture lecture, boolean isBegin, ActivityLauncher.OnResult onLaunchCallback) {
        // On a pad, a teacher gets a tip dialog instead of the live screen. Everyone else launches
        // through LiveInfo.launch with the live action, the lecture, the isBegin flag and the
        // result callback.
        if (AppConfig.appEnv.isPad && AppConfig.userManager.isTeacher()) {
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.setMessage(R.string.message_tst_not_allowed_to_have_live_classes_on_personal_computer_for_students);
            tipDialog.setButton(R.string.button_zdl);
            tipDialog.show();
        } else {
            LiveInfo.launch(activity, "com.quanevan.action.ACTION_LIVE", lecture, isBegin, onLaunchCallback);
        }
    }

    /**
     * 关闭白板
     */
    private void closeWhiteBoard(final BoolCallback onClose) {
        // Asks the server to close the board first, and only on success sends CLOSE_WB and tears
        // the board down locally. onClose may be null; it receives the command's result, or false
        // when the server call fails.
        setWhiteBoardOpen(eOpenType.close, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onResponse(UserLecturesDateResponse result, Exception ex) {
                if (ErrorToaster.handleResult(LivePushActivity.this.getActivity(), result, ex, SkinResourcesUtils.getString(R.string.description_gbbb), false, false)) {
                    // 发送信令关闭白板
                    liveManager.sendCommand(eCmdType.CLOSE_WB, new BoolCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (onClose != null) {
                                onClose.onResult(isSuccess);
                            }
                        }
                    });
                    // Local teardown runs right after the command is sent, without waiting for its
                    // callback. It then posts event 46 to recompute the layout and resets both
                    // button labels.
                    whiteBoard.hideBoard();
                    whiteBoard.clearContent();
                    AppConfig.appEnv.eventBus.post(46, 2);
                    whiteBoardContainer.setVisibility(View.GONE);
                    whiteBoardFuncs.setVisible(false);
                    updateButtonLabels(false, false);
                } else {
                    // On server failure the board stays as it is, and only the caller is told
                    // false.
                    if (onClose != null) {
                        onClose.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * 打开课件
     */
    private void pickBookLesson(final ValueCallback<String> onPicked) {

        // Opens the book picker and reports the chosen lesson id. It reports null when nothing
        // came back or the result has neither a lesson nor a book. It reports an empty string,
        // after a toast, when the lesson has no photo or the book is a video. Otherwise it reports
        // the lesson's or the book's lessonId.
        SelectBookActivity.start(activity,
                SelectBookToOnlineLive.create(false),
                new SelectBookActivity.Parameter(true, false, false, true, false),
                new ActivityLauncher.OnResult() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        String lessonId = null;
                        if (data != null) {
                            SelectBookToOnlineLive.Parameter result = IntentUtils.getExtra(data, SelectBookToOnlineLive.Parameter.class);

                            if (result != null) {
                                if (result.lesson != null) {
                                    // 只支持带图片的课件
                                    if (!result.lesson.hasPhoto) {
                                        ToastUtils.showShortToast(activity, SkinResourcesUtils.getString(R.string.message_tst_only_support_pic_format));
                                        onPicked.onValue("");
                                        return;
                                    }
                                    lessonId = result.lesson.lessonId;
                                } else if (result.book != null) {
                                    if (result.book.bookType == eBookType.video) {
                                        ToastUtils.showShortToast(activity, SkinResourcesUtils.getString(R.string.message_tst_only_support_pic_format));
                                        onPicked.onValue("");
                                        return;
                                    }
                                    lessonId = result.book.lessonId;
                                }
                            }
                        }
                        onPicked.onValue(lessonId);
                    }
                });
    }

    /**
     * 通知服务器白板状态
     */
    private void setWhiteBoardOpen(final eOpenType openType, final ResponseCallback<UserLecturesDateResponse> callback) {
        // Shows loading, sends the open or close state to the server, and on success hides
        // settings and records the new openWhiteBoard flag in the room. The callback is called in
        // every case and must not be null, so callers check the result themselves.
        showLoading();
        Services.socialActivityService.getLiveRoomWhiteboard(liveInfo.getLiveId(), openType, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onResponse(UserLecturesDateResponse result, Exception ex) {
                hideLoading();
                if (ErrorToaster.handleResult(LivePushActivity.this.getActivity(), result, ex, SkinResourcesUtils.getString(openType == eOpenType.open ? R.string.description_dkbb : R.string.description_gbbb), false)) {
                    settingGroup.setVisibility(View.GONE);
                    operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);

                    liveInfo.getRoom().openWhiteBoard = openType == eOpenType.open;
                }
                callback.onResponse(result, ex);
            }
        });
    }

    private void sendChatMessage(String text, final ChatMenu.SendCallback callback) {

        // Forwards the text to liveManager and calls onSent only on success, so a failed send
        // leaves the chat menu's callback uncalled.
        liveManager.sendChatText(text, new BoolCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    callback.onSent();
                }
            }
        });
    }

    /**
     * 进入白板
     */
    private void openWhiteBoard(final BoolCallback callback) {

        // Joining needs the user's accid, the room's cloudRoomId and the teacher's accid. If any
        // of them is empty, the values are logged and the callback gets false without the board
        // being contacted.
        String userAccid = AppConfig.userManager.currentUser.wyAccid;
        String sessionId = liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().cloudRoomId) ? liveInfo.getRoom().cloudRoomId : "";
        String teacherWyAccid = liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().teacherWyAccid) ? liveInfo.getRoom().teacherWyAccid : "";
        if (TextUtils.isEmpty(userAccid) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(teacherWyAccid)) {

            Services.logService.log(eLogTopic.error, getClass().getSimpleName() + "_initWhiteBoard", "whiteboard_empty_param",
                    "白板登录用户名==" + userAccid + "__initRTSView的sessionId__" + sessionId + "__teacherMyWyAccid__" + teacherWyAccid);

            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            // The IM id is the user id followed by a fixed suffix. The board is joined only after
            // checkLogin succeeds.
            String imId = String.format("%s_tyty", AppConfig.userManager.currentUser.userId);
            NimGlobal.var.userManager.checkLogin(userAccid, imId, new BoolCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        showLoading();
                        whiteBoard.join(liveInfo.getRoom().cloudRoomId, AppConfig.userManager.currentUser.wyAccid, liveInfo.getRoom().teacherWyAccid, new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                hideLoading();
                                if (!isSuccess) {
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                } else {
                                    // After a successful join, the board and its function bar show
                                    // and chat is hidden to make room.
                                    whiteBoardContainer.setVisibility(View.VISIBLE);
                                    whiteBoardFuncs.setVisible(true);
                                    // 隐藏聊天框
                                    setChatVisible(false);
                                    // 只有老师才通知服务器打开白板
                                    if (AppConfig.userManager.isSelf(liveInfo.getRoom().teacherId)) {
                                        // Only the room's teacher reports the open state to the
                                        // server and then broadcasts OPEN_WB; other users just get
                                        // true. When there is no callback, the labels are updated
                                        // with updateButtonLabels(true, false) instead.
                                        setWhiteBoardOpen(eOpenType.open, new ResponseCallback<UserLecturesDateResponse>() {
                                            @Override
                                            public void onResponse(UserLecturesDateResponse result, Exception ex) {
                                                if (ErrorToaster.handleResult(LivePushActivity.this.getActivity(), result, ex, SkinResourcesUtils.getString(R.string.description_dkbb), false, false)) {
                                                    if (callback != null) {
                                                        callback.onResult(true);
                                                    } else {
                                                        updateButtonLabels(true, false);
                                                    }
                                                    liveManager.sendCommand(eCmdType.OPEN_WB, null);
                                                } else {
                                                    // When the server refuses, the join is undone on
                                                    // screen: the board content is cleared, the board
                                                    // and the function bar are hidden, chat shows again,
                                                    // settings close, and false is returned.
                                                    whiteBoard.clearContent();
                                                    updateButtonLabels(false, false);
                                                    whiteBoardFuncs.setVisible(false);
                                                    whiteBoardContainer.setVisibility(View.GONE);
                                                    setChatVisible(true);

                                                    settingGroup.setVisibility(View.GONE);
                                                    operArrowImg.setRotation(settingGroup.getVisibility() == View.GONE ? 270 : 90);
                                                    if (callback != null) {
                                                        callback.onResult(false);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Offers a retry after playback fails. The retry plays the same url with the same retryType on
     * pushLayer and passes no result callback.
     */
    private void showPlayFailDialog(final String pullUrl, final int retryType) {

        MessageDialog dialog = new MessageDialog(this.activity);

        dialog.setTitleText(SkinResourcesUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinResourcesUtils.getString(R.string.message_dig_play_live_video_failed));
        dialog.setCancelButton(R.string.button_q_xiao);

        dialog.setConfirmText(SkinResourcesUtils.getString(R.string.button_s_xin), new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(View view) {
                liveManager.startPlayback(pushLayer, pullUrl, retryType, null);
            }
        });
        dialog.show();
    }

    /**
     * 更新按钮文字描述
     */
    private void updateButtonLabels(boolean isDrawing, boolean isHandupOpen) {
        // 打开/关闭白板
        if (isDrawing) {
            // The first flag picks the open-board button's text and the second flag picks the
            // select-file button's text. Each button has exactly two labels.
            SkinResourcesUtils.setText(openBoardBtn, R.string.button_gbbb);
        } else {
            SkinResourcesUtils.setText(openBoardBtn, R.string.button_dkbb);
        }
        // 打开/关闭课件
        if (isHandupOpen) {
            SkinResourcesUtils.setText(selectFileBtn, R.string.button_gbkw);
        } else {
            SkinResourcesUtils.setText(selectFileBtn, R.string.button_dkkw);
        }
    }

    /**
     * 教师对连麦学生的可操作项
     */
    private void showTeacherUserMenu(View targetView, final SLiveOnlineUser user) {

        // Menu for a user on link mic, host only. It holds an accept item, a speak toggle when the
        // room allows speaking, and a flower item. The popup is kept in popupMenu with the user as
        // target so dismissMenuFor can close it.
        if (liveManager.isHost()) {
            popupMenu = new ActionMenu.ActionPopup().attach(this, targetView);

            popupMenu.addItem(getStr(R.string.button_jsfy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // acceptUser receives an IMCarrayUser built from the user's IM id, user id,
                    // nickname and photo.
                    liveManager.acceptUser(new IMCarrayUser(user.txImUserId, user.userId, user.nickname, user.photourl));
                }
            });
            // The speak item passes true when the user can currently speak and false when not. Its
            // result callback is empty.
            if (liveInfo.getRoom().hasSpeak) {

                if (user.hasSpeak) {
                    popupMenu.addItem(getStr(R.string.button_j_yan), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveManager.setUserSpeak(user, true, new BoolCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        }
                    });
                } else {
                    popupMenu.addItem(getStr(R.string.button_qxjy), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveManager.setUserSpeak(user, false, new BoolCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        }
                    });
                }

            }
            // A flower is first recorded through likeLecture with the live id, the user and the
            // value 5. Only when that succeeds is the flower sent over IM. Errors are shown on the
            // current activity.
            popupMenu.addItem(SkinResourcesUtils.getString(R.string.button_shh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.shareService.likeLecture(liveInfo.getLiveId(), user.userId, 5, new ResponseCallback<LikeShareResponse>() {
                        @Override
                        public void onResponse(LikeShareResponse result, Exception ex) {
                            if (ErrorToaster.handleResult(GlobalApp.env.activities.current(), result, ex, SkinResourcesUtils.getString(R.string.description_z_song), true, true)) {
                                liveManager.giveFlower(UserConverter.toImUser(user), new BoolCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

            popupMenu.setTarget(user);
            popupMenu.show();
        }
    }

    private void toggleHandUp(final BoolCallback callback) {

        // Tag 0 sends HANDS_UP and any other tag sends HANDS_DOWN. The callback only passes the
        // command's result on, and it must not be null.
        boolean raised = getRaiseHandState() == 0;

        // 设置信令的命令
        eCmdType cmdType = raised ? eCmdType.HANDS_UP : eCmdType.HANDS_DOWN;

        // 直接发送信令
        liveManager.sendCommand(cmdType, new BoolCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                callback.onResult(isSuccess);
            }
        });
    }

    /**
     * 设置各个按钮的显示、隐藏
     */
    private void setControlVisibility(boolean all) {
        // true shows the host controls (microphone, switch and message) and hides camera and raise
        // hand. false shows only raise hand and message. Record visibility changes only in the
        // false branch.
        if (all) {
            ((ViewGroup) microphoneImg.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) cameraImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) switchImg.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) raiseHandImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) messageImg.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) microphoneImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) cameraImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) switchImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) recordImg.getParent()).setVisibility(View.GONE);
            ((ViewGroup) raiseHandImg.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) messageImg.getParent()).setVisibility(View.VISIBLE);
        }
    }

    private void setChatVisible(boolean visible) {
        // Uses INVISIBLE, not GONE, so the chat list keeps its space in the constraint layout
        // while the board covers it.
        chatList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setOnlineListVisible(boolean visible) {
        // The arrow's rotation follows the list: 90 when shown and 270 when hidden. Hiding uses
        // INVISIBLE, so constraints anchored to the column keep their place.
        if (visible) {
            onlineColumn.setVisibility(View.VISIBLE);
            onlineNumArrow.setRotation(90);
        } else {
            onlineColumn.setVisibility(View.INVISIBLE);
            onlineNumArrow.setRotation(270);
        }
    }


    @Override
    protected void onEnterLiveRoom() {
        // Calls switchLayoutMode(true) after the base handling. Because exited guards leaveRoom,
        // the leave-and-stop steps run only on the first such call.
        super.onEnterLiveRoom();
        switchLayoutMode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. The intent is parsed before initViews, which reads the room.
        // initViews creates liveManager before the listeners and the user list use it. pushLayer
        // is assigned before the final switchLayout reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_push_activity);
        liveInfo.parseIntent(getIntent());
        initViews();
        bindClickListeners();
        initImListener();

        // This activity supplies the item views for the online list through its LiveUserListView
        // methods.
        liveManager.bindUserList(this, onlineUsersList);
        onlineUsersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int oldPosition, long id) {
                // With a header, the row index is shifted down by one, and a row whose shifted
                // index minus one is negative is ignored. The user is then read at position - 1.
                // Examples: with a header, oldPosition 2 gives position 1 and index 0; with no
                // header, oldPosition 1 gives index 0.
                int position;
                if (headerView != null) {
                    position = oldPosition - 1;
                    if (position - 1 < 0) {
                        return;
                    }
                } else {
                    position = oldPosition;
                }
                final SLiveOnlineUser user = (SLiveOnlineUser) liveManager.getOnlineUsers().get(position - 1);
                // A link-mic user gets the teacher menu, a user with no entry in getUserStates
                // gets the student menu, and anyone else gets the online-user menu.
                if (liveManager.isLinkMic(user.userId)) {
                    showTeacherUserMenu(view, user);
                } else {
                    if (liveManager.getUserStates().get(user.userId) == null) {
                        showStudentUserMenu(view, user);
                    } else {
                        showOnlineUserMenu(view, user);
                    }
                }
            }
        });

        // The first view of LiveManager serves both as the host's preview and as the playback
        // surface. It is kept in pushLayer for layout and retries.
        LivePushVideoLayer playerLayer = (LivePushVideoLayer) liveManager.getViews().get(0);
        pushLayer = playerLayer;
        playerLayer.setConfig(liveManager.getConfig());

        // The host shows the begin-push layout and starts a preview. If the preview reports
        // failure, a push to the room's current pushUrl is retried after 3000 ms on the main
        // handler.
        if (liveManager.isHost()) {
            beginPushLayout.setVisibility(View.VISIBLE);
            isPushing = true;
            liveManager.startPreview(playerLayer, new BoolCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (!isSuccess) {
                        Log.i("51LivePushActivity", "推流失败,正在尝试...");
                        AppConfig.appEnv.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveManager.startPush(liveInfo.getRoom().pushUrl);
                            }
                        }, 3000);

                    }
                }
            });
            setControlVisibility(true);

        } else {
            // For participants, the stop button and the begin-push layout are hidden and the
            // status text is the leave label. Playback starts only when the room has a pullUrl;
            // otherwise the placeholder of the first view is shown.
            stopLiveBtn.setVisibility(View.GONE);
            beginPushLayout.setVisibility(View.GONE);
            isPushing = false;
            operArrowImg.setVisibility(View.GONE);
            operStatusTxt.setText(SkinResourcesUtils.getString(R.string.button_t_chu));
            if (!TextUtils.isEmpty(liveInfo.getRoom().pullUrl)) {
                liveManager.prepare();
                liveManager.startPlayback(playerLayer, liveInfo.getRoom().pullUrl, 0, new BoolCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            // A failed first playback shows the retry dialog only when a header
                            // user is set.
                            if (connectedUser != null) {
                                showPlayFailDialog(liveInfo.getRoom().pullUrl, 0);
                            }
                        }
                    }
                });
            } else {
                ((LiveVideoLayer) liveManager.getViews().get(0)).placeholder.setVisibility(View.VISIBLE);
            }
            setControlVisibility(false);
        }
        liveManager.setView(this);

        // A host whose room already has a pushUrl starts pushing right away, skipping the
        // begin-push step and enabling the settings panel. Without a pushUrl, the status stays at
        // the leave label until the room is created.
        if (liveManager.isHost()) {
            if (!TextUtils.isEmpty(liveInfo.getRoom().pushUrl)) {
                liveManager.startPush(liveInfo.getRoom().pushUrl);
                beginPushLayout.setVisibility(View.GONE);
                isPushing = false;
                if (!liveInfo.getRoom().hasRecord) {
                    recordImg.reset();
                }

                liveManager.prepare();
                operArrowImg.setVisibility(View.VISIBLE);
                operStatusTxt.setText(SkinResourcesUtils.getString(R.string.button_c_zuo));
            } else {
                operArrowImg.setVisibility(View.GONE);
                operStatusTxt.setText(SkinResourcesUtils.getString(R.string.button_t_chu));
            }
        }

        // A room that is already recording starts the record timer with the active icon. Otherwise
        // the record button is made unclickable.
        if (liveInfo.getRoom().hasRecord) {
            recordImg.start();
            SkinResourcesUtils.setImageDrawable(recordImg, R.drawable.ls_live_btn_videotape_s);
            recordTxt.setText(SkinResourcesUtils.getString(R.string.button_lxz));
        } else {
            recordImg.setClickable(false);
        }
        liveManager.start();

        // The first layout is applied only once pushLayer and isPushing are final. Orientation
        // tracking then starts and permissions are checked.
        switchLayout(computeLayoutMode());
        initOrientation();
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back is always consumed. It closes the online list if it is shown, otherwise toggles
        // settings when the status text allows it, and otherwise does nothing, so back never
        // closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onlineColumn.getVisibility() == View.VISIBLE) {
                setOnlineListVisible(false);
            } else {
                if (operStatusTxt.getText().equals(SkinResourcesUtils.getString(R.string.button_c_zuo))) {
                    toggleSettings();
                }
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to LiveManager. On resume the board is told too, as long
        // as it has not been released.
        if (liveManager != null) {
            liveManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liveManager != null) {
            liveManager.resume();
        }
        if (this.whiteBoard != null) {
            this.whiteBoard.onActivityResume();
        }
    }

    private void switchLayoutMode(boolean exit) {

        // The first call leaves the room, passing exit on to leaveRoom, and then releases; later
        // calls only release. exit true stops the push. false, used when the login is kicked,
        // leaves without stopping it.
        if (exited) {
            releaseResources();
        } else {
            leaveRoom(exit);
            releaseResources();
            exited = true;
        }
    }

    /**
     * 切换布局：1 为白板布局，2 为视频布局
     * 约束边：3 TOP，4 BOTTOM，6 START，7 END
     */
    private void switchLayout(int layoutMode) {

        // Mode 1 is the whiteboard layout and mode 2 the video layout; other values are ignored.
        // Each case copies the last applied constraint set into the other before editing it, so
        // state such as open panels carries over.
        switch (layoutMode) {
            case 1:
                pushLayer.setFullScreen(true);
                TransitionManager.beginDelayedTransition(parentContainer);
                landscapeConstraints.clone(portraitConstraints);
                // When the second player has video, its container sits below the teacher video and
                // chat sits below it. Otherwise the container is hidden and chat goes directly
                // below the teacher video.
                if (liveManager.getPlayer(1).hasVideo) {
                    landscapeConstraints.setVisibility(R.id.live_view_video_student_container, View.VISIBLE);
                    landscapeConstraints.connect(R.id.live_view_video_student_container, 3, R.id.live_view_video_teacher_container, 4);
                    landscapeConstraints.connect(R.id.live_chat_lv, 3, R.id.live_view_video_student_container, 4);
                } else {
                    landscapeConstraints.setVisibility(R.id.live_view_video_student_container, View.GONE);
                    landscapeConstraints.connect(R.id.live_view_video_student_container, 3, R.id.guideline_all_top_min, 4);
                    landscapeConstraints.connect(R.id.live_chat_lv, 3, R.id.live_view_video_teacher_container, 4);
                }
                landscapeConstraints.connect(R.id.live_view_video_teacher_container, 6, R.id.guideline_chart_left_min, 7);
                landscapeConstraints.connect(R.id.live_view_video_teacher_container, 7, R.id.guideline_chart_right_max, 6);
                // The teacher video is narrowed between the chat guidelines, its bottom is
                // cleared, and its height is -2, which is WRAP_CONTENT, so it keeps its own
                // height.
                landscapeConstraints.clear(R.id.live_view_video_teacher_container, 4);
                landscapeConstraints.constrainHeight(R.id.live_view_video_teacher_container, -2);

                // Panel visibility is read again from the current state because applyTo also
                // applies the visibility the copied set held. Begin-push shows only for a host who
                // has not started pushing, the board when it is opened, the function bar only for
                // the host, and the pages only when there is more than one page.
                landscapeConstraints.setVisibility(R.id.live_view_begin_push_layout, isPushing && liveManager.isHost() ? View.VISIBLE : View.GONE);
                landscapeConstraints.setVisibility(R.id.live_push_white_board_container, whiteBoard != null && whiteBoard.isOpened() ? View.VISIBLE : View.GONE);
                landscapeConstraints.setVisibility(R.id.ls_push_white_board_func_container, whiteBoard != null && whiteBoard.isOpened() && liveManager.isHost() ? View.VISIBLE : View.GONE);
                landscapeConstraints.setVisibility(R.id.live_push_page_container, whiteBoard != null && whiteBoard.isBoardReady() && whiteBoard.getPageCount() > 1 ? View.VISIBLE : View.GONE);

                // The online column and the settings group keep whatever visibility they have now.
                if (onlineColumn.getVisibility() == View.VISIBLE) {
                    landscapeConstraints.setVisibility(R.id.live_view_online_column_container, View.VISIBLE);
                } else {
                    landscapeConstraints.setVisibility(R.id.live_view_online_column_container, View.GONE);
                }
                if (settingGroup.getVisibility() == View.VISIBLE) {
                    landscapeConstraints.setVisibility(R.id.live_view_setting_layout, View.VISIBLE);
                } else {
                    landscapeConstraints.setVisibility(R.id.live_view_setting_layout, View.GONE);
                }
                landscapeConstraints.applyTo(parentContainer);
                this.layoutMode = layoutMode;
                break;
            case 2:
                // A request for 2 is honoured only when computeLayoutMode also gives 2. Otherwise
                // the call repeats with the computed mode, which can only be 1, so posting 2 works
                // as a request to recompute. Example: with a joined board, switchLayout(2) ends up
                // applying mode 1.
                if (layoutMode == computeLayoutMode()) {
                    pushLayer.setFullScreen(true);
                    TransitionManager.beginDelayedTransition(parentContainer);
                    portraitConstraints.clone(landscapeConstraints);
                    if (liveManager.getPlayer(1).hasVideo) {
                        portraitConstraints.setVisibility(R.id.live_view_video_student_container, View.VISIBLE);
                        portraitConstraints.connect(R.id.live_view_video_student_container, 3, R.id.guideline_all_top_min, 4);
                        portraitConstraints.connect(R.id.live_chat_lv, 3, R.id.live_view_video_student_container, 4);
                    } else {
                        portraitConstraints.connect(R.id.live_view_video_student_container, 3, R.id.guideline_all_top_min, 4);
                        portraitConstraints.setVisibility(R.id.live_view_video_student_container, View.GONE);
                        portraitConstraints.connect(R.id.live_chat_lv, 3, R.id.guideline_all_top_min, 4);
                    }
                    portraitConstraints.connect(R.id.live_view_video_teacher_container, 6, R.id.guideline_all_left_min, 7);
                    portraitConstraints.connect(R.id.live_view_video_teacher_container, 7, R.id.guideline_main_part_right_max, 6);
                    portraitConstraints.connect(R.id.live_view_video_teacher_container, 4, R.id.guideline_main_part_bottom_max, 3);
                    // Height 0 is MATCH_CONSTRAINT, so the teacher video fills the main area
                    // between its guidelines. The board, the function bar and the pages are always
                    // hidden in this mode.
                    portraitConstraints.constrainHeight(R.id.live_view_video_teacher_container, 0);

                    portraitConstraints.setVisibility(R.id.live_view_begin_push_layout, isPushing && liveManager.isHost() ? View.VISIBLE : View.GONE);
                    portraitConstraints.setVisibility(R.id.live_push_white_board_container, View.GONE);
                    portraitConstraints.setVisibility(R.id.ls_push_white_board_func_container, View.GONE);
                    portraitConstraints.setVisibility(R.id.live_push_page_container, View.GONE);
                    if (onlineColumn.getVisibility() == View.VISIBLE) {
                        portraitConstraints.setVisibility(R.id.live_view_online_column_container, View.VISIBLE);
                    } else {
                        portraitConstraints.setVisibility(R.id.live_view_online_column_container, View.GONE);
                    }
                    if (settingGroup.getVisibility() == View.VISIBLE) {
                        portraitConstraints.setVisibility(R.id.live_view_setting_layout, View.VISIBLE);
                    } else {
                        portraitConstraints.setVisibility(R.id.live_view_setting_layout, View.GONE);
                    }
                    portraitConstraints.applyTo(parentContainer);
                    this.layoutMode = layoutMode;
                    break;
                }
                switchLayout(computeLayoutMode());
                break;
            default:
                break;
        }
    }

    private void leaveRoom(boolean exit) {
        // Stops the push only when exit is true, always disconnects the board, and then logs the
        // call.
        if (liveManager != null && exit) {
            liveManager.stopPush();
        }
        if (whiteBoard != null) {
            whiteBoard.disconnectBoard();
        }
        Log.i("51LivePushActivity", "call exitRoom");
    }

    /**
     * 显示通知：1 为送花，2 为下课得星
     */
    private void showNotify(int type) {
        // Type 2 and type 1 place the message between different guideline pairs, and any other
        // type keeps the last constraints. Visibility is set before the transition begins so the
        // constraint change animates.
        notifyContainer.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(notifyContainer);
        notifySetShown.setVisibility(R.id.live_push_notify_group, View.VISIBLE);
        if (type == 2) {
            notifySetShown.connect(R.id.live_push_notify_message_txt, 3, R.id.guideline_notify_message_top, 3);
            notifySetShown.connect(R.id.live_push_notify_message_txt, 4, R.id.guideline_notify_message_bottom, 4);
        } else if (type == 1) {
            notifySetShown.connect(R.id.live_push_notify_message_txt, 3, R.id.guideline_notify_message_top_flower, 3);
            notifySetShown.connect(R.id.live_push_notify_message_txt, 4, R.id.guideline_notify_message_bottom_flower, 4);
        }
        notifySetShown.applyTo(notifyContainer);
    }

    private void setHandRaised(boolean raised) {

        // Raised stores tag 1 with the raised label, and lowered stores tag 0 with the default
        // label. Both keep the normal icon.
        int state = raised ? 1 : 0;

        if (state == 0) {
            raiseHandImg.setTag(state);
            setBackgroundDrawable(raiseHandImg, R.drawable.ls_live_btn_raisehand_n);
            raiseHandTxt.setText(getStr(R.string.button_j_shou));

        } else if (state == 1) {
            raiseHandImg.setTag(1);
            setBackgroundDrawable(raiseHandImg, R.drawable.ls_live_btn_raisehand_n);
            raiseHandTxt.setText(getStr(R.string.button_yjs));
        }
    }

    private void updateRaiseHandState(boolean canHandUp) {
        // Clickability follows the flag. The icon is dimmed to 0.6 only when the room allows hands
        // but this user cannot raise a hand now; when the room disallows hands, opacity stays at
        // 1.
        raiseHandImg.setClickable(canHandUp);
        if (liveInfo.getRoom().hasHand) {
            raiseHandImg.setAlpha(canHandUp ? 1f : 0.6f);
        } else {
            raiseHandImg.setAlpha(1f);
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return new LiveUserItem().createView(getLayoutInflater(), parent);
    }

    @Override
    public void bindItemView(final int position, View itemView, final SLiveOnlineUser user) {

        // Binds only views whose tag is a LiveUserItem, passing the user states, the link-mic
        // users and the room's hasSpeak so each row shows its state.
        if (itemView.getTag() instanceof LiveUserItem) {
            ((LiveUserItem) itemView.getTag()).bindWithState(position, user, liveManager.getUserStates(), liveManager.getLinkMicUsers(), liveInfo.getRoom().hasSpeak);
        }
    }

    @Override
    public void onItemHighlight(View itemView, boolean selected) {

    }

    @Override
    public void onNotifyMessage(final int type, String content) {

        // Type 1 builds a flower banner and type 2 a class-end banner. For any other type the text
        // is set to null and the banner still shows.
        SpannableStringBuilder spannableStringBuilder = null;
        if (type == 1) {
            // Each flower increments the count and schedules its own decrement 2000 ms later, so
            // overlapping flowers keep one banner up. Example: flowers at 0 s and 1 s raise the
            // count to 2; it drops to 1 at 2 s and to 0 at 3 s, when the banner hides.
            flowerCount++;
            int fontSizePx = DimenUtils.getTextSize((Context) GlobalApp.env.activities.current(), R.dimen.text_dialog_title_font);
            int fontSizePxSmall = DimenUtils.getTextSize((Context) GlobalApp.env.activities.current(), R.dimen.text_content_title_font);
            String message = SkinResourcesUtils.getString(R.string.message_living_got_flowers);
            // The content goes on its own line. The message is then split at the start of the
            // highlighted substring, and the one character there is drawn larger and in red.
            int colorIndex = message.indexOf(SkinResourcesUtils.getString(R.string.message_living_5_flowers));

            NewSpanUtils spanUtils = new NewSpanUtils();
            content = TextUtils.isEmpty(content) ? "" : content;
            spanUtils.appendLine(content).setFontSize(fontSizePxSmall);
            spanUtils.append(message.substring(0, colorIndex)).setFontSize(fontSizePxSmall);
            spanUtils.append(message.substring(colorIndex, colorIndex + 1)).setFontSize(fontSizePx).setForegroundColor(SkinResourcesUtils.getColor(R.color.ls_color_red));
            spanUtils.append(message.substring(colorIndex + 1)).setFontSize(fontSizePxSmall);
            notifyBgImg.setBackground(SkinResourcesUtils.getDrawable(R.drawable.bg_popup_window_flower));
            spannableStringBuilder = spanUtils.create();

            AppConfig.appEnv.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerCount--;
                    if (flowerCount == 0) {
                        hideNotify();
                    }
                }
            }, 2000);
            notifyMessageTxt.setGravity(Gravity.CENTER);
            // The flower banner has no click listener, so a tap does not finish the screen.
            notifyContainer.setOnClickListener(null);
        } else if (type == 2) {
            NewSpanUtils spanUtils = new NewSpanUtils();
            int fontSizePxSmall = DimenUtils.getTextSize((Context) GlobalApp.env.activities.current(), R.dimen.text_content_title_font);
            int fontSizePx = DimenUtils.getTextSize((Context) GlobalApp.env.activities.current(), R.dimen.text_dialog_title_font);
            // With no content, the class-end message is split the same way and two characters are
            // highlighted; otherwise the content is shown as plain small text. Tapping this banner
            // finishes the screen with RESULT_OK.
            if (TextUtils.isEmpty(content)) {
                String message = SkinResourcesUtils.getString(R.string.message_living_class_over);
                int colorIndex = message.indexOf(SkinResourcesUtils.getString(R.string.message_living_30_stars));
                spanUtils.append(message.substring(0, colorIndex)).setFontSize(fontSizePxSmall);
                spanUtils.append(message.substring(colorIndex, colorIndex + 2)).setFontSize(fontSizePx).setForegroundColor(SkinResourcesUtils.getColor(R.color.ls_color_red));
                spanUtils.append(message.substring(colorIndex + 2)).setFontSize(fontSizePxSmall);
            } else {
                spanUtils.append(content).setFontSize(fontSizePxSmall);
            }
            notifyBgImg.setBackground(SkinResourcesUtils.getDrawable(R.drawable.bg_popup_window_star));
            spannableStringBuilder = spanUtils.create();
            notifyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            notifyMessageTxt.setGravity(Gravity.CENTER);
        }
        notifyMessageTxt.setText(spannableStringBuilder);
        showNotify(type);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void setButtonStates(boolean state, boolean hasHand) {

        // Host only. Each flag picks a background and a label for its group control, and the
        // padding is then reset to 0 in case the new background applied its own.
        if (liveManager.isHost()) {
            setBackgroundDrawable(chatableControllerBtn, state ? R.drawable.bg_s_tran_stro_theme_c_25 : R.drawable.bg_s_theme_color_c_25);
            setBackgroundDrawable(handUpControllerBtn, hasHand ? R.drawable.bg_s_tran_stro_theme_c_25 : R.drawable.bg_s_theme_color_c_25);
            chatableControllerBtn.setText(state ? getStr(R.string.button_qyjy) : getStr(R.string.button_q_xiao));
            handUpControllerBtn.setText(hasHand ? getStr(R.string.button_jzjs) : getStr(R.string.button_q_xiao));

            chatableControllerBtn.setPadding(0, 0, 0, 0);
            handUpControllerBtn.setPadding(0, 0, 0, 0);
        }
    }

    public void showStudentUserMenu(View targetView, final SLiveOnlineUser user) {
        // Menu for a user with no state entry, shown only to the host and only when the room
        // allows speaking. It holds a speak toggle and a flower item; otherwise no menu is shown.
        if (liveManager.isHost() && liveInfo.getRoom().hasSpeak) {
            popupMenu = new ActionMenu.ActionPopup().attach(this, targetView);

            if (user.hasSpeak) {
                popupMenu.addItem(getStr(R.string.button_j_yan), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveManager.setUserSpeak(user, true, new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {

                            }
                        });
                    }
                });
            } else {
                popupMenu.addItem(getStr(R.string.button_qxjy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveManager.setUserSpeak(user, false, new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {

                            }
                        });
                    }
                });
            }

            popupMenu.addItem(SkinResourcesUtils.getString(R.string.button_shh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.shareService.likeLecture(liveInfo.getLiveId(), user.userId, 5, new ResponseCallback<LikeShareResponse>() {
                        @Override
                        public void onResponse(LikeShareResponse result, Exception ex) {
                            if (ErrorToaster.handleResult(GlobalApp.env.activities.current(), result, ex, SkinResourcesUtils.getString(R.string.description_z_song), true, true)) {
                                liveManager.giveFlower(UserConverter.toImUser(user), new BoolCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

            popupMenu.setTarget(user);
            popupMenu.show();
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // LiveManager supplies the chat adapter and the scroll position, and this view only
        // attaches them to the list.
        chatList.setAdapter(adapter);
    }

    @Override
    public void scrollChatTo(int position) {
        chatList.setSelection(position);
    }

    @Override
    public void updateOnlineNum(int num) {

        // The list closes when it has become empty and no header user is set, and then the count
        // text is updated.
        if (liveManager.getOnlineUsers().size() == 0 && connectedUser == null) {
            setOnlineListVisible(false);
        }

        onlineNumTxt.setText(String.format(getStr(R.string.button_z_xian_enq_s), num));
    }

    @Override
    public void setHeaderUser(SLiveOnlineUser user) {

        // A null user removes the header and disables raise hand. A non-null user adds the header
        // only once and rebinds it. connectedUser is updated in both cases.
        if (user == null) {
            ((ListView) onlineUsersList.getRefreshableView()).removeHeaderView(headerView);
            headerView = null;
            updateRaiseHandState(false);
        } else {
            if (headerView == null) {
                headerView = LiveUserItem.inflate(getLayoutInflater(), null, false);
                ((ListView) onlineUsersList.getRefreshableView()).addHeaderView(headerView);
            }
            ((LiveUserItem) headerView.getTag()).bind(user);
        }

        connectedUser = user;
    }

    @Override
    public void onPlayFail(String url, int retryType) {
        showPlayFailDialog(url, retryType);
    }

    @Override
    public void setBackgroundColorState(int state) {
        if (whiteBoard != null) {
            // Colors the board from stateColors, so state must be 0, 1 or 2.
            whiteBoard.setBoardColor(SkinResourcesUtils.getColor(stateColors[state]));
        }
    }

    @Override
    public void setCameraEnabled(boolean state) {
        cameraImg.setEnabled(state);
    }

    @Override
    public Class<?> getItemClass() {
        return LiveUserItem.class;
    }

    @Override
    public LiveUserListView<SLiveOnlineUser> getUserListView() {
        return this;
    }

    @Override
    public void onLiveEnded() {
        // Leaves the room and releases first. If the screen is still active, a teacher finishes
        // the lecture and, whatever the response, sees the class-end banner, with the server
        // message when the result is not a success. Event 52 with LiveAward(0, 30) is then posted
        // after 2000 ms. Other users finish at once. Keep-screen-on is turned off at the end.
        switchLayoutMode(true);

        if (isActive() && !isFinishing()) {
            if (AppConfig.userManager.isTeacher()) {
                Services.lectureService.finishLecture(liveInfo.getLiveId(), new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse result, Exception ex) {
                        if (result != null) {
                            if (result.isSucess()) {
                                onNotifyMessage(2, "");
                                AppConfig.appEnv.eventBus.postDelayed(52, new LiveAward(0, 30), 2000);
                            } else {
                                onNotifyMessage(2, result.message);
                                AppConfig.appEnv.eventBus.postDelayed(52, new LiveAward(0, 30), 2000);
                            }
                        } else {
                            onNotifyMessage(2, "");
                            AppConfig.appEnv.eventBus.postDelayed(52, new LiveAward(0, 30), 2000);
                        }
                    }
                });
            } else {
                setResult(RESULT_OK);
                finish();
            }
            if (parentContainer != null) {
                parentContainer.setKeepScreenOn(false);
            }
        }
    }

    @Override
    public void exitLiveRoom() {
        // Closes settings and finishes with RESULT_OK.
        settingGroup.setVisibility(View.GONE);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setRaiseHandClickable(boolean canHandUp) {
        updateRaiseHandState(canHandUp);
    }

    @Override
    public void dismissMenuFor(String userId) {
        // Dismisses the open popup only when its target is the user with this id, so a menu for
        // someone else stays open.
        if (popupMenu != null && popupMenu.getTarget() != null && popupMenu.getTarget() instanceof SLiveOnlineUser) {
            SLiveOnlineUser user = (SLiveOnlineUser) popupMenu.getTarget();
            if (user.userId != null && user.userId.equals(userId)) {
                popupMenu.dismiss();
            }
        }
    }

    @Override
    public void onHandRaised(boolean state) {
        setHandRaised(state);
    }

    @Override
    public void setRaiseHandEnabled(boolean hasHandUp) {
        // Resets the button to the lowered state (tag 0). Text and icon follow whether hands are
        // allowed, clickability matches, and opacity is set to full.
        if (hasHandUp) {
            raiseHandTxt.setText(getStr(R.string.button_j_shou));
        } else {
            raiseHandTxt.setText(getStr(R.string.button_jzjs));
        }

        //禁用图标
        setBackgroundDrawable(raiseHandImg, hasHandUp ? R.drawable.ls_live_btn_raisehand_n : R.drawable.ls_live_btn_raisehand_disabled);
        raiseHandImg.setTag(0);
        raiseHandImg.setClickable(hasHandUp);
        raiseHandImg.setAlpha(1f);
    }

    public void onLoginKicked(int ex) {
        // Codes 1 (forced offline) and 2 (signature expired) leave the room without stopping the
        // push, then show a non-cancelable dialog whose button finishes the screen. Other codes do
        // nothing. The dialog is shown only while the activity is active and not finishing.
        if (ex == 1 || ex == 2) {
            switchLayoutMode(false);
            TipDialog loginDialog = new TipDialog(getActivity());
            loginDialog.setCancelable(false);
            if (ex == 1) {
                loginDialog.setMessage(R.string.message_tst_has_login_in_other_device_pls_join_class_again);
            } else if (ex == 2) {
                loginDialog.setMessage(R.string.message_tst_logon_in_expired_pls_try_again);
            }
            loginDialog.setButtonText(SkinResourcesUtils.getString(R.string.button_zdl));
            loginDialog.setOnClickListener(new TipDialog.OnTipClickListener() {
                @Override
                public void onClick() {
                    setResult(RESULT_OK);
                    finish();
                }
            });

            if (isActive() && !isFinishing()) {
                loginDialog.show();
            }
        }
    }

    @Override
    public void setChatEnabled(boolean isEnable) { // 设置聊天是否可用
        // The host's chat button is left unchanged. For other users, the icon, label and
        // clickability follow the flag.
        if (!liveManager.isHost()) {
            setBackgroundDrawable(messageImg, isEnable ? R.drawable.ls_live_btn_chat_n : R.drawable.ls_live_btn_chat_disabled);
            messageTxt.setText(isEnable ? getStr(R.string.button_fxx) : getStr(R.string.button_jzfy));
            messageImg.setClickable(isEnable);
            messageImg.setAlpha(1f);
        }
    }

    @Override
    public void resetRaiseHand() {
        // Order matters here. setRaiseHandEnabled sets clickability from hasHand, and then
        // updateRaiseHandState overrides it with canRaiseHand combined with hasHand and sets the
        // opacity.
        setHandRaised(false);
        setRaiseHandEnabled(liveInfo.getRoom().hasHand);
        updateRaiseHandState(liveManager.canRaiseHand() && liveInfo.getRoom().hasHand);
    }

    public void showOnlineUserMenu(View targetView, final SLiveOnlineUser user) {
        if (liveManager.isHost()) {
            // Menu for an online user with a state entry, host only. The invite item appears only
            // when nobody is on link mic; it closes the list and remembers the user for the
            // timeout task. Kick, a speak toggle when the room allows speaking, and flower items
            // follow.
            popupMenu = new ActionMenu.ActionPopup().attach(this, targetView);
            if (liveManager.getLinkMicUsers().size() == 0) {
                popupMenu.addItem(getStr(R.string.button_yxfy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOnlineListVisible(false);
                        linkMicUser = user;
                        liveManager.inviteUser(user, new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {

                            }
                        });
                    }
                });
            }
            // Removes the user from the room through liveManager. Its result callback is empty.
            popupMenu.addItem(getStr(R.string.button_qxjs), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 踢出在线列表
                    liveManager.removeUser(UserConverter.toImUser(user), new BoolCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {

                        }
                    });
                }
            });

            if (liveInfo.getRoom().hasSpeak) {

                if (user.hasSpeak) {
                    popupMenu.addItem(getStr(R.string.button_j_yan), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveManager.setUserSpeak(user, true, new BoolCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        }
                    });
                } else {
                    popupMenu.addItem(getStr(R.string.button_qxjy), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveManager.setUserSpeak(user, false, new BoolCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        }
                    });
                }
            }

            popupMenu.addItem(SkinResourcesUtils.getString(R.string.button_shh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.shareService.likeLecture(liveInfo.getLiveId(), user.userId, 5, new ResponseCallback<LikeShareResponse>() {
                        @Override
                        public void onResponse(LikeShareResponse result, Exception ex) {
                            if (ErrorToaster.handleResult(GlobalApp.env.activities.current(), result, ex, SkinResourcesUtils.getString(R.string.description_z_song), true, true)) {
                                liveManager.giveFlower(UserConverter.toImUser(user), new BoolCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

            popupMenu.setTarget(user);
            popupMenu.show();
        }
    }

    @Override
    public void showLinkMicWaiting() {
        // Shows a non-cancelable waiting dialog and arms a timeout of 60 * 60 * 1000 = 3,600,000
        // ms. The dialog and the task are reused across calls until dismissLinkMicWaiting clears
        // the task.
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(getActivity(), R.layout.dialog_login_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
        loadingDialog.setText(SkinResourcesUtils.getString(R.string.message_tst_link_mic_waiting));

        // 此处代码是处理连麦超时的情况
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    // On timeout, the host cancels its link mic and tells the invited user. A
                    // participant cancels its own and tells the header user, or, when there is
                    // none, a user built only from the room's teacher id.
                    if (liveManager.isHost()) {
                        liveManager.cancelLinkMicForHost();
                        liveManager.sendCommandTo(eCmdType.LINK_MIC_FAILED, UserConverter.toImUser(linkMicUser), new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {

                            }
                        });
                    } else {
                        liveManager.cancelLinkMicForStudent();
                        IMCarrayUser sendUser = connectedUser == null ? new IMCarrayUser("", liveInfo.getRoom().teacherId, "", "") : UserConverter.toImUser(connectedUser);
                        liveManager.sendCommandTo(eCmdType.LINK_MIC_FAILED, sendUser, new BoolCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {

                            }
                        });
                    }
                }
            };
        }

        // Each call posts timeoutTask again, and removeCallbacks later removes every pending post
        // of it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // 设置一个定时器 60 * 60 * 1000 一小时
        handler.postDelayed(timeoutTask, 60 * 60 * 1000L);
    }

    @Override
    public void dismissLinkMicWaiting() {
        // Closes the dialog, cancels the pending timeout and clears the task so the next wait
        // creates a new one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;
    }

    @Override
    public void pauseWhiteBoard() {
        // Board pause and resume requests from LiveManager are ignored once the board has been
        // released.
        if (whiteBoard != null) {
            whiteBoard.pause();
        }
    }

    @Override
    public void resumeWhiteBoard() {
        if (whiteBoard != null) {
            whiteBoard.resume();
        }
    }

    @Override
    public void toggleOnlineColumn() {
        // Opens the online list for the host through the same click handler, so its empty-list
        // rule still applies. It does nothing if the list is already visible.
        if (liveManager.isHost() && onlineColumn.getVisibility() != View.VISIBLE) {
            onlineControllerLayout.callOnClick();
        }
    }
}
