/*
 * Groups a titled list of books with an expanded flag set by the constructor and three int
 * counters; hasEnoughBooks needs a non-null list of at least three books, so size 2 gives false
 * and size 3 gives true.
 */
package com.sylanix.library.mvp.libraryentrance.data;

import java.util.List;

public class BookGroup {
    public boolean expanded;
    public String title;
    public List<BookData> books;

    public int rowCount;
    public int totalCount;
    public int sortOrder;

    public BookGroup(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean hasEnoughBooks() {
        return books != null && books.size() > 2;
    }
}
