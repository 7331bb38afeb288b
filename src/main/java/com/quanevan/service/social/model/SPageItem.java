/*
 * One page of content, with file type and thumbnail and content URLs, plus source and output
 * storage URLs and a media status for custom books. getUrl hands out the output URL once
 * transcoding is done, else the source URL.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.media.model.eMediaStatus;

public class SPageItem {

    public String id;
    public com.quanevan.service.media.model.eFileType fileType;
            public String thumbnailUrl;
    public String contentUrl;

    // 订制书籍相关
    public String content;
    public String srcOssUrl;
    private String outOssUrl;
    public eMediaStatus status;

    /**
     * True only when outOssUrl is non-empty and status is eMediaStatus.done; a done status with an
     * empty output URL still counts as not done.
     */
    public boolean isTranscodeDone() {
        return (!TextUtils.isEmpty(outOssUrl) && status != null && status == eMediaStatus.done);
    }
    public String getUrl() {
        return isTranscodeDone() ? outOssUrl : srcOssUrl;
    }
}
