/*
 * Drives the student side of a live classroom screen. It places the teacher's video, one on-stage
 * student (either the local user as speaker or another student as co-host), the whiteboard and a
 * screen-share view, and rearranges them as room callbacks arrive. The callbacks share state:
 * pendingUser (who is on stage), disconnectedUserIds, the room's hasSubStream flag and the
 * wrappers and video views, which are created on first use. onEnterRoom must run first because it
 * builds the teacher slot that later layouts use. Shared screen content comes either from the
 * real-time substream while someone is on stage, or from screenPullHelper playing the room's
 * screenPullUrl when nobody is.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LivePlayerController;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.answercard.LiveAnswerCardView;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Student implementation of LiveRoomView. currentUser is the user bound to the teacher slot, and
 * AppGlobals.userSession identifies the local student, so most branches compare a user against one
 * of these two.
 */
public class StudentLiveRoomView extends OnlineUserPanel implements LiveRoomView {
    private ImageView raiseHandImageView;
    private TextView raiseHandTextView;

    private TXCloudVideoView teacherVideoView;
    private LiveViewWrapper teacherWrapper;
    private TXCloudVideoView speakerVideoView;
    private LiveViewWrapper speakerWrapper;
    private TXCloudVideoView substreamVideoView;
    private LiveViewWrapper substreamWrapper2;
    private TXCloudVideoView coHostVideoView;
    private LiveViewWrapper coHostWrapper;
    private AutoLinearLayout switchImageContainer;

    /**
     * The speaker and co-host wrappers are both built with studentViewId. remoteViewId and
     * myLiveViewId tell apart the co-host's remote video view and the local preview view.
     */
    private int studentViewId=R.id.lite_rtc_student_view_01;
    private int remoteViewId=R.id.lite_rtc_remote_view_id;
    private int myLiveViewId=R.id.lite_rtc_my_live_view_id;

    private LivePlayerController idlePlayer = new LivePlayerController();
    /**
     * Player for the room's screenPullUrl. It is created with the object and never reassigned, so
     * isPlayerCreated is the only signal of whether playback has been started.
     */
    private LivePlayerController screenPullHelper = new LivePlayerController();

    /**
     * The answer card is built first because LiveInteractController takes it. The card's callback
     * is set only afterwards because it comes from that controller, and initView runs once both
     * are wired.
     */
    private StudentLiveRoomView(BaseActivity context, LiveJoinHelper mgr) {
        super(context, mgr);
        roomManager = mgr;
        answerCardView = new LiveAnswerCardView(context, bigBackground, whiteBoardContainer, this, mgr.getLecture().classColorType);
        liveActions = new LiveInteractController(context, mgr, this, answerCardView);
        answerCardView.setCallback(liveActions.getAnswerCardController());
        ((LiveInteractController)liveActions).initView();
    }

    /**
     * Factory that keeps the constructor private. It adds nothing beyond the constructor.
     */
    public static StudentLiveRoomView create(BaseActivity activity, LiveJoinHelper mgr) {
        return new StudentLiveRoomView(activity, mgr);
    }

    /**
     * 初始化老师视频页面
     */
    private void initWhiteBoardUi() {
        // Builds the teacher slot bound to currentUser and sizes it 4:3 over bigBackground. It
        // registers the slot with wrapperManager and remoteVideoViews under currentUser.txImUserId
        // and shows the avatar until video is known to play. Later layouts assume teacherWrapper
        // and teacherVideoView exist, so this must run before any of them.
        teacherWrapper = new LiveViewWrapper(activity,R.id.lite_rtc_teacher_wrapper_id);
        teacherWrapper.bindUser(currentUser);
        rootLayout.addView(teacherWrapper);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
        teacherWrapper.setZoomMode(cameraEnabled);
        teacherWrapper.hideMirror();
        showWrapper(teacherWrapper);
        wrapperManager.addWrapper(teacherWrapper.getTxUserId(), teacherWrapper, isTeacherRole);
        teacherVideoView = addVideoView(currentUser.txImUserId,R.id.lite_rtc_teacher_view);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        remoteVideoViews.put(currentUser.txImUserId, teacherVideoView);
        showAvatar(teacherWrapper);
    }

