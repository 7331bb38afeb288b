/*
 * Drives the student-side screen of a one-to-many live class: it builds the layout, the carousel
 * of user windows and a MicControllerBase, then reacts to room callbacks by moving users between
 * the carousel, the big place and the stage. The constructor wires everything in a fixed order,
 * because the layout, LiveRoomUi and control panel must exist before the controller is created,
 * and the controller must exist before listeners and wrappers are attached to it. User-list
 * updates from the IM room arrive in onUserListReceived, which reorders the carousel and, on its
 * first pass, attaches every wrapper to the media controller and promotes the local user to
 * speaker if they are already shown. Carousel add and remove callbacks, showNotice and showTip
 * keep each window's bound user, mic icon and leave flag in step with the room state. The private
 * flags listLoaded, carouselReady, delayPassed and dispatching are shared across these callbacks
 * and gate when carousel changes are acted upon.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicControllerBase;
import com.quanevan.tyty.inst.ui.live.ui.LiveControlPanel;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomCallback;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.ui.OnlineListPanel;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;
import com.zhy.autolayout.utils.AutoUtils;

public class LiveOnlineUsersPage implements LiveRoomCallback {

    /**
     * Owns the carousel helper, the top view and the big-place and stage wrappers; most layout
     * moves in this class go through it.
     */
    protected OneToManyLiveLayout layout;
    protected BaseActivity activity;
    protected LiveRoomUi<MicControllerBase> liveRoomUi;
    /**
     * Carousel item looked up by the lecture teacher's IM id; showNotice and showTip bind it for
     * users whose video is on in the room state.
     */
    protected TopViewItem teacherItem;
    /**
     * Carousel item for roomState.getTeacherUser(); showNotice binds it for users whose mic is on
     * in the room state but whose video is not.
     */
    protected TopViewItem assistantItem;
    protected LiveRoomState roomState;
    protected LiveControlPanel controlPanel;
    protected MicControllerBase micController;
    /**
     * Set by the first onUserListReceived call; together with hasLiveRoomId it decides whether
     * showNotice reuses existing carousel items or adds new ones.
     */
    private boolean listLoaded;
    /**
     * Time of the first carousel pass in onUserListReceived, used to hold back further list
     * updates for 2000 ms after it.
     */
    private long lastCheckTime;
    /**
     * Becomes true after the first full pass in onUserListReceived; carousel add and remove
     * callbacks are ignored until then.
     */
    private boolean carouselReady;
    /**
     * Becomes true once a list update arrives at least 2000 ms after lastCheckTime, which ends the
     * hold-back window for good.
     */
    private boolean delayPassed;
    /**
     * True only while onUserListReceived is running; a call arriving during that time returns at
     * once.
     */
    private boolean dispatching;

    /**
     * Creates the page and connects it to the room; the four init steps below run in this order
     * because each uses objects built by the one before it.
     */
    public LiveOnlineUsersPage(BaseActivity activity, LiveRoomState roomState) {
        this.activity = activity;
        this.roomState = roomState;

        initLayoutViews();

        initViewState();

        initMicController();

        registerListeners();

        // Attaches the two fixed windows to the media controller so streams of users shown there
        // can be rendered as soon as they arrive.
        micController.getMediaController().onViewAttached(teacherItem.mainWrapper);
        if (assistantItem != null) {
            micController.getMediaController().onViewAttached(assistantItem.mainWrapper);
        }

        liveRoomUi.bindClassControls(micController);
        liveRoomUi.bindStudentControls(micController);
        liveRoomUi.bindWrapperControls(null, micController);
        // In the around layout the toolbar opens a standalone send dialog; in all other layouts it
        // opens the shared message panel anchored to the clicked view.
        liveRoomUi.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomState.getClassLayoutType() == eClassLayoutType.around) {
                    LiveImSendDialog liveImSendDialog = new LiveImSendDialog(activity, roomState.getLecture().classColorType);
                    liveImSendDialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                        @Override
                        public void onSend(String content, LiveImSendDialog.SendCallback callback) {
                            // Sends the text through the group IM; the callback does nothing, so
                            // the dialog gets no result for success or failure.
                            micController.getGroupIm().sendTextMessage(content, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        }
                    });
                    liveImSendDialog.show();
                } else {
                    liveRoomUi.showMessagePanel(v, micController.getGroupIm(), micController.getChatManager());
                }
            }
        });

        // Carousel callbacks only take effect once a live room id exists and the first carousel
        // pass is done, so entries created while building the layout cause no media or role
        // changes.
        layout.carouselHelper.setItemCallback(new LiveCarouselHelper.ItemCallback() {
            @Override
            public void onItemAdded(SLiveOnlineUser item, TopViewItem viewItem) {
                if (micController.hasLiveRoomId() && carouselReady) {
                    if (liveRoomUi.isFullscreenView(viewItem.mainWrapper)) {
                        layout.releaseFocusedWrapper();
                    }

                    // Tells the media controller the user left so their stream stops rendering
                    // into this window; if that user is the local user, the role also drops to
                    // audience.
                    micController.getMediaController().onUserLeft(item.txImUserId);
                    if (AppGlobals.userSession.isSelf(item) && micController.hasLiveRoomId()) {
                        LSLogUtils.dLive("用户已离开轮播台");
                        switchRoleToAudience();
                    }

                    // If the user shown in the big place is this item's user, they are taken off
                    // the stage before their window is removed from the control panel.
                    if (getCurrentUser() != null && item.txImUserId.equals(getCurrentUser().txImUserId)) {
                        removeUserFromStage(getCurrentUser().txImUserId, false);
                    }
                    controlPanel.removeUserWindow(item.txImUserId);
                    controlPanel.toggleLayout(layout.carouselHelper.getShowingUsers());
                }
            }

            @Override
            public void onItemRemoved(SLiveOnlineUser item, TopViewItem removedItem) {
                // For the local user, the room-wide mute flag is copied onto the item before
                // switching to speaker, so showRemoteVideo starts with the room's current mute
                // state.
                if (micController.hasLiveRoomId() && carouselReady) {
                    if (AppGlobals.userSession.isSelf(item) && micController.hasLiveRoomId()) {
                        item.isMute = roomState.getRoom().mute;
                        LSLogUtils.dLive("学员已到轮播台，可以打开摄像头（和麦克风）");
                        switchRoleToSpeaker(item, removedItem.mainWrapper);
                    }

                    // Users with neither video nor mic on in the room state are bound straight
                    // into the freed window; users holding the teacher or assistant window keep
                    // it.
                    if (!roomState.isUserVideoOn(item.txImUserId)
                            && !roomState.isUserMicOn(item.txImUserId)) {
                        removedItem.bindUser(item);

                        removedItem.setMicStatus(!micController.getMediaController().isUserMuted(item.txImUserId));

                        // For an offline user the window gets setUserLeave(false); otherwise the
                        // room mute flag is copied onto the controller's online-user record.
                        if (micController.isUserOffline(item.txImUserId)) {
                            removedItem.setUserLeave(false);
                        } else
                            micController.getOnlineUser(item.txImUserId).isMute = roomState.getRoom().mute;
                    }

                    // Reattaching after rebinding lets the media controller render whichever user
                    // now owns the window.
                    micController.getMediaController().onViewAttached(removedItem.mainWrapper);
                    controlPanel.toggleLayout(layout.carouselHelper.getShowingUsers());
                }
            }
        });

        // The raise-hand button only triggers initImRoom on the controller; the button's look is
        // set through setHandButton elsewhere.
        layout.setHandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micController.initImRoom();
            }
        });
        layout.carouselHelper.setItemListener(new LiveCarouselHelper.TopViewItemListener() {
            @Override
            public void onWrapperClick(TopViewItem item, SLiveOnlineUser holdUser) {

            }

            @Override
            public void onWrapperLongClick(TopViewItem item, SLiveOnlineUser holdUser) {
                // Long press works only with a held user and a live room id, and only for the
                // local user, the teacher user or the user currently in the big place.
                if (holdUser != null && micController.hasLiveRoomId()) {
                    if (holdUser.txImUserId.equals(roomState.getSelfUser().txImUserId)
                            || roomState.getTeacherUser() != null && holdUser.txImUserId.equals(roomState.getTeacherUser().txImUserId)
                            || getCurrentUser() != null && getCurrentUser().txImUserId.equals(holdUser.txImUserId)) {

                        // In fullscreen a long press exits fullscreen; otherwise it moves the
                        // wrapper into the top list.
                        if (liveRoomUi.isFullscreen()) {
                            layout.releaseFocusedWrapper();
                        } else { //长按移动置顶
                            layout.moveWrapperToTopList(item.mainWrapper);
                        }
                    }
                }
            }
        });

        liveRoomUi.bindMemberButton(controlPanel);

        // Binds the answer listener unless the layout is around; clearState, called later, starts
        // the lecture.
        refreshRoomUi();
    }

    /**
     * Requires micController to exist, since both listeners call into its IM room.
     */
    private void registerListeners() {
        micController.getImRoom().setUserListCallback(new LiveOnlineUsers.UserListListener() {
            @Override
            public void onUsersLoaded(SLiveOnlineUser focus, List<SLiveOnlineUser> userList) {
                // With no focus user, the big place is cleared only if someone is in it; with a
                // focus user, switchToUser moves them onto the big place.
                if (focus == null) {
                    if (getCurrentUser() != null) {
                        layout.refreshAllWrappers(false);
                    }
                } else {
                    switchToUser(focus.txImUserId);
                }

                // When the local user is among the carousel's showing users, the IM room's
                // plat-user isMute flag is passed to setMicEnabled.
                if (layout.carouselHelper.getShowingUsers().containsUser(AppGlobals.userSession.profile.txImUserId)) {
                    micController.setMicEnabled(micController.getImRoom().getPlatUser().isMute);
                }
            }
        });

        // After an IM reconnect the IM room is refreshed so the user list catches up; disconnect
        // and wifi-auth events are ignored.
        LiveImManager.getInstance().setConnListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                micController.getImRoom().refresh();
            }

            @Override
            public void onDisconnected(int i, String s) {

            }

            @Override
            public void onWifiNeedAuth(String s) {

            }
        });
    }

    /**
     * The around layout has no answer listener, as its messages go through LiveImSendDialog
     * instead.
     */
    public void refreshRoomUi() {
        if (roomState.getClassLayoutType() != eClassLayoutType.around)
            liveRoomUi.bindAnswerListener(micController.getGroupIm(), micController.getChatManager());
    }

    /**
     * Makes the local user a speaker in the given wrapper: shows the video view, sends room
     * command 20, renders the video with the item's mute flag, then refreshes both boards and
     * enables the bottom toolbar.
     */
    private void switchRoleToSpeaker(SLiveOnlineUser item, LiveViewWrapper customWrapper) {
        customWrapper.showVideoView();

        // A failure of the command is only logged; the steps below run anyway without waiting for
        // the result.
        micController.sendRoomCommand(20, new LiveCallbacks.StatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i, String s) {
                LSLogUtils.dLive("onSwitchRoleFailed, %d, %s", i, s);
            }
        });
        micController.showRemoteVideo(customWrapper.getTxVideoView(), item.isMute, 1);
        liveRoomUi.refreshTeacherBoard();
        liveRoomUi.refreshStudentBoard();
        liveRoomUi.viewHolder.bottomToolbar.setEnabled(true);
    }

    /**
     * Reverses switchRoleToSpeaker: sends room command 21, stops the local preview and disables
     * the bottom toolbar; the command result is not checked.
     */
    private void switchRoleToAudience() {
        micController.sendRoomCommand(21, new LiveCallbacks.StatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

        micController.stopLocalPreview();
        liveRoomUi.viewHolder.bottomToolbar.setEnabled(false);
    }

    /**
     * Builds LiveRoomUi, the control panel and the layout, then seeds the carousel with the local
     * user and, if present, the teacher user.
     */
    private void initLayoutViews() {
        liveRoomUi = new LiveRoomUi<>(activity, roomState);

        controlPanel = new LiveControlPanel(activity, roomState, new OnlineListPanel.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visible) {
                liveRoomUi.setMembersIcon(visible);
            }
        });
        // The constructor later calls bindMemberButton again with the same panel.
        liveRoomUi.bindMemberButton((OnlineListPanel) controlPanel);

        layout = new OneToManyLiveLayout(activity, roomState, liveRoomUi);

        // In the around layout the carousel's top container is the teacher container, registered
        // under the local user's IM id.
        if (roomState.getClassLayoutType() == eClassLayoutType.around) {
            layout.carouselHelper.setTopContainer(layout.rtcTeacherContainer, roomState.getSelfUser().txImUserId);
        }

        // 添加自己的位置
        layout.carouselHelper.addUser(roomState.getSelfUser());

        // The teacher item is fetched after the local user is added, and then has the local user
        // unbound and its leave flag set.
        teacherItem = layout.carouselHelper.getItem(roomState.getLecture().teacher.txImUserId);
        teacherItem.unbindUser(roomState.getSelfUser());

        teacherItem.setUserLeave(true);

        // assistantItem exists only when a teacher user is present. It is null-checked elsewhere
        // whenever a user's mic is on.
        if (roomState.getTeacherUser() != null) {
            layout.carouselHelper.addUser(roomState.getTeacherUser());
            assistantItem = layout.carouselHelper.getItem(roomState.getTeacherUser().txImUserId);
            assistantItem.unbindUser(roomState.getTeacherUser());
            assistantItem.setUserLeave(true);
        }

        // Posting to the top view delays prestrainItems until after the view's current layout
        // pass.
        layout.topView.post(new Runnable() {
            @Override
            public void run() {
                layout.carouselHelper.prestrainItems();
            }
        });

        liveRoomUi.viewHolder.docImage.setVisibility(View.INVISIBLE);
        // Only the speaker, list and around layouts get the doc-button image; cartoon colour types
        // take it through SkinHelper, all others through SkinFacade.
        if (roomState.getClassLayoutType() == eClassLayoutType.speaker
                || roomState.getClassLayoutType() == eClassLayoutType.list
                || roomState.getClassLayoutType() == eClassLayoutType.around) {
            if (roomState.getLecture().classColorType == eClassColorType.cartoon) {
                SkinHelper.setImageViewSrc(liveRoomUi.viewHolder.docImage, R.drawable.btn_tool_doc_bg);
            } else {
                SkinFacade.setImageViewSrc(liveRoomUi.viewHolder.docImage, R.drawable.btn_tool_doc_bg);
            }
            // Right padding is 60 units scaled by AutoUtils to the screen width.
            liveRoomUi.viewHolder.docImage.setPadding(0, 0, AutoUtils.getPercentWidthSize(60), 0);
        }
        liveRoomUi.viewHolder.setToolsVisibility(View.GONE, View.VISIBLE);
        liveRoomUi.initScreenShare("16:9");

        if (layout.whiteboardImage != null) {
            liveRoomUi.setMicEnsureListener(layout.whiteboardImage);
        }
    }

    /**
     * Only users who already have a carousel item are updated; the icon shows the mic as on when
     * isMuted is false.
     */
    public void updateMicStatus(String txUserId, boolean isMuted) {
        if (layout.carouselHelper.getItem(txUserId) != null) {// 判断用户是否已经进入轮播台
            layout.carouselHelper.getItem(txUserId).setMicStatus(!isMuted);
        }
    }

    /**
     * Creates the controller with this page as its callback and wires the carousel to its IM room
     * and media controller before enterRoom, so room events find their views ready.
     */
    protected void initMicController() {
        micController = new MicControllerBase<>(activity, this, roomState);
        layout.carouselHelper.setLiveV2Manager(micController.getImRoom());
        layout.carouselHelper.setMicStatusMap(micController.getMediaController());
        micController.getMediaController().setMainView(liveRoomUi.screenShareWrapper);
        micController.enterRoom();
        liveRoomUi.initAnswerSheet(micController.getGroupIm());
        // The cast assumes the media controller also implements UserVideoChecker.
        layout.carouselHelper.setUserVideoChecker((UserVideoChecker) micController.getMediaController());
    }

    /**
     * Speaking states are set before the list is built, so the first rows already have audio
     * states.
     */
    public void bindControlPanel(LiveOnlineUsers onlineUsers, LiveVideoManager videoManager, BooleanFinishListener listener) {
        controlPanel.setSpeakingStates(videoManager.getAudioAvailableMap());
        controlPanel.setupList(onlineUsers, listener);
    }

    protected void initViewState() {

        liveRoomUi.viewHolder.docImage.setVisibility(View.INVISIBLE);
        liveRoomUi.viewHolder.setToolsVisibility(View.GONE, View.VISIBLE);

        // The initial mic state follows the room's hasSpeak flag.
        setMicEnabled(roomState.getRoom().hasSpeak); //初始麦克风状态
    }

    /**
     * Starts the lecture UI; in the video layout the top carousel is hidden while the lecture
     * runs.
     */
    @Override
    public void clearState() {
        liveRoomUi.startLecture(micController);

        if (roomState.getClassLayoutType() == eClassLayoutType.video) {
            layout.topView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLiveStarted() {
        return liveRoomUi.isSessionActive();
    }

    /**
     * Resets the raise-hand button from the room's hasHand flag, shows the top view again in the
     * video layout and ends the lecture UI; it mirrors clearState.
     */
    @Override
    public void showMessage(String type) {
        layout.setHandButton(0,
                roomState.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled,
                roomState.getRoom().hasHand);

        if (roomState.getClassLayoutType() == eClassLayoutType.video) {
            layout.topView.setVisibility(View.VISIBLE);
        }
        liveRoomUi.endLecture();
    }

    /**
     * Looks up the user asynchronously, then binds them to the teacher item, the assistant item or
     * their carousel entry, depending on whether their video or mic is on in the room state.
     */
    @Override
    public void showNotice(final String txUserId, final boolean isRefresh) {
        micController.queryOnlineUser(txUserId, new FinishListener() {
            @Override
            public void onFinish(Object object) {
                handleUser((SLiveOnlineUser) object);
            }

            public void handleUser(SLiveOnlineUser user) {
                // Once the list has loaded or a live room id exists, only existing carousel items
                // are rebound; before that, the else branch adds the user to the carousel.
                if (listLoaded || micController.hasLiveRoomId()) {
                    if (user == null) {
                        LSLogUtils.dAli("userEnterWithCheck, 没有获取到用户信息，" + txUserId);
                        return;
                    }

                    // On refresh a user already in the IM room is first taken off the stage and
                    // re-added, so a stale big-place binding is dropped.
                    if (isRefresh) {
                        if (micController.getImRoom().containsUser(txUserId)) {
                            removeUserFromStage(txUserId, false);
                            micController.getImRoom().addUser(user);
                        }
                    }

                    if (roomState.isUserVideoOn(user.txImUserId)) {
                        teacherItem.unbindUser(user);
                        teacherItem.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                    } else if (roomState.isUserMicOn(user.txImUserId)) {
                        if (assistantItem != null) {
                            assistantItem.bindUserWithState(user, true);
                            assistantItem.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                        }
                    } else {
                        TopViewItem item = layout.carouselHelper.getItem(user.txImUserId);
                        if (item != null) {
                            item.bindUser(user);

                            item.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                        }
                    }

                    // Whichever window the user landed in is reattached, so the media controller
                    // picks up their stream.
                    TopViewItem item = layout.carouselHelper.getItem(user.txImUserId);
                    if (item != null)
                        micController.getMediaController().onViewAttached(item.mainWrapper);

                } else {
                    if (user == null) {
                        LSLogUtils.dAli("userEnterWithCheck, 没有获取到用户信息，" + txUserId);
                        return;
                    }

                    if (roomState.isUserVideoOn(user.txImUserId)) {
                        teacherItem.unbindUser(user);
                        teacherItem.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                    } else if (roomState.isUserMicOn(user.txImUserId)) {
                        if (assistantItem != null) {
                            assistantItem.bindUserWithState(user, true);
                            assistantItem.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                        }
                    } else {
                        // Before the list loads there is no carousel order yet, so the user is
                        // added directly and bound if addUser returns an item.
                        TopViewItem item = layout.carouselHelper.addUser(user);
                        if (item != null) {
                            item.bindUser(user);
                            item.setMicStatus(!micController.getMediaController().isUserMuted(user.txImUserId));
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a user leaving: stops their stream, exits fullscreen on their window, clears them
     * from the stage, then marks their window as left.
     */
    @Override
    public void showTip(String txUserId) {
        micController.getMediaController().onUserLeft(txUserId);

        if (layout.carouselHelper.getItem(txUserId) != null)
            if (liveRoomUi.isFullscreenView(layout.carouselHelper.getItem(txUserId).mainWrapper)) {
                layout.releaseFocusedWrapper();
            }

        // A user is removed from the stage if they own a platform wrapper or are the link-mic
        // user; both checks may match, so removal can run twice.
        if (layout.hasPlatformWrapper(txUserId)) {
            removeUserFromStage(txUserId, false);
        }

        if (txUserId != null && micController.getImRoom().getLinkMicUser() != null && txUserId.equals(micController.getImRoom().getLinkMicUser().txImUserId)) {
            removeUserFromStage(txUserId, false);
        }

        SLiveOnlineUser user = micController.getOnlineUser(txUserId);
        if (user == null) {
            LSLogUtils.dAli("userEnterWithCheck, 没有获取到用户信息，" + txUserId);
            return;
        }
        // The leaving user is put back into the IM room list so their entry stays present, marked
        // as left.
        micController.getImRoom().addUser(user);

        // Before the list loads and with no room id, users with neither video nor mic on are
        // marked as left in the carousel.
        if (!micController.hasLiveRoomId() && !listLoaded) {
            if (!roomState.isUserVideoOn(user.txImUserId) && !roomState.isUserMicOn(user.txImUserId))
                layout.carouselHelper.markUserLeft(user);
        }

        // The leave flag goes to the teacher item for video-on users, the assistant item for
        // mic-on users, and the carousel entry otherwise.
        if (roomState.isUserVideoOn(user.txImUserId)) {
            teacherItem.setUserLeave(true);
        } else if (roomState.isUserMicOn(user.txImUserId)) {
            if (assistantItem != null)
                assistantItem.setUserLeave(true);
        } else {
            layout.carouselHelper.updateUserLeave(user);
        }
    }

    /**
     * Applies a new ordered user list to the carousel. Example: with carouselReady true and
     * delayPassed false, a call 1500 ms after lastCheckTime returns early, while one at 2100 ms
     * sets delayPassed and proceeds; later calls are never held back.
     */
    public void onUserListReceived(List<String> userList, final OnlineUserQueue userInfoList) {
        if (dispatching)
            return;

        // listLoaded is set even when the call is then held back, so showNotice switches mode from
        // the first list on.
        listLoaded = true;
        if (!delayPassed && carouselReady) {
            if (System.currentTimeMillis() - lastCheckTime < 2000) {
                return;
            }
            delayPassed = true;

        }

        dispatching = true;
        // If the user in the big place holds neither video nor mic and is missing from the new
        // list, they are taken off the stage and re-added to the IM room as a light online user.
        if (getCurrentUser() != null && !roomState.isUserVideoOn(getCurrentUser().txImUserId) && !roomState.isUserMicOn(getCurrentUser().txImUserId)) {
            if (!userInfoList.containsUser(getCurrentUser().txImUserId)) {
                removeUserFromStage(getCurrentUser().txImUserId, false);
                micController.getImRoom().addUser(SLiveOnlineUser.transformToLightOnlineUser(getCurrentUser()));
            }
        }
        layout.carouselHelper.updateLayoutOrder(userList, userInfoList);

        // First pass only: binds every wrapper, attaches it to the media controller and promotes
        // the local user to speaker if they are already in the carousel.
        if (!carouselReady) {
            lastCheckTime = System.currentTimeMillis();
            LSLogUtils.dLive("学员开始检测自己是否可以打开摄像头(和麦克风)");
            layout.carouselHelper.forEachWrapper(new LiveCarouselHelper.WrapperVisitor() {
                @Override
                public void onWrapperVisit(LiveViewWrapper wrapper, SLiveOnlineUser item) {
                    wrapper.bindLiveUserWithFlower(item);
                    if (micController.isUserOffline(item.txImUserId)) {
                        wrapper.setUserLeave(false);
                    }

                    micController.getMediaController().onViewAttached(wrapper);

                    if (AppGlobals.userSession.isSelf(item)) {
                        LSLogUtils.dLive("学员开始检测到可以打开摄像头(和麦克风)");
                        switchRoleToSpeaker(item, wrapper);
                    }
                }
            });
            // Set after the pass, so carousel callbacks fired by updateLayoutOrder or by the pass
            // itself are still ignored.
            carouselReady = true;
        }
        dispatching = false;
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtc, BoardManager boardManager) {
        liveRoomUi.setControllers(trtc, boardManager);
    }

    /**
     * 判断当前用户是否在【坐台】上
     */
    private boolean isHoldingUser(String userId) {
        // True only when a link-mic user exists and their IM id equals userId; userId must not be
        // null, since equals is called on it.
        if (micController.getImRoom().getLinkMicUser() != null && userId.equals(micController.getImRoom().getLinkMicUser().txImUserId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当用户在【坐台】上时，刷新他们的位置
     */
    private void refreshCurrentWrapper() {
        // Sends the big-place wrapper to the platform when its user is the link-mic user,
        // otherwise to the top list; does nothing when there is no big-place wrapper.
        LiveViewWrapper bigPlaceWrapper = layout.getBigPlaceWrapper();
        if (bigPlaceWrapper != null) {
            if (isHoldingUser(bigPlaceWrapper.getTxUserId())) {
                layout.putBigPlaceToPlatform();
            } else {
                layout.putBigPlaceToTopList();
            }
        }
    }

    @Override
    public void setRtcListener(BooleanFinishListener finishListener) {
        // A second call while a session is active only logs and returns.
        if (liveRoomUi.isSessionActive()) {
            LSLogUtils.dTag("直播-腾讯白板", "异常：白板已经显示了");
            return;
        }

        liveRoomUi.viewHolder.whiteboardArea.setVisibility(View.VISIBLE);
        // The session is enabled only when the local user is the one in the big place.
        liveRoomUi.setSessionEnabled(AppGlobals.userSession.isSelf(layout.getCurrentUser()));

        liveRoomUi.stopScreenShare();

        // In any layout mode other than flex, the big-place wrapper is repositioned after the
        // layout change.
        if (layout.topView.getLayouMode() != LiveCarouselHelper.eLayoutMode.FlexLayout)
            refreshCurrentWrapper();

        // The video layout first switches to a linear layout and then repositions the big-place
        // wrapper; updateOwnVideoState then sets the local video.
        if (roomState.getClassLayoutType() == eClassLayoutType.video) {
            layout.switchToLinearLayout(micController.hasLiveRoomId());

            refreshCurrentWrapper();
        }

        updateOwnVideoState();
    }

    /**
     * Resumes the session, stops screen sharing and puts the big-place wrapper back by the same
     * link-mic rule.
     */
    @Override
    public void releaseResources() {
        liveRoomUi.resumeSession();
        liveRoomUi.stopScreenShare();

        refreshCurrentWrapper();
    }

    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener boardSubViewListener) {
        liveRoomUi.setBoardSubviewListener(boardSubViewListener);
    }

    /**
     * Does nothing unless a session is active; otherwise it stops the live view and returns to
     * flex layout or puts the teacher on stage.
     */
    @Override
    public void startLive() {
        if (!liveRoomUi.isSessionActive())
            return;

        liveRoomUi.viewHolder.docImage.setVisibility(View.INVISIBLE);
        liveRoomUi.stopLive();

        SLiveOnlineUser user = micController.getImRoom().getLinkMicUser();
        // Only the video layout with no link-mic user goes back to the animated flex layout; every
        // other case puts the teacher and the link-mic user, which may be null, on stage.
        if (roomState.getClassLayoutType() == eClassLayoutType.video && user == null) {
            layout.switchToFlexLayoutAnimated();
        } else {
            user = micController.getImRoom().getLinkMicUser();
            layout.putTeacherOnStage(micController.hasRoomData(), user);
        }

        liveRoomUi.setRecording(false);
    }

    /**
     * Only the user list is used; the viewer count is not read.
     */
    @Override
    public void setOnlineUsers(int viewersCount, List<SLiveOnlineUser> users) {
        layout.addOnlineUsers(users);
    }

    /**
     * Calls the controller's onDestroy.
     */
    @Override
    public void showBoard() {
        micController.onDestroy();
    }

    /**
     * The status value is passed to showKickedDialog.
     */
    @Override
    public void setOnlineCount(int status) {
        if (liveRoomUi != null) {
            liveRoomUi.showKickedDialog(status);
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus status, int onlineCount) {
        liveRoomUi.showLectureStatus(status, onlineCount);
    }

    /**
     * Leaves fullscreen if the big place is fullscreen; otherwise it does nothing.
     */
    @Override
    public void showSettings() {
        if (liveRoomUi.isFullscreen())
            layout.releaseFocusedWrapper();
    }

    /**
     * Resumes media in the controller.
     */
    @Override
    public void updateOnlineIcon() {
        micController.resumeMedia();
    }

    /**
     * Stops all video in the controller.
     */
    @Override
    public void refreshUsers() {
        micController.stopAllVideo();
    }

    /**
     * Clears the carousel before destroying the UI and releasing controller views.
     */
    @Override
    public void hideBoard() {
        layout.carouselHelper.clearAll();

        liveRoomUi.destroy();
        micController.releaseViews();
    }

    /**
     * true switches to the screen-share stream and mutes local audio; false stops sharing, unmutes
     * and restores the stage the same way startLive does.
     */
    @Override
    public void setCameraEnabled(boolean enabled) {
        if (enabled) {
            liveRoomUi.stopLive();
            liveRoomUi.showScreenShareStream(micController);
            micController.getMediaController().muteLocalAudio(true);

            // Outside flex mode the big-place wrapper is repositioned; the video layout also
            // switches to a linear layout.
            if (layout.topView.getLayouMode() != LiveCarouselHelper.eLayoutMode.FlexLayout)
                refreshCurrentWrapper();

            if (roomState.getClassLayoutType() == eClassLayoutType.video) {
                layout.switchToLinearLayout(micController.hasLiveRoomId());
            }
        } else {
            liveRoomUi.stopScreenShare();
            micController.getMediaController().muteLocalAudio(false);

            SLiveOnlineUser user = micController.getImRoom().getLinkMicUser();
            if (roomState.getClassLayoutType() == eClassLayoutType.video && user == null) {
                layout.switchToFlexLayoutAnimated();
            } else {
                user = micController.getImRoom().getLinkMicUser();
                layout.putTeacherOnStage(micController.hasRoomData(), user);
            }
        }
    }

    @Override
    public void onStatusChanged(boolean showing, String text) {
        micController.showLoadingText(text);
    }

    /**
     * Only forwards the flag to the UI's audio control.
     */
    @Override
    public void setMicEnabled(boolean enabled) {
        liveRoomUi.setAudioEnabled(enabled);
    }

    /**
     * Enables or disables the raise-hand button with the matching drawable, then refreshes member
     * icons.
     */
    @Override
    public void setShareEnabled(boolean enabled) {
        layout.setHandButton(-1,
                enabled ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled,
                enabled);

        controlPanel.updateMemberIcons();
    }

    /**
     * The button stays enabled and only its drawable shows whether the hand is raised.
     */
    @Override
    public void onHandRaiseChanged(boolean state) {
        layout.setHandButton(-1,
                state ? R.drawable.btn_live_raise_hand_s : R.drawable.btn_live_raise_hand_n,
                true);
    }

    /**
     * Only a null userId has an effect: it sets the room-wide mute flag and refreshes member
     * icons; any per-user id is ignored.
     */
    public void setUserMute(String userId, boolean userMute) {
        if (userId == null) {
            roomState.getRoom().mute = userMute;
            controlPanel.updateMemberIcons();
        }
    }

    public SUser getCurrentUser() {
        return layout.getCurrentUser();
    }

    public boolean isOnTopList(SLiveOnlineUser item) {
        return layout.hasTopWrapper(item.txImUserId);
    }

    /**
     * If a non-assistant local user holds the big place, their video is turned off and the
     * raise-hand button reset from hasHand; fullscreen on the big-place window is exited before
     * all wrappers are refreshed.
     */
    public void clearPlatformUser() {
        if (!roomState.isAssistant() && AppGlobals.userSession.isSelf(layout.getCurrentUser())) {
            setVideoEnabled(false);
            layout.setHandButton(-1,
                    roomState.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled,
                    roomState.getRoom().hasHand);
        }

        if (getCurrentUser() != null) {
            TopViewItem displayWindow = layout.carouselHelper.getItem(getCurrentUser().txImUserId);
            if (liveRoomUi.isFullscreenView(displayWindow.mainWrapper)) {
                liveRoomUi.exitFullscreen();
            }
        }
        layout.refreshAllWrappers(false);
    }

    /**
     * Runs the same video and hand-button reset and fullscreen exit as clearPlatformUser, but
     * removes only the given user; in the video layout with no session, the layout also returns to
     * flex.
     */
    public void removeUserFromStage(String userId, boolean joinOtherRoom) {
        if (!roomState.isAssistant() && AppGlobals.userSession.isSelf(layout.getCurrentUser())) {
            setVideoEnabled(false);
            layout.setHandButton(-1,
                    roomState.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled,
                    roomState.getRoom().hasHand);
        }

        if (getCurrentUser() != null) {
            TopViewItem displayWindow = layout.carouselHelper.getItem(getCurrentUser().txImUserId);
            if (liveRoomUi.isFullscreenView(displayWindow.mainWrapper)) {
                liveRoomUi.exitFullscreen();
            }
        }
        layout.removeUserFromScreen(userId);

        if (roomState.getClassLayoutType() == eClassLayoutType.video && !isLiveStarted()) {
            layout.switchToFlexLayoutAnimated();
        }
    }

    /**
     * Video is on only when a session is active, someone is in the big place, the page is not an
     * assistant's and that user is the local user; otherwise it is turned off.
     */
    private void updateOwnVideoState() {
        if (!isLiveStarted() || getCurrentUser() == null)
            return;

        if (roomState.isAssistant()) return;

        if (getCurrentUser().txImUserId.equals(AppGlobals.userSession.profile.txImUserId))
            setVideoEnabled(true);
        else
            setVideoEnabled(false);
    }

    protected void setVideoEnabled(boolean enabled) {
        liveRoomUi.setVideoEnabled(enabled);
    }


    /**
     * No-op if the user is already in the big place.
     */
    public void switchToUser(final String userId) {
        if (layout.getCurrentUser() != null && layout.getCurrentUser().txImUserId.equals(userId)) {
            return;
        }

        // In the video layout with no hand raised and audio disabled, the layout first animates to
        // linear and the user is shown once the animation finishes; all other cases show the user
        // at once.
        if (roomState.getClassLayoutType() == eClassLayoutType.video) {
            if (!roomState.isHandRaised() && !roomState.isAudioEnabled()) {

                layout.switchToLinearLayoutAnimated(new BooleanFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        showHoldUser(userId);
                    }
                });
            } else {
                showHoldUser(userId);
            }
        } else {
            showHoldUser(userId);

        }
    }

    /**
     * Finds the user's active wrapper, or for the local user in the video layout their main
     * wrapper, and returns if neither exists.
     */
    private void showHoldUser(String userId) {
        LiveViewWrapper prevWrapper = layout.carouselHelper.getActiveWrapper(userId);
        if (prevWrapper == null) {
            if (roomState.getClassLayoutType() == eClassLayoutType.video && roomState.getSelfUser().txImUserId.equals(userId)) {
                prevWrapper = layout.carouselHelper.getMainWrapper(userId);
            }

            if (prevWrapper ==null)
                return;
        }

        // The wrapper's held user, not userId, is switched into the big place; with no held user
        // nothing changes.
        SLiveOnlineUser holdUser = prevWrapper.getHoldUser();
        if (holdUser == null)
            return;

        // If the big place is taken, it is cleared first, and the hand button reset when the local
        // user held it; if empty, it is still cleared when no hand is raised and the local user
        // occupies the big place.
        if (getCurrentUser() != null) {
            if (AppGlobals.userSession.profile.txImUserId.equals(getCurrentUser().txImUserId)) { //当前用户已上大屏
                layout.setHandButton(-1,
                        roomState.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled,
                        roomState.getRoom().hasHand);
            }

            layout.refreshAllWrappers(true);
        } else if (!roomState.isHandRaised() && layout.isBigPlaceUser(roomState.getSelfUser().txImUserId)) {
            layout.refreshAllWrappers(true);
        }

        layout.switchUser(holdUser.txImUserId, micController.hasRoomData());
        // Assistants stop here, so their video and hand button are not touched.
        if (roomState.isAssistant()) return;

        updateOwnVideoState();

        // When the local user becomes the holder, the raise-hand button is disabled with its
        // normal drawable.
        if (AppGlobals.userSession.isSelf(holdUser)) {
            layout.setHandButton(-1, R.drawable.btn_live_raise_hand_n, false);
        }
    }

    /**
     * Puts the teacher on stage unless the layout is video with no link-mic user, then syncs the
     * control panel with the carousel.
     */
    public void refreshAll() {
        if (roomState.getClassLayoutType() != eClassLayoutType.video || micController.getImRoom().getLinkMicUser() != null)
            layout.putTeacherOnStage(micController.hasRoomData(), micController.getImRoom().getLinkMicUser());

        controlPanel.toggleLayout(layout.carouselHelper.getShowingUsers());

        // The tip is shown only when isModeCode17 returns true and the AlicatDeviceTip setting is
        // not yet set.
        if (AppGlobals.isModeCode17()
                && !AppGlobals.kidsSetting.getBooleanValueByKey("AlicatDeviceTip"))
            showAlicatTip();
    }

    /**
     * Shows a one-button tip whose checkbox saves AlicatDeviceTip, so once checked refreshAll
     * stops showing it.
     */
    private void showAlicatTip() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(SkinFacade.getSkinString(R.string.message_tst_alicat_live_tip));
        dialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(new com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setShowCheckBox(true);
        dialog.show();
        // The saved value is set after show and before the listener is attached, so setting it
        // does not write the setting again.
        dialog.setChecked(AppGlobals.kidsSetting.getBooleanValueByKey("AlicatDeviceTip"));
        dialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.kidsSetting.saveByKey("AlicatDeviceTip", isChecked);
            }
        });
    }

    /**
     * Does nothing on this page.
     */
    @Override
    public void hideChat() {
    }

    @Override
    public void onLiveStarted() {
    }

    /**
     * True when the carousel holds an item for this IM id.
     */
    public boolean hasItem(String txId) {
        return layout.carouselHelper.containsItem(txId);
    }

    @Override
    public void stopLive() {
    }

    /**
     * The chat list lives in the layout, so adapter and scrolling are passed straight to it.
     */
    public void setChatAdapter(BaseAdapter adapter) {
        layout.setChatAdapter(adapter);
    }

    public void scrollChatToBottom() {
        layout.scrollChatToBottom();
    }
}
