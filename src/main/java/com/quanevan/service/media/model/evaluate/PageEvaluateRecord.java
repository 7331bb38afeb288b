/*
 * Evaluation result for one page: its index as a string, the page's file urls, and nested point
 * records. No constructor is declared, so every field starts null until its setter runs.
 */
package com.quanevan.service.media.model.evaluate;

import java.util.List;

public class PageEvaluateRecord  extends EvaluateRecordBase{

    /**
     * A string rather than a number, so compare it with equals.
     */
    private String pageIndex;
    private List<String> pageFileUrls;

    private List<PointEvaluateRecord> pointEvaluateRecords;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<String> getPageFileUrls() {
        return pageFileUrls;
    }

    public void setPageFileUrls(List<String> pageFileUrls) {
        this.pageFileUrls = pageFileUrls;
    }

    public List<PointEvaluateRecord> getPointEvaluateRecords() {
        return pointEvaluateRecords;
    }

    public void setPointEvaluateRecords(List<PointEvaluateRecord> pointEvaluateRecords) {
        this.pointEvaluateRecords = pointEvaluateRecords;
    }
}
