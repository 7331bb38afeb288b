/*
 * Holds one page's id and its files in order. addNoChangeFile adds an entry carrying only an id,
 * with a null type and path. addNewFile adds an entry with a null id. addVideo fixes the type to
 * PageVideo and also sets a cover path.
 */
package com.quanevan.service.storage.model;

import com.quanevan.service.media.model.eFileType;

import java.util.ArrayList;

public class PageUploadParam {
    public String pageId;
    public ArrayList<PageFileItemParam> files = new ArrayList<>();

    public PageUploadParam(String pageId) {
        this.pageId = pageId;
    }

    public void addFile(String mediaId, eFileType fileType, String filePath) {
        PageFileItemParam item = new PageFileItemParam(mediaId, fileType, filePath);
        files.add(item);
    }

    public void addNoChangeFile(String mediaId) {
        addFile(mediaId, null, null);
    }

    public void addNewFile(eFileType fileType, String filePath) {
        addFile(null, fileType, filePath);
    }

    public void addVideo(String mediaId, String path, String coverPath) {
        PageFileItemParam item = new PageFileItemParam(mediaId, eFileType.PageVideo, path);
        item.coverPath = coverPath;
        files.add(item);
    }
}
