/*
 * Finds and holds two pairs of LiveViewWrapper tiles, teacher and student, each with a
 * placeholder, plus a shared big wrapper. It moves the main teacher or student tile between its
 * own container and that big wrapper. bind must run first, because every other member reads the
 * views it finds. setSubStream should come before any user is bound, since its flag feeds every
 * bind and label call. Each move checks a per-tile flag, so repeated calls do nothing, and a move
 * of a tile holding the session's own user calls notifyLiveCallback on the LiveRoomUi given to
 * bind. Only the two main tiles move.
 */
package com.quanevan.tyty.inst.ui.live.ui.rtc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

public class RtcViewHolder {
    public BaseActivity activity;
    private LiveRoomUi roomUi;
    public ViewGroup teacherContainer;
    public LiveViewWrapper teacherView;
    public LiveViewWrapper teacherPlaceholder;
    public ViewGroup studentContainer;
    public LiveViewWrapper studentView;
    public LiveViewWrapper studentPlaceholder;
    public ImageView whiteboardImage;
    public ImageView emptyView;

    /**
     * Can hold the teacher tile, the student tile or both, depending on which move methods have
     * run.
     */
    private ViewGroup bigWrapper;
    /**
     * Defaults to false until setSubStream is called.
     */
    private boolean subStream;

    public void bind(BaseActivity activity, LiveRoomUi roomUi) {
        this.activity = activity;
        this.roomUi = roomUi;
        teacherContainer = activity.findView(R.id.live_o2o_tea_container);
        teacherView = activity.findView(R.id.live_rtc_teacher);
        // All four tiles use the same 4:3 ratio.
        teacherView.setRatio("4:3");
        teacherPlaceholder = activity.findView(R.id.live_rtc_teacher_place_holder);
        teacherPlaceholder.setRatio("4:3");
        studentContainer = activity.findView(R.id.live_o2o_stu_container);
        studentView = activity.findView(R.id.live_rtc_stu);
        studentView.setRatio("4:3");
        studentPlaceholder = activity.findView(R.id.live_rtc_stu_place_holder);
        studentPlaceholder.setRatio("4:3");

        whiteboardImage = activity.findView(R.id.live_online_board_white_image);
        emptyView = activity.findView(R.id.live_empty_view1);
        bigWrapper = activity.findView(R.id.live_big_wrapper_room);
    }

    // false while the view is moved into the big wrapper
    private boolean teacherInContainer = true;
    private boolean studentInContainer = true;

    public void setSubStream(boolean subStream) {
        this.subStream = subStream;
    }

    public boolean isTeacherInContainer() {
        return teacherInContainer;
    }

    public boolean isStudentInContainer() {
        return studentInContainer;
    }

    /**
     * Only the teacher pair is bound; the student pair keeps its user.
     */
    public void showUser(SLiveOnlineUser onlineUser) {
        teacherView.bindOneToOneUser(onlineUser, subStream);
        teacherPlaceholder.bindOneToOneUser(onlineUser, subStream);
    }

    public void markTeacherLeft() {
        teacherView.setUserLeave(true);
        teacherPlaceholder.setUserLeave(true);
    }

    /**
     * Clears the left state on both student tiles.
     */
    public void markStudentPresent() {
        studentView.setUserLeave(false);
        studentPlaceholder.setUserLeave(false);
    }

    /**
     * Builds a light online user from the session's own profile and binds it to both student tiles
     * with the sub-stream flag off.
     */
    public void showLocalStudent() {
        SLiveOnlineUser user = SLiveOnlineUser.transformToLightOnlineUser(AppGlobals.userSession.profile.toSUser());
        studentView.bindOneToOneUser(user, false);
        studentPlaceholder.bindOneToOneUser(user, false);
    }

    /**
     * Sets the listener on the wrappers passed in, not on this holder's own fields.
     */
    public void setClickListeners(LiveViewWrapper studentView, LiveViewWrapper studentPlaceholder, LiveViewWrapper.WrapperClickListener students) {
        studentView.setWrapperOnClickListener(students);
        studentPlaceholder.setWrapperOnClickListener(students);
    }

    public void showStudent(SLiveOnlineUser user, boolean showFlowerBtn) {
        studentView.bindOneToOneUser(user, false);
        // While the student tile sits in the big wrapper, its flower count and send button are not
        // updated here. Only the placeholder receives them.
        if (studentInContainer) {
            studentView.setLectureFlower(user.lectureFlower, eLectureType.one_to_one_live);
            studentView.setSendFlowVisibility(showFlowerBtn ? View.VISIBLE : View.GONE);
        }

        studentPlaceholder.bindOneToOneUser(user, false);
        studentPlaceholder.setLectureFlower(user.lectureFlower, eLectureType.one_to_one_live);
        studentPlaceholder.setSendFlowVisibility(showFlowerBtn ? View.VISIBLE : View.GONE);
    }

    void moveStudentBack() {
        // Returns early when the tile is already in its container. This keeps removeView and
        // addView from running twice.
        if (studentInContainer) return;
        bigWrapper.removeView(studentView);
        studentContainer.addView(studentView);
        studentView.setNameAndFlowVisible(true, subStream);
        studentInContainer = true;
        // The live callback is notified only when the moved tile holds the session's own user.
        if (AppGlobals.userSession.isSelf(studentView.getHoldUser())) {
            roomUi.notifyLiveCallback();
        }
    }

    void moveStudentToBig() {
        if (!studentInContainer) return;
        studentContainer.removeView(studentView);
        bigWrapper.addView(studentView);
        studentView.setNameAndFlowVisible(false, subStream);
        studentInContainer = false;
        if (AppGlobals.userSession.isSelf(studentView.getHoldUser())) {
            roomUi.notifyLiveCallback();
        }
    }

    void moveTeacherToBig() {
        if (!teacherInContainer) return;
        teacherContainer.removeView(teacherView);
        bigWrapper.addView(teacherView);
        teacherView.setNameAndFlowVisible(false, subStream);
        teacherInContainer = false;
        if (AppGlobals.userSession.isSelf(teacherView.getHoldUser())) {
            roomUi.notifyLiveCallback();
        }
    }

    void moveTeacherBack() {
        if (teacherInContainer) return;
        bigWrapper.removeView(teacherView);
        teacherContainer.addView(teacherView);
        teacherView.setNameAndFlowVisible(true, subStream);
        // Only the teacher's return hides its time layouts; moving to the big wrapper does not.
        teacherView.hideTimeLayouts();
        teacherInContainer = true;
        if (AppGlobals.userSession.isSelf(teacherView.getHoldUser())) {
            roomUi.notifyLiveCallback();
        }
    }
}
