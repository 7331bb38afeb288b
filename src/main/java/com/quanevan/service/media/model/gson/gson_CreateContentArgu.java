/*
 * Builds the body of a content creation; the inner record is made at field initialization, so both
 * constructors fill it directly.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;

/** Body of POST Content: {"CreateContentArgu": {...}}; the related fields only when linked to an item. */
public class gson_CreateContentArgu {
    public CreateContentArgu CreateContentArgu = new CreateContentArgu();

    public gson_CreateContentArgu(String title, eContentType contentType, String desc) {
        CreateContentArgu.title = title;
        CreateContentArgu.contentType = contentType;
        CreateContentArgu.desc = desc;
    }

    /**
     * Delegates to the three-argument constructor first, then adds the related item; with the
     * shorter constructor relatedId and relatedType stay null.
     */
    public gson_CreateContentArgu(String title, eContentType contentType, String relatedId, eContentType relatedType, String desc) {
        this(title, contentType, desc);
        CreateContentArgu.relatedId = relatedId;
        CreateContentArgu.relatedType = relatedType;
    }

    public static class CreateContentArgu {
        public String title;
        public eContentType contentType;
        public String desc;
        public String relatedId;
        public eContentType relatedType;
    }
}
