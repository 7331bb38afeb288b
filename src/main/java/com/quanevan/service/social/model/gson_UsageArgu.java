/*
 * Wraps a single SUsageArgu under the field UsageArgu, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_UsageArgu {
    public SUsageArgu UsageArgu;

    public gson_UsageArgu(SUsageArgu usageArgu) {
        UsageArgu = usageArgu;
    }

}
