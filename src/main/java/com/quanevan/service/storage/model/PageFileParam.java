/*
 * Plain data holder pairing an id with a file type and path; the constructor stores all three as
 * given.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.media.model.eFileType;

public class PageFileParam {
    public String id;
    public eFileType fileType;
    public String filePath;

    public PageFileParam(String id, eFileType type, String filePath) {
        this.id = id;
        this.fileType = type;
        this.filePath = filePath;
    }
}
