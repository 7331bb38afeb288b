/*
 * Plain data for one page upload: the content it belongs to, the page id and the page's files.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class SPageUpload {
    public String contentId;
    public eContentType contentType;
    public String pageId;
    public List<SPageFile> files;
}
