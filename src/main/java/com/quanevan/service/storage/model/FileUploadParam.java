/*
 * Describes one file to upload and converts it into the wire argument SFileUploadArgu.
 * uploadStoryReview fills in a review-audio description with no lesson id or settings.
 * toUploadArgu reads the file's name and length from disk, starts the upload position at zero and
 * copies the remaining fields across unchanged.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;

import java.io.File;

public class FileUploadParam {
    public String mediaId;
    public eFileType fileType;
    public eContentType contentType;
    public String lessonId;
    public String contentSettings;
    public String filePath;

    public static FileUploadParam uploadStoryReview(String filePath, String mediaId, eContentType contentType) {
        FileUploadParam argu = new FileUploadParam();
        argu.filePath = filePath;
        argu.contentType = contentType;
        argu.mediaId = mediaId;
        argu.fileType = eFileType.ReviewAudio;
        argu.lessonId = null;
        argu.contentSettings = null;

        return argu;
    }

    public SFileUploadArgu toUploadArgu(){
        SFileUploadArgu sFileUploadArgu = new SFileUploadArgu();
        File file = new File(filePath);
        sFileUploadArgu.filename = file.getName();
        // File.length returns 0 when the path does not exist, so a wrong path gives a totalSize of
        // 0 rather than an exception.
        sFileUploadArgu.totalSize = file.length();
        sFileUploadArgu.uploadPos = 0;

        sFileUploadArgu.mediaId = mediaId;
        sFileUploadArgu.contentType = contentType;
        sFileUploadArgu.fileType = fileType;
        sFileUploadArgu.lessonId = lessonId;
        sFileUploadArgu.contentSettings = contentSettings;

        return sFileUploadArgu;
    }
}
