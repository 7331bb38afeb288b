/*
 * Response listing course series, each with titles, picture urls, a course count and a creation
 * date. The class and its nested Series implement Serializable so they can go through Java
 * serialization. BaseResponse is also a superclass, so its own fields travel that way only if
 * BaseResponse is serializable as well.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.BaseResponse;

import java.io.Serializable;
import java.util.List;

// 查询课程系列信息
public class SeriesResponse extends BaseResponse implements Serializable {
    private int total;
    private int count;
    private List<Series> seriesList;

    public List<Series> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }

    /**
     * Serializable on its own and static nested, so a list of Series can be serialized without the
     * outer response.
     */
    public static class Series implements Serializable {
        private String seriesId;
        private String seriesTitle;
        private String seriesPhotoUrl;
        private String appTitlePhotoUrl;
        private String appBackPhotoUrl;
        /**
         * Primitive int that reads 0 when it is unset.
         */
        private int courseNumber;
        /**
         * Creation date held as a plain int and returned unchanged; any conversion to a date is up
         * to the caller.
         */
        private int createDate;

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

        public int getCreateDate() {
            return createDate;
        }

        public void setCreateDate(int createDate) {
            this.createDate = createDate;
        }
    }
}
