/*
 * Holds one Group with an id and a photo URL, allocated with the wrapper so it is non-null right
 * after construction.
 */
package com.quanevan.service.social.model;

/**
 * 用户分班组
 */
public class gson_Group {
    public Group Group = new Group();

    public class Group {
        public String id;
        public String photoUrl;
    }
}
