/*
 * Receives a whole list of chosen shares at once and reports completion through finish.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;

import java.util.List;

public interface ShareBatchSelectListener {
    void selectShares( List<SShare> selects, BooleanFinishListener finish );
}
