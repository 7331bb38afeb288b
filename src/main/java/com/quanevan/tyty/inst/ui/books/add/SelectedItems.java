/*
 * Holds a target category id and the items chosen for it, as sent with ADD_SHARES.
 */
package com.quanevan.tyty.inst.ui.books.add;

import java.util.List;

public class SelectedItems<DATA_TYPE> {
    public List<DATA_TYPE> items;
    public String categoryId;

    public SelectedItems(String categoryId, List<DATA_TYPE> items) {
        this.categoryId = categoryId;
        this.items = items;
    }
}
