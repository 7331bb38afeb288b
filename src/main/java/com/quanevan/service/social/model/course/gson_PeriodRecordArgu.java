/*
 * Wraps an SPeriodRecordArgu under the field PeriodRecordArgu, set by the constructor, so the
 * record request is sent nested.
 */
package com.quanevan.service.social.model.course;

public class gson_PeriodRecordArgu {
    public  SPeriodRecordArgu PeriodRecordArgu;
    public gson_PeriodRecordArgu(SPeriodRecordArgu periodRecordArgu) {
        PeriodRecordArgu = periodRecordArgu;
    }
}
