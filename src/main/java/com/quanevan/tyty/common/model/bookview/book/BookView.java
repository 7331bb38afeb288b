/*
 * Presents a book as pages for the book viewer, with one page per lesson category, built once when
 * the view is constructed. Before the app has started, only categories with at least one
 * downloaded lesson appear, and each holds only those lessons. Title and voice assess type are
 * copied at construction, while the book and paid types are read from the source item on each
 * call.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.eBookViewType;

import java.util.ArrayList;

public class BookView implements BookViewInfo {
    private String name;
    private ArrayList<BVStoryBookList> items = new ArrayList<>();
    private BookItem source;

    private eVoiceAssessType assessType;

    public BookView(BookItem bookItem) {
        source = bookItem;
        name = bookItem.getTitle();
        assessType = bookItem.getVoiceAssessType();

        // The started check runs only here, so a view built before start stays limited to
        // downloaded lessons for its whole life.
        if (AppGlobals.appState.isStarted()) {
            addAllSections(bookItem);
        } else {
            // 只显示已下载的内容
            addDownloadedSections(bookItem);
        }
    }

    private void addAllSections(BookItem bookItem) {
        for (LessonCategory category : bookItem.getCategories()) {
            items.add(new BVStoryBookList(category.title, category.lessons));
        }
    }

    private void addDownloadedSections(BookItem bookItem) {
        for (LessonCategory category : bookItem.getCategories()) {

            ArrayList<LessonCover> lessons = new ArrayList<>();
            // A lesson counts only when the account manager knows it and reports it downloaded.
            // Categories left empty are dropped, so page indexes can differ from category indexes.
            if (category.lessons != null && category.lessons.size() > 0) {
                for (LessonCover cover : category.lessons) {
                    final Lesson downloadedLesson = AppGlobals.accountManager.getEduLesson(cover.getLessonId());
                    if (downloadedLesson != null && downloadedLesson.isDownloaded()) {
                        lessons.add(cover);
                    }
                }
            }

            if (lessons.size() > 0) {
                items.add(new BVStoryBookList(category.title, lessons));
            }
        }
    }


    @Override
    public eBookViewType getViewType() {
        return eBookViewType.book;
    }

    @Override
    public int getPageCount() {
        // Equals the number of categories kept at construction.
        return items.size();
    }

    @Override
    public BookViewPage getPage(int pageIndex) {
        // Out-of-range indexes, including negative ones, return null rather than throwing.
        if (pageIndex >= 0 && pageIndex < items.size()) {
            return items.get(pageIndex);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public eVoiceAssessType getVoiceAssessType() {
        return assessType;
    }

    @Override
    public eBookType getBookType() {
        return source != null ? source.getBookType() : null;
    }

    @Override
    public ePaidBookType getPaidBookType() {
        return source.getPaidBookType();
    }

    @Override
    public boolean isFree() {
        return source.isShowCopyright();
    }
}
