/*
 * Nests a RecentUseContent two levels deep; both fields start null and must be set by the caller.
 */
package com.quanevan.service.social.model;

public class gson_RecentUseContentArgu {
    public RecentUseContentArgu RecentUseContentArgu;

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class RecentUseContentArgu {
        public RecentUseContent recentUseContent;
    }
}