    /**
     * Creates the screen-share wrapper and video view on first call. Each has its own null check,
     * so repeated calls from onSpeakStart and resumeScreenPlay reuse them. It relies on
     * teacherWrapper already existing.
     */
    private void initBoardIfNeeded() {
        if (substreamWrapper2 == null) {
            substreamWrapper2 = new LiveViewWrapper(activity,R.id.live_substream_id);
            rootLayout.addView(substreamWrapper2);
            substreamWrapper2.showPhoto(currentUser.photourl);
            substreamWrapper2.hideBottomContainer();
            attachViewWith43Ratio(substreamWrapper2, bigBackground);
            substreamWrapper2.setZoomMode(cameraEnabled);
            substreamWrapper2.hideMirror();
        }

        if (substreamVideoView == null) {
            substreamVideoView = addVideoView(currentUser.txImUserId,R.id.live_substream_video_id,true);
            attachViewToSlot(substreamVideoView, teacherWrapper);
            showAvatar(substreamWrapper2);
            // After this call the substream video view sits in substreamWrapper2, which
            // refreshBoardState later sizes over bigBackground.
            attachViewToSlot(substreamVideoView, substreamWrapper2);
        }
    }

    /**
     * Runs once when the room is entered. The stream controller is set first because the layout
     * helpers below call streamController.
     */
    @Override
    public void onEnterRoom(LiveTrtcManager liveTrtcHelper, LiveJoinHelper mgrorController, SUser currentUser) {
        setStreamController(liveTrtcHelper);
        raiseHandImageView=(ImageView)findView(R.id.lite_rtc_raisehand_img);
        raiseHandTextView=(TextView)findView(R.id.lite_rtc_raisehand_tv);
        raiseHandImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raise-hand button delegates only to liveActions.pauseLive. Its clickability
                // is switched elsewhere by onScreenShareChanged, onUserJoined and onUserLeft.
                liveActions.pauseLive();
            }
        });
        SkinFacade.setTextViewText(raiseHandTextView,R.string.button_j_shou);
        setViewVisibility(operaNumImage, View.GONE);
        operaNumImage.setVisibility(View.GONE);
        // Students get the raise-hand control in place of the microphone control.
        findView(R.id.lite_rtc_microphone_img_container).setVisibility(View.GONE);
        findView(R.id.lite_rtc_raisehand_img_container).setVisibility(View.VISIBLE);
        switchImageContainer=(AutoLinearLayout)findView(R.id.lite_rtc_switch_img_container);
        ((LiveInteractController)liveActions).setLinkMicLayout(switchImageContainer);
        switchImageContainer.setVisibility(View.GONE);
        boardSubview.setActiveUser(false);
        setViewVisibility(primaryButton,View.GONE);
        setViewVisibility(secondaryButton,View.GONE);
        // Runs last, after the buttons and containers above have been looked up.
        initWhiteBoardUi();
    }
    /**
     * Setting isTeacherRole here enables the branch in onUserChanged and is passed to
     * wrapperManager.addWrapper from then on.
     */
    @Override
    public void onRoomJoined(LiveTrtcManager liveTrtcHelper,SUser teacher,String avMembers){
        //老师自动上台
        isTeacherRole = true;
        showTeacherAsActive(liveTrtcHelper);
        // Puts teacherVideoView back under currentUser's id, so the map still points at the
        // teacher view after the room is joined.
        remoteVideoViews.put(currentUser.txImUserId, teacherVideoView);
    }

    /**
     * Shows the avatar first, then asks for the high-quality stream. The layout helpers switch
     * between big and small streams for the same user later.
     */
    private void showTeacherAsActive(LiveTrtcManager liveTrtcHelper) {
        showAvatar(teacherWrapper);
        liveTrtcHelper.setRemoteBigStream(currentUser.txImUserId);
    }

    /**
     * Opens the board and, only on success, reapplies the layout for whoever is on stage through
     * showBoardContainer.
     */
    @Override
    public void stopBoardShare(BooleanFinishListener finishListener) {
        openBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success){
                    showBoardContainer();
                }
            }
        });
    }

    /**
     * Same pattern as stopBoardShare, but through openContent.
     */
    @Override
    public void closeBoardInSequence(BooleanFinishListener finishListener) {
        openContent(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success){
                    showBoardContainer();
                }
            }
        });
    }

    /**
     * Picks a layout from pendingUser. If the local student is on stage, the board becomes
     * editable and the self-with-board layout is shown. If another student is on stage, the
     * default layout shows them as co-host. If nobody is on stage, the default layout has no
     * co-host.
     */
    private void showBoardContainer() {
        if (pendingUser != null) {
            //有人上台
            if(pendingUser.txImUserId.equals(AppGlobals.userSession.profile.txImUserId)){
                //学生情况
                setBoardEditable(true);
                showSelfWithBoardLayout();
            }else {
                showDefaultLayout(pendingUser);
            }
        }else{
            showDefaultLayout((SLiveOnlineUser) null);
        }
    }


    /**
     * Delegates to closeBoardMode. Only a successful result reaches enableBoardTouch, which
     * rebuilds the layout without the board.
     */
    @Override
    public void switchBoardMode(TEduBoardSubview.eBoardMode mode, BooleanFinishListener finishListener) {
        BooleanFinishListener booleanFinishListener = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    return;
                }
                enableBoardTouch();
            }
        };
        super.closeBoardMode(mode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success){
                    booleanFinishListener.onFinish(success);
                }
            }
        });
    }
    /**
     * If the local student is on stage, it makes the board read-only and shows the on-stage
     * layout. In every other case, including a different student on stage, it collapses the board
     * through hideBoardLayout.
     */
    private void enableBoardTouch() {
        if(pendingUser!=null){
            if ((AppGlobals.userSession.isCurrentUser(pendingUser))) {
                setBoardEditable(false);
                showSelfOnStageLayout();
            } else {
                hideBoardLayout();
            }
        }else{
            hideBoardLayout();
        }
    }

    /**
     * A true value makes the raise-hand button clickable with its normal icon and text. A false
     * value disables it and shows the disabled icon and the other text.
     */
    @Override
    public void onScreenShareChanged(boolean enable) {
        raiseHandImageView.setClickable(enable);
        if (enable) {
            SkinFacade.setImageViewSrc(raiseHandImageView, R.drawable.ls_live_btn_raisehand_n);
            SkinFacade.setTextViewText(raiseHandTextView,R.string.button_j_shou);
        } else{
            SkinFacade.setImageViewSrc(raiseHandImageView, R.drawable.ls_live_btn_raisehand_disabled);
            SkinFacade.setTextViewText(raiseHandTextView,R.string.button_jzjs);
        }
    }
    /**
     * While the local student is on stage the argument is overridden. For example, a call with
     * false while pendingUser is the local user still shows button_yjs.
     */
    @Override
    public void onRecordingChanged(boolean isHandUp) {
        if (pendingUser != null && (AppGlobals.userSession.isCurrentUser(pendingUser))) {
            isHandUp = true;
        }
        SkinFacade.setTextViewText(raiseHandTextView, isHandUp ? R.string.button_yjs : R.string.button_j_shou);
    }

    /**
     * Enables or disables the message button and switches its icon and label to match.
     */
    @Override
    public void onVideoStateChanged(boolean enable) {
        messageImage.setClickable(enable);
        SkinFacade.setImageViewSrc(messageImage, enable?R.drawable.ls_live_btn_chat_n:R.drawable.ls_live_btn_chat_disabled);
        if (enable) {
            SkinFacade.setTextViewText(messageText, R.string.button_fxx);
        } else {
            SkinFacade.setTextViewText(messageText, R.string.button_jzfy);
        }
    }

    @Override
    public void onAudioStateChanged(String txImUserId, boolean speaking) {
    }

    @Override
    public void setRemoteVideo(String txImUserId, boolean isLinkMic) {

    }

    public void onRoomStateChanged(boolean state) {

    }

    /**
     * The room reports a user coming on stage. If that user is the local student, the board
     * becomes editable and raise-hand is disabled. If a delayed screen stream is in use, it stops
     * and real-time sharing starts instead. The role is then switched, and a failed switch rolls
     * back through onUserLeft. For any other user, the user is shown as co-host with the small
     * stream.
     */
    @Override
    public void onUserJoined(LiveTrtcManager trtc, SLiveOnlineUser user) {
        if (AppGlobals.userSession.profile.txImUserId.equals(user.txImUserId)) {
            setBoardEditable(true);
            raiseHandImageView.setClickable(false);
            // substreamVideoView exists only after initBoardIfNeeded has run, that is, after a
            // screen share began while nobody was on stage.
            if(roomManager.getRoom().hasSubStream && substreamVideoView != null){
                if(screenPullHelper!=null)screenPullHelper.stopPlayer();
                onStartShare(trtc);
                LSLogUtils.d("\u6682\u505c\u5ef6\u8fdf\u6d41\uff0c\u5f00\u542f\u5b9e\u65f6\u6d41");
            }
            // 20: 主播角色
            trtc.switchRole(20, new LiveCallbacks.StatusCallback() {
                @Override
                public void onSuccess() {
                    ((LiveInteractController) liveActions).notifyLinkMicSuccess(currentUser.txImUserId);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onUserLeft(trtc);
                }
            });
            // showSpeaker creates speakerVideoView on first use, so it must run before
            // startLocalPreview, which renders into that view.
            showSpeaker(user);
            trtc.startLocalPreview(speakerVideoView);
            //设置UI****
            if (hasBoardModeActive() || hasBoardModeActive()) {
                //白板操作
                showSelfWithBoardLayout();
            }else{
                //上台画面UI
                showSelfOnStageLayout();
            }
        } else {
            showCoHost(user);
            // The co-host takes less space than the teacher, so only its small stream is
            // requested.
            trtc.setRemoteSmallStream(user.txImUserId);
            //设置UI****
            if (hasBoardModeActive() || hasBoardModeActive()) {
                //视频上台底部还是学生上台的头像
                showCoHostWithBoardLayout();
            } else {
                //有学生上台，老师旁边显示的是CoHostUi
                showCoHostOnStageLayout();
            }
        }
    }

    /**
     * After the parent starts the real-time share, the pulled-stream view is hidden so the two do
     * not overlap.
     */
    @Override
    public void onStartShare(LiveTrtcManager trtc) {
        super.onStartShare(trtc);
        if(substreamVideoView!=null) setViewVisibility(substreamVideoView,View.GONE);
    }

    /**
     * Takes the on-stage student down. Raise-hand is re-enabled and the board made non-editable
     * even when nobody is on stage; only after that does a null pendingUser return early.
     */
    @Override
    public void onUserLeft(LiveTrtcManager trtc) {
        raiseHandImageView.setClickable(true);
        setBoardEditable(false);
        if(pendingUser==null) return;
        // For the local student, the role drops back, local audio and preview stop, and the
        // speaker view and wrapper are removed and set to null. showSpeaker then builds fresh ones
        // on the next join.
        if (AppGlobals.userSession.profile.txImUserId.equals(pendingUser.txImUserId)) {
            setViewVisibility(teacherVideoView,View.VISIBLE);
            setViewVisibility(speakerVideoView,View.INVISIBLE);
            // 21: 观众角色
            trtc.switchRole(21, new LiveCallbacks.StatusCallback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onFailure(int errorCode, String errorMsg) {

                }
            });
            trtc.stopLocalAudio();
            trtc.stopLocalPreview();
            speakerVideoView.removeVideoView();
            rootLayout.removeView(speakerWrapper);
            speakerVideoView=null;
            speakerWrapper=null;
        } else {
            // For a remote co-host only the view is hidden and its remote view stopped.
            // coHostWrapper is kept for showCoHost to reuse.
            setViewVisibility(teacherVideoView,View.VISIBLE);
            if(coHostVideoView!=null) setViewVisibility(coHostVideoView,View.INVISIBLE);
            trtc.stopRemoteView(pendingUser.txImUserId);
        }
        // Clears any disconnected mark on the teacher, so the layouts below show the teacher's
        // video instead of the avatar.
        disconnectedUserIds.remove(currentUser.txImUserId);
        showAvatar(teacherWrapper);
        // If a screen share is running, the real-time substream is stopped and the delayed pulled
        // stream is resumed in its place.
        if(roomManager.getRoom().hasSubStream){
            //如果当前正在显示共享屏幕，需要自动将流切换回去
            trtc.stopSubStreamView(currentUser.txImUserId);
            showDefaultLayout();
            resumeScreenPlay(screenPullHelper);
            LSLogUtils.d("\u5173\u95ed\u5b9e\u65f6\u6d41\uff0c\u5f00\u59cb\u5ef6\u8fdf\u6d41");
        }
        if (hasBoardModeActive() || hasBoardModeActive()) {
            showDefaultLayout((SLiveOnlineUser) null);
        } else {
            hideBoardLayout();
        }
        // pendingUser is cleared last because every branch above reads it.
        pendingUser = null;
    }

    /**
     * On first use it builds the board views, starts the player, lays the views out and plays the
     * room URL. If the player already exists, a pause then resume restarts playback and the view
     * is made visible again.
     */
    private void resumeScreenPlay(LivePlayerController controller){
        if(!controller.isPlayerCreated()){
            initBoardIfNeeded();
            hasMultipleBoardModes();
            refreshBoardState();
            screenPullHelper.playUrl(roomManager.getRoom().screenPullUrl);
        }else {
            controller.pausePlayer();
            controller.resumePlayer();
            setViewVisibility(substreamVideoView, View.VISIBLE);
        }
    }

    /**
     * Acts only after onRoomJoined has set isTeacherRole, and only for currentUser's id. With
     * nobody on stage, the teacher is cleared of the disconnected mark and made active. With the
     * local student on stage, that student is taken down. With a different student on stage,
     * nothing happens.
     */
    @Override
    public void onUserChanged(LiveTrtcManager trtc, SUser user) {
        if(user==null) return;
        if (isTeacherRole) {
            if (user.txImUserId.equals(currentUser.txImUserId)) {//老师视频说话
                if (pendingUser == null) {
                    disconnectedUserIds.remove(currentUser.txImUserId);
                    showTeacherAsActive(trtc);
                } else if (AppGlobals.userSession.isCurrentUser(pendingUser)) {
                    onUserLeft(trtc);
                }
            }
        }
    }

    /**
     * The teacher starts sharing the screen. With someone on stage, the pulled stream is paused
     * and real-time sharing is used. With nobody on stage, the pulled stream is shown with a
     * progress indicator and either started or resumed. hasSubStream is set true in both cases.
     */
    @Override
    public void onSpeakStart(LiveTrtcManager trtc) {
        if (pendingUser != null) {//有人上台
            if(screenPullHelper.isPlayerCreated()){
                screenPullHelper.pausePlayer();
                setViewVisibility(substreamVideoView, View.GONE);
            }
            onStartShare(trtc);
            showBoardContainer();
        } else {
            // This default layout runs before hasSubStream is set, so it may attach the
            // whiteboard. refreshBoardState then hides the whiteboard again.
            showDefaultLayout();
            initBoardIfNeeded();
            refreshBoardState();
            showBoardContainer();
            // substreamWrapper2 is not null here because initBoardIfNeeded ran just above.
            substreamWrapper2.showProgress();
            if(!screenPullHelper.isPlayerCreated()){
                hasMultipleBoardModes();
                screenPullHelper.playUrl(roomManager.getRoom().screenPullUrl);
            }else{
                resumeScreenPlay(screenPullHelper);
            }
        }
        roomManager.getRoom().hasSubStream=true;
    }

    @Override
    public void resetBoardView(boolean sync) {

    }

    public void onDeviceSwitched(boolean open) {
    }

    /**
     * Replaces the whiteboard with the screen-share pair sized 4:3 over bigBackground. The video
     * is brought to front first and the wrapper second, so the wrapper ends up on top.
     */
    private void refreshBoardState() {
        setViewVisibility(whiteBoardContainer,View.GONE);
        setViewVisibility(bigBackground, View.VISIBLE);
        setViewVisibility((View) substreamWrapper2,View.VISIBLE);
        setViewVisibility(substreamVideoView,View.VISIBLE);
        attachViewWith43Ratio(substreamWrapper2, bigBackground);
        attachViewToSlot(substreamVideoView, substreamWrapper2);
        rootLayout.bringChildToFront(substreamVideoView);
        rootLayout.bringChildToFront(substreamWrapper2);
    }

    /**
     * Starts the pulled-stream player into substreamVideoView with audio muted. Both callers call
     * it only while isPlayerCreated is false.
     */
    private void hasMultipleBoardModes(){
        substreamWrapper2.showBackground();
        screenPullHelper.startPlayer(activity,substreamVideoView,new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int type, Bundle state) {
                // Of the events numbered 2001 to 2015, only 2003 and 2004 reveal the video: they
                // bring it to front and hide the avatar and progress.
                if (type >= 2001 && type <= 2015){
                    if(type==2003||type==2004) {
                        rootLayout.bringChildToFront(substreamVideoView);
                        rootLayout.bringChildToFront(substreamWrapper2);
                        substreamWrapper2.setZoomMode(cameraEnabled);
                        substreamWrapper2.hideAvatar();
                        substreamWrapper2.hideProgress();
                    }
                }else if(type==-2301){
                    //网络断接异常、不能恢复
                    showAvatar(teacherWrapper);
                    // Playback is restarted by pausing and resuming in place, while the teacher
                    // avatar stands in for the video.
                    screenPullHelper.pausePlayer();
                    screenPullHelper.resumePlayer();
                }
            }
            @Override
            public void onNetStatus(Bundle status) {

            }
        });
        screenPullHelper.setMute(true);
    }
    /**
     * 老师结束分享屏幕
     * 刷新显示视频的布局
     */
    @Override
    public void onSpeakStop(LiveTrtcManager trtc) {
        // If the real-time substream is being viewed, the share is stopped and the layout is
        // rebuilt without the board. Otherwise, if the pulled player was started, it is paused and
        // its views are hidden. hasSubStream is cleared either way.
        if(trtc.isSubStreamViewing()){
            onStopShare(trtc);
            enableBoardTouch();
            if(substreamVideoView!=null) setViewVisibility(substreamVideoView,View.GONE);
        }else {
            showDefaultLayout();
            if (substreamWrapper2 != null && substreamVideoView != null) {
                if(screenPullHelper.isPlayerCreated()){
                    screenPullHelper.pausePlayer();
                    setViewVisibility((View) substreamWrapper2, View.GONE);
                    setViewVisibility(substreamVideoView, View.GONE);
                    enableBoardTouch();
                }
            }
        }
        roomManager.getRoom().hasSubStream=false;
    }

    @Override
    public void onChatMessage(LiveTrtcManager liveTrtcHelper, String userid, boolean available) {
        // The empty check also covers a null id. For the teacher, the big stream is requested
        // before the generic video toggle runs.
        if(currentUser!=null && !TextUtils.isEmpty(userid) && userid.equals(currentUser.txImUserId)){//老师视频说话
            liveTrtcHelper.setRemoteBigStream(userid);
        }
        onRemoteVideoToggle(liveTrtcHelper,userid,available);
    }

    @Override
    public void onTipMessage(LiveTrtcManager liveTrtcHelper, String userid, boolean available) {
        // Passes stream availability straight to onRemoteStreamToggle without extra handling.
        onRemoteStreamToggle(liveTrtcHelper,userid,available);
    }

    @Override
    public void removeUser(LiveTrtcManager liveTrtcHelper, String userid) {
        // Only the teacher's id is handled; other ids are ignored. The mark in disconnectedUserIds
        // makes every on-stage layout keep showing the teacher's avatar until onUserLeft or
        // onUserChanged clears it.
        if(userid.equals(currentUser.txImUserId)){
            disconnectedUserIds.add(currentUser.txImUserId);
            showAvatar(teacherWrapper);
            streamController.removeRemoteStreamPreference(currentUser.txImUserId);
        }
    }

    @Override
    public void confirmExit(boolean isOnwer) {
        // In the isOnwer branch the first argument to setVideoEnabled is true only when the local
        // student is on stage. Exit waits for video shutdown and then for the answer card to hide.
        if(isOnwer){
            CommonDialog2.showLiveStyleDialog(
                    activity,roomManager.getLecture().classColorType,SkinFacade.getSkinString(R.string.message_dig_sure_exit_one_or_many_live_room_stu), null,
                    new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    liveActions.setVideoEnabled(pendingUser!=null&&pendingUser.txImUserId.equals(AppGlobals.userSession.profile.txImUserId),false, new BooleanFinishListener() {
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
        }else{
            CommonDialog2.showLiveStyleDialog(
                    activity,roomManager.getLecture().classColorType,SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking), null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In this branch the answer card is not hidden before exiting; only
                            // video shutdown is awaited.
                            liveActions.setVideoEnabled(false,false, new BooleanFinishListener() {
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
    public void onServerMessage(boolean calss,String name) {
        LiveGotFlowerDialog dialog = new LiveGotFlowerDialog(activity);
        // When calss is true, a statistics dialog is shown, and dismissing it ends the activity
        // with RESULT_OK. Otherwise the flower dialog shows the given name.
        if(calss){
            LiveStatisticsDialog statisticsDialog = new LiveStatisticsDialog(getActivity(),roomManager.getLecture(), eLectureStatus.doing);
            statisticsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
            statisticsDialog.show();
        }else{
            dialog.showGotFlowers(name);
        }
    }

    /**
     * 显示默认背景
     */
    private void showDefaultLayout(SLiveOnlineUser onlineuser) {
        // Puts the teacher small in leftPlaceholder0 with the small stream. The whiteboard goes
        // onto bigBackground only when no screen share is active. A non-null user is shown as
        // co-host in leftPlaceholder1, and showCoHost also makes that user pendingUser.
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);
        setViewVisibility(teacherVideoView, View.VISIBLE);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        showRemoteVideo(teacherWrapper);
        //显示白板
        if (!roomManager.getRoom().hasSubStream) {
            attachViewToSlot(whiteBoardContainer, bigBackground);
            setViewVisibility(whiteBoardContainer, View.VISIBLE);
        }
        //初始化收起花名册
        streamController.setRemoteSmallStream(currentUser.txImUserId);
        if(onlineuser != null){
            showCoHost(onlineuser);
            setViewVisibility(leftPlaceholder1, View.VISIBLE);
            setViewVisibility(coHostVideoView, View.VISIBLE);
            attachViewWith43Ratio(coHostWrapper, leftPlaceholder1);
            showRemoteVideo(coHostWrapper);
            streamController.setRemoteSmallStream(onlineuser.txImUserId);
        }
    }
    /**
     * 隐藏白板
     */
    private void hideBoardLayout() {
        // Collapses both side slots and puts the teacher back in full size on bigBackground with
        // the whiteboard hidden. The co-host view stays attached but invisible.
        setViewVisibility(leftPlaceholder0, View.GONE);
        setViewVisibility(leftPlaceholder1, View.GONE);

        setViewVisibility(teacherVideoView, View.VISIBLE);
        if(coHostVideoView!=null)setViewVisibility(coHostVideoView, View.INVISIBLE);
        attachViewToSlot(teacherVideoView, teacherWrapper);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
        showRemoteVideo(teacherWrapper);
        //隐藏白板
        setViewVisibility(whiteBoardContainer, View.GONE);
    }

    /**
     * 上台画面，隐藏第二个连麦位置
     */
    private void showSelfOnStageLayout() {
        // Needs speakerWrapper, so it is only valid after showSpeaker. The student is placed in
        // leftPlaceholder0 and the teacher fills bigBackground, showing the avatar if marked
        // disconnected, with the big stream.
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);

        setViewVisibility(teacherVideoView, View.VISIBLE);
        if(coHostVideoView!=null)setViewVisibility(coHostVideoView, View.INVISIBLE);
        attachViewWith43Ratio(speakerWrapper, leftPlaceholder0);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
        showRemoteVideo(speakerWrapper);
        if(disconnectedUserIds.contains(teacherWrapper.getTxUserId())){
            showAvatar(teacherWrapper);
        }else{
            showRemoteVideo(teacherWrapper);
        }
        //隐藏花名册
        streamController.setRemoteBigStream(currentUser.txImUserId);
    }
    /**
     * 上台画面，隐藏第二个连麦位置
     */
    private void showCoHostOnStageLayout() {
        // Same arrangement as showSelfOnStageLayout, with coHostWrapper in leftPlaceholder0, so
        // showCoHost must have run.
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.GONE);

        setViewVisibility(teacherVideoView, View.VISIBLE);
        if(coHostVideoView!=null)setViewVisibility(coHostVideoView, View.INVISIBLE);
        attachViewWith43Ratio(coHostWrapper, leftPlaceholder0);
        attachViewWith43Ratio(teacherWrapper, bigBackground);
        showRemoteVideo(coHostWrapper);
        if(disconnectedUserIds.contains(teacherWrapper.getTxUserId())){
            showAvatar(teacherWrapper);
        }else{
            showRemoteVideo(teacherWrapper);
        }
        //隐藏花名册
        streamController.setRemoteBigStream(currentUser.txImUserId);
    }

    /**
     * 显示白板，第二个连麦占位显示
     */
    private void showSelfWithBoardLayout() {
        // The board owns bigBackground here. The teacher goes to leftPlaceholder0, the local
        // student to leftPlaceholder1, and the teacher drops to the small stream.
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.VISIBLE);

        setViewVisibility(teacherVideoView, View.VISIBLE);
        if(coHostVideoView!=null)setViewVisibility(coHostVideoView, View.INVISIBLE);
        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        attachViewWith43Ratio(speakerWrapper, leftPlaceholder1);
        showRemoteVideo(speakerWrapper);
        if(disconnectedUserIds.contains(teacherWrapper.getTxUserId())){
            showAvatar(teacherWrapper);
        }else{
            showRemoteVideo(teacherWrapper);
        }
        //淡出花名册
        streamController.setRemoteSmallStream(currentUser.txImUserId);
    }
    /**
     * 显示白板，第二个连麦占位显示
     */
    private void showCoHostWithBoardLayout() {
        // Places the teacher and co-host in the two side slots. Unlike showSelfWithBoardLayout, it
        // leaves the visibility of teacherVideoView and coHostVideoView as they were.
        setViewVisibility(leftPlaceholder0, View.VISIBLE);
        setViewVisibility(leftPlaceholder1, View.VISIBLE);

        attachViewWith43Ratio(teacherWrapper, leftPlaceholder0);
        attachViewWith43Ratio(coHostWrapper, leftPlaceholder1);
        showRemoteVideo(coHostWrapper);
        if(disconnectedUserIds.contains(teacherWrapper.getTxUserId())){
            showAvatar(teacherWrapper);
        }else{
            showRemoteVideo(teacherWrapper);
        }
        //淡出花名册
        streamController.setRemoteSmallStream(currentUser.txImUserId);
    }

    /**
     * Makes the user pendingUser and marks them speaking. The wrapper and local view are created
     * once and reused. On reuse, the old entries under this user's id are dropped before being put
     * back, so wrapperManager and remoteVideoViews each hold one entry per id.
     */
    private void showSpeaker(SLiveOnlineUser user) {
        pendingUser=user;
        user.handType="speaking";
        if (speakerWrapper == null) {
            speakerWrapper = new LiveViewWrapper(activity,studentViewId);
            speakerWrapper.bindOnlineUser(user);
            rootLayout.addView(speakerWrapper);
            speakerVideoView = addVideoView(user.txImUserId,myLiveViewId);
        } else if(teacherWrapper.getTxUserId()!=null) {
            wrapperManager.removeWrapper(user.txImUserId);
            remoteVideoViews.remove(user.txImUserId);
        }
        setViewVisibility(speakerVideoView, View.VISIBLE);
        setViewVisibility((View) speakerWrapper, View.VISIBLE);
        speakerVideoView.setUserId(user.txImUserId);
        attachViewToSlot(speakerVideoView,speakerWrapper);
        wrapperManager.addWrapper(user.txImUserId, speakerWrapper, isTeacherRole);
        remoteVideoViews.put(user.txImUserId, speakerVideoView);
        showRemoteVideo(speakerWrapper);
    }

    /**
     * Same flow as showSpeaker for a remote student. Because the wrapper is rebound on every call,
     * one co-host slot serves whichever student is on stage. The video view's width and height are
     * constrained to 0 only when it is first created.
     */
    private void showCoHost(SLiveOnlineUser user){
        pendingUser=user;
        user.handType="speaking";
        if (coHostWrapper == null) {
            coHostWrapper = new LiveViewWrapper(activity,studentViewId);
            rootLayout.addView(coHostWrapper);
            coHostVideoView = addVideoView(user.txImUserId, remoteViewId);
            layoutConstraints.constrainWidth(coHostVideoView.getId(),0);
            layoutConstraints.constrainHeight(coHostVideoView.getId(),0);
        }else if(coHostWrapper.getTxUserId()!=null){
            wrapperManager.removeWrapper(user.txImUserId);
            remoteVideoViews.remove(user.txImUserId);
        }

        coHostWrapper.bindOnlineUser(user);
        coHostVideoView.setUserId(user.txImUserId);
        setViewVisibility(coHostVideoView, View.VISIBLE);
        setViewVisibility((View) coHostWrapper, View.VISIBLE);
        attachViewToSlot(coHostVideoView, coHostWrapper);
        wrapperManager.addWrapper(user.txImUserId, coHostWrapper, isTeacherRole);
        remoteVideoViews.put(user.txImUserId, coHostVideoView);
        showRemoteVideo(coHostWrapper);
    }

    @Override
    public SUser getSelfUser() {
        return null;
    }

    @Override
    public void restoreSubStream() {

    }

    @Override
    public void onUserKicked(LiveTrtcManager liveTrtcHelper) {

    }

    @Override
    public void onOnlineUsersUpdated(LiveTrtcManager trtc, List<SLiveOnlineUser> joinUidsFilte) {

    }

    /**
     * Releases the screen player before the parent's release runs.
     */
    @Override
    public void release() {
        // The player is stopped and released whenever it exists, playing or paused: release does
        // both and does nothing when there is no player. super.destroy runs last.
        screenPullHelper.release();
        super.release();
    }

    @Override
    public void onFlowerUpdated(int count, List<SLiveOnlineUser> mAllStudents) {
    }

    @Override
    public void onStudentViewChanged(View view, SLiveOnlineUser user) {

    }

    @Override
    public void onUserStateChanged(SLiveOnlineUser user, boolean state) {

    }

    @Override
    public void onUserSwitched(LiveTrtcManager trtc, SLiveOnlineUser onlineUser, SUser user) {

    }

}
