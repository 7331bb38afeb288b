/*
 * Collects everything needed to upload one piece of content: its id and type, an ordered list of
 * pages that each hold their own files, and a separate list of attachments. addPage and newPage
 * append a PageUploadParam and return it so the caller can fill in its files. The attach helpers
 * append AttachFileParam entries. Both lists keep insertion order and accept duplicates, and
 * nothing here checks ids or paths.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;

import java.util.ArrayList;

public class AgcUploadParam {
    public String contentId;
    public eContentType contentType;
    public ArrayList<PageUploadParam> pages = new ArrayList<>();
    public ArrayList<AttachFileParam> attaches = new ArrayList<>();

    public AgcUploadParam(String contentId, eContentType contentType) {
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public PageUploadParam addPage(String pageId) {
        PageUploadParam item = new PageUploadParam(pageId);
        pages.add(item);
        return item;
    }

    /**
     * Passes a null page id; the caller adds files to the page this returns.
     */
    public PageUploadParam newPage() {
        return addPage(null);
    }

    public void addAttach(String fileId, eFileType fileType, String filepath, int sortIndex) {
        AttachFileParam item = new AttachFileParam(fileId, fileType, filepath, null, sortIndex);
        attaches.add(item);
    }

    public void addNewAttach(eFileType fileType, String filepath, int sortIndex) {
        addAttach(null, fileType, filepath, sortIndex);
    }

    public void addAttachVideo(String mediaId, String path, String coverPath, int sortIndex) {
        AttachFileParam item = new AttachFileParam(mediaId, eFileType.PageVideo, path, coverPath, sortIndex);
        attaches.add(item);
    }
}
