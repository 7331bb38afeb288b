/*
 * Argument naming a content by id and type for a star request, with an integer dictation flag.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class StarArgu {
    public String contentId;
    public eContentType contentType;


    public int dictation;

    /**
     * Sets dictation to 1. An instance made with new keeps the default of 0.
     */
    public static StarArgu createDictation(String contentId, eContentType contentType) {
        StarArgu argu = new StarArgu();
        argu.contentId = contentId;
        argu.contentType = contentType;
        argu.dictation = 1;
        return argu;
    }
}
