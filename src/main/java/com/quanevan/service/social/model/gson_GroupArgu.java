/*
 * Holds one GroupArgu, allocated with the wrapper, whose group, campus, code, title and
 * description strings stay null until assigned.
 */
package com.quanevan.service.social.model;

/**
 * 用户分班组
 */
public class gson_GroupArgu {
    public GroupArgu GroupArgu = new GroupArgu();

    /**
     * Non-static inner class: it needs an enclosing gson_GroupArgu instance to be created.
     */
    public class GroupArgu {
        public String groupId;
        public String campusId;
        public String code;
        public String title;
        public String desc;

    }
}
