/*
 * Holds plain data for a courseware group: its id, owner user id, cover, title and description.
 */
package com.quanevan.service.social.model;

public class SCoursewareGroup {
    public String id;
    public String userId;
    public String snapshoturl;
    public String title;
    public String desc;
}
