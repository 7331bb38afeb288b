/*
 * Represents one viewer page. Each constructor sets openType and only the fields that kind of page
 * uses, leaving the others null. The accessors expose those fields under interface names:
 * getImageUrl returns pageText or the PageIndex title, getAudioUrl returns readText, getTitle the
 * exam URL, getContent the video URL, getSubtitle the word-pass URL and getThumbnail the word-game
 * URL. isReady decides whether the page's audio can play, and isSelected whether point-read items
 * exist. Each page collects its own doodle views, and copies get a separate list of them.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import android.text.TextUtils;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

public class PageData implements OpwPage {
    PageIndex pageIndex;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // copyPage() is shallow except for its own doodles list: the copy shares pageIndex, and it
        // is null if clone throws.
        return this.copyPage();
    }

    eCourseOpenType openType;
    String wordPassUrl;
    String wordGameUrl;
    String readText;
    AudioInfo audio;
    String pageText;
    TEduBoardController.TEduBoardTranscodeFileResult transcodeResult;
    String videoUrl;
    String examUrl;
    private PageEditState pageEditState;
    SPagePointRead pointRead;
    private List<DoodleView> doodles = new ArrayList<>();

    @Override
    public OpwPage copy() {
        return copyPage();
    }

    public PageData() {
    }

    /**
     * A radio page built this way has no PageIndex, so getPageData returns null.
     */
    public PageData(String readText, AudioInfo audio) {
        this.readText = readText;
        this.audio = audio;
        openType = eCourseOpenType.radio;
    }

    /**
     * Switches an existing page to radio without touching pageIndex or any URLs already stored.
     */
    public void setRadio(String readText, AudioInfo audio) {
        openType = eCourseOpenType.radio;
        this.readText = readText;
        this.audio = audio;
    }

    public PageData(String readText, AudioInfo audio, SPagePointRead pointRead, PageIndex pageIndex) {
        this.pageIndex = pageIndex;
        this.openType = eCourseOpenType.photosAndRadio;
        this.audio = audio;
        this.readText = readText;
        this.pointRead = pointRead;
    }

    /**
     * Only the field matching openType receives contentUrl. The video case falls into the
     * whiteBoard break, so neither type logs. Any other type, such as ppt or radio, only logs and
     * stores no URL, and a null openType throws at the switch.
     */
    public PageData(eCourseOpenType openType, String contentUrl, PageIndex pageIndex) {
        this.pageIndex = pageIndex;
        this.openType = openType;
        switch (openType) {
            case wordPass:
                wordPassUrl = contentUrl;
                break;
            case wordGame:
                wordGameUrl = contentUrl;
                break;
            case exam:
                examUrl = contentUrl;
                break;
            case video:
                videoUrl = contentUrl;
            case whiteBoard:
                break;
            default:
                LSLogUtils.dAli("pageData数据异常");
        }
    }

    public PageData(AudioInfo audio, PageIndex pageIndex) {
        openType = eCourseOpenType.radio;
        this.pageIndex = pageIndex;
        this.audio = audio;
    }

    // ppt生成页
    public PageData(TEduBoardController.TEduBoardTranscodeFileResult result, PageIndex pageIndex) {
        this.pageIndex = pageIndex;
        openType = eCourseOpenType.ppt;
        transcodeResult = result;
    }

    // 视频页
    public PageData(String videoUrl, String pageText) {
        openType = eCourseOpenType.video;
        this.videoUrl = videoUrl;
        this.pageText = pageText;
    }

    @Override
    public eCourseOpenType getOpenType() {
        return openType;
    }

    @Override
    public PageIndex getPageData() {
        return pageIndex;
    }

    @Override
    public String getImageUrl() {
        // pageText is set only by the video constructor. Otherwise the result is the PageIndex
        // title, which stays null unless a caller sets it.
        if (pageText != null) {
            return pageText;
        } else {
            return pageIndex == null ? null : pageIndex.getTitle();
        }
    }

    @Override
    public String getAudioUrl() {
        return readText;
    }

    @Override
    public AudioInfo getAudioInfo() {
        return audio;
    }

    @Override
    public String getTitle() {
        return examUrl;
    }

    @Override
    public String getContent() {
        return videoUrl;
    }

    @Override
    public String getSubtitle() {
        return wordPassUrl;
    }

    @Override
    public String getThumbnail() {
        return wordGameUrl;
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return transcodeResult;
    }

    @Override
    public boolean isReady() {
        // With photosAndRadio pages, SINGLE audio needs a PageIndex, either a whole-track URL or a
        // non-null page URL list, and a segment for this page. For example, index 2 with
        // hasSegment(2) false is not ready. MULTIPLE audio needs only a non-empty URL, and any
        // other audio type falls to the general rule below.
        if (openType == eCourseOpenType.photosAndRadio && audio!=null) {
            if (audio.getType() == AudioInfo.AudioType.SINGLE) {
                return pageIndex != null && ((!TextUtils.isEmpty(audio.getAudioUrl()) || audio.getPageAudioUrls() != null) && audio.hasSegment(pageIndex.index));
            } else if (audio.getType() == AudioInfo.AudioType.MULTIPLE) {
                return !TextUtils.isEmpty(audio.getAudioUrl());
            }
        }
        // General rule: audio must exist and have either a non-empty URL or a non-empty list of
        // page URLs.
        return audio != null && (!TextUtils.isEmpty(audio.getAudioUrl()) || (audio.getPageAudioUrls() != null && audio.getPageAudioUrls().size() > 0));
    }

    @Override
    public SPagePointRead getPointRead() {
        return pointRead;
    }

    @Override
    public boolean isSelected() {
        // True only when point-read data exists and holds at least one item.
        return pointRead != null && pointRead.items != null && pointRead.items.size() > 0;
    }

    @Override
    public PageEditState getBoardState() {
        return pageEditState;
    }

    @Override
    public void setBoardState(PageEditState pageEditState) {
        this.pageEditState = pageEditState;
    }

    public PageData copyPage() {
        PageData pageData = null;
        try {
            pageData = (PageData) super.clone();
            // A fresh list lets doodles added to the copy stay out of the original, though both
            // lists still reference the same DoodleView objects.
            pageData.doodles = new ArrayList<>(doodles);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return pageData;
    }

    @Override
    public void setDoodleView(DoodleView doodleView) {
        // Appends the view, so getDoodle keeps returning the first view that was added.
        doodles.add(doodleView);
    }

    @Override
    public DoodleView getDoodle() {
        if (doodles.size() > 0) {
            return doodles.get(0);
        }
        return null;
    }

    @Override
    public List<DoodleView> getDoodles() {
        return doodles;
    }
}
