/*
 * A bean for one lesson asset, whose private fields are reached only through plain getters and
 * setters, with no checks. getID returns lessonassetId rather than lessonId, so the lesson id is
 * only a link to the parent lesson and never the asset's identity.
 */
package com.quanevan.service.media.model;

import com.quanevan.common.cominterface.Identifiable;

import java.io.Serializable;

public class SLessonAssets implements Identifiable, Serializable{

    private String lessonassetId;
    private String lessonId;
    private String assettype;
    /**
     * The content index is kept as a string, not a number, so callers must parse it themselves.
     */
    private String contentIndex;
    private String pointReadText;
    private SContentUtil contentUtil;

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

    public SContentUtil getContentUtil() {
        return contentUtil;
    }

    public void setContentUtil(SContentUtil contentUtil) {
        this.contentUtil = contentUtil;
    }

    /**
     * Identity is the asset id; setting lessonId does not change what getID returns.
     */
    @Override
    public String getID() {
        return lessonassetId;
    }
}
