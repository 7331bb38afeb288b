package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.user.model.SUser;

import java.util.ArrayList;
import java.util.List;

public class SAgcContent extends SBaseContent {
    public String snapshotUrl;  // 封面
    public String createdDate;

    public List<SAgcAttach> attachs;
    public boolean onlyVideo;

    public SAgcAudio agcAudio;
    public SAgcVideo agcVideo;

    public List<SContentPage> pages;

    public String audioReviewId;
    public String textReviewId;
    public long contentTimestamp;
    public boolean deleted;
    public String questionId;
    public eQuestionType questionType;
    public String questionUrl;
    public int agcVersion;
    public SUser user;
    public String showId;
    public String instId;
    public eAgcType agcType;


    /**
     * Decided purely by contentType, so it is true for Solvent or AgcShow content even when
     * questionId or questionUrl is null.
     */
    public boolean hasQuestion() {
        return (contentType == eContentType.Solvent || contentType == eContentType.AgcShow);
    }

    public boolean hasAudio() {
        return (hasPageAudio() || hasSingleAudio());
    }

    public boolean hasSingleAudio() {
        return (agcAudio != null && !TextUtils.isEmpty(agcAudio.audioUrl));
    }

    /**
     * A null pages list, or a page whose items list is null, counts as empty. An audio item with a
     * null or empty contentUrl is ignored, so a page that only declares audio does not count.
     */
    public boolean hasPageAudio() {
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageAudio && !TextUtils.isEmpty(item.contentUrl)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Any of the three photo kinds counts, but only when its contentUrl is non-empty.
     */
    public boolean hasPicture() {
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if ((item.fileType == eFileType.PagePhoto || item.fileType == eFileType.PagePhotoMix
                                || item.fileType == eFileType.PagePhotoDraw) && !TextUtils.isEmpty(item.contentUrl)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The page check matches hasPageVideo and uses getUrl() rather than contentUrl. Unlike
     * hasPageVideo, it falls back to true whenever agcVideo exists, even if that video's URL is
     * empty.
     */
    public boolean hasVideo() {
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageVideo && !TextUtils.isEmpty(item.getUrl())) {
                            return true;
                        }
                    }
                }
            }
        }

        return agcVideo != null;
    }

    public boolean hasPageVideo() {
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageVideo && !TextUtils.isEmpty(item.getUrl())) {
                            return true;
                        }
                    }
                }
            }
        }


        return false;
    }

    // 多个page合成一个page时，只取第一个page的thumbnail
    public String getThumbnailUrl() {
        // Page video thumbnails take priority in page order. agcVideo's thumbnail is used only
        // when agcVideo has a non-empty getUrl(), and the result is null when neither source
        // applies.
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageVideo && !TextUtils.isEmpty(item.thumbnailUrl)) {
                            return item.thumbnailUrl;
                        }
                    }
                }
            }
        }

        if (agcVideo != null && !TextUtils.isEmpty(agcVideo.getUrl())) {
            return this.agcVideo.getThumbnailUrl();
        }

        return null;
    }

    public String getVideoUrl() {
        // The order is the reverse of getThumbnailUrl: agcVideo wins over page videos here. So
        // content with both can report a video URL and a thumbnail taken from different sources.
        if (agcVideo != null && !TextUtils.isEmpty(agcVideo.getUrl())) {
            return this.agcVideo.getUrl();
        }

        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageVideo && !TextUtils.isEmpty(item.getUrl())) {
                            return item.getUrl();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first item whose type matches exactly, or null when items is null or nothing
     * matches. The page itself must not be null.
     */
    private SPageItem getPageItem(SContentPage _page, eFileType _type) {
        SPageItem pageItem = null;
        if (_page.items == null) {
            return pageItem;
        }

        for (SPageItem item : _page.items) {
            if (item.fileType == _type) {
                return item;
            }
        }

        return pageItem;
    }

    /**
     * Adds at most one URL per page, preferring PagePhotoMix over PagePhoto. For a page holding
     * both, only the mix URL is added. The chosen item's contentUrl is added even if it is null or
     * empty.
     */
    public ArrayList<String> getPictures() {
        ArrayList<String> photoUrls = new ArrayList<>();
        if (pages != null && pages.size() > 0) {
            for (SContentPage page : pages) {
                SPageItem cover = getPageItem(page, eFileType.PagePhotoMix);
                if (cover == null) {
                    cover = getPageItem(page, eFileType.PagePhoto);
                }
                if (cover != null) {
                    photoUrls.add(cover.contentUrl);
                }
            }
        }
        return photoUrls;
    }


    public SLesson toLesson() {
        SLesson lesson = new SLesson();
        // The content id becomes both lessonId and mediaId.
        lesson.lessonId = this.id;
        lesson.mediaId = this.id;
        lesson.setContentType(this.contentType);
        lesson.snapshotUrl = this.snapshotUrl;
        lesson.lessonVersion = this.agcVersion;
        lesson.title = this.title;

        lesson.videoUrl = getVideoUrl();
        // hasAudio reflects only page audio, so content whose only sound is agcAudio is marked as
        // having no audio here.
        lesson.hasAudio = this.hasPageAudio();
        lesson.hasPhoto = this.hasPicture();
        lesson.hasVideo = this.hasVideo();
        lesson.photoUrls = getPictures();

        lesson.audioUrl = (agcAudio != null && !TextUtils.isEmpty(agcAudio.audioUrl)) ? agcAudio.audioUrl : null;
        lesson.config = (agcAudio != null && !TextUtils.isEmpty(agcAudio.breakpoint)) ? agcAudio.breakpoint : null;

        // Page audio takes precedence over the single track. One AgcAudioItem is built for every
        // page, including pages without audio, so the list's positions line up with pages.
        if (hasPageAudio()) {
            ArrayList<AgcAudioItem> audioItems = new ArrayList<>();
            for (int i = 0; i < pages.size(); i++) {
                SContentPage page = pages.get(i);
                AgcAudioItem audioItem = new AgcAudioItem();
                audioItem.id = page.id;

                if (page.items != null && page.items.size() > 0) {
                    // Every branch sets the same page duration. When a page holds several
                    // PageAudio items, the loop does not stop, so the last one's URL is kept.
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageAudio) {
                            audioItem.audioUrl = item.contentUrl;
                            audioItem.duration = page.getPageDurationSafe();
                        } else {
                            audioItem.duration = page.getPageDurationSafe();
                        }
                    }
                } else {
                    audioItem.duration = page.getPageDurationSafe();
                }

                audioItems.add(audioItem);
            }

            lesson.agcAudioItems = audioItems;
        } else if (hasSingleAudio()) {
            ArrayList<AgcAudioItem> audioItems = new ArrayList<>();

            // The breakpoint string from agcAudio becomes millisecond times that never decrease,
            // or null if it cannot be parsed.
            int[] times = timesStringToArray(lesson.config);
            AgcAudioItem audioItem = new AgcAudioItem();
            audioItem.audioUrl = lesson.audioUrl;
            // A missing breakpoint string, or one that parses to just zero, gives a default of "5"
            // seconds. Otherwise the last (and largest) breakpoint is rounded to whole seconds;
            // for example "1.2,3.6" parses to [1200, 3600], and 3600/1000f = 3.6 rounds to "4".
            if (times == null || (times.length == 1 && times[0] == 0)) {
                audioItem.duration = "5";
            } else {
                audioItem.duration = String.valueOf((Math.round(times[times.length - 1] / 1000f)));
            }
            // The breakpoints are attached to the item unless the content has exactly one page.
            if (((pages == null || pages.size() != 1) && lesson.audioUrl != null)) {
                audioItem.singleItemBreakPoint = lesson.config;
            }

            audioItems.add(audioItem);

            lesson.agcAudioItems = audioItems;
        }

        if (hasPageVideo()) {
            List<String> videoUrls = new ArrayList<>();
            // Collects getUrl() of every PageVideo item in page order, including empty ones.
            // hasPageVideo only guarantees that at least one URL is non-empty.
            for (int i = 0; i < pages.size(); i++) {
                SContentPage page = pages.get(i);

                if (page.items != null && page.items.size() > 0) {
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageVideo) {
                            videoUrls.add(item.getUrl());
                        }
                    }
                }
            }

            lesson.videoUrls = videoUrls;
        }

        return lesson;
    }

    public SAgcContent createDrawAgc(String _photoUrl, String _drawUrl, String _snapshotUrl) {
        // Returns null only when all three URLs are empty. Otherwise it builds one page with
        // photo, mix and drawing items in that order, so getPictures on the result yields the
        // snapshot URL, since the mix item is preferred.
        if (TextUtils.isEmpty(_photoUrl) && TextUtils.isEmpty(_drawUrl) && TextUtils.isEmpty(_snapshotUrl)) {
            return null;
        }

        SAgcContent agcContent = new SAgcContent();
        agcContent.snapshotUrl = _snapshotUrl;

        agcContent.pages = new ArrayList<>();

        SContentPage page = new SContentPage();
        page.pageDuration = SContentPage.DEFAULT_DURATION;
        // The list is still empty at this point, so sortIndex is 0.
        page.sortIndex = agcContent.pages.size();
        page.items = new ArrayList<>();

        SPageItem photo = new SPageItem();
        photo.fileType = eFileType.PagePhoto;
        photo.contentUrl = _photoUrl;
        page.items.add(photo);

        SPageItem cover = new SPageItem();
        cover.fileType = eFileType.PagePhotoMix;
        cover.contentUrl = _snapshotUrl;
        page.items.add(cover);

        SPageItem draw = new SPageItem();
        draw.fileType = eFileType.PagePhotoDraw;
        draw.contentUrl = _drawUrl;
        page.items.add(draw);

        agcContent.pages.add(page);

        return agcContent;
    }

    // 把以秒为单位、逗号分隔的时间串转为毫秒数组，后一个值不小于前一个值；解析失败返回null
    public static int[] timesStringToArray(String _timesStr) {
        // Removes every square bracket and brace, splits on commas and turns each value from
        // seconds into milliseconds. A value below the largest seen so far is raised to it:
        // "1,0.5,2" gives [1000, 1000, 2000]. lastTime starts at 0, so negative values become 0.
        // Any piece that fails to parse, such as the empty middle piece of "1,,2", makes the whole
        // result null.
        if (TextUtils.isEmpty(_timesStr)) {
            return null;
        }
        String result = _timesStr;
        if (result.contains("[")) {
            result = result.replace("[", "");
        }

        if (result.contains("]")) {
            result = result.replace("]", "");
        }

        if (result.contains("{")) {
            result = result.replace("{", "");
        }

        if (result.contains("}")) {
            result = result.replace("}", "");
        }

        String[] timesStrArray = result.split(",");
        int[] timesArray = new int[timesStrArray.length];
        int lastTime = 0;
        for (int i = 0; i < timesStrArray.length; i++) {
            try {
                // The int cast truncates toward zero, so "1.2349" becomes 1234.
                timesArray[i] = (int) (Float.parseFloat(timesStrArray[i]) * 1000);
                if (timesArray[i] < lastTime) {
                    timesArray[i] = lastTime;
                } else {
                    lastTime = timesArray[i];
                }
            } catch (Exception e) {
                timesArray = null;
                break;
            }
        }

        return timesArray;
    }


    public SAgcContent createPhotoAgc(List<String> photoUrlList) {
        // Returns null for a null or empty list. Otherwise it builds one page per URL, in list
        // order, with a photo item and a mix item that share that URL, and uses the first URL as
        // the cover.
        if (photoUrlList == null || photoUrlList.size() == 0) {
            return null;
        }

        SAgcContent agcContent = new SAgcContent();

        agcContent.snapshotUrl = photoUrlList.get(0); // 使用第一张图片作为封面

        agcContent.pages = new ArrayList<>();
        for (String photoUrl : photoUrlList) {
            SContentPage page = new SContentPage();
            page.pageDuration = SContentPage.DEFAULT_DURATION;
            // sortIndex is read before the page is added, so pages get 0, 1, 2 and so on, matching
            // their list positions.
            page.sortIndex = agcContent.pages.size();
            page.items = new ArrayList<>();

            SPageItem photo = new SPageItem();
            photo.fileType = eFileType.PagePhoto;
            photo.contentUrl = photoUrl;
            page.items.add(photo);

            SPageItem cover = new SPageItem();
            cover.fileType = eFileType.PagePhotoMix;
            cover.contentUrl = photoUrl;
            page.items.add(cover);

            agcContent.pages.add(page);
        }

        return agcContent;
    }

    public static SAgcContent createVideoAgc(String _srcOssUrl, String _thumbnailUrl) {
        // Returns null unless both URLs are non-empty. The result has no pages, so hasVideo is
        // true only through agcVideo, and the thumbnail also serves as the cover.
        if (TextUtils.isEmpty(_srcOssUrl) || TextUtils.isEmpty(_thumbnailUrl)) {
            return null;
        }

        SAgcContent agcContent = new SAgcContent();
        if (agcContent.agcVideo == null) {
            agcContent.agcVideo = new SAgcVideo();
        }
        agcContent.agcVideo.srcOssUrl = _srcOssUrl;
        agcContent.agcVideo.thumbnailUrl = _thumbnailUrl;
        agcContent.snapshotUrl = _thumbnailUrl;

        return agcContent;
    }
}
