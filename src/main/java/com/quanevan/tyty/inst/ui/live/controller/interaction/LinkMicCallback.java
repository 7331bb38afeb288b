/*
 * Extends LiveUserControl with two link-mic requests, one taking an SUser and one an
 * SLiveOnlineUser, each reporting its outcome through a BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.live.controller.LiveUserControl;

public interface LinkMicCallback extends LiveUserControl {

    void onUserLinkMic(SUser user, BooleanFinishListener listener);

    void onOnlineUserLinkMic(SLiveOnlineUser user, BooleanFinishListener listener);
}
