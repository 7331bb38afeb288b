/*
 * Lays out a two-party live room on top of LiteRtcLayoutController: the joining user's wrapper
 * sits in the first avatar slot, the lecture's teacher is bound into platWrapper or
 * teacherWrapper, and the whiteboard container moves between the big background and hidden.
 * LiveRoomView callbacks from LiveTrtcManager rebuild wrappers, attach TXCloudVideoView instances
 * kept in remoteVideoViews under IM user ids, and switch each remote stream between big and small.
 * Exiting, answer cards and online-user loading go to the LiteLivePresenter built in the
 * constructor. onEnterRoom must run first, because it sets currentUser, which the layout methods
 * read.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.LiveAnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LiteRtcRoomPresenter extends LiteRtcLayoutController implements LiveRoomView
{
    /**
     * Factory that hides the private constructor and hands the instance back typed as
     * LiveRoomView.
     */
    public static LiveRoomView create(BaseActivity activity, LiveJoinHelper joinHelper) {
        return new LiteRtcRoomPresenter(activity, joinHelper);
    }
    /**
     * Used for the lecture's class colour type in the exit dialogs.
     */
    private LiveJoinHelper liveRoom2;
    /**
     * Set in onEnterRoom to the joining user and replaced by the first online user in
     * onOnlineUsersUpdated.
     */
    private SUser currentUser2;

    private LiteRtcRoomPresenter(BaseActivity activity, LiveJoinHelper joinHelper) {
        super(activity,joinHelper, false);
        this.liveRoom2 = joinHelper;
        // The answer card is built before liveActions because LiteLivePresenter takes it as an
        // argument, and its callback is set only afterwards because that controller comes from
        // liveActions.
        answerCardView = new LiveAnswerCardView(activity, bigBackground, null, this, joinHelper.getLecture().classColorType);
        this.liveActions = new LiteLivePresenter(activity, joinHelper, this, answerCardView);
        answerCardView.setCallback(liveActions.getAnswerCardController());
    }

    /**
     * Builds the wrapper for the given user, registers it with wrapperManager under their IM id,
     * places it in the first avatar slot, and gives it a fresh video view stored in
     * remoteVideoViews under that same id.
     */
    private void addUserView(SUser currentUser) {
        teacherWrapper = new LiveViewWrapper(activity, myLiveViewId);
        teacherWrapper.setId(myLiveViewId);
        teacherWrapper.setMyLiveWrapper(currentUser,false);
        rootLayout.addView(teacherWrapper);
        teacherWrapper.showGiveFlowerBtn();
        wrapperManager.addWrapper(currentUser.txImUserId, teacherWrapper, isTeacherRole);

        layoutConstraints.constrainWidth(myLiveViewId, 0);
        layoutConstraints.constrainHeight(myLiveViewId, 0);
        attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);
        TXCloudVideoView remoteView = createVideoView(currentUser.txImUserId);
        attachViewToSlot(remoteView, teacherWrapper);
        remoteVideoViews.put(currentUser.txImUserId, remoteView);
    }

    @Override
    public void onEnterRoom(LiveTrtcManager trtcManager, LiveJoinHelper joinHelper, SUser currentUser) {
        setStreamController(trtcManager);
        // currentUser becomes the lecture's teacher, not the user passed in; the passed user is
        // kept in currentUser2 and gets its own wrapper through addUserView.
        this.currentUser = joinHelper.getLecture().teacher;
        this.currentUser2 = currentUser;

        this.boardEditable = true;
        setViewVisibility(assistAvatarItem0, View.VISIBLE);
        setViewVisibility(findView(R.id.lite_rtc_create_room_container), View.GONE);
        findView(R.id.lite_rtc_create_room_container).setVisibility(View.GONE); // 隐藏正在进入中的样式
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.GONE);
        findView(R.id.lite_rtc_switch_img_container).setVisibility(View.VISIBLE);
        // addUserView must run before showBoardError, which may attach the teacher's view to
        // teacherWrapper.
        addUserView(currentUser);
        showAvatar(currentUser.txImUserId);
        showBoardError();
    }


    /**
     * Refreshes platWrapper and the given wrapper, then binds the teacher to the given one.
     */
    private void hideSideAndShow(LiveViewWrapper activeWrapper){
        refreshWrapper(platWrapper);
        refreshWrapper(activeWrapper);
        activeWrapper.bindUser(currentUser);
    }

    /**
     * Places the teacher's video. With no platWrapper, a new teacher video view is created,
     * registered and attached to platWrapper. Otherwise the existing teacher view goes to
     * platWrapper if it already carries the teacher's IM id, or else to teacherWrapper. A
     * platWrapper whose user id is null returns early, so the teacher stream is then not switched
     * to small.
     */
    private void showBoardError() {
        TXCloudVideoView teacherView = remoteVideoViews.get(currentUser.txImUserId);
        if (platWrapper == null) {
           enableBoardTouch();

            TXCloudVideoView remoteView = createVideoView(currentUser.txImUserId);
            remoteVideoViews.put(currentUser.txImUserId, remoteView);
            wrapperManager.addWrapper(currentUser.txImUserId, platWrapper, isTeacherRole);
            attachViewToSlot(remoteView, platWrapper);
            hideSideAndShow(platWrapper);
        } else {
            String txUserId = platWrapper.getTxUserId();
            if(txUserId == null){
                return;
            }
            if (currentUser.txImUserId.equals(platWrapper.getTxUserId())) {
                attachViewToSlot(teacherView, platWrapper);
                hideSideAndShow(platWrapper);
            } else {
                attachViewToSlot(teacherView, teacherWrapper);
                hideSideAndShow(teacherWrapper);
            }
        }
        // Each path that reaches here leaves the teacher on the small stream.
        streamController.setRemoteSmallStream(currentUser.txImUserId);
    }

    @Override
    public void onRoomJoined(LiveTrtcManager trtcManager, SUser user, String message) {
        setTeacherRole();
        attachSelfVideo(trtcManager);
        showRemoteVideo(teacherWrapper);
    }

    /**
     * Shows the whiteboard in the big background and puts both video wrappers back into the two
     * avatar slots.
     */
    private void resetLayout(){
        setViewVisibility(whiteBoardContainer, View.VISIBLE);
        attachViewToSlot(whiteBoardContainer, bigBackground);
        resetVideoViews();
    }


    @Override
    public void stopBoardShare(BooleanFinishListener listener) {
        // The listener passed in is never called. Only a successful board action resets the
        // layout. The same holds for closeBoardInSequence below.
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) resetLayout();
            }
        });
    }

    @Override
    public void closeBoardInSequence(BooleanFinishListener listener) {
        closeBoardModes(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) resetLayout();
            }
        });
    }

    @Override
    public void toggleBoard(BooleanFinishListener listener) {
        // Unlike stopBoardShare, the caller's optional listener receives the result here, after
        // the layout reset on success.
        super.toggleBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) resetLayout();
                if (listener != null) listener.onFinish(success);
            }
        });
    }

    @Override
    public void onFlowerUpdated(int flowers, List<SLiveOnlineUser> onlineUsers) {
        // Reads the flower count of the first online user, so the list must be non-empty.
        teacherWrapper.setFlowerCount(onlineUsers.get(0).lectureFlower);
    }

    @Override
    public SUser getSelfUser() {
        return refreshBoardState();
    }

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtcManager, List<SLiveOnlineUser> users) {
        // A null or empty list is ignored; otherwise the first user is stored and the teacher's
        // video is placed again.
        if(users != null && users.size() > 0){
            currentUser2 = users.get(0);
            showBoardError();
        }
    }


    /***
     * 本端视频流预览
     */
    public void attachSelfVideo(LiveTrtcManager trtcManager){
        // The preview renders into the video view registered under the signed-in profile's IM id.
        trtcManager.startLocalPreview(remoteVideoViews.get(AppGlobals.userSession.profile.txImUserId));
    }

    @Override
    public void onUserChanged(LiveTrtcManager trtcManager, SUser user){
        ((LiteLivePresenter)liveActions).loadOnlineUsers(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    @Override
    public void onSpeakStart(LiveTrtcManager trtcManager) {
        // Sharing starts before the board layout is restored; the whiteboard UI is initialised
        // only when showBoardContainer returns true.
        onStartShare(trtcManager);
        resetLayout();
        if (showBoardContainer()) {
            initWhiteBoardUi();
        }
    }

    @Override
    public void onSpeakStop(LiveTrtcManager trtcManager){
        // Hides the sub stream, then hides the board and lays the wrappers out again through
        // finishRoomLayout.
        hideSubStream(trtcManager);
        finishRoomLayout();

    }

    @Override
    public void onChatMessage(LiveTrtcManager trtcManager, String txUserId, boolean hasVideo) {
        onRemoteVideoToggle(trtcManager, txUserId, hasVideo);
    }

    @Override
    public void onTipMessage(LiveTrtcManager trtcManager, String txUserId, boolean leave) {
        onRemoteStreamToggle(trtcManager, txUserId, leave);
    }

    @Override
    public void removeUser(LiveTrtcManager trtcManager, String txUserId) {
        // Only the teacher leaving switches that slot to the avatar; other ids are ignored.
        if(txUserId.equals(currentUser.txImUserId)){
            showAvatar(txUserId);
        }
    }

    @Override
    public void confirmExit(boolean inClass) {
        // In class, video is disabled and the answer card hidden before exitRoom runs; out of
        // class, exitRoom follows the video call alone. The two cases also show different
        // confirmation text.
        if (inClass) {
            CommonDialog2.showLiveStyleDialog(activity, liveRoom2.getLecture().classColorType,
                    SkinFacade.getSkinString(R.string.message_dig_sure_exit_one_or_many_live_room_stu),
                    null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View noView) {
                            liveActions.setVideoEnabled(true, false, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isOk) {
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
            CommonDialog2.showLiveStyleDialog(activity, liveRoom2.getLecture().classColorType,
                    SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking),
                    null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View noView) {
                            liveActions.setVideoEnabled(false, false, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isOk) {
                                    exitRoom();
                                }
                            });
                        }
                    });
        }
    }

    /***
     * 下课：老师显示统计，否则显示获得的花
     */
    @Override
    public void onServerMessage(boolean isTeacher, String prizeBoxContent) {
        LiveGotFlowerDialog pbFrag = new LiveGotFlowerDialog(activity);
        if (isTeacher) {
            // Dismissing the statistics dialog ends the activity with RESULT_OK.
            LiveStatisticsDialog dlg = new LiveStatisticsDialog(getActivity(), liveRoom.getLecture(), eLectureStatus.doing);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
            dlg.show();
        } else {
            pbFrag.showGotFlowers(prizeBoxContent);
        }
    }

    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode boardMode, BooleanFinishListener listener) {
        final BooleanFinishListener finalListener = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // A failed close leaves the layout untouched; on success the board is hidden and
                // the wrappers are laid out again.
                if (!success) return;
                finishRoomLayout();
            }
        };
        super.closeBoardMode(boardMode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    finalListener.onFinish(success);
                }
            }
        });
    }
    private void finishRoomLayout() {
        setViewVisibility(whiteBoardContainer, View.INVISIBLE);
        syncViewRoles();
    }

    /**
     * Chooses which wrapper fills the big background: false puts platWrapper there and
     * teacherWrapper in the first avatar slot, true the reverse.
     */
    private boolean isSwapped;
    /**
     * Hides the second avatar slot. The big stream goes to the teacher when swapped and to the
     * signed-in profile's user otherwise, with the other on the small stream.
     */
    private void syncViewRoles() {
        setViewVisibility(assistAvatarItem1, View.INVISIBLE);
        if (isSwapped) {
            streamController.setRemoteSmallStream(AppGlobals.userSession.profile.txImUserId);
            streamController.setRemoteBigStream(currentUser.txImUserId);
            attachViewWith43Ratio(platWrapper, assistAvatarItem0);
            attachViewWith43Ratio(teacherWrapper, bigBackground);
        } else {
            streamController.setRemoteBigStream(AppGlobals.userSession.profile.txImUserId);
            streamController.setRemoteSmallStream(currentUser.txImUserId);
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);
            attachViewWith43Ratio(platWrapper, bigBackground);
        }
    }

    /**
     * While the board is shown, both slots are visible and both users are requested on the big
     * stream; isSwapped only decides which wrapper takes which slot.
     */
    private void resetVideoViews() {
        setViewVisibility(assistAvatarItem0, View.VISIBLE);
        setViewVisibility(assistAvatarItem1, View.VISIBLE);

        streamController.setRemoteBigStream(AppGlobals.userSession.profile.txImUserId);
        streamController.setRemoteBigStream(currentUser.txImUserId);

        if(isSwapped){
            attachViewWith43Ratio(platWrapper, assistAvatarItem0);
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem1);
        }else {
            attachViewWith43Ratio(teacherWrapper, assistAvatarItem0);
            attachViewWith43Ratio(platWrapper, assistAvatarItem1);
        }
    }

    @Override
    protected void exitFullScreen(LiveViewWrapper viewState) {
        super.exitFullScreen(viewState);
        // After the parent leaves full screen, the teacher's stream returns to big when swapped or
        // when a board mode is active.
        if (isSwapped || hasBoardModeActive()) {
            streamController.setRemoteBigStream(currentUser.txImUserId);
        }
    }

    /**
     * This and the following LiveRoomView callbacks do nothing in this layout.
     */
    @Override
    public void onUserStateChanged(SLiveOnlineUser user, boolean canListen) {

    }

    @Override
    public void onUserJoined(LiveTrtcManager trtcManager, SLiveOnlineUser user) {

    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtcManager, SLiveOnlineUser firstUser, SUser secondUser) {

    }

    @Override
    public void onAudioStateChanged(String userId, boolean enabled) {

    }

    @Override
    public void setCameraState(boolean enable) {

    }

    @Override
    public void setRemoteVideo(String userId, boolean open) {

    }

    @Override
    public void setMicState(boolean enable) {

    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void onUserLeft(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onScreenShareChanged(boolean enabled) {

    }

    @Override
    public void onUserKicked(LiveTrtcManager trtcManager) {

    }

    @Override
    public void onVideoStateChanged(boolean enabled) {

    }

    @Override
    public void onRecordingChanged(boolean enabled) {

    }

    @Override
    public void resetBoardView(boolean switched) {

    }
}
