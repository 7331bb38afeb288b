/*
 * Specialises BaseRtcController to tell the lecture's teacher apart from members by IM id and
 * route user binds and leave marks to the matching tile. Its constructor relies on the base
 * constructor having already bound viewHolder and rtcUi. It then adds a fullscreen double-tap on
 * the student tile and turns audio off. Because the base constructor calls resetLayout and
 * applyDefaultLayout, emptying them here skips the local-student binding and answer-sheet setup,
 * while refreshLayout still runs.
 */
package com.quanevan.tyty.inst.ui.live.ui.rtc;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

public class TeacherRtcController extends BaseRtcController {

    public TeacherRtcController(BaseActivity activity, LiveRoomState room) {
        // The overrides below are already in effect while the base constructor runs.
        super(activity, room);

        //全屏
        viewHolder.studentView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onSingleTap(SLiveOnlineUser user) {

            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
                if (user == null || AppGlobals.userSession.isSelf(user)) {
                    return;
                }

                // Unlike the base teacher-tile handler, this toggle leaves name and flower
                // visibility untouched.
                if (rtcUi.isFullscreen()) {
                    rtcUi.exitFullscreen();
                } else {
                    rtcUi.showFullscreen(viewHolder.studentView, viewHolder.studentView.getChildAt(0));
                }
            }
        });
        rtcUi.viewHolder.setToolsVisibility(View.GONE, View.VISIBLE);
        rtcUi.setAudioEnabled(false);
    }

    @Override
    protected void applyDefaultLayout() {

    }

    @Override
    public void showMessage(String showingUserId) {
        // The teacher tile always moves to the big area, whatever the session state, and no local
        // preview is started.
        viewHolder.moveTeacherToBig();
        rtcUi.endLecture();

        if (liveRoom.getRoom().hasSubStream) {
            setShareEnabled(true);
        }
    }

    @Override
    public void showNotice(String userId, boolean videoOn) {
        SLiveOnlineUser user = controller.getOnlineUser(userId);
        if (user != null) {
            if (AppHelper.checkNotNull((Object) user.txImUserId) == null) {
                LSLogUtils.dAli("用户的txImUserId为空");
            }

            // Matching the lecture teacher's IM id binds the teacher tiles. Members get the
            // student tiles with the flower button hidden, and other roles are ignored.
            if (userId.equals(liveRoom.getLecture().teacher.txImUserId)) {
                viewHolder.showUser(user);
            } else {
                if (user.isMember()) {
                    viewHolder.showStudent(user, false);
                    controller.getMediaController().onViewAttached(viewHolder.studentView);
                }
            }
        }
    }

    @Override
    public void resetLayout() {
    }

    @Override
    public void showTip(String userId) {
        controller.getMediaController().onUserLeft(userId);
        // Any id other than the teacher's clears the student tiles' left state.
        if (userId.equals(liveRoom.getLecture().teacher.txImUserId)) {
            viewHolder.markTeacherLeft();
        } else {
            viewHolder.markStudentPresent();
        }
    }

    @Override
    public void setLectureStatus(eLectureStatus status, int numberOfPeople) {
        if (rtcUi != null) {
            rtcUi.showLectureStatus(status, numberOfPeople);
        }
    }


}
