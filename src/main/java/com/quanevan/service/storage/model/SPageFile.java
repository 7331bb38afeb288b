/*
 * Describes one page file by id, type and size. The constructor measures the size from the local
 * path with FileUtils.calculateSize and uses the type's name as the field name, so fileType must
 * not be null.
 */
package com.quanevan.service.storage.model;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.service.media.model.eFileType;

import java.io.File;

public class SPageFile {
    public String id;
    public String fieldName;
    public long filesize;
    public eFileType fileType;

    public SPageFile(String id, eFileType fileType, String filepath) {
        this.id = id;
        this.fileType = fileType;
        this.filesize = FileUtils.calculateSize(new File(filepath));
        this.fieldName = fileType.toString();
    }
}
