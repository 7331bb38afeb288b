/*
 * Configures Russian by loading the russian properties file through the base constructor and
 * granting content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class RussianSubjectModel extends  SubjectModelConfig {
    public RussianSubjectModel() {
        super(eSubjectType.russian);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
