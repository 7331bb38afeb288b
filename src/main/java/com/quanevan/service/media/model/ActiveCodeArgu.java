/*
 * Holds the four values of a code-activation argument: a content type, a content id, the code
 * itself and an origin. The constructor sets all four at once, and each field has a plain getter
 * and setter, so any of them can be changed after construction; nothing here validates its input
 * or checks for null.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;

public class ActiveCodeArgu {

    private eContentType contentType;
    private String contentId;
    private String activeCode;
    private eActiveOrigin activeOrigin;

    public ActiveCodeArgu(eContentType contentType, String contentId, String activeCode, eActiveOrigin origin) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.activeCode = activeCode;
        // The parameter named origin is stored in activeOrigin.
        this.activeOrigin = origin;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public eActiveOrigin getActiveOrigin() {
        return activeOrigin;
    }

    public void setActiveOrigin(eActiveOrigin activeOrigin) {
        this.activeOrigin = activeOrigin;
    }
}
