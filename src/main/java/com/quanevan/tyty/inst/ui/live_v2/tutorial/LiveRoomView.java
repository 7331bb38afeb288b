/*
 * Contract for a live room screen, extending LiveSessionHandle. LiteRTCActivity creates an
 * implementation and calls handleBack and release on it. TutorialPresenter pushes room events into
 * it: entering, joining, roster and flower updates, IM commands, chat changes and local mic,
 * camera and video state.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.view.View;
import android.widget.BaseAdapter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveSessionHandle;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.publick.LiveOnlineUserManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;

import java.util.List;

public interface LiveRoomView extends LiveSessionHandle {
    SUser getSelfUser();

    void toggleBoard(BooleanFinishListener finishListener);

    void restoreSubStream();

    void confirmExit(boolean switchToPillow);

    void onUserKicked(LiveTrtcManager rtcManager);

    void onPauseCamera();

    /**
     * Called by LiteRTCActivity for every back key press, which the activity then treats as
     * handled.
     */
    void handleBack();

    void onScreenShareChanged(boolean isScreenShare);

    void onResumeCamera();

    BaseActivity getActivity();

    void updateMediaState(boolean isFront, boolean isScene);

    /**
     * TutorialPresenter.toggleSubStream passes the result of isFrontCamera after switching
     * cameras.
     */
    void setCameraState(boolean isFront);

    /**
     * TutorialPresenter.toggleVideo passes the local video muted flag here, so true means muted.
     */
    void setSceneState(boolean isScene);

    void setUserManager(LiveOnlineUserManager userManager);

    /**
     * TutorialPresenter calls this on every LEAVE command, even for a sender missing from the
     * roster.
     */
    void removeUser(LiveTrtcManager liveTrtcManager, String userId);

    void setRemoteVideo(String userId, boolean enable);

    /**
     * TutorialPresenter.scheduleOnlineUpdates passes the local audio muted flag here, so true
     * means muted.
     */
    void setMicState(boolean enable);

    void onVideoStateChanged(boolean available);

    /**
     * Called only after a successful cloud-room join, with the resolved platform user and the
     * room's start time.
     */
    void onRoomJoined(LiveTrtcManager rtcManager, SUser self, String roomStartTime);

    void showKickDialog(int count);

    /**
     * The first call TutorialPresenter makes on the view, before any users are loaded.
     */
    void onEnterRoom(LiveTrtcManager manager, LiveJoinHelper data, SUser self);

    /**
     * Used instead of onRoomJoined when the room has no cloud room.
     */
    void onUserSwitched(LiveTrtcManager rtcManager, SLiveOnlineUser user, SUser teacher);

    void onRecordingChanged(boolean recording);

    void onTipMessage(LiveTrtcManager rtcManager, String userId, boolean isTipMessage);

    void closeBoardInSequence(BooleanFinishListener finalListener);

    void onPlatStateChanged(boolean status, boolean enable);

    void onUserLeft(LiveTrtcManager rtcManager);

    void onEnterRoomFailed();

    void onSpeakStart(LiveTrtcManager rtcManager);

    /**
     * TutorialPresenter calls this when a CLOSE_SUBSTREAM command clears the sub-stream flag, or
     * when the teacher re-enters while the flag is set.
     */
    void onSpeakStop(LiveTrtcManager rtcManager);

    void onUserJoined(LiveTrtcManager rtcManager, SLiveOnlineUser user);

    void onUserChanged(LiveTrtcManager rtcManager, SUser teacher);

    /**
     * Receives the roster after the first load, on both the cloud-room and the non-cloud path.
     */
    void onOnlineUsersUpdated(LiveTrtcManager rtcManager, List<SLiveOnlineUser> onlineUsers);

    void onChatMessage(LiveTrtcManager rtcManager, String userId, boolean hasNewMessages);

    void setChatAdapter(BaseAdapter adapter);

    /**
     * Receives the index of the last chat message; for an empty list this is -1.
     */
    void scrollChatToBottom(int position);

    void onStudentViewChanged(View view, SLiveOnlineUser onlineStudent);

    /**
     * TutorialPresenter passes type 2 with a freshly loaded roster page, and type 1 from
     * refreshUser with a list of zero or one user.
     */
    void onFlowerUpdated(int type, List<SLiveOnlineUser> summary);

    void stopBoardShare(BooleanFinishListener finishListener);

    void onUserStateChanged(SLiveOnlineUser onlineStudent, boolean isOnline);

    boolean onError(BaseResponse errorInfo, Exception e, String message);

    void onAudioStateChanged(String userId, boolean available);

    void resetBoardView(boolean isLandLive);

    void onServerMessage(boolean isExit, String message);

    /**
     * Called from LiteRTCActivity.onDestroy; the activity drops its reference to the view right
     * afterwards.
     */
    void release();

    void switchBoardMode(TEduBoardSubview.eBoardMode eBoardMode, BooleanFinishListener finishListener);
}
