/*
 * Public-field argument describing a file attached to content and linking it to a source content
 * item.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class ContentFileArgu {

    public eContentType contentType;
    public String contentId;
    public eContentType sourceContentType;
    public String sourceContentId;
    public eFileType fileType;
    public String  fileUrl;
    public String  title;
    public String  desc;
    public String  contentSettings;

    public ContentFileArgu()
    {
    }

    public ContentFileArgu(eContentType contentType, String contentId,
                           eContentType sourceContentType, String sourceContentId,
                           String audioUrl, String contentSettings)
    {
        this.contentType = contentType;
        this.contentId = contentId;
        this.sourceContentId = sourceContentId;
        this.sourceContentType = sourceContentType;
        // This constructor always sets fileType to EduStoryAudio and leaves title and desc null;
        // for other file types, use the no-argument constructor and set the fields directly.
        this.fileType = eFileType.EduStoryAudio;
        this.fileUrl = audioUrl;
        this.contentSettings = contentSettings;
    }
}
