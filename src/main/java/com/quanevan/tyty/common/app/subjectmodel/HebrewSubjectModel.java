/*
 * Binds eSubjectType.hebrew and overrides nothing, so every query is inherited.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class HebrewSubjectModel extends SubjectModelConfig {

    public HebrewSubjectModel() {
        super(eSubjectType.hebrew);
    }
}
