/*
 * Declares one page of a book view, with its lessons indexed by position.
 */
package com.quanevan.tyty.common.model.bookview;

public interface BookViewPage {
    String getPageTitle();

    BookViewItem getLesson(int position);
    int getLessonCount();

    boolean isPageValid();
}
