/*
 * Declares five live-room moderation operations whose signatures match the public methods of
 * LiveRoomController, except setMicBan and setUserMic. Each operation reports completion through a
 * BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import android.content.Context;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;

public interface LiveUserControl {

    void setUserSpeak(final Context context, final SLiveOnlineUser user, final boolean allow, final BooleanFinishListener listener);

    void setHandPermission(Context context, final boolean allow, final BooleanFinishListener listener);

    void rejectLinkMic(final SLiveOnlineUser user, final BooleanFinishListener listener);

    /**
     * pointCount is the gift amount sent to the server when flowers are recorded.
     */
    void presentFlowers(final SUser user, final int pointCount, final BooleanFinishListener finishListener);
    void setSpeakPermission(Context context, final boolean allow, final BooleanFinishListener listener);

}
