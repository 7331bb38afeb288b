package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;

/**
 * 分享项目选择
 */
public interface ShareSelectCallback {
    /**
     * Returns a boolean and also takes a finish listener for completion.
     */
    boolean selectShare(SShare select, BooleanFinishListener finish);

    boolean deselectShare(SShare select, BooleanFinishListener finish);

    boolean isMultiSelect();

    //展示方式的选择
    eShowSelectType getShowSelectType();

    /**
     * In share mode a picked lesson is checked and selected at once. The default is off.
     */
    default boolean isShareMode() { return false; }
}
