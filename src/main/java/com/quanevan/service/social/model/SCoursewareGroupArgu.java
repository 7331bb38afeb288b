/*
 * Holds the arguments for a courseware group request, including its group and category types.
 * coursePublic stays true unless a caller sets it to false.
 */
package com.quanevan.service.social.model;

public class SCoursewareGroupArgu {
    public String id;
    public String snapshoturl;
    public String title;
    public String desc;
    public eCoursewareGroupType coursewareGroupType;
    public eCategoryType categoryType;

    public boolean coursePublic = true;
}
