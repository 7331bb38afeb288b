/*
 * Configures Thai with base behaviour only, loading the thai_language properties file.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ThaiSubjectModel  extends SubjectModelConfig {
    public ThaiSubjectModel() {
        super(eSubjectType.thai_language);
    }
}
