/*
 * Binds eSubjectType.greek_language and overrides nothing, so every query is inherited.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class GreekSubjectModel extends SubjectModelConfig {

    public GreekSubjectModel() {
        super(eSubjectType.greek_language);
    }

}
