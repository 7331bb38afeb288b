/*
 * Declares the mic operations a live-room controller offers on top of LiveUserControl: switching
 * one user's or every user's mic, marking a user as speaking, checking platform membership and
 * seat count, removing a user from the platform and reading the current user. Setting mics and
 * kicking report their outcome through a BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.live.controller.sync;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live.controller.LiveUserControl;

/*
连麦相关的控制
 */
public interface MicControl extends LiveUserControl {
    void setUserMic(SLiveOnlineUser user, boolean isMicOpen, BooleanFinishListener finishListener);

    void setUserMicByUser(SUser user, boolean isMicOpen, BooleanFinishListener finishListener);

    void setAllMute(boolean isMicOpen, BooleanFinishListener finishListener);

    void setUserSpeaking(boolean loudVoice, SLiveOnlineUser user);

    boolean isOnPlatform(SLiveOnlineUser user);

    int getSeatCount();

    void kickFromPlatform(SLiveOnlineUser user, BooleanFinishListener finishListener);

    SUser getCurrentUser();
}
