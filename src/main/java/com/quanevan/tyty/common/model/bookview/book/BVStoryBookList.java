/*
 * Presents a titled list of story books as one book-view page. Each lesson cover passed to the
 * constructor is wrapped in a BVStoryBook, kept in the given order and served by index.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;

import java.util.ArrayList;

public class BVStoryBookList implements BookViewPage {
    private String title;
    private ArrayList<BVStoryBook> books = new ArrayList<>();

    public BVStoryBookList(String title, ArrayList<LessonCover> coverList) {
        this.title = title;
        for (LessonCover lessonCover : coverList) {
            books.add(new BVStoryBook(lessonCover, true));
        }
    }

    @Override
    public int getLessonCount() {
        return books.size();
    }

    @Override
    public BookViewItem getLesson(int index) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        if (index >= 0 && index < books.size()) {
            return books.get(index);
        } else {
            return null;
        }
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    /**
     * Returns the live list, so changes a caller makes show up in this page's lesson count and
     * lookups.
     */
    public ArrayList<BVStoryBook> getBooks() {
        return books;
    }
    
    @Override
    public boolean isPageValid() {
        return false;
    }
}
