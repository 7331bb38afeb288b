/*
 * Callback for a picked share: gets the query host and a finish listener, and returns a boolean.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaQueryHost;

public interface ShareSelectListener {
    boolean onShareSelected(SShare share, MediaQueryHost mediaQueryHost, BooleanFinishListener listener);
}
