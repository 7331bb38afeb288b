/*
 * Represents one page of content, ordered by sortIndex. Its duration is a seconds string and its
 * items are typed media entries. The factories build pages holding a single audio or video item;
 * their sortIndex is 0, and their id and duration are null until set.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.media.model.eFileType;

import java.util.ArrayList;
import java.util.List;

public class SContentPage {
    public static final String DEFAULT_DURATION = "5.000";
    public String id;
    public int sortIndex;
    public String pageDuration;
    public ArrayList<SPageItem> items;

    /**
     * Only null or the exact string "0" fall back to "5.000"; values such as "0.0" or "" are
     * returned unchanged.
     */
    public String getPageDurationSafe() {
        String duration = this.pageDuration;
        if (duration == null || duration.equals("0")) {
            duration = DEFAULT_DURATION;
        }
        return duration;
    }

    /**
     * Ignores the receiver and returns a new page with one PageAudio item, or null when the URL is
     * empty.
     */
    public SContentPage createPage(String _audioUrl) {
        if (TextUtils.isEmpty(_audioUrl)) {
            return null;
        }

        SContentPage page = new SContentPage();
        page.items = new ArrayList<>();
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PageAudio;
        item.contentUrl = _audioUrl;
        page.items.add(item);

        return page;
    }

    /**
     * Builds the same single-audio page as createPage but returns it inside a new one-element
     * list.
     */
    public List<SContentPage> createOnlyAudio(String _audioUrl) {
        if (TextUtils.isEmpty(_audioUrl)) {
            return null;
        }

        List<SContentPage> pages = new ArrayList<>();
        SContentPage page = new SContentPage();
        page.items = new ArrayList<>();

        SPageItem item = new SPageItem();
        item.fileType = eFileType.PageAudio;
        item.contentUrl = _audioUrl;
        page.items.add(item);

        pages.add(page);

        return pages;
    }

    /**
     * The URL is stored as both contentUrl and srcOssUrl of the one PageVideo item.
     */
    public static SContentPage createVideoPage(String _videoUrl) {
        if (TextUtils.isEmpty(_videoUrl)) {
            return null;
        }

        SContentPage page = new SContentPage();
        page.items = new ArrayList<>();

        SPageItem item = new SPageItem();
        item.contentUrl = _videoUrl;
        item.srcOssUrl = _videoUrl;
        item.fileType = eFileType.PageVideo;
        page.items.add(item);

        return page;
    }

    /**
     * Only the first item's type is checked, so a page with a video after another item returns
     * false.
     */
    public boolean hasPageVideo() {
        return (items != null && items.size() > 0 && items.get(0).fileType == eFileType.PageVideo);
    }
}
