/*
 * Connects the lecturer's one-to-many live room screen to a MicPlatformController. The constructor
 * builds the room UI, the member panel and the layout, and adds the lecturer's own carousel tile.
 * It then creates the controller with this object as its view, wires the carousel helper to the
 * controller's IM room and media controller, enters the room and binds the toolbar controls. After
 * that the controller drives the screen through the public methods and the LiveRoomExtendedView
 * callbacks, which forward to liveRoomUi, controlPanel and layout. Carousel tiles are TopViewItem
 * objects found by txUserId in layout.carouselHelper, and this class reads that shared state.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicPlatformController;
import com.quanevan.tyty.inst.ui.live.ui.LiveControlPanel;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomExtendedView;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.ui.OnlineListPanel;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;

import java.util.List;

/**
 * Lecturer side of a one-to-many room: the carousel of students, the platform and the member
 * panel, driven by MicPlatformController, which puts students on and off the platform.
 */
public class OneToManyLivePresenter implements LiveRoomExtendedView {

    private BaseActivity activity;
    private LiveRoomState roomState;
    private LiveRoomUi<MicPlatformController> liveRoomUi;
    private LiveControlPanel controlPanel;
    /**
     * Holds carouselHelper, the tile store that most methods below read or change.
     */
    private OneToManyLiveLayout layout;
    /**
     * Set once in the constructor and read by almost every method, so none of them may be called
     * before construction ends.
     */
    private MicPlatformController controller;

