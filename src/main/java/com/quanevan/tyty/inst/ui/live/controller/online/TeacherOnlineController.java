/*
 * Teacher-side room event controller: it records the teacher's own IM id as entered up front and,
 * on room entry, reports every listed user to onUserOnlineChanged as offline.
 */
package com.quanevan.tyty.inst.ui.live.controller.online;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.LiveRoomEventController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.rtc.BaseRtcController;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager;

import java.util.List;

public class TeacherOnlineController extends LiveRoomEventController<BaseRtcController, LiveOnlineUserManager> {

    public TeacherOnlineController(BaseActivity context, LiveRoomView liveRoomView, LiveRoomState liveContext) {
        super(context, liveRoomView, liveContext);
        // Added in the constructor so the teacher counts as entered before any room event arrives.
        enteredUserIds.add(liveContext.getLecture().teacher.txImUserId);
    }

    @Override
    public void onRoomEntered() {
        List<SLiveOnlineUser> infos = imRoom.getUsers();
        if (infos != null) {
            for (SLiveOnlineUser info : infos) {
                // Unlike the student side, entries are not filtered for null or by the online
                // flag, and each one is passed with false.
                onUserOnlineChanged(info, false);
            }
        }
    }
}
