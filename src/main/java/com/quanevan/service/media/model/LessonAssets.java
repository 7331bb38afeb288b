/*
 * Serializable holder for one lesson asset: two ids, an asset type, an SContentUtil, a content
 * index, point-read text and a checked flag. The only constructor sets the ids, content util and
 * index, and leaves assettype and pointReadText null. Callers set those afterwards through their
 * setters when they need them. Every other member is a plain getter or setter with no checks.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class LessonAssets implements Serializable {
    private String lessonassetId;
    private String lessonId;
    private String assettype;
    /**
     * This field is not transient, so an instance can be written with Java serialization only if
     * the SContentUtil it holds is serializable too.
     */
    private SContentUtil contentUtil;
    private String contentIndex;
    private String pointReadText;
    /**
     * Starts false and changes only through setChecked; the constructor does not touch it.
     */
    private boolean checked = false;

    public LessonAssets(String lessonassetId, String lessonId, SContentUtil contentUtil, String contentIndex) {

        this.lessonassetId = lessonassetId;
        this.lessonId = lessonId;

        this.contentUtil = contentUtil;
        this.contentIndex = contentIndex;
    }

    public String getLessonassetId() {
        return lessonassetId;
    }
    public void setLessonassetId(String lessonassetId) {
        this.lessonassetId = lessonassetId;
    }
    public String getLessonId() {
        return lessonId;
    }
    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
    public String getAssettype() {
        return assettype;
    }
    public void setAssettype(String assettype) {
        this.assettype = assettype;
    }

    public SContentUtil getContentUtil()
    {
        return contentUtil;
    }
    public void setContentUtil(SContentUtil contentUtil)
    {
        this.contentUtil = contentUtil;
    }
    public String getContentIndex() {
        return contentIndex;
    }
    public void setContentIndex(String contentIndex) {
        this.contentIndex = contentIndex;
    }
    public String getPointReadText() {
        return pointReadText;
    }
    public void setPointReadText(String pointReadText) {
        this.pointReadText = pointReadText;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
