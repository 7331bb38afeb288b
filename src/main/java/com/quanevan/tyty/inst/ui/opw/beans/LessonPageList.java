/*
 * Builds an ordered list of PageData pages from one of three sources: a lesson, a word question
 * response, or nothing, which gives a whiteboard. Each constructor records the open type and
 * content type from the SourceHelper, fills the source fields, and then calls buildPages.
 * buildPages clears pages and rebuilds them according to openType, giving each page a PageIndex of
 * (pageCount, i). Every read of getVideoUrls rewrites the video URLs in place through resolveUrl.
 * copy and clone return the result of Object.clone, which shares the page and URL lists, or null
 * if that call throws.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import android.text.TextUtils;

import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.QuestionUrlResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

public class LessonPageList implements OpwCourse {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * openType selects the page layout in buildPages, so every constructor must set it before
     * calling buildPages.
     */
    eCourseOpenType openType;
    eContentType contentType;
    private String name;
    private ArrayList<String> photoUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    private List<OpwPage> pages = new ArrayList<>();

    // lesson属性
    Lesson lesson;
    private ArrayList<BitmapTask> pictures;
    private AudioInfo audioInfo;

    private int pageCount = 0;

    // word相关属性
    private List<String> wordPassUrls = new ArrayList<>();
    private List<String> wordGameUrls = new ArrayList<>();

    /**
     * Starts at -1 until setIndex is called; getStudentCount returns this value.
     */
    private int selectedIndex = -1;

    String lessonId;

    public LessonPageList(Lesson lesson, SourceHelper helper) {
        super();
        this.contentType = helper.getContentType();
        this.openType = helper.getOpenType();
        this.lesson = lesson;
        lessonId = lesson.getLessonId();

        // Only non-null pictures with a non-empty path become photo URLs, so page i maps to the
        // i-th kept photo. For example, pictures [a, null, c] give two photo URLs and two pages.
        pictures = this.lesson.getPicturesBitmap();
        if (this.pictures != null) {
            for (int i = 0; i < this.pictures.size(); i++) {
                if (this.pictures.get(i) != null && !TextUtils.isEmpty(pictures.get(i).getPath())) {
                    photoUrls.add(pictures.get(i).getPath());
                }
            }
        }

        audioInfo = AudioInfo.fromLesson(this.lesson);

        // Replaces the empty default with the lesson's video list, whose entries getVideoUrls
        // later rewrites in place.
        this.videoUrls = this.lesson.getPageVideos();

        buildPages();
    }

    public LessonPageList(QuestionUrlResponse questionUrlResponse, SourceHelper helper) {
        super();
        this.contentType = helper.getContentType();
        this.openType = helper.getOpenType();

        // Only the list matching the open type is filled, and gate order becomes page order. If
        // neither type matches or gates is null, the constructor logs and returns before
        // buildPages, leaving no pages and pageCount at 0.
        if (helper.getOpenType() == eCourseOpenType.wordPass && questionUrlResponse.getGates() != null) {
            wordPassUrls.clear();
            for (int i = 0; i < questionUrlResponse.getGates().size(); i++) {
                wordPassUrls.add(questionUrlResponse.getGates().get(i).getWordQuestionUrl());
            }
        } else if (helper.getOpenType() == eCourseOpenType.wordGame && questionUrlResponse.getGates() != null) {
            wordGameUrls.clear();
            for (int i = 0; i < questionUrlResponse.getGates().size(); i++) {
                wordGameUrls.add(questionUrlResponse.getGates().get(i).getWordQuestionUrl());
            }
        } else {
            LSLogUtils.smartClassroom("获取 wordPass或者wordGame url失败，contentid: %s", helper.getContentId());
            return;
        }

        buildPages();
    }

    public LessonPageList() {
        openType = eCourseOpenType.whiteBoard;
        buildPages();
    }

    private void buildPages() {
        pages.clear();
        // openType must be non-null, because a switch on a null enum throws NullPointerException.
        switch (this.openType) {
            case whiteBoard:
                pageCount = 1;
                // A whiteboard list always has exactly one page, and that page carries no URL.
                pages.add(new PageData(openType, null, new PageIndex(1, 0)));
                break;
            case photosAndRadio:
                // Each page pairs photo i with the shared audio info and the lesson's point-read
                // data for page i, so lesson must be set. With no photos, no pages are added and
                // pageCount keeps its previous value.
                if (this.getPhotoUrls() != null && this.getPhotoUrls().size() > 0) {
                    pageCount = this.getPhotoUrls().size();
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(new PageData(this.getPhotoUrls().get(i), this.getAudioInfo(), lesson.getPointReadAtPage(i), new PageIndex(pageCount, i)));
                    }
                }
                break;
            case ppt:
                if (this.getTranscodeResult() != null) {
                    pageCount = 1;
                    pages.add(new PageData(this.getTranscodeResult(), new PageIndex(pageCount, 0)));
                }
                break;
            case exam:
                pageCount = 1;
                // getExamUrl reads from lesson, so an exam list needs a lesson.
                pages.add(new PageData(this.openType, this.getExamUrl(), new PageIndex(pageCount, 0)));
                break;
            case video:
                // Builds one page per video URL, in list order; the entries have already been
                // passed through resolveUrl by the getter.
                if (this.getVideoUrls() != null && this.getVideoUrls().size() > 0) {
                    pageCount = this.getVideoUrls().size();
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(new PageData(this.openType, this.getVideoUrls().get(i), new PageIndex(pageCount, i)));
                    }
                }
                break;
            case radio:
                pageCount = 1;
                pages.add(new PageData(this.getAudioInfo(), new PageIndex(pageCount, 0)));
                break;
            case wordGame:
                // The word lists are initialized empty, so a missing response yields zero pages
                // here rather than an exception.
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
        // Returns the lesson's cover URL, or null for whiteboard and word lists, which have no
        // lesson.
        return lesson != null ? lesson.getCoverUrl() : null;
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
        return selectedIndex;
    }

    @Override
    public void setIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public List<OpwPage> getPages() {
        return pages;
    }

    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return null;
    }

    /******************* 以下为课件相关 **************************/
    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public List<String> getVideoUrls() {
        // Rewrites each non-null entry in place, so the stored list itself changes on every read.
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
        return wordPassUrls;
    }

    public List<String> getWordGameUrls() {
        return wordGameUrls;
    }

    // Forces https and lets the download manager convert resource-host URLs
    public static String resolveUrl(String url) {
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
}
