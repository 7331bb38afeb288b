/*
 * Builds the fixed parameter object for the book-selection screen; only the public-content flag
 * and the self-dubbing flag depend on global configuration.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;

public class BookSelectParamFactory {

    public static SelectBookActivity.Parameter buildSelectBookParameter() {
        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter(false, true, true, false, true, false,
                true, AppGlobals.subjectConfig.hasPublicContent(),
                true, true, true);

        // Self dubbing needs both the institution's dubbing right and the subject's dubbing
        // support.
        parameter.hasSelfDubbing = AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.hasDubbing();
        return parameter;
    }
}
