/*
 * Interface for actions on a live tutorial room: microphone, speaker and video switches, managing
 * a student, menu actions, IM sending, dialogs and the live lifecycle. Most actions report their
 * outcome through a BooleanFinishListener, and requestOpenSource delivers its result through a
 * FinishListener of OpenSource. Getters expose the answer card presenter and controller and a set
 * of user ids.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.content.Context;
import android.view.View;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.tencent.imsdk.TIMCallBack;

import java.util.Set;

public interface TutorialView {

    void hideAnswerCard(BooleanFinishListener finishListener);

    void setMicEnabled(boolean enabled, BooleanFinishListener finishListener);

    /**
     * Unlike setMicEnabled, this takes a Context as well as the flag and the completion listener.
     */
    void setSpeakerEnabled(Context context, boolean enabled, BooleanFinishListener finishListener);

    void kickUser(SLiveOnlineUser student, BooleanFinishListener finishListener);

    /**
     * Three menu methods share one signature, taking a LivingMenu.eAction and a completion
     * listener: handle, perform and cancel.
     */
    void handleMenuAction(LivingMenu.eAction menuAction, BooleanFinishListener finishListener);

    void muteUser(SLiveOnlineUser student, BooleanFinishListener finishListener);

    void selectUser(SUser student, BooleanFinishListener finishListener);

    void banUser(SLiveOnlineUser student, BooleanFinishListener finishListener);

    void stopLive();

    void unbanUser(SLiveOnlineUser student, BooleanFinishListener finishListener);

    void startLive();

    void pauseLive();

    void toggleFullscreen();

    AnswerCardPresenter getAnswerCardView();

    AnswerCardController getAnswerCardController();

    void confirmUser(SLiveOnlineUser student, BooleanFinishListener finishListener);

    void setUserAuthority(SUser student, boolean allowed, BooleanFinishListener finishListener);

    void performMenuAction(LivingMenu.eAction menuAction, BooleanFinishListener finishListener);

    /**
     * onStage is passed through with the user whose dialog is opened.
     */
    void openUserDialog(Context context, SLiveOnlineUser currentUser, boolean onStage, BooleanFinishListener finishListener);

    /**
     * Sends raw content; the outcome comes back through the Tencent IM TIMCallBack, not a
     * BooleanFinishListener.
     */
    void sendIMMessage(String content, TIMCallBack callback);

    /**
     * status is a plain int whose accepted values are not given here.
     */
    void setUserStatus(SUser user, int status, BooleanFinishListener finishListener);

    void showLoading();

    void hideLoading();

    void showError();

    void closeLive();

    void setViewVisibility(View view, int visibility);

    void reloadRoster(BooleanFinishListener finishListener);

    /**
     * Takes two flags, allowed and offlineStream, plus the completion listener.
     */
    void setVideoEnabled(boolean allowed, boolean offlineStream, BooleanFinishListener finishListener);

    void openInviteDialog(Context context, boolean isLandLive, BooleanFinishListener finishListener);

    void dismissDialog(BooleanFinishListener finishListener);

    /**
     * The only method whose result arrives as an OpenSource value.
     */
    void requestOpenSource(FinishListener<OpenSource> gotOpenSourceListener);

    void showTutorial();

    void hideTutorial();

    void resetLive();

    /**
     * Returns user ids as a Set, so each id appears at most once.
     */
    Set<String> getUserIds();

    void cancelMenuAction(LivingMenu.eAction menuAction, BooleanFinishListener finishListener);
}
