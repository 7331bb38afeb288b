/*
 * Holds an SWarnPushArgu, allocated with the wrapper, with a warnType and a list of SWarnPushUser
 * entries, each carrying user id, name, availability and remaining-days strings and a selection
 * flag.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class gson_WarnPushArgu {
    public SWarnPushArgu warnPushArgu = new SWarnPushArgu();

    public static class SWarnPushArgu {
        public String warnType;
        /**
         * Null until assigned; the wrapper creates only the outer object.
         */
        public List<SWarnPushUser> warnPushList;
    }

    public static class SWarnPushUser {
        public String userId;
        public String userName;
        public String available;
        public String remainDays;
        /**
         * Defaults to false when not set.
         */
        public boolean isSelected;
    }
}
