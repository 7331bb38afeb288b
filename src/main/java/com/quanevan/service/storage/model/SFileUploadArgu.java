/*
 * A flat upload argument: the file name, the total size in bytes and the upload position, plus the
 * media, content type, file type, lesson and settings fields.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;

public class SFileUploadArgu {
    public String filename;
    public long totalSize;
    public long uploadPos;

    public String mediaId;
    public eContentType contentType;
    public eFileType fileType;
    public String lessonId;
    public String contentSettings;
}
