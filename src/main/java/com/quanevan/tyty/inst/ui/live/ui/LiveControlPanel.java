/*
 * Drives the teacher-side control panel of a live room: room-wide chat, hand-raise and mic
 * switches, a banner on/off toggle with a settings popup, and per-student actions coming from each
 * list cell. Clicks go through onClick or the cell callbacks, which check the role in liveContext
 * and hasPermission, then call the MicControl controller and report the outcome with a skinned
 * toast. The toggles send the opposite of the current room flag and, on success, refresh the icons
 * through updateMemberIcons. setupList must run before removeUserWindow, toggleLayout or any
 * binding, since those use tutorialView without a null check.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LiveBannerSettingPopup;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.OnlineUserCell;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicControl;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager;

import java.util.Map;

import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Extends the generic online list panel with MicControl as its controller, and serves as both the
 * click handler for the panel's header buttons and the media listener for every bound user cell.
 */
public class LiveControlPanel extends OnlineListPanel<MicControl> implements View.OnClickListener, OnlineUserCell.OnUserMediaListener {

    /**
     * Null until setTimeSelectListener is called; it is handed to each new popup that
     * showBannerSettings creates, so changing it affects only popups opened afterwards.
     */
    private LiveBannerSettingPopup.TimeSelectListener settingListener;
    /**
     * Assigned in setupList by casting the list source, so passing any other LiveOnlineUsers type
     * throws ClassCastException there.
     */
    private LiveOnlineUserManager tutorialView;

    public interface BannerListener {
        void onBannerChanged(boolean isOn);
    }


    /**
     * Stays null until toggleLayout is called; bindUserView uses it to choose between the plain
     * bindUser path and the bindMember path.
     */
    private OnlineUserQueue videoWindowManager;

    public void setSpeakingStates(Map<String, Boolean> speakingStates) {
        this.speakingStates = speakingStates;
    }

    /**
     * Keyed by txImUserId; read only when videoWindowManager is set, so it must be supplied before
     * toggleLayout triggers member-style binding.
     */
    private Map<String, Boolean> speakingStates;
    private BannerListener bannerListener;

    /**
     * Starts false, so initViews draws the "off" style and the settings button stays disabled
     * until the first successful toggle.
     */
    boolean bannerOn = false;

    public LiveControlPanel(BaseActivity activity, LiveRoomState liveContext, OnlineListPanel.VisibilityListener visibilityListener) {
        super(activity, liveContext, visibilityListener);
    }

    @Override
    public void setupList(LiveOnlineUsers liveOnlineUsers, BooleanFinishListener isBind) {
        super.setupList(liveOnlineUsers, isBind);

        tutorialView = (LiveOnlineUserManager) liveOnlineUsers;
    }

    @Override
    void initViews() {
        super.initViews();

        chatEnableIv.setOnClickListener(this);
        handEnableIv.setOnClickListener(this);
        micEnableIv.setOnClickListener(this);

        chatEnableCompactIv.setOnClickListener(this);
        handEnableCompactIv.setOnClickListener(this);
        micEnableCompactIv.setOnClickListener(this);

        bannerOffBtn.setOnClickListener(this);
        bannerOnBtn.setOnClickListener(this);
        bannerSettingBtn.setOnClickListener(this);
        // The settings button stays unclickable while the banner is off; updateBannerStyle
        // re-enables it when the banner turns on.
        bannerSettingBtn.setClickable(false);

        assHandIv.setVisibility(View.GONE);

        // The full and compact room-wide switches are made visible only for the live host or an
        // assistant; for any other role they keep the visibility they already had.
        if (liveContext.isLive() || liveContext.isAssistant()) {
            chatEnableIv.setVisibility(View.VISIBLE);
            handEnableIv.setVisibility(View.VISIBLE);
            micEnableIv.setVisibility(View.VISIBLE);
            chatEnableCompactIv.setVisibility(View.VISIBLE);
            handEnableCompactIv.setVisibility(View.VISIBLE);
            micEnableCompactIv.setVisibility(View.VISIBLE);
        }

        // Only the live host sees the banner controls; assistants get the other switches but not
        // this block.
        bannerView.setVisibility(liveContext.isLive() ? View.VISIBLE : View.GONE);
        updateMemberIcons();

        updateBannerStyle(bannerOn);
    }

