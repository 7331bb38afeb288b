package com.aliyun.vodplayerview.player;

import android.text.TextUtils;

import com.aliyun.player.nativeclass.MediaInfo;

/**
 * Wraps a MediaInfo, but the fallbacks below read this object's own inherited fields, not the
 * wrapped one.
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
        // A null or empty title falls back to the inherited title.
        return TextUtils.isEmpty(title)?super.getTitle():title;
    }

    public String getPostUrl() {
        // A null or empty post URL falls back to the inherited cover URL.
        return TextUtils.isEmpty(postUrl)?getCoverUrl():postUrl;
    }
}
