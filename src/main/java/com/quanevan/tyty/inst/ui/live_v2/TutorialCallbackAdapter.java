/*
 * Pauses the live room camera when a tutorial step starts and resumes it when the step ends.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import com.quanevan.tyty.common.tools.TutorialStepListener;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;

import java.lang.ref.WeakReference;

public class TutorialCallbackAdapter implements TutorialStepListener {

    /**
     * Held weakly so this adapter does not keep the view alive; once the view is collected, both
     * callbacks do nothing.
     */
    private WeakReference<LiveRoomView> tutorialRef;

    public TutorialCallbackAdapter(LiveRoomView tutorial) {
        this.tutorialRef = new WeakReference<>(tutorial);
    }

    @Override
    public void onStepStart() {
        LiveRoomView liveRoomView = tutorialRef.get();
        if (liveRoomView != null) {
            liveRoomView.onPauseCamera();
        }
    }

    @Override
    public void onStepEnd() {
        LiveRoomView liveRoomView = tutorialRef.get();
        if (liveRoomView != null) {
            liveRoomView.onResumeCamera();
        }
    }
}
