/*
 * Mutable description of one content entry: its type, display name, remote url, local path and
 * thumbnail.
 */
package com.quanevan.tyty.common.model.holder;

import com.quanevan.service.common.model.eContentType;

public class ContentInfo {
    public eContentType contentType;
    public String name;
    public String url;
    public String thumbnail;
    public String localPath;

    /**
     * The argument order (url, localPath, thumbnail, name) differs from the field order, so check
     * positions when calling.
     */
    public ContentInfo(eContentType type, String url, String localPath, String thumbnail, String name) {
        contentType = type;
        this.name = name;
        this.url = url;
        this.localPath = localPath;

        this.thumbnail = thumbnail;

    }
}
