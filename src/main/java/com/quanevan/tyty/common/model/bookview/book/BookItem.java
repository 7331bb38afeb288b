/*
 * Wraps a book's database row and a media id, and lazily builds the book's lesson categories from
 * its stored lesson cover rows. getCategories loads them once, keyed by the row's media id, and
 * caches the result. The readiness and download checks both walk that category tree and answer
 * false when it is empty. The other accessors read fields of the row; several give null or a
 * default when the row or its extra JSON is absent. updateFromMedia refreshes both the row and the
 * media id from a service media object.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.text.TextUtils;

import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;

import java.util.ArrayList;
import java.util.Iterator;

public class BookItem {
    private ArrayList<LessonCategory> categories;

    private BookRow bookRow;
    /**
     * Set by the two-argument constructor or by updateFromMedia, and left null by the no-argument
     * constructor until then. It can differ from bookRow.mediaId, which is the id that categories
     * are loaded by.
     */
    private String mediaId;

    public BookItem(BookRow bookRow, String mediaId) {
        this.bookRow = bookRow;
        this.mediaId = mediaId;
    }

    public BookRow getBookRow() {
        return bookRow;
    }

    public BookItem() {
        bookRow = new BookRow();
    }

    public void updateFromMedia(SMedia mediaObject) {
        this.bookRow.fromSMedia(mediaObject);
        this.mediaId = mediaObject.mediaId;
    }

    public boolean isReady() {
        return hasCoverUrls();
    }

    /**
     * True only when at least one category exists and every lesson cover in every category has a
     * non-empty cover URL. Categories that hold no lessons still pass.
     */
    public boolean hasCoverUrls() {
        ArrayList<LessonCategory> categories = getCategories();
        if (categories.size() == 0) return false;

        for (LessonCategory lessonCategory : categories) {
            for (LessonCover cover : lessonCategory.lessons) {
                if (TextUtils.isEmpty(cover.getCoverUrl()))
                    return false;
            }
        }

        return true;
    }

    /**
     * The result turns true once any lesson the account manager returns passes the test and stays
     * true. For video books the test is a downloaded video; for other books the lesson must have
     * pictures or audio and be downloaded. Lessons the account manager doesn't return are skipped,
     * and a book with no categories gives false.
     */
    public boolean isDownloaded() {
        ArrayList<LessonCategory> categories = getCategories();
        if (categories.size() == 0) return false;

        boolean video = getBookType() == eBookType.video;

        boolean notDownloaded = false;
        for (LessonCategory lessonCategory : categories) {
            for (LessonCover cover : lessonCategory.lessons) {
                Lesson lesson = AppGlobals.accountManager.getEduLesson(cover.getLessonId());

                if (lesson != null) {
                    if (video) {
                        notDownloaded |= lesson.isVideoDownload();
                    } else {
                        notDownloaded |= (lesson.hasPictures() || lesson.hasAudio()) && lesson.isDownloaded();
                    }
                }
            }
        }

        return notDownloaded;
    }

    //region getters

    public ArrayList<LessonCategory> getCategories() {
        // An empty result is still a non-null list, so a book with no lesson rows is queried only
        // once per instance. setCategories replaces this cache.
        if (categories == null)
            categories = loadCategories(bookRow.mediaId);
        return categories;
    }

    public void setCategories(ArrayList<LessonCategory> categories){
        this.categories = categories;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getBookMediaId() {
        return bookRow.mediaId;
    }

    public String getTitle() {
        return bookRow.title;
    }

    public String getCoverUrl() {
        return bookRow.cover_url;
    }

    public int getBookVersion() {
        return bookRow.book_version;
    }

    public String getAge() {
        return bookRow.age;
    }

    // endregion

    private ArrayList<LessonCategory> loadCategories(String bookMediaId){
        // Categories come out sorted by category index, and lessons within each category by lesson
        // index, because both builders insert in order. For example, rows with category indexes 2,
        // 0, 2 give categories [0, 2], with the second holding two lessons.
        CategoryBuilder categoryBuilder = new CategoryBuilder();
        ArrayList<LessonCoverRow> lessonRows = LessonCoverRow.queryBookById(bookMediaId);
        if (lessonRows != null && lessonRows.size() > 0) {
            for (LessonCoverRow row : lessonRows) {
                LessonCategory category = categoryBuilder.getOrCreateCategory(row.category_index);
                // The first row with a non-null title names the category; later rows don't
                // overwrite it.
                if (category.title == null) category.title = row.category_title;

                category.addLesson(new LessonCover(row));
            }
        }

        return categoryBuilder.categories;
    }

    public eBookType getBookType() {
        return bookRow.booktype;
    }

    public boolean hasExtraFlag()
    {
        boolean extraFlag = false;
        // False when either the row or its extra JSON is missing.
        if (bookRow != null && bookRow.extraJson != null) {
            extraFlag = bookRow.extraJson.enabled;
        }
        return extraFlag;
    }

    /**
     * Reads the field directly instead of calling getCategories, so it gives null until categories
     * have been loaded or set.
     */
    public LessonCover getFirstCover(){
        if (categories != null && categories.size() > 0){
            LessonCategory category = categories.get(0);
            if (category.lessons.size() > 0){
                return category.lessons.get(0);
            }
        }

        return null;
    }

    /**
     * Like the getters below that guard the row, this gives null when there is no row.
     */
    public eVoiceAssessType getVoiceAssessType()
    {
        eVoiceAssessType voiceAssess = null;
        if (bookRow != null)
        {
            voiceAssess = bookRow.voiceAssess;
        }

        return voiceAssess;
    }

    public com.quanevan.service.social.model.eFolderType getFolderType()
    {
        eFolderType folderType = null;
        if (bookRow != null)
        {
            folderType = bookRow.folderType;
        }
        return folderType;
    }

    public int getExtraValue()
    {
        int extraValue = 0;
        // Zero when the extra JSON is absent, otherwise its count.
        if (bookRow.extraJson != null)
        {
            extraValue = bookRow.extraJson.count;
        }

        return extraValue;
    }

    public eOpenType getOpenType()
    {
        eOpenType openType = null;
        if (bookRow != null)
        {
            openType = bookRow.openType;
        }
        return openType;
    }

    public ePaidBookType getPaidBookType()
    {
        ePaidBookType paidBookType = null;
        if (bookRow != null)
        {
            paidBookType = bookRow.paidBookType;
        }
        return paidBookType;
    }

    public boolean isShowCopyright()
    {
        boolean isShowCopyright = false;
        if (bookRow != null)
        {
            isShowCopyright = bookRow.showCopyright;
        }
        return isShowCopyright;
    }
}
