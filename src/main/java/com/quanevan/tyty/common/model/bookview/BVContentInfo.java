/*
 * Holds an enabled flag with an optional content type and text; the one-argument constructor
 * leaves type and text null.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.common.model.eContentType;

public class BVContentInfo {

    private boolean enabled;
    private eContentType contentType;
    private String text;

    /**
     * Instances built here return null from getContentType and getText.
     */
    public BVContentInfo(boolean enabled) {
        this.enabled = enabled;
    }

    public BVContentInfo(boolean enabled, eContentType contentType, String text) {
        this.enabled = enabled;
        this.contentType = contentType;
        this.text = text;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public eContentType getContentType() {
        return this.contentType;
    }

    public String getText() {
        return this.text;
    }
}
