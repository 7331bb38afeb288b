/*
 * Runs the one-to-many live room screen on top of LiveOnlineUsersPage. It wires taps and long
 * presses on the carousel's video tiles, creates and starts the mic controller, and binds the
 * session user's own tile to the room controls. Tapping another user's tile while that user's
 * video is off opens one reused info dialog. The dialog's buttons send flowers or change that
 * user's mic through the controller, then hide the dialog on success.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicControl;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicControlImpl;
import com.quanevan.tyty.inst.ui.live.view.LiveUserInfoDialog;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

/**
 * One-to-many room panel. The casts to MicControlImpl in this class rely on initMicController
 * assigning that concrete type to micController.
 */
public class LiveO2mUserPanel extends LiveOnlineUsersPage {

    private LiveUserInfoDialog userDialog;

    private TopViewItem topItem;

    public LiveO2mUserPanel(final BaseActivity activity, LiveRoomState roomState) {
        super(activity, roomState);

        liveRoomUi.viewHolder.setDocClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveRoomUi.showCardPrompt();
            }
        });
        // topItem is not yet assigned here, so this binding receives a null wrapper; showMessage
        // binds again with the user's own tile.
        liveRoomUi.bindWrapperControls(getVideoWrapper(), micController);
        layout.carouselHelper.setItemListener(new LiveCarouselHelper.TopViewItemListener() {
            @Override
            public void onWrapperLongClick(TopViewItem item, SLiveOnlineUser user) {
                // A long press acts only for the local user, the teacher or the panel's current
                // user, and only once the room id is known.
                if (user != null && micController.hasLiveRoomId()) {
                    if (user.txImUserId.equals(roomState.getSelfUser().txImUserId) || (roomState.getTeacherUser() != null && user.txImUserId.equals(roomState.getTeacherUser().txImUserId)) || (getCurrentUser() != null && getCurrentUser().txImUserId.equals(user.txImUserId))) {
                        if (liveRoomUi.isFullscreen()) {
                            layout.releaseFocusedWrapper();
                        } else {
                            layout.moveWrapperToTopList(item.mainWrapper);
                        }
                    }
                }
            }

            @Override
            public void onWrapperClick(final TopViewItem item, final SLiveOnlineUser user) {
                // The dialog opens only for a non-self user whose video is off, in a room with a
                // known id; offline users and a tile shown fullscreen are skipped.
                if (!roomState.isUserVideoOn(user.txImUserId) && !AppGlobals.userSession.isSelf(user) && micController.hasLiveRoomId()) {
                    if (micController.isUserOffline(user.txImUserId))
                        return;

                    if (!liveRoomUi.isFullscreenView(item.mainWrapper)) {
                        // The dialog is built once and reused. setListener below replaces the
                        // previous listener on every tap, so the callbacks act on the user and
                        // tile tapped last.
                        if (userDialog == null) {
                            userDialog = new LiveUserInfoDialog(activity, roomState.getLecture().classColorType);
                        }

                        userDialog.setMicStates(micController.getMediaController().getAudioAvailableMap());
                        userDialog.show();
                        userDialog.setFlowerCount(user.lectureFlower);
                        userDialog.setUpPlatVisible(roomState.isLive());
                        userDialog.showUser(user, (user.txImUserId.equals(layout.getCurrentUserId())));
                        userDialog.setListener(new LiveUserInfoDialog.UserInfoListener() {
                            @Override
                            public void onGiveFlower() {
                                final int offset = 5;
                                ((MicControlImpl) micController).presentFlowers(user, offset, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean yesOrNo) {
                                        if (!yesOrNo) {
                                            return;
                                        }

                                        userDialog.hide();

                                        try {
                                            // The count is kept as a string: "12" becomes "17". A
                                            // null or non-numeric value makes Integer.valueOf
                                            // throw, which is swallowed, so the tile keeps its old
                                            // count.
                                            user.lectureFlower = String.valueOf(Integer.valueOf(user.lectureFlower) + offset);
                                            item.setTopFlower(user.lectureFlower);
                                        } catch (Exception e1) {
                                            // 忽略
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onMicToggle() {
                                // The user's current audio state is passed to setUserMic. Loading
                                // is dismissed whatever the result, and the dialog hides only on
                                // success.
                                activity.showLoadingImmediately();
                                ((MicControlImpl) micController).setUserMic(user, micController.getMediaController().isAudioAvailable(user.txImUserId), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean yesOrNo) {
                                        activity.dismissLoading();
                                        if (!yesOrNo) {
                                            return;
                                        }

                                        userDialog.hide();
                                    }
                                });
                            }

                            @Override
                            public void onUpPlat() {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Null until showMessage has looked up the session user's tile.
     */
    private LiveViewWrapper getVideoWrapper() {
        if (topItem == null) {
            return null;
        }
        return topItem.mainWrapper;
    }

    @Override
    protected void initViewState() {
        // The hand button and document icon start hidden; showMessage later shows the document
        // icon.
        layout.handButton.setVisibility(View.GONE);
        liveRoomUi.viewHolder.setDocIcon(View.GONE, R.drawable.btn_live_sheet_n);
    }

    @Override
    protected void initMicController() {
        // The carousel, screen-share view, control panel, answer card and video checker all take
        // collaborators from this controller. The MicControl and UserVideoChecker casts depend on
        // the concrete objects it returns.
        micController = new MicControlImpl(activity, this, roomState);
        layout.carouselHelper.setLiveV2Manager(micController.getImRoom());
        micController.getMediaController().setMainView(liveRoomUi.screenShareWrapper);
        micController.enterRoom();
        controlPanel.setController((MicControl) micController);
        liveRoomUi.initAnswerCard(micController.getGroupIm());
        layout.carouselHelper.setUserVideoChecker((UserVideoChecker)this.micController.getMediaController());
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        // After the base class handles the message, the session user's tile becomes topItem. It is
        // rebound to the room controls and starts its preview, and the document icon appears.
        topItem = layout.carouselHelper.getItem(AppGlobals.userSession.profile.txImUserId);
        liveRoomUi.bindWrapperControls(getVideoWrapper(), micController);
        getVideoWrapper().showVideoView();
        micController.startRemotePreview(getVideoWrapper().getTxVideoView(), 1);
        liveRoomUi.viewHolder.setDocIcon(View.VISIBLE, 0);
        layout.handButton.setVisibility(View.GONE);
    }

    @Override
    public void setRtcListener(BooleanFinishListener finishListener) {
        super.setRtcListener(finishListener);
        controlPanel.updateMemberIcons();
    }

    @Override
    protected void setVideoEnabled(boolean visible) {
        // Only enabling is forwarded to the base class; false is dropped.
        if (!visible) {
            return;
        }
       super.setVideoEnabled(visible);
    }


    @Override
    public void setMicEnabled(boolean enabled) {
        // The base implementation is not called and the value is unused; only the member icons are
        // refreshed.
        controlPanel.updateMemberIcons();
    }
}
