package com.quanevan.tyty.inst.ui.select.media;

import java.util.List;

/**
 * Receives the items picked in a select-books action: media (SelectMyBookAction) or shares (SelectAllBooksAction).
 */
public interface SelectListener<T> {
    void onSelected(List<T> items);
}
