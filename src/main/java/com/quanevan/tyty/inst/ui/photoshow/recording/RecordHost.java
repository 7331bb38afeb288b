/*
 * Callback the page record controller uses to ask its host to switch record mode, passing play and
 * notify flags and a completion listener.
 */
package com.quanevan.tyty.inst.ui.photoshow.recording;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

public interface RecordHost {
    void switchRecordMode(ePhotoShowRecordMode recordMode, boolean playMode, boolean notifyPlayer, BooleanFinishListener listener);
}
