/*
 * Configures Spanish by loading the spanish properties file through the base constructor and
 * granting content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class SpanishModelConfig extends SubjectModelConfig {
    public SpanishModelConfig() {
        super(eSubjectType.spanish);
    }
    @Override
    public boolean hasContentManage() {
        return true;
    }
}