    /**
     * The layout exists before the controller, which hands its chat adapter to this view while
     * it is built.
     */
    public OneToManyLivePresenter(BaseActivity activity, LiveRoomState roomState) {
        this.activity = activity;
        this.roomState = roomState;
        liveRoomUi = new LiveRoomUi<>(activity, roomState);
        // When the member list panel shows or hides, the toolbar's members icon follows its
        // visibility value.
        controlPanel = new LiveControlPanel(activity, roomState, new OnlineListPanel.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visible) {
                liveRoomUi.setMembersIcon(visible);
            }
        });
        layout = new OneToManyLiveLayout(activity, roomState, liveRoomUi);
        // 添加自己的位置
        TopViewItem selfItem = layout.carouselHelper.addUser(roomState.getSelfUser());

        // Passing this as the view routes the controller's callbacks into the methods below. The
        // carousel wiring after it needs the controller's IM room and media controller, so it
        // cannot move above this line.
        controller = new MicPlatformController(activity, this, roomState);
        controlPanel.setController(controller);
        layout.carouselHelper.setLiveV2Manager(controller.getImRoom());
        layout.carouselHelper.setMicStatusMap(controller.getMediaController());
        // Throws ClassCastException if the media controller does not implement UserVideoChecker.
        layout.carouselHelper.setUserVideoChecker((UserVideoChecker) controller.getMediaController());
        liveRoomUi.initScreenShare("16:9");
        // The screen-share wrapper is created with a 16:9 ratio and becomes the media controller's
        // main view before enterRoom runs.
        controller.getMediaController().setMainView(liveRoomUi.screenShareWrapper);
        controller.enterRoom();
        // The answer card takes the group IM only after the room has been entered.
        liveRoomUi.initAnswerCard(controller.getGroupIm());
        // addUser can return null; then the lecturer's own wrapper is never attached to the media
        // controller.
        if (selfItem != null) {
            controller.getMediaController().onViewAttached(selfItem.mainWrapper);
        }

        liveRoomUi.bindToolbar(controller, this);
        liveRoomUi.bindClassControls(controller);
        liveRoomUi.bindWrapperControls(null, controller);
        liveRoomUi.bindTeacherControls(controller);
        liveRoomUi.bindMemberButton(controlPanel);
        // The chat manager and group IM are read at click time, so the panel gets the controller's
        // current ones.
        liveRoomUi.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveRoomUi.showMessagePanel(v, controller.getGroupIm(), controller.getChatManager());
            }
        });
    }

    // ******************************* MicPlatformController 调用 *******************************

    public void setChatManager(ChatAdapter chatAdapter) {
        layout.setChatAdapter(chatAdapter);
    }

    public void clearCarousel() {
        // Only scrolls the chat list to its last message; carousel tiles are not touched.
        layout.scrollChatToBottom();
    }

    public void attachWhiteboard(LiveOnlineUsers onlineUsers, LiveVideoManager videoManager, BooleanFinishListener listener) {
        // Speaking states are set before setupList, so the list can use them when it is built.
        controlPanel.setSpeakingStates(videoManager.getAudioAvailableMap());
        controlPanel.setupList(onlineUsers, listener);
    }

    public void setUserMicStatus(String txUserId, boolean micOn) {
        TopViewItem item = layout.carouselHelper.getItem(txUserId);
        // Users without a carousel tile are skipped.
        if (item != null) {
            item.setMicStatus(micOn);
        }
    }

    /**
     * Only a null userId changes the room-wide mute; the member panel then redraws its icons.
     */
    public void setUserMute(String userId, boolean mute) {
        if (userId == null) {
            roomState.getRoom().mute = mute;
            controlPanel.updateMemberIcons();
        }
    }

    public void refreshTools() {
        // The linked mic user may be null. The member panel layout is then toggled from the users
        // the carousel shows afterwards.
        layout.putTeacherOnStage(controller.hasRoomData(), controller.getImRoom().getLinkMicUser());
        controlPanel.toggleLayout(layout.carouselHelper.getShowingUsers());
    }

    /**
     * An online user gets a carousel item bound to the fetched data; an offline one is shown as
     * left.
     */
    public void setUserOnlineStatus(final String txUserId, final boolean online) {
        // The lookup is asynchronous; online is captured as a final value for the callback.
        controller.queryOnlineUser(txUserId, new FinishListener<SLiveOnlineUser>() {
            @Override
            public void onFinish(SLiveOnlineUser user) {
                // A user the controller cannot resolve is ignored in both the online and the
                // offline case.
                if (user == null) {
                    return;
                }
                if (!online) {
                    layout.carouselHelper.updateUserLeave(user);
                    return;
                }
                // An existing tile is reused, so a repeated online notice does not add a
                // duplicate.
                TopViewItem item = layout.carouselHelper.getItem(user.txImUserId);
                if (item == null) {
                    item = layout.carouselHelper.addUser(user);
                }
                // addUser may also return null, and then nothing is bound or attached.
                if (item == null) {
                    return;
                }
                item.bindUser(user);
                // The mic icon is the inverse of the media controller's muted state for this user.
                item.setMicStatus(!controller.getMediaController().isUserMuted(user.txImUserId));
                controller.getMediaController().onViewAttached(item.mainWrapper);
            }
        });
    }

    public SUser getSpeakerUser() {
        return layout.getCurrentUser();
    }

    public void showUserView(String txUserId) {
        layout.switchUser(txUserId, controller.hasRoomData());
    }

    public void hideUserView(String txUserId, boolean addedToCarousel) {
        // In fullscreen, the focused wrapper is released before the user is removed from the
        // screen.
        if (liveRoomUi.isFullscreen()) {
            layout.releaseFocusedWrapper();
        }
        layout.removeUserFromScreen(txUserId);
    }

    public boolean hasVideo(String txUserId) {
        // True whenever the carousel has a tile for the id, whether or not a stream is playing.
        return layout.carouselHelper.containsItem(txUserId);
    }

    public boolean isUserOnStage(SLiveOnlineUser user) {
        // user must not be null; its txImUserId is read directly.
        return layout.hasTopWrapper(user.txImUserId);
    }

    /**
     * A speaking user is put on the carousel, a silent one leaves it; the users shown afterwards
     * are returned.
     */
    public OnlineUserQueue switchCarouselUser(boolean speaking, SLiveOnlineUser user) {
        if (speaking) {
            layout.carouselHelper.addUser(user);
        } else {
            layout.carouselHelper.removeShowingUser(user);
        }
        return layout.carouselHelper.getShowingUsers();
    }

    // ******************************* LiveRoomExtendedView *******************************

    @Override
    public void setupView() {
        liveRoomUi.viewHolder.videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setControlsVisible(boolean visible, boolean learnerVisible) {
        controlPanel.updateMemberIcons();
    }

    @Override
    public void setOnlineCount(int status) {
        // The status value goes straight to the kicked dialog.
        liveRoomUi.showKickedDialog(status);
    }

    @Override
    public void setOnlineUsers(int total, List<SLiveOnlineUser> onlineUsers) {
        layout.addOnlineUsers(onlineUsers);
    }

    @Override
    public void setRtcListener(BooleanFinishListener listener) {
        liveRoomUi.setSessionEnabled(true);
        // The all-video room puts its tiles in a strip above the board, as the learner's page does.
        if (roomState.getClassLayoutType() == eClassLayoutType.video) {
            // In the video layout, tiles move to a linear strip; hasLiveRoomId is passed on to the
            // layout.
            layout.switchToLinearLayout(controller.hasLiveRoomId());
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus status, int time) {
        liveRoomUi.showLectureStatus(status, time);
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager) {
        liveRoomUi.setControllers(trtcManager, boardManager);
    }

    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener listener) {
        liveRoomUi.setBoardSubviewListener(listener);
    }

    @Override
    public void showMessage(String msg) {
        // The lecture is ended before the message appears on the screen-share wrapper.
        liveRoomUi.endLecture();
        liveRoomUi.showScreenShare(liveRoomUi.screenShareWrapper, msg);
    }

    @Override
    public void showNotice(String txUserId, boolean refresh) {
        // Handled exactly like an online notice for the user, so a tile is added or refreshed.
        setUserOnlineStatus(txUserId, true);
    }

    @Override
    public void clearState() {
        // Throws ClassCastException unless the controller is a BaseLivePresenter.
        liveRoomUi.startLecture((BaseLivePresenter) controller);
    }

    @Override
    public void showTip(String txUserId) {
        // Steps in order: the media controller drops the user, the platform wrapper is removed
        // only if one exists, then the carousel tile is marked as left if the controller still
        // knows the user.
        controller.getMediaController().onUserLeft(txUserId);
        if (layout.hasPlatformWrapper(txUserId)) {
            layout.removeUserFromScreen(txUserId);
        }
        SLiveOnlineUser user = controller.getOnlineUser(txUserId);
        if (user != null) {
            layout.carouselHelper.updateUserLeave(user);
        }
    }

    @Override
    public boolean isLiveStarted() {
        return liveRoomUi.isSessionActive();
    }

    @Override
    public void stopLive() {
        // The cast picks the prepareSession overload that takes a BooleanFinishListener.
        liveRoomUi.prepareSession((BooleanFinishListener) null);
    }

    @Override
    public void startLive() {
        liveRoomUi.stopLive();
        // With the board closed the all-video room gives its tiles the room again, unless a user is linked.
        SLiveOnlineUser user = controller.getImRoom().getLinkMicUser();
        if (roomState.getClassLayoutType() == eClassLayoutType.video && user == null) {
            layout.switchToFlexLayoutAnimated();
        } else {
            // Also reached in the video layout when a user is linked; that user, or null in other
            // layouts, goes on stage with the lecturer.
            layout.putTeacherOnStage(controller.hasRoomData(), user);
        }
    }

    @Override
    public void updateOnlineIcon() {
        controller.resumeMedia();
    }

    /**
     * 防止后台耗电
     */
    @Override
    public void refreshUsers() {
        controller.stopAllVideo();
    }

    @Override
    public void releaseResources() {
        // The session is resumed before screen sharing stops.
        liveRoomUi.resumeSession();
        liveRoomUi.stopScreenShare();
    }

    @Override
    public void hideChat() {
        liveRoomUi.resetSession();
    }

    @Override
    public void showBoard() {
        controller.onDestroy();
    }

    @Override
    public void hideBoard() {
        // Tiles are cleared and the UI destroyed before the controller releases its views.
        layout.carouselHelper.clearAll();
        liveRoomUi.destroy();
        controller.releaseViews();
    }

    @Override
    public void showSettings() {
        // Same fullscreen release as in hideUserView, but no user is removed.
        if (liveRoomUi.isFullscreen()) {
            layout.releaseFocusedWrapper();
        }
    }
}
