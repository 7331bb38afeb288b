/*
 * Describes a video attached to content: its uploaded source URL, a transcoded output URL and a
 * media status. getUrl switches from the source to the output only once transcoding counts as
 * done.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.media.model.eMediaStatus;

public class SAgcVideo {
    public String srcOssUrl;
    private String outOssUrl;
    public String thumbnailUrl;
    public eMediaStatus status;

    public SAgcVideo() {
    }

    public SAgcVideo(String _srcOssUrl, String _thumbnailUrl) {
        this.srcOssUrl = _srcOssUrl;
        this.thumbnailUrl = _thumbnailUrl;
    }

    public String getUrl() {
        return isTranscodeDone() ? outOssUrl : srcOssUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    // 转码完成
    public boolean isTranscodeDone() {
        // Counts as done only when outOssUrl is non-empty and the status is done. If either is
        // missing, getUrl keeps returning srcOssUrl.
        return (!TextUtils.isEmpty(outOssUrl) && status != null && status == eMediaStatus.done);
    }
}
