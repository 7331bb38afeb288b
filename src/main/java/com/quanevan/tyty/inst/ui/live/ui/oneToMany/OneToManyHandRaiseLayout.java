/*
 * A one-to-many hand-raise page built on LiveOnlineUsersPage. On init it clears the stage through
 * the layout, creates a MicControllerBase, wires that controller's IM room, chat manager and media
 * controller into the layout, and enters the room. The mic, share and hand-raise callbacks do
 * nothing here.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicControllerBase;

/**
 * 1对多举手
 */
public class OneToManyHandRaiseLayout extends LiveOnlineUsersPage {

    public OneToManyHandRaiseLayout(BaseActivity activity, LiveRoomState liveController) {
        super(activity, liveController);
    }

    @Override
    protected void initViewState() {
        super.initViewState();
        // Passing false routes each stage user through removeUserFromScreen, not only back to the
        // top list.
        layout.refreshAllWrappers(false);
    }

    @Override
    protected void initMicController() {
        micController = new MicControllerBase<>(activity, this, roomState);

        this.layout.carouselHelper.setLiveV2Manager(micController.getImRoom());
        layout.setChatAdapter(micController.getChatManager());
        // The IM room and chat adapter are wired before enterRoom. The media controller is cast to
        // UserVideoChecker, so it must implement that interface.
        micController.enterRoom();
        this.layout.carouselHelper.setUserVideoChecker((UserVideoChecker) micController.getMediaController());
    }

    @Override
    public void setMicEnabled(boolean micEnabled) {

    }

    @Override
    public void setShareEnabled(boolean isEnabled) {

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);

        // Every message also hides the hand button, resets its raise-hand image and keeps it
        // enabled.
        layout.setHandButton(View.GONE, R.drawable.btn_live_raise_hand_n, true);
    }

    @Override
    public void onHandRaiseChanged(boolean canRaise) {
    }

}
