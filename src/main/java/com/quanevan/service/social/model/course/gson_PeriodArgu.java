/*
 * Wraps an SPeriodArgu in the private field PeriodArgu, which is set only through the constructor.
 */
package com.quanevan.service.social.model.course;

public class gson_PeriodArgu {
    private SPeriodArgu PeriodArgu;
    public gson_PeriodArgu(SPeriodArgu periodArgu) {
        PeriodArgu = periodArgu;
    }
}
