/*
 * Configures the teacher subject by loading its properties file through the base constructor and
 * granting content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class TeacherSubjectModel extends SubjectModelConfig {
    public TeacherSubjectModel() {
        super(eSubjectType.teacher);
    }
    @Override
    public boolean hasContentManage() {
        return true;
    }
}
