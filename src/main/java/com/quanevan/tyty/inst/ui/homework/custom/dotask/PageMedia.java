/*
 * Groups one page's video, page content and audio in a single mutable holder; the two-argument
 * constructor leaves audio null.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;

/**
 * 单页作品的视频、页面和音频
 */
public class PageMedia {
    public SAgcVideo video;
    public SContentPage page;
    public SAgcAudio audio;

    public PageMedia(SAgcVideo video, SContentPage page) {
        this(video, page, null);
    }

    public PageMedia(SAgcVideo video, SContentPage page, SAgcAudio audio) {
        this.video = video;
        this.page = page;
        this.audio = audio;
    }
}
