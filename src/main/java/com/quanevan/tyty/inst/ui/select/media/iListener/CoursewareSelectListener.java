/*
 * Contract for picking courseware. It offers synchronous and asynchronous selection, deselection
 * that reports through a BooleanFinishListener, and a multi-select flag.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.common.ui.base.IntentHandler;

public interface CoursewareSelectListener extends IntentHandler {
    void selectCourseware(SCoursewares selectInfo);

    void selectCoursewareAsync(SCoursewares selectInfo, BooleanFinishListener finish);

    void deselectCourseware( SCoursewares selectInfo, BooleanFinishListener finish );

    boolean isMultiSelect();

}