    @Override
    public void onClick(View v) {
        // The full and compact icon of each switch share one id check, so both sizes trigger the
        // same action.
        if (v.getId() == R.id.chat_enable_iv || v.getId() == R.id.chat_enable_compact_iv) {
            toggleAllChat();
        } else if (v.getId() == R.id.mic_enable_iv || v.getId() == R.id.mic_enable_compact_iv) {
            toggleAllMic();
        } else if (v.getId() == R.id.hand_enable_iv || v.getId() == R.id.hand_enable_compact_iv) {
            toggleAllHand();
        } else if (v.getId() == R.id.btn_banner_setting) {
            showBannerSettings(v);
        } else if (v.getId() == R.id.btn_banner_on) {
            // Both banner buttons call toggleBanner, so every press flips the state no matter
            // which of the two buttons was tapped.
            toggleBanner();
        } else if (v.getId() == R.id.btn_banner_off) {
            toggleBanner();
        }
    }

    /**
     * Without permission it only shows a toast and leaves bannerOn untouched; otherwise it flips
     * the flag, restyles the buttons, and then notifies the listener if one is set.
     */
    private void toggleBanner() {
        if (!hasPermission()) {
            showToast(SkinHelper.getSkinString(R.string.message_live_not_star));
            return;
        }

        bannerOn = !bannerOn;
        updateBannerStyle(bannerOn);
        if (bannerListener != null) {
            bannerListener.onBannerChanged(bannerOn);
        }
    }

