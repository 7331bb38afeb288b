/*
 * Wires a live room screen together and answers its callbacks. The constructor builds the room UI,
 * the online-list panel and the video layout. It then creates the link-mic controller with this
 * panel as its view, enters the room, and binds the toolbar, class, teacher and member controls.
 * Apart from references set in the constructor, its only state is currentUser, the student on
 * stage. setCurrentUser binds that student into studentView. onStageEnd, also reached when a
 * notice or tip carries that student's id, takes the student down and returns media to the teacher
 * view. Most interface methods forward to mainView or liveController.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

import android.view.View;
import android.widget.BaseAdapter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.controller.interaction.AssistantLinkMicController;
import com.quanevan.tyty.inst.ui.live.ui.ClassOnlineListPanel;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomExtendedView;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.ui.OnlineListPanel;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.tencent.imsdk.TIMCallBack;

import java.util.List;

/**
 * 控制机位面板loveFlower管理Panel类
 *
 */
public class LiveStagePanel implements LiveLayoutListener, LiveRoomExtendedView {

    private LiveRoomUi mainView;
    private AssistantLinkMicController liveController;
    private ClassOnlineListPanel panelHelper;
    private LiveVideoLayout viewHolder;
    private BaseActivity activity;

    private LiveRoomState liveRoom;

    /**
     * Set only by setCurrentUser with a non-null user and cleared only by onStageEnd; other
     * methods test it for null to decide whether a student is on stage.
     */
    private SLiveOnlineUser currentUser;   // 当前控制机位的学生

