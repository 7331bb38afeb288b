/*
 * Serializable holder that bundles a course id, a background photo URL, an SGroupInfo and a
 * CourseBookListResponse. The constructor fills all four, and plain accessors read or replace
 * them.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;

import java.io.Serializable;

public class CourseParam  implements Serializable {
    private String courseId;
    private SGroupInfo groupInfo;
    private String backgroundPhotoUrl;
    private CourseBookListResponse response;

    /**
     * The background URL comes second and the group info third, which differs from the field
     * order, so positional callers must follow this signature.
     */
    public CourseParam(String courseId, String backgroundPhotoUrl, SGroupInfo groupInfo, CourseBookListResponse response) {
        this.courseId = courseId;
        this.groupInfo = groupInfo;
        this.backgroundPhotoUrl = backgroundPhotoUrl;
        this.response = response;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the stored SGroupInfo, the same object that setgroupInfo replaces.
     */
    public SGroupInfo getClassId() {
        return groupInfo;
    }

    public void setgroupInfo(SGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getBackgroundPhotoUrl() {
        return backgroundPhotoUrl;
    }

    public void setBackgroundPhotoUrl(String backgroundPhotoUrl) {
        this.backgroundPhotoUrl = backgroundPhotoUrl;
    }

    public CourseBookListResponse getResponse() {
        return response;
    }

    public void setResponse(CourseBookListResponse response) {
        this.response = response;
    }
}
