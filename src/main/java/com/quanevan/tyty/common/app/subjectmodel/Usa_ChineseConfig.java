/*
 * Configures the usa_chinese subject with base behaviour only, loading its properties file.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class Usa_ChineseConfig extends SubjectModelConfig {
    public Usa_ChineseConfig() {
        super(eSubjectType.usa_chinese);
    }
}
