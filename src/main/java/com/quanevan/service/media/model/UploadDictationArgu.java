/*
 * An argument pairing a record id with a picture link for a dictation upload. The constructor sets
 * both values, and the setters can replace them later, with no checks on either.
 */
package com.quanevan.service.media.model;

public class UploadDictationArgu {

    private int recordId;
    private String pictureUrl;

    public UploadDictationArgu(int recordId, String pictureUrl) {
        this.recordId = recordId;
        this.pictureUrl = pictureUrl;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
