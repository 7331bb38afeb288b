/*
 * Contract for picking papers. It offers synchronous and asynchronous selection, deselection with
 * a finish listener, and a flag telling whether paper mode is active.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.ui.base.IntentHandler;

public interface PaperSelectListener extends IntentHandler {
    void selectPaper(Paper selectInfo);

    void selectPaperAsync(Paper selectInfo, BooleanFinishListener finish);

    boolean isPaperMode();

    void deselectPaper(Paper selectInfo, BooleanFinishListener finish);
}
