/*
 * Declares what a media query view needs from its host: selecting a share with an asynchronous
 * boolean result, the query type, a source tag and whether multi-select is on.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

public interface MediaQueryHost {

    public void selectShare(SShare share, BooleanFinishListener listener);
    public eQueryMeidaType getQueryType();
    String getSourceTag();
    boolean isMultiSelect();
}
