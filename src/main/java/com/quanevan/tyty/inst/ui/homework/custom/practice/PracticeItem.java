/*
 * Plain data holder for one practice entry: title, cover, content and AGC types, an enabled flag
 * and optional extra text. Instances come only from the two static factories, since both
 * constructors are private.
 */
package com.quanevan.tyty.inst.ui.homework.custom.practice;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eAgcType;

public class PracticeItem {
    public String title;
    public String cover;
    public boolean enabled;

    public String extraTitle;
    public String extraDescription;

    public eContentType contentType;
    public eAgcType agcType;

    /**
     * No constructor or factory sets this, so it stays null until a caller assigns it.
     */
    public SAgcContent content;

    /**
     * The short form leaves enabled false and both extra strings null.
     */
    private PracticeItem(String title, String cover, eContentType contentType, eAgcType agcType) {
        this.title = title;
        this.cover = cover;
        this.contentType = contentType;
        this.agcType = agcType;
    }

    private PracticeItem(String title, String cover, eContentType contentType, eAgcType agcType, boolean enabled, String extraTitle, String extraDescription) {
        this.title = title;
        this.cover = cover;
        this.contentType = contentType;
        this.agcType = agcType;
        this.enabled = enabled;
        this.extraTitle = extraTitle;
        this.extraDescription = extraDescription;
    }

    static public PracticeItem create(String title, String cover, eContentType contentType, eAgcType agcType) {
        return new PracticeItem(title, cover, contentType, agcType);
    }

    /**
     * Use this form when the entry needs an enabled state or extra title and description text.
     */
    static public PracticeItem createFull(String title, String cover, eContentType contentType, eAgcType agcType, boolean enabled, String extraTitle, String extraDescription) {
        return new PracticeItem(title, cover, contentType, agcType, enabled, extraTitle, extraDescription);
    }
}