    /**
     * The active side gets the "on" background and white text while the other side gets the "off"
     * background and black text, for example on=true makes bannerOnBtn white-on-active and enables
     * a goldenrod settings button; off removes the settings background entirely.
     */
    private void updateBannerStyle(boolean on) {
        if (on) {
            SkinHelper.setViewBackground(bannerOffBtn, R.drawable.btn_live_off_bg);
            SkinHelper.setViewBackground(bannerOnBtn, R.drawable.btn_live_on_bg);
            bannerOnBtn.setTextColor(SkinHelper.getSkinColorId(R.color.white));
            bannerOffBtn.setTextColor(SkinHelper.getSkinColorId(R.color.black));

            bannerSettingBtn.setTextColor(SkinHelper.getSkinColorId(R.color.ls_color_goldenrod));
            bannerSettingBtn.setClickable(true);
            SkinHelper.setViewBackground(bannerSettingBtn, R.drawable.btn_live_setting_bg);
        } else {
            SkinHelper.setViewBackground(bannerOffBtn, R.drawable.btn_live_on_bg);
            SkinHelper.setViewBackground(bannerOnBtn, R.drawable.btn_live_off_bg);
            bannerOnBtn.setTextColor(SkinHelper.getSkinColorId(R.color.black));
            bannerOffBtn.setTextColor(SkinHelper.getSkinColorId(R.color.white));

            bannerSettingBtn.setTextColor(SkinHelper.getSkinColorId(R.color.white));
            bannerSettingBtn.setClickable(false);
            bannerSettingBtn.setBackground(null);
        }
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    private void showBannerSettings(View v) {
        if (hasPermission()) {
            // The popup is sized from the controller's current seat count, read each time the
            // button is pressed.
            LiveBannerSettingPopup liveBannerSettingPopup = new LiveBannerSettingPopup(activity, getController().getSeatCount());
            liveBannerSettingPopup.setTimeSelectListener(settingListener);
            liveBannerSettingPopup.showAt(v);
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
        }
    }

    public void setTimeSelectListener(LiveBannerSettingPopup.TimeSelectListener listener) {
        settingListener = listener;
    }

    @Override
    void onTagBound(OnlineUserCell tkUserCell) {
        // Makes this panel the listener of every bound cell, which is how per-user flower, video,
        // mic, chat and platform taps reach the handlers below.
        tkUserCell.setListener(this);
    }

    // 显示列表时的各种UI调整
    @Override
    void showList() {
        // Both status rows are made visible before the superclass shows the list itself.
        micStatusLayout.setVisibility(View.VISIBLE);
        videoWindowStatusLayout.setVisibility(View.VISIBLE);
        super.showList();
    }

    private void toggleAllMic() {
        if (hasPermission()) {
            activity.showLoadingImmediately();
            // Requests the inverse of room.mute; the result toast reads room.mute when the
            // callback runs, so if the flag is then true the "closed all mics" text is shown, and
            // on failure the action name comes from that same flag plus the failure suffix.
            getController().setAllMute(!liveContext.getRoom().mute, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    if (success) {
                        updateMemberIcons();
                        showToast(SkinFacade.getSkinString(liveContext.getRoom().mute ? R.string.message_close_all_stu_mike_already : R.string.message_open_all_stu_mike_already));
                    } else {
                        showToast(SkinFacade.getSkinString(liveContext.getRoom().mute ? R.string.button_qqkm : R.string.button_qqjm) + SkinFacade.getSkinString(R.string.message_tst_fail));
                    }
                }
            });
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
        }
    }

    /**
     * Unlike the mic and hand switches, this one performs no hasPermission check before calling
     * the controller.
     */
    private void toggleAllChat() {
        activity.showLoadingImmediately();
        getController().setSpeakPermission(activity, !liveContext.getRoom().hasSpeak, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                if (success) {
                    updateMemberIcons();
                    showToast(SkinFacade.getSkinString(liveContext.getRoom().hasSpeak ? R.string.description_allow_all_chat_message : R.string.descripiton_mute_all_chat_message));
                } else {
                    showToast(SkinFacade.getSkinString(liveContext.getRoom().hasSpeak ? R.string.descripiton_ykqqyjy : R.string.description_yqxjy) + SkinFacade.getSkinString(R.string.message_tst_fail));
                }
            }
        });
    }

    private void toggleAllHand() {

        if (hasPermission()) {
            activity.showLoadingImmediately();
            // On failure the loading indicator is dismissed but no toast is shown, unlike the chat
            // and mic switches.
            getController().setHandPermission(activity, !liveContext.getRoom().hasHand, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    if (success) {
                        updateMemberIcons();
                        showToast(SkinFacade.getSkinString(liveContext.getRoom().hasHand ? R.string.description_allow_all_handup : R.string.descripiton_mute_all_handup));
                    }
                }
            });
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
        }
    }

    @Override
    public void onFlowerClick(final SLiveOnlineUser user) {
        if (hasPermission()) {
            // Sends a fixed count of 5 flowers with a callback that ignores the result.
            controller.presentFlowers(user, 5, MessageSendCallback.createEmptyFinishCallback());
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
        }
    }

    @Override
    public void onVideoToggle(boolean isOpen, final SLiveOnlineUser user) {
        if (liveContext.isLive()) {
            if (hasPermission()) {
                // Closing the video of the user who is the controller's current user is refused
                // with a podium tip; the ids are compared by txImUserId, and a null current user
                // lets the request through.
                if (!isOpen && (null != getController().getCurrentUser() && getController().getCurrentUser().txImUserId.equals(user.txImUserId))) {
                    showToast(SkinFacade.getSkinString(R.string.message_tip_video_window_with_podium));
                } else {
                    getController().setUserSpeaking(isOpen, user);
                }
            } else {
                showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
            }
        } else if (liveContext.isAssistant()) {
            showToast(SkinFacade.getSkinString(R.string.message_current_support_main_teacher_operation));
        }
    }

    @Override
    public void onMicToggle(boolean isOpen, final SLiveOnlineUser user) {
        if (hasPermission()) {
            // A mic can only be switched for a user the controller reports as on platform; the
            // completion callback ignores the result.
            if (getController().isOnPlatform(user)) {
                getController().setUserMic(user, isOpen, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            } else {
                showToast(SkinFacade.getSkinString(R.string.message_tip_mike_without_video_window));
            }
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
        }
    }

    @Override
    public void onChatToggle(final boolean isOpen, final SLiveOnlineUser user) {
        // No role or permission check here; on failure the same allow/mute text is shown with the
        // failure suffix appended, chosen by the requested isOpen value.
        controller.setUserSpeak(activity, user, isOpen, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    showToast(SkinFacade.getSkinString(isOpen ? R.string.description_allow_chat_message : R.string.descripiton_mute_chat_message));
                } else {
                    showToast(SkinFacade.getSkinString(isOpen ? R.string.description_allow_chat_message : R.string.descripiton_mute_chat_message) + SkinFacade.getSkinString(R.string.message_tst_fail));
                }
            }
        });
    }

    @Override
    public void onPlatformToggle(final boolean onPlatform, final SLiveOnlineUser user) {
        if (liveContext.isLive()) {
            if (hasPermission()) {
                // The confirmation dialog is shown only for users the controller reports as on
                // platform; others get a tip to open their video window first.
                if (getController().isOnPlatform(user)) {
                    confirmPodiumChange(onPlatform, user);
                } else {
                    showToast(SkinFacade.getSkinString(R.string.message_tip_podium_without_video_window));
                }
            } else {
                showToast(SkinFacade.getSkinString(R.string.message_live_not_star));
            }
        } else if (liveContext.isAssistant()) {
            showToast(SkinFacade.getSkinString(R.string.message_current_support_main_teacher_operation));
        }
    }

    private void confirmPodiumChange(final boolean onPlatform, final SLiveOnlineUser user) {
        // A handType of "speaking" selects the "leave the platform" text, any other value the
        // "invite" text; the display name is filled into the template.
        int template = "speaking".equals(user.handType) ? R.string.message_dig_sure_exit_from_platform : R.string.message_dig_sure_invite_to_platform;
        String message = String.format(SkinFacade.getSkinString(template), UserNameHelper.getDisplayName(user));

        if (null != activity) {
            CommonDialog2.showLiveStyleDialog(activity, liveContext.getLecture().classColorType, message, null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, onPlatform=true kicks the user and false calls setUserMicByUser,
                    // whose cast expects the runtime object to be an SUser.
                    if (onPlatform) {
                        getController().kickFromPlatform(user, null);
                    } else {
                        getController().setUserMicByUser((SUser) user, true, null);
                    }
                }
            });
        }

    }

    /**
     * A null user hides the assistant speaker row; otherwise the row is shown and the hand
     * indicator redrawn for that user.
     */
    @Override
    public void updatePlatformUser(final SLiveOnlineUser user) {
        if (null != user) {
            assSpeakerStatusLayout.setVisibility(View.VISIBLE);

            // The listeners are attached only in live mode and replaced on each call, so they
            // always act on the user passed most recently.
            if (liveContext.isLive()) {
                assHandIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps are ignored while hand raising is disabled room-wide.
                        if (!liveContext.getRoom().hasHand) {
                            return;
                        }

                        // Only a raised hand is rejected; once the controller calls back, whether
                        // or not it succeeded, handType is set locally to "down_hand" and the
                        // indicator redrawn.
                        if ("up_hand".equals(user.handType)) {
                            controller.rejectLinkMic(user, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    user.handType = "down_hand";
                                    showAssistantHand(user);
                                }
                            });
                        }
                    }
                });

                assUpPlatformIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes true for any handType other than "speaking", so a user who is not
                        // speaking goes through onPlatformToggle with onPlatform set.
                        onPlatformToggle(!"speaking".equals(user.handType), user);
                    }
                });
            }

            showAssistantHand(user);
        } else {
            assSpeakerStatusLayout.setVisibility(View.GONE);
        }
    }

    public void removeUserWindow(String userId) {
        // Removal happens only when the user is present, so unknown ids are a no-op.
        if (tutorialView.containsUser(userId)) {
            tutorialView.removeUser(userId);
        }
    }

    /**
     * Storing the queue switches later bindings to the member layout, and the same queue is passed
     * to tutorialView as its invited users.
     */
    public void toggleLayout(OnlineUserQueue videoWindowManager) {
        this.videoWindowManager = videoWindowManager;

        tutorialView.setInvitedUsers(videoWindowManager);
    }

    // 进行用户的填充
    @Override
    void bindUserView(SLiveOnlineUser user, final OnlineUserCell view) {

        // 优先使用 tutorialView 中的用户数据
        SLiveOnlineUser tutorialStudent = tutorialView.findUser(user.txImUserId);
        // When tutorialView has no record of this id, the list's own user object is bound instead.
        if (tutorialStudent != null) {
            user = tutorialStudent;
        }

        // Without a queue the cell gets the plain user binding; with one, the speaking flag is
        // true only when speakingStates holds the id mapped to true, e.g. an entry of false or a
        // missing key both give false.
        if (null == videoWindowManager) {
            view.bindUser(user, liveContext.getRoom());
        } else {
            if (speakingStates.containsKey(user.txImUserId) && speakingStates.get(user.txImUserId)) {
                view.bindMember(user, liveContext.getRoom(), videoWindowManager, true);
            } else {
                view.bindMember(user, liveContext.getRoom(), videoWindowManager, false);
            }
        }
    }
}
