/*
 * Adds class-room controls to the online-user list panel, for the live presenter and the
 * assistant. In those two roles, the chat and hand header buttons are wired in both the full and
 * compact headers, and the mic buttons are hidden. The panel also acts as listener for each row's
 * actions. Every action goes to the controller inherited from OnlineListPanel, which must be set
 * before any button is used. Completion callbacks then refresh the header icons and show a toast.
 * Moving a user on or off the platform is allowed only in live mode, after a confirmation dialog;
 * the assistant role only gets an explanatory toast.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.OnlineUserCell;
import com.quanevan.tyty.inst.ui.live.controller.interaction.LinkMicCallback;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import solid.ren.skinlibrary.apply.SkinHelper;

/**
 * This class holds the online-list user interface.
 */

public class ClassOnlineListPanel extends OnlineListPanel<LinkMicCallback> implements View.OnClickListener, OnlineUserCell.OnUserActionAdapter {

    /**
     * The superclass constructor calls initViews, so the override below runs before this
     * constructor's body. Any field added to this class would still be unset at that point.
     */
    public ClassOnlineListPanel(BaseActivity activity, LiveRoomState liveContext, VisibilityListener visibilityListener) {
        super(activity, liveContext, visibilityListener);
    }

    @Override
    void initViews() {
        super.initViews();

        // Only the live or assistant role can change room-wide permissions, so other roles keep
        // the layout's default visibility and get no click handlers.
        if (liveContext.isLive() || liveContext.isAssistant()) {
            chatEnableIv.setOnClickListener(this);
            handEnableIv.setOnClickListener(this);
            chatEnableIv.setVisibility(View.VISIBLE);
            handEnableIv.setVisibility(View.VISIBLE);
            micEnableIv.setVisibility(View.GONE);

            chatEnableCompactIv.setOnClickListener(this);
            handEnableCompactIv.setOnClickListener(this);
            chatEnableCompactIv.setVisibility(View.VISIBLE);
            handEnableCompactIv.setVisibility(View.VISIBLE);
            micEnableCompactIv.setVisibility(View.GONE);
        }

        // Runs for every role so the icons always match the room's current hasSpeak and hasHand
        // flags.
        updateMemberIcons();
    }

    @Override
    public void bindUserView(SLiveOnlineUser user, OnlineUserCell cell) {
        cell.bindUser(user, liveContext.getRoom());
    }

    /**
     * The full and compact headers each have their own chat and hand button, and each pair maps to
     * the same action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chat_enable_iv || view.getId() == R.id.chat_enable_compact_iv) {
            toggleAllChat();
        } else if (view.getId() == R.id.hand_enable_iv || view.getId() == R.id.hand_enable_compact_iv) {
            toggleAllHand();
        }
    }

    /**
     * Called from bindView only in live or assistant mode, so rows get this panel as their action
     * listener only for those roles.
     */
    @Override
    void onTagBound(OnlineUserCell tag) {
        tag.setListener(this);
    }

