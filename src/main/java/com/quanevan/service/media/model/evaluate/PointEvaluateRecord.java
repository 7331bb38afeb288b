/*
 * Evaluation result for one point on a page: a string index and that point's file urls, both null
 * until set.
 */
package com.quanevan.service.media.model.evaluate;

import java.util.List;

public class PointEvaluateRecord extends EvaluateRecordBase {

    /**
     * String index, like the page index.
     */
    private String pointIndex;
    private List<String> pointFileUrls;

    public String getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(String pointIndex) {
        this.pointIndex = pointIndex;
    }

    public List<String> getPointFileUrls() {
        return pointFileUrls;
    }

    public void setPointFileUrls(List<String> pointFileUrls) {
        this.pointFileUrls = pointFileUrls;
    }
}
