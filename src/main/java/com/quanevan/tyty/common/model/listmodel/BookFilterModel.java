/*
 * Paged loader of BookItem values that adds a BookFilter, made of a book type and a media query
 * type, to the inherited PagedDataLoader; the filter is kept in the filter field.
 */
package com.quanevan.tyty.common.model.listmodel;

import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.PagedDataLoader;
import com.quanevan.tyty.common.model.bookview.book.BookItem;

public class BookFilterModel extends PagedDataLoader<BookItem> {

    private BookFilter filter;

    public BookFilterModel(BookFilter bookFilte, int pageSize,
                           boolean autoReloadall, LoadingCallback callback, DataRequester<BookItem> requester) {
        // The superclass takes the arguments in a different order: the auto-reload flag goes
        // third, after the callback.
        super(pageSize, callback, autoReloadall, requester);
        filter = bookFilte;
    }

    public static class BookFilter {
        public eBookType bookType;
        public eMyMediaQueryType mediaQueryType;
    }
}
