/*
 * Configures psychology by loading its properties file through the base constructor and granting
 * content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class PsychologySubjectModel extends SubjectModelConfig {
    public PsychologySubjectModel() {
        super(eSubjectType.psychology);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