    /**
     * Asks the controller to flip the room's hasHand flag. Unlike toggleAllChat, it requires
     * hasPermission first.
     */
    private void toggleAllHand() {
        if (hasPermission()) {
            activity.showLoadingImmediately();
            // The loading indicator is shown before the request and dismissed in the callback on
            // both outcomes.
            controller.setHandPermission(activity, !liveContext.getRoom().hasHand, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    if (success) {
                        // hasHand is read again after the call, so the icons and the toast follow
                        // whatever value the room holds by then.
                        updateMemberIcons();
                        showToast(SkinHelper.getSkinString(liveContext.getRoom().hasHand ?
                                R.string.description_allow_all_handup : R.string.descripiton_mute_all_handup));

                    }
                }
            });
        } else {
            showToast(SkinHelper.getSkinString(R.string.message_live_not_star));
        }

    }

    private void toggleAllChat() {
        activity.showLoadingImmediately();
        // Requests the opposite of the room's current hasSpeak. The callback re-reads that flag to
        // choose the message.
        controller.setSpeakPermission(activity, !liveContext.getRoom().hasSpeak, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                if (success) {
                    updateMemberIcons();
                    showToast(SkinHelper.getSkinString(liveContext.getRoom().hasSpeak ?
                            R.string.description_allow_all_chat_message : R.string.descripiton_mute_all_chat_message));
                } else {
                    // On failure, the message is built from two strings: a phrase picked by the
                    // current hasSpeak value, followed by the generic failure text.
                    showToast(SkinHelper.getSkinString(liveContext.getRoom().hasSpeak ?
                            R.string.descripiton_ykqqyjy : R.string.description_yqxjy) +
                            SkinHelper.getSkinString(R.string.message_tst_fail));
                }

            }
        });
    }

    @Override
    public void onChatToggle(final boolean enable, final SLiveOnlineUser user) {
        // The toast text depends only on the requested enable value; the success argument is not
        // consulted.
        controller.setUserSpeak(activity, user, enable, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                showToast(SkinHelper.getSkinString(enable ?
                        R.string.description_allow_chat_message : R.string.descripiton_mute_chat_message));
            }
        });
    }

    @Override
    public void onFlowerClick(final SLiveOnlineUser user) {
        if (hasPermission()) {

            // The flower count sent per click is fixed at 5.
            controller.presentFlowers(user, 5, MessageSendCallback.createEmptyFinishCallback());
        } else {
            showToast(SkinHelper.getSkinString(R.string.message_live_not_star));
        }
    }

    /**
     * In live mode the platform change also needs hasPermission. In assistant mode it is refused
     * with a toast, and any other role does nothing.
     */
    @Override
    public void onPlatformToggle(boolean join, SLiveOnlineUser user) {
        if (liveContext.isLive()) {
            if (hasPermission()) {
                confirmPlatformChange(join, user);
            } else {
                showToast(SkinHelper.getSkinString(R.string.message_live_not_star));
            }
        } else if (liveContext.isAssistant()) {
            showToast(SkinHelper.getSkinString(R.string.message_current_support_main_teacher_operation));
        }
    }

    private void confirmPlatformChange(final boolean invite, final SLiveOnlineUser user) {
        // A user whose handType is "speaking" gets the remove-from-platform prompt; any other
        // value gets the invite prompt. The user's display name fills the format argument.
        String message = String.format(SkinHelper.getSkinString(
                "speaking".equals(user.handType) ?
                        R.string.message_dig_sure_exit_from_platform :
                        R.string.message_dig_sure_invite_to_platform), UserNameHelper.getDisplayName(user));

        // With no top activity, no dialog is shown and no request is sent.
        if (AppGlobals.appState.uiManager.getTopActivity() != null) {
            CommonDialog2.showLiveStyleDialog(AppGlobals.appState.uiManager.getTopActivity(),
                    liveContext.getLecture().classColorType,
                    message, null, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The invite flag comes from the caller. From updatePlatformUser it is
                            // true exactly when the user is not "speaking".
                            if (invite) {
                                getController().onUserLinkMic((SUser) user, MessageSendCallback.createEmptyFinishCallback());
                            } else {
                                getController().onOnlineUserLinkMic(user, MessageSendCallback.createEmptyFinishCallback());
                            }
                        }
                    });
        }
    }

    @Override
    public void updatePlatformUser(final SLiveOnlineUser user) {
        // A null user hides the assistant status row.
        if (user != null) {
            assSpeakerStatusLayout.setVisibility(View.VISIBLE);
            if (liveContext.isLive()) {
                // The click handler is set only in live mode, so in other roles the platform icon
                // keeps any handler set earlier.
                assUpPlatformIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click re-checks handType, so one icon both invites and removes.
                        onPlatformToggle(!"speaking".equals(user.handType), user);
                    }
                });
            }

            showAssistantHand(user);
        } else {
            assSpeakerStatusLayout.setVisibility(View.GONE);
        }
    }
}
