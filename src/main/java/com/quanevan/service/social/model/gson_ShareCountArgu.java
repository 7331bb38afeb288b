/*
 * Wraps a given share-count argument under its field name as the request body.
 */
package com.quanevan.service.social.model;

/** Body of ShareCount: {"ShareCountArgu": {...}}. */
public class gson_ShareCountArgu {
    public SShareCountArgu ShareCountArgu;

    public gson_ShareCountArgu(SShareCountArgu argu) {
        this.ShareCountArgu = argu;
    }
}
