/*
 * Forwards tutorial step events to a LiveRoomView held only through a WeakReference, so this
 * listener does not keep the view reachable. Step start calls refreshUsers and step end calls
 * updateOnlineIcon. Both calls are skipped once the view has been collected.
 */
package com.quanevan.tyty.inst.ui.live;

import com.quanevan.tyty.common.tools.TutorialStepListener;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;

import java.lang.ref.WeakReference;

public class WeakLiveCallback implements TutorialStepListener {
    private WeakReference<LiveRoomView> ownerRef;

    public WeakLiveCallback(LiveRoomView owner){
        ownerRef=new WeakReference<>(owner);
    }

    @Override
    public void onStepStart() {
        LiveRoomView owner = ownerRef.get();
        if (owner!=null){
            owner.refreshUsers();
        }
    }

    @Override
    public void onStepEnd() {
        LiveRoomView owner = ownerRef.get();
        if (owner!=null){
            owner.updateOnlineIcon();
        }
    }
}
