/*
 * Teacher role for the live room panel. It uses a HandAndSpeakController, which the member panel
 * also receives, and an answer card. It shows the sheet icon when the lecture ends and hides it on
 * clearState, and refreshes member icons when controls change.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomExtendedView;
import com.quanevan.tyty.inst.ui.live.controller.interaction.HandAndSpeakController;

public class TeacherLivePanel extends LivePanelBase implements LiveRoomExtendedView {

    public TeacherLivePanel(BaseActivity activity, LiveRoomState liveContext) {
        super(activity, liveContext);
        // The doc button opens the card prompt here.
        presenter.viewHolder.setDocClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showCardPrompt();
            }
        });
    }

    @Override
    public void initController(BaseActivity activity) {
        // The controller is created as a HandAndSpeakController so the cast for the member panel
        // below holds.
        controller = new HandAndSpeakController(activity, this, liveContext);
        controller.enterRoom();
        controller.getMediaController().setMainView(presenter.screenShareWrapper);
        // The link-teacher view is refreshed right after the main view is set. This override runs
        // in the base constructor, after videoLayout and boardPanel exist.
        controller.getMediaController().refreshView(videoLayout.linkTeacherView);
        boardPanel.setController((HandAndSpeakController) controller);
        presenter.initAnswerCard(controller.getGroupIm());
    }

    @Override
    public void clearState() {
        super.clearState();
        // The sheet icon is hidden once base state is cleared.
        presenter.viewHolder.setDocIcon(View.GONE, R.drawable.btn_live_sheet_n);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // The sheet icon is shown after the base handling.
        presenter.viewHolder.setDocIcon(View.VISIBLE, R.drawable.btn_live_sheet_n);
    }

    @Override
    public void setControlsVisible(boolean visiable, boolean withChat) {
        // Both arguments are ignored; only the member icons are refreshed.
        boardPanel.updateMemberIcons();
    }

    @Override
    protected void applyRoleSettings() {
        // do nothing
    }
}
