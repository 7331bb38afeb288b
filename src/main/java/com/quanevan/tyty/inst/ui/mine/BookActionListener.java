/*
 * Declares the two per-book actions, subscribe and delete, that production tabs call back with.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.tyty.common.model.bookview.book.BookItem;

public interface BookActionListener {

    void addSubscription(int position, BookItem book);

    void deleteBook(int position, BookItem book);
}
