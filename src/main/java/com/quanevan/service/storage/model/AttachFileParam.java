/*
 * An attachment entry is a page file item plus a cover path, which may be null, and a sort index
 * supplied by the caller.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.media.model.eFileType;

public class AttachFileParam extends PageFileItemParam{
    public int sortIndex;
    public AttachFileParam(String fileId, eFileType fileType, String filepath, String coverpath, int sortIndex) {
        super(fileId, fileType, filepath);
        this.coverPath = coverpath;
        this.sortIndex = sortIndex;
    }
}
