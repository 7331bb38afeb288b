/*
 * Mutable record pairing a content type and name with a count.
 */
package com.quanevan.tyty.common.model.holder;

import com.quanevan.service.common.model.eContentType;

public class ContentItem {
    public String name;
    public eContentType contentType;
    public int count;

    public ContentItem(String name, eContentType type, int count) {
        this.name = name;
        this.contentType = type;
        this.count = count;
    }
}
