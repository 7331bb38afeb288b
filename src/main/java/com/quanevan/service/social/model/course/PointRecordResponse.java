package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/** A page of a student's point records. */
public class PointRecordResponse extends BaseResponse {
    private List<PointRecordList> pointRecordList;

    public List<PointRecordList> getPointRecordList() {
        return pointRecordList;
    }

    /** One point record: the points, how they were got or spent, when, and a remark. */
    public static class PointRecordList {
        private String points;
        private String pathWay;
        private String recordDate;
        private String remark;

        public PointRecordList(String points, String pathWay, String recordDate, String remark) {
            this.points = points;
            this.pathWay = pathWay;
            this.recordDate = recordDate;
            this.remark = remark;
        }

        public String getPoints() {
            return points;
        }

        public String getPathWay() {
            return pathWay;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public String getRemark() {
            return remark;
        }
    }
}
