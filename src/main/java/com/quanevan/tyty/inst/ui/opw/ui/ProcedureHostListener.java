/*
 * Combines player, page-listener, step-callback and judging callbacks, so a single object can
 * serve all of them.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.inst.ui.opw.ui.step.Judgeable;
import com.quanevan.tyty.inst.ui.opw.ui.step.StepCallback;

public interface ProcedureHostListener extends PlayerCallback, ProcedureFragment.ProcedurePageListener,
        StepCallback, Judgeable {

}
