/*
 * A single file on a page: an id, a local path, an optional cover path and a file type, any of
 * which may be null.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.media.model.eFileType;

public class PageFileItemParam {
    public String id;
    public String filePath;
    public String coverPath;
    public eFileType fileType;

    public PageFileItemParam(String id, eFileType fileType, String filePath) {
        this.id = id;
        this.fileType = fileType;
        this.filePath = filePath;
    }
}
