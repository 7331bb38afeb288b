package com.sylanix.library.mvp.libraryentrance;

import com.sylanix.library.mvp.libraryentrance.data.BookData;

import java.util.List;
import java.util.Map;

/**
 * Gives a level page its books, grouped as the book list groups them; null while none are loaded.
 */
public interface BookProvider {
    Map<String, List<BookData>> getBooksByLevel(String levelId);
}
