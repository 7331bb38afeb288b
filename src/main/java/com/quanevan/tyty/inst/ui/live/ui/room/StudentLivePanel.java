/*
 * Student role for the live room panel. Audio and the mic status bar are turned off, the
 * controller is created without an answer sheet, and the role setting, mic, share and hand hooks
 * are no-ops.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.interaction.LinkMicController2;

public class StudentLivePanel extends LivePanelBase {
    public StudentLivePanel(BaseActivity activity, LiveRoomState liveContext) {
        super(activity, liveContext);
        // Runs after the whole base constructor, so audio ends up disabled.
        presenter.setAudioEnabled(false);
        presenter.viewHolder.micStatusLayout.setVisibility(View.GONE);
    }

    @Override
    public void initController(BaseActivity activity) {
        // Same as the base setup without the answer sheet.
        controller = new LinkMicController2<>(activity, this, liveContext);
        controller.enterRoom();
        controller.getMediaController().setMainView(presenter.screenShareWrapper);
    }

    @Override
    public void showMessage(String message) {
        // Always moves the teacher into the big wrapper and never touches the doc button, unlike
        // the base version.
        videoLayout.showTeacherInBig();
        presenter.endLecture();
        videoLayout.playUrl(videoLayout.teacherView, videoLayout.teacherPlayer, liveContext.getRoom().pullUrl);
    }

    @Override
    protected void applyRoleSettings() {
        // do nothing
    }

    @Override
    public void setMicEnabled(boolean enabled) {

    }

    @Override
    public void setShareEnabled(boolean enabled) {

    }

    @Override
    public void onHandRaiseChanged(boolean hand) {
        // do nothing
    }
}
