/*
 * Wraps a list of SUsageArgu in a UsageArgus object exposed as UsagesArgu.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class gson_UsageArgus {
    public UsageArgus UsagesArgu;

    public gson_UsageArgus(List<SUsageArgu> usages) {
        // The list reference is stored without copying, so the caller's later edits to it show up
        // here; a null list leaves usages null.
        UsagesArgu = new UsageArgus();
        UsagesArgu.usages = usages;
    }

    public static class UsageArgus{
        public List<SUsageArgu> usages;
    }
}
