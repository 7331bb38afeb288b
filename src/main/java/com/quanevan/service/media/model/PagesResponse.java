/*
 * Paged list of lesson assets with a whole-resource URL. startPos, count and total are held as
 * strings, not numbers. Every field is private behind a plain getter and setter.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class PagesResponse extends BaseResponse {

    private String startPos;

    public List<SLessonAssets> getLessonAssets() {
        return lessonAssets;
    }

    /**
     * Keeps the caller's list reference rather than a copy; null is accepted.
     */
    public void setLessonAssets(List<SLessonAssets> lessonAssets) {
        this.lessonAssets = lessonAssets;
    }

    private List<SLessonAssets> lessonAssets;
    private String wholeResourceUrl;

    public String getWholeResourceUrl() {
        return wholeResourceUrl;
    }

    public void setWholeResourceUrl(String wholeResourceUrl) {
        this.wholeResourceUrl = wholeResourceUrl;
    }



    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * These fields are declared after their accessors, but as instance fields they exist before
     * any method runs; they stay null until set.
     */
    private String count;
    private String total;
}
