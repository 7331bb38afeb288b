/*
 * Adds mic handling to MicControllerBase, which receives teacher commands over IM, and forwards
 * most teacher actions to a LiveRoomController built around this instance. It registers its own
 * MIC_BAN and REMOVE_MIC_BAN handlers that change only the IM room and the view. Platform
 * membership and the current user are read from the view. The room's mute field is written after a
 * mic ban request succeeds.
 */
package com.quanevan.tyty.inst.ui.live.controller.sync;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.LiveRoomController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.LiveO2mUserPanel;

/*
一对多课堂的麦控制
 */
public class MicControlImpl extends MicControllerBase<LiveO2mUserPanel> implements MicControl {

    /**
     * Receives this instance; flowers, hand and speak permissions, link-mic rejection, per-user
     * mic and the room-wide mic ban are all forwarded to it.
     */
    private LiveRoomController helper = new LiveRoomController(this);

    public MicControlImpl(BaseActivity activity, LiveRoomView liveView, LiveRoomState liveContext) {
        super(activity, liveView, liveContext);
    }

    @Override
    protected void registerCmdListeners() {
        // The base class registers MIC_BAN and REMOVE_MIC_BAN handlers that also mute or unmute
        // local audio; the ones registered below for the same command types touch only the IM room
        // and the view.
        super.registerCmdListeners();
        groupIm.registerCommandListener(eCmdType.MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                // Only teacher-sent bans take effect; other members' messages of this type are
                // dropped here.
                if (!isTeacherMessage(data)) {
                    return;
                }

                // The update is queued, and runs once loadOnlineUsers in the base class has bound
                // the control panel and flushes the queue with true.
                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // The (String) cast selects the String overload for a null id; null sits
                        // where CLOSE_MIC passes one user's id, and true matches the muted state
                        // given to the view.
                        getImRoom().setMicEnabled((String) null, true);
                        getLiveView().setUserMute(null, true);
                    }
                });
            }
        });
        groupIm.registerCommandListener(eCmdType.REMOVE_MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // Lifting the ban passes false to both calls, the inverse of MIC_BAN.
                        getImRoom().setMicEnabled((String) null, false);
                        getLiveView().setUserMute(null, false);
                    }
                });
            }
        });
    }

    @Override
    public void presentFlowers(SUser user, int amount, BooleanFinishListener finishListener) {
        helper.presentFlowers(user, amount, finishListener);
    }

    @Override
    public void setHandPermission(Context context, boolean canSpeak, BooleanFinishListener finishListener) {
        helper.setHandPermission(context, canSpeak, finishListener);
    }

    @Override
    public void rejectLinkMic(SLiveOnlineUser user, BooleanFinishListener finishListener) {
        helper.rejectLinkMic(user, finishListener);
    }

    @Override
    public void setSpeakPermission(Context context, boolean canSpeak, BooleanFinishListener finishListener) {
        helper.setSpeakPermission(context, canSpeak, finishListener);
    }

    @Override
    public void setUserSpeak(Context context, SLiveOnlineUser onlineUser, boolean canSpeak, BooleanFinishListener finishListener) {
        helper.setUserSpeak(context, onlineUser, canSpeak, finishListener);
    }

    @Override
    public boolean isOnPlatform(SLiveOnlineUser user) {
        // Platform membership comes from the view's top list, not from the IM room.
        return getLiveView().isOnTopList(user);
    }

    @Override
    public void setAllMute(final boolean isMicOpen, final BooleanFinishListener finishListener) {
        // Room-wide mute goes through helper.setMicBan; the room's mute field is written only when
        // that succeeds, while finishListener is called in every case and so must not be null.
        helper.setMicBan(isMicOpen, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    liveContext.getRoom().mute = isMicOpen;
                }
                finishListener.onFinish(success);
            }
        });
    }

    @Override
    public void setUserMic(SLiveOnlineUser user, boolean isMicOpen, BooleanFinishListener finishListener) {
        helper.setUserMic(user, isMicOpen, finishListener);
    }

    @Override
    public SUser getCurrentUser() {
        return getLiveView().getCurrentUser();
    }

    @Override
    public void setUserMicByUser(SUser user, boolean isMicOpen, BooleanFinishListener finishListener) {

    }

    @Override
    public void setUserSpeaking(boolean loudVoice, SLiveOnlineUser user) {

    }

    @Override
    public int getSeatCount() {
        return 0;
    }

    @Override
    public void kickFromPlatform(SLiveOnlineUser user, BooleanFinishListener finishListener) {

    }
}
