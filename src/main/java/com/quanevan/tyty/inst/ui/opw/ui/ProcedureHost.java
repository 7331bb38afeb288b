/*
 * Supplies ProcedureFragment and its step manager with the presenter, page listener, audio player,
 * whiteboard session manager and step controller it needs.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import com.quanevan.tyty.common.model.audioplayer.PlaybackListener;
import com.quanevan.tyty.inst.ui.opw.ui.step.Judgeable;
import com.quanevan.tyty.inst.ui.opw.ui.step.StepCallback;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

public interface ProcedureHost {

    Judgeable getStepPresenter();

    ProcedureFragment.ProcedurePageListener getPageListener();

    PlaybackListener getAudioPlayer();

    WhiteboardSessionManager getBoardCallback();

    StepCallback getStepController();

}
