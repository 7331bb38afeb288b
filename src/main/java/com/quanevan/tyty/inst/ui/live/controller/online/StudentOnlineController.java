/*
 * Student-side room presenter that shows online notices: on room entry it shows one for every
 * non-null user flagged online, and later changes show a notice with the given state. An entered
 * user id is recorded once before the base class handles the entry. Hand-permission and reject
 * requests do nothing here, and their listeners are never called.
 */
package com.quanevan.tyty.inst.ui.live.controller.online;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.LiveClassPresenter;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.rtc.StudentRtcController;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager;

import java.util.List;

public class StudentOnlineController extends LiveClassPresenter<StudentRtcController, LiveOnlineUserManager> {


    public StudentOnlineController(BaseActivity activity, LiveRoomView liveRoomView, LiveRoomState liveContext) {
        super(activity, liveRoomView, liveContext);
    }

    @Override
    public void onRoomEntered() {
        List<SLiveOnlineUser> roomInfo = imRoom.getUsers();

        if (roomInfo != null) {
            for (SLiveOnlineUser onlineUser : roomInfo) {
                // Null entries and users not flagged online are skipped. The rest are passed with
                // true, which the override below shows as online.
                if (onlineUser != null && onlineUser.online) {
                    onUserOnlineChanged(onlineUser, true);
                }
            }
        }
    }

    @Override
    public synchronized void onUserOnlineChanged(SLiveOnlineUser onlineUser, boolean isOnLine) {
        getLiveView().showNotice(onlineUser.txImUserId, isOnLine);
    }

    @Override
    protected void onUserEntered(String userId) {
        // The contains check keeps a re-entering user from being listed twice, and runs before
        // super so the base handler sees the id already recorded.
        if (!enteredUserIds.contains(userId)) {
            enteredUserIds.add(userId);
        }

        super.onUserEntered(userId);
    }

    @Override
    public void setHandPermission(Context context, boolean hasHand, BooleanFinishListener listener) {
        // do nothing
    }

    @Override
    public void rejectLinkMic(SLiveOnlineUser user, BooleanFinishListener listener) {
        // do nothing
    }
}
