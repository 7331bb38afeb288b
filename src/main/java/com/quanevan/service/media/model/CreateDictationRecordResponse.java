/*
 * Reply to creating a dictation record, adding the resulting content type and content id to
 * BaseResponse through getters and setters.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;

public class CreateDictationRecordResponse extends BaseResponse {

    private eContentType contentType;

    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

}
