/*
 * Shares the selected-books list and lets callers toggle a book's selection.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.tyty.common.model.bookview.book.BookItem;

import java.util.List;

public interface BookSelectionProvider {

    List<BookItem> getSelectedBooks();

    void toggleSelection(BookItem book);
}
