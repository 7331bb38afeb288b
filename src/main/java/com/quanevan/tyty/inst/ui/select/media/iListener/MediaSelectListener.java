/*
 * Single callback for a chosen SMedia, returning a boolean and taking a finish listener.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;

public interface MediaSelectListener {

    public boolean onSelectMedia(SMedia selectedMedia, BooleanFinishListener finishListener);
}
