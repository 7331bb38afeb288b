package com.quanevan.service.common.model;

/** What every stored content item carries: its media id, title and kind. */
public class ContentBase {
    public String mediaId;
    public String title;
    public eContentType contentType;
}
