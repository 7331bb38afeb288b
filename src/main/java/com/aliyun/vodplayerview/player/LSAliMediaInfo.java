package com.aliyun.vodplayerview.player;

import android.text.TextUtils;

import com.aliyun.player.nativeclass.MediaInfo;

/**
 * Wraps a MediaInfo; the fallbacks below read the wrapped one.
 */
public class LSAliMediaInfo extends MediaInfo {



    private MediaInfo mediaInfo;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public LSAliMediaInfo(MediaInfo mediaInfo){

        this.mediaInfo = mediaInfo;

    }

    private String postUrl;
    private String title;

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        // A null or empty title falls back to the wrapped media info's title.
        return TextUtils.isEmpty(title)?mediaInfo.getTitle():title;
    }

    public String getPostUrl() {
        // A null or empty post URL falls back to the wrapped media info's cover URL.
        return TextUtils.isEmpty(postUrl)?mediaInfo.getCoverUrl():postUrl;
    }
}
