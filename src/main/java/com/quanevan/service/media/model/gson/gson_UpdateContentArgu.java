/*
 * Builds the body of a content update by copying the five values into an inner record created at
 * field initialization.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;

/** Body of PUT Content: {"UpdateContentArgu": {...}}; a null contentPublic is left out. */
public class gson_UpdateContentArgu {
    public UpdateContentArgu UpdateContentArgu = new UpdateContentArgu();

    public gson_UpdateContentArgu(String contentId, String title, eContentType contentType, String desc, Boolean contentPublic) {
        UpdateContentArgu.contentId = contentId;
        UpdateContentArgu.title = title;
        UpdateContentArgu.contentType = contentType;
        UpdateContentArgu.desc = desc;
        UpdateContentArgu.contentPublic = contentPublic;
    }

    public static class UpdateContentArgu {
        public String contentId;
        public String title;
        public eContentType contentType;
        public String desc;
        /**
         * A Boolean object rather than a primitive, so it can be null and an update can carry no
         * visibility value at all.
         */
        public Boolean contentPublic;
    }
}
