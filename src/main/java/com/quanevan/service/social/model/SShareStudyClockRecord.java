/*
 * Plain data holder for a shared study record: owner and group ids, title, snapshot link and
 * description.
 */
package com.quanevan.service.social.model;

public class SShareStudyClockRecord {

    public String id;

    public String instId;

    public String title;

    public String userId;

    public String operatorId;

    public String groupId;

    public String snapshotUrl;

    public String description;
}
