/*
 * Binds eSubjectType.arabic and overrides nothing, so every query is inherited from
 * SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ArabicSubjectModel extends SubjectModelConfig {

    public ArabicSubjectModel() {
        super(eSubjectType.arabic);
    }
}