    public LiveStagePanel(BaseActivity activity, LiveRoomState roomState) {

        this.activity = activity;
        this.liveRoom = roomState;

        this.mainView = new LiveRoomUi(activity, roomState);

        // Each visibility change in the online list sends its visible count to the members icon.
        panelHelper = new ClassOnlineListPanel(activity, roomState, new OnlineListPanel.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibleCount) {
                mainView.setMembersIcon(visibleCount);
            }
        });

        // 关联画面元素
        viewHolder = new LiveVideoLayout();
        viewHolder.init(activity, mainView, roomState);

        // Both teacher views are bound to the self user, and each is passed the lecture teacher's
        // IM id through setInvalid.
        viewHolder.teacherView.bindOneToOneUser(roomState.getSelfUser(), true);
        viewHolder.teacherView.setInvalid(roomState.getLecture().teacher.txImUserId);

        viewHolder.linkTeacherView.bindOneToOneUser(roomState.getSelfUser(), true);
        viewHolder.linkTeacherView.setInvalid(roomState.getLecture().teacher.txImUserId);

        // The controller receives this panel and enters the room immediately; every later use of
        // liveController, starting with setController, depends on this line running first.
        liveController = new AssistantLinkMicController(activity, this, roomState);
        liveController.enterRoom();

        panelHelper.setController(liveController);


        // The teacher view is attached to the media controller, and its mic icon shows enabled
        // when the self user is not muted there.
        liveController.getMediaController().onViewAttached(viewHolder.teacherView);
        viewHolder.teacherView.setMicStatus(!liveController.getMediaController().isUserMuted(roomState.getSelfUser().txImUserId));

        // 将各个组件绑定到LiveController/MediaController
        mainView.bindToolbar(liveController, this);

        // 关联主面板按钮和ButtonPane的子元素
        mainView.setMicEnsureListener(viewHolder.onlineBoardImage);
        mainView.bindClassControls(liveController);
        mainView.bindWrapperControls(viewHolder.teacherView, liveController);

        mainView.bindTeacherControls(liveController);
        mainView.bindMemberButton(panelHelper);
        mainView.bindScreenClick(viewHolder.teacherView);

        // A double tap toggles fullscreen for the student view. Entering mutes the tapped user
        // through mainView and shows the view's first child; leaving unmutes that user. Taps on
        // the self user and single taps do nothing.
        viewHolder.studentView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {

                //当前用户不能被双击
                if (AppGlobals.userSession.isSelf(user)) return;

                if (mainView.isFullscreen()) {
                    mainView.unmuteUser(user.txImUserId);
                    mainView.exitFullscreen();
                } else {
                    mainView.muteUser(user.txImUserId);
                    mainView.showFullscreen(viewHolder.studentView, viewHolder.studentView.getChildAt(0));
                }
            }

            @Override
            public void onSingleTap(SLiveOnlineUser user) {

            }
        });

        // A toolbar click opens a text dialog styled by the lecture's class colour type and sends
        // each entered text as a group IM message.
        mainView.setToolbarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveImSendDialog dialog = new LiveImSendDialog(activity, liveRoom.getLecture().classColorType);
                dialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String text, LiveImSendDialog.SendCallback sendCallback) {
                        liveController.getGroupIm().sendTextMessage(text, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                });

                dialog.show();   //show a dialog
            }
        });

        // The answer card is given the same group IM object the text dialog sends through.
        mainView.initAnswerCard(liveController.getGroupIm());
    }

    public void bindAdapter(BaseAdapter adapter) {
        viewHolder.setChatAdapter(adapter);
    }

    public void release() {
        viewHolder.scrollChatToBottom();
    }


    //************************ LiveRoomExtendedView 接口实现 ****************/

    @Override
    public void onHandRaiseChanged(boolean enabled) {
    }

    @Override
    public void clearState() {
        // Starts the lecture in mainView; the cast requires liveController to be a
        // BaseLivePresenter, or it throws ClassCastException.
        mainView.startLecture((BaseLivePresenter) liveController);
    }

    @Override
    public boolean isLiveStarted() {
        return mainView.isSessionActive();
    }

    @Override
    public void showMessage(String message) {
        // Runs in this order: refresh the mix config, show the teacher in the big view if no
        // session is active (checked before endLecture), end the lecture, reset and show the
        // teacher view, start the local preview into its video view, then show the screen share
        // with the message.
        mainView.getLiveCallback().updateMixConfig();

        if (!mainView.isSessionActive()) {
            viewHolder.showTeacherInBig();
        }

        mainView.endLecture();

        viewHolder.teacherView.setInvalid(liveRoom.getLecture().teacher.txImUserId);
        viewHolder.teacherView.showVideoView();
        liveController.startLocalPreview(viewHolder.teacherView.getTxVideoView());

        mainView.showScreenShare(viewHolder.teacherView, message);
    }

    @Override
    public void showNotice(String message, boolean silent) {
        // Both showNotice and showTip treat the message as the id of a user who left; silent is
        // ignored.
        onCurrentUserUpdated(message);
    }

    @Override
    public void showTip(String message) {
        onCurrentUserUpdated(message);
    }

    /**
     * 如果退出的用户是当前用户，处理退出动作
     * @param exitUserId
     */
    private void onCurrentUserUpdated(String exitUserId) {
        // Only the on-stage student's id triggers anything. finishLinkMic ends the link, and
        // onStageEnd then runs whatever success reports. The id must be non-null while a student
        // is on stage, because equals is called on it.
        if (getCurrentUser()  != null && exitUserId.equals(getCurrentUser().txImUserId)) {
            liveController.finishLinkMic(getCurrentUser(), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    onStageEnd();
                }
            });
        }
    }

    @Override
    public void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager) {
        mainView.setControllers(trtcManager, boardManager);
    }

    @Override
    public void stopLive() {
        // The cast gives null a static type for selecting the prepareSession method.
        mainView.prepareSession((BooleanFinishListener) null);
    }

    @Override
    public void setRtcListener(BooleanFinishListener listener) {
        // The listener argument is not used. The session is enabled and the teacher view is
        // toggled by whether a student is on stage. Without a live room id, a pending countdown is
        // cancelled and the begin-class view is hidden.
        mainView.setSessionEnabled(true);
        viewHolder.toggleTeacherView(hasCurrentUser());

        if (!liveController.hasLiveRoomId()) {
            if (mainView.isStartPending()) {
                mainView.cancelCountdown();
            }

            mainView.beginClassView.setVisibility2(View.INVISIBLE);
        }
    }

    private boolean hasCurrentUser() {
        return getCurrentUser() != null;
    }

    @Override
    public void setBoardListener(TEduBoardSubview.SubviewListener listener) {
        mainView.setBoardSubviewListener(listener);
    }

    @Override
    public void startLive() {
        // Without a live room id the begin-class view is shown; otherwise the link view is toggled
        // by whether a student is on stage.
        mainView.stopLive();

        if (!liveController.hasLiveRoomId()) {
            mainView.beginClassView.setVisibility2(View.VISIBLE);
        } else {
            viewHolder.toggleLinkView(hasCurrentUser());
        }
    }

    @Override
    public void hideChat() {
        mainView.resetSession();
    }




    public SLiveOnlineUser getCurrentUser() {
        return currentUser;
    }

    public void showDialog(LiveOnlineUsers onlinePeer, BooleanFinishListener listener) {
        panelHelper.setupList(onlinePeer, listener);
    }

    /**
     * 更新当前机位学生的花朵数
     */
    @Override
    public void setOnlineUsers(int onlineCount, List<SLiveOnlineUser> arrayList) {
        // With no student on stage nothing happens; every entry whose IM id matches updates the
        // flower count, so with duplicates the last one wins.
        if (getCurrentUser() != null) {
            for (SLiveOnlineUser user : arrayList) {
                if (getCurrentUser().txImUserId.equals(user.txImUserId)) {
                    viewHolder.studentView.setFlowerCount(user.lectureFlower, eLectureType.public_course);
                }
            }
        }
    }

    @Override
    public void showBoard() {
        // showBoard and hideBoard reach the controller's onDestroy and releaseViews respectively;
        // neither touches board views here.
        liveController.onDestroy();
    }

    public void setCurrentUser(SLiveOnlineUser user) {
        // Null is ignored, so the stage is cleared only through onStageEnd; a second call replaces
        // the student without running onStageEnd for the first.
        if (user == null) return;

        currentUser = user;
        viewHolder.showStudentVideo();

        viewHolder.studentView.bindOneToOneUser(user, false);

        // Flowers are set unless the user is the lecture's assistant; with no assistant, every
        // user gets them.
        if (liveRoom.getLecture().assistant == null || !user.txImUserId.equals(liveRoom.getLecture().assistant.txImUserId)) {
            viewHolder.studentView.setLectureFlower(user.lectureFlower, eLectureType.public_course);
        }

        // The student view and the link-teacher view are both attached to the media controller,
        // and the link-teacher mic icon follows the self user's mute state.
        liveController.getMediaController().onViewAttached(viewHolder.studentView);
        liveController.getMediaController().onViewAttached(viewHolder.linkTeacherView);
        viewHolder.linkTeacherView.setMicStatus(!liveController.getMediaController().isUserMuted(liveRoom.getSelfUser().txImUserId));
    }

    @Override
    public void onStageEnd() {

        // Returns at once when no student is on stage, so a repeated call does nothing.
        if (currentUser == null) return;

        mainView.exitFullscreen();

        // The student's id is read from studentView before resetViews, media then goes back to the
        // teacher view, and currentUser is cleared last.
        liveController.getMediaController().onUserLeft(viewHolder.studentView.getTxUserId());
        liveController.getMediaController().onViewAttached(viewHolder.teacherView);
        viewHolder.studentView.resetViews();
        viewHolder.hideStudentVideo();
        currentUser = null;
    }


    @Override
    public void setupView() {
        mainView.viewHolder.videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setControlsVisible(boolean defaultVisible, boolean learnerVisible) {
        // Both visibility flags are ignored; only the member icons are refreshed.
        panelHelper.updateMemberIcons();
    }

    @Override
    public void hideBoard() {
        liveController.releaseViews();
    }

    @Override
    public void setOnlineCount(int onlineCount) {
        if (mainView != null) {
            // The count is handed to showKickedDialog; mainView is null-checked here and in
            // setLectureStatus.
            mainView.showKickedDialog(onlineCount);
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus start, int reason) {
        if (mainView != null) {
            mainView.showLectureStatus(start, reason);
        }
    }

    public void onReset() {
        // 暂时不实现
    }

    @Override
    public void showSettings() {
        if (mainView.isFullscreen()){
            mainView.exitFullscreen();
        }
    }

    public void releaseResources() {
        // 暂时不实现
    }


    /**
     * 防止后台耗电
     */
    @Override
    public void refreshUsers() {
        liveController.stopAllVideo();
    }

    @Override
    public void updateOnlineIcon() {
        // Pairs with refreshUsers: that method calls stopAllVideo, and this one calls resumeMedia
        // on the same controller.
        liveController.resumeMedia();
    }
}
