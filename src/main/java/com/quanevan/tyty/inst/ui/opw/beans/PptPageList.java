/*
 * Page list for a transcoded presentation. The constructor stores the transcode result and the
 * open type, content type and content id from the SourceHelper, then runs buildPages once to turn
 * them into PageData pages. The other source fields keep their defaults, so most of buildPages'
 * cases find empty or null input. In the ppt case, a non-null result becomes a single page that
 * carries it, and copies share pages and lists through Object.clone.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import android.text.TextUtils;

import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

public class PptPageList implements OpwCourse {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    eContentType contentType;
    eCourseOpenType openType;
    String contentId;

    private ArrayList<String> photoUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    private List<OpwPage> pages = new ArrayList<>();

    private int pageCount = 0;

    private AudioInfo audioInfo;
    Lesson lesson;
    private String name;
    private int selectedIndex;
    /**
     * Set once by the constructor; it is the only source that getTranscodeResult returns.
     */
    private final TEduBoardController.TEduBoardTranscodeFileResult transcodeResult;

    public PptPageList(TEduBoardController.TEduBoardTranscodeFileResult result, SourceHelper helper) {
        this.contentType = helper.getContentType();
        this.openType = helper.getOpenType();
        this.contentId = helper.getContentId();

        this.transcodeResult = result;

        buildPages();
    }

    /**
     * Called only from the constructor. It clears pages first, so a second call would rebuild from
     * scratch rather than append.
     */
    private void buildPages() {
        pages.clear();
        switch (this.openType) {
            case photosAndRadio:
                if (this.getPhotoUrls() != null && this.getPhotoUrls().size() > 0) {
                    pageCount = this.getPhotoUrls().size();
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(new PageData(this.getPhotoUrls().get(i), this.getAudioInfo(), lesson.getPointReadAtPage(i), new PageIndex(pageCount, i)));
                    }
                }
                break;
            case ppt:
                // The whole transcode result becomes a single page with pageCount 1. A null result
                // leaves no pages and pageCount at 0.
                if (this.getTranscodeResult() != null) {
                    pageCount = 1;
                    pages.add(new PageData(this.getTranscodeResult(), new PageIndex(pageCount, 0)));
                }
                break;
            case exam:
                // The lesson check keeps getExamUrl from dereferencing a missing lesson; without a
                // lesson, no exam page is made.
                if (lesson != null) {
                    pageCount = 1;
                    pages.add(new PageData(this.openType, this.getExamUrl(), new PageIndex(pageCount, 0)));
                }
                break;
            case video:
                if (this.getVideoUrls() != null && this.getVideoUrls().size() > 0) {
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(new PageData(this.openType, this.getVideoUrls().get(i), new PageIndex(pageCount, i)));
                    }
                    pageCount = this.getVideoUrls().size();
                }
                break;
            case radio:
                pageCount = 1;
                // A radio page wraps audioInfo as it stands, even when that is null, so isReady on
                // that page returns false.
                pages.add(new PageData(this.getAudioInfo(), new PageIndex(pageCount, 0)));
                break;
            case wordGame:
                pageCount = this.getWordGameUrls().size();
                for (int i = 0; i < pageCount; i++) {
                    pages.add(new PageData(this.openType, this.getWordGameUrls().get(i), new PageIndex(pageCount, i)));
                }
                break;
            case wordPass:
                pageCount = this.getWordPassUrls().size();
                for (int i = 0; i < pageCount; i++) {
                    pages.add(new PageData(this.openType, this.getWordPassUrls().get(i), new PageIndex(pageCount, i)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        // Always returns null.
        return null;
    }

    @Override
    public void setTitle(String name) {
        this.name = name;
    }

    @Override
    public String getSubtitle() {
        return name;
    }

    @Override
    public int getPageCount() {
        return this.pageCount;
    }

    @Override
    public int getStudentCount() {
        // Returns selectedIndex, which starts at 0 here rather than -1 and changes only through
        // setIndex.
        return selectedIndex;
    }

    @Override
    public void setIndex(int index) {
        selectedIndex = index;
    }

    /******************* 以下为课件相关 **************************/
    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public List<String> getVideoUrls() {
        // Rewrites each non-null entry in place through resolveUrl, so the stored list changes on
        // every read.
        for (int i = 0; i < this.videoUrls.size(); i++) {
            if (this.videoUrls.get(i) != null)
                this.videoUrls.set(i, resolveUrl(this.videoUrls.get(i)));
        }
        return videoUrls;
    }

    @Override
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public String getExamUrl() {
        return lesson.getExamUrl();
    }

    /****************** 以下为word相关 *******************/

    public List<String> getWordPassUrls() {
        return null;
    }

    public List<String> getWordGameUrls() {
        return null;
    }

    // Forces https and lets the download manager convert resource-host URLs
    public static String resolveUrl(String url) {
        // Replaces every "http:" with "https:", then passes URLs on the resource host to the
        // download manager for conversion; null and empty values come back unchanged.
        if (url != null) {
            url = url.replace("http:", "https:");
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("https://res.courseware.example")) {
            return AppContext.instance.downloadManager.convertUrl(url);
        } else
            return url;
    }

    @Override
    public eCourseOpenType getOpenType() {
        return openType;
    }

    @Override
    public OpwCourse copy() {
        OpwCourse opwCourse = null;
        try {
            opwCourse = (OpwCourse) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return opwCourse;
    }

    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return transcodeResult;
    }

    @Override
    public List<OpwPage> getPages() {
        return pages;
    }
}
