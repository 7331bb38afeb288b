/*
 * Serializable holder describing a course series for navigation. The constructor sets the series
 * id, the app title and background photo URLs and the course list. The series title, the series
 * photo URL and the course number keep their defaults, null or 0, until their setters are called.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.offlineCourse.CourseResponse;

import java.io.Serializable;
import java.util.List;

public class SeriesParam implements Serializable{
    private String seriesTitle;
    private String seriesId;
    private String seriesPhotoUrl;
    private String appTitlePhotoUrl;
    private String appBackPhotoUrl;
    /**
     * Stored independently of courseList, so it does not follow the list's size unless a caller
     * keeps the two in step through setCourseNumber.
     */
    private int courseNumber;
    private List<CourseResponse.Course> courseList;

    /**
     * The parameter order is id, title photo, background photo, list. Swapping the two URL strings
     * still compiles, so positional callers must keep this order.
     */
    public SeriesParam(String seriesId, String appTitlePhotoUrl, String appBackPhotoUrl, List<CourseResponse.Course> courseList) {
        this.seriesId = seriesId;
        this.appTitlePhotoUrl = appTitlePhotoUrl;
        this.appBackPhotoUrl = appBackPhotoUrl;
        this.courseList = courseList;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getSeriesPhotoUrl() {
        return seriesPhotoUrl;
    }

    public void setSeriesPhotoUrl(String seriesPhotoUrl) {
        this.seriesPhotoUrl = seriesPhotoUrl;
    }

    public String getAppTitlePhotoUrl() {
        return appTitlePhotoUrl;
    }

    public void setAppTitlePhotoUrl(String appTitlePhotoUrl) {
        this.appTitlePhotoUrl = appTitlePhotoUrl;
    }

    public String getAppBackPhotoUrl() {
        return appBackPhotoUrl;
    }

    public void setAppBackPhotoUrl(String appBackPhotoUrl) {
        this.appBackPhotoUrl = appBackPhotoUrl;
    }

    public int getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(int courseNumber) {
        this.courseNumber = courseNumber;
    }

    public List<CourseResponse.Course> getCourseList() {
        return courseList;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getCourseList.
     */
    public void setCourseList(List<CourseResponse.Course> courseList) {
        this.courseList = courseList;
    }
}
