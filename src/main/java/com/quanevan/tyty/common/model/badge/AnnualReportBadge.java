package com.quanevan.tyty.common.model.badge;

/**
 * The annual-report dot of a user, kept in the local map config under this key.
 */
public class AnnualReportBadge {
    public static String buildKey(String userId) {
        return "AnnualReportBadge_" + userId;
    }
}
