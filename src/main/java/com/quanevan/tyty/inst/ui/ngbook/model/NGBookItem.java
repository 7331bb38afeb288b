/*
 * Holds one entry for a multi-type list: a title, an index, the pages it groups, and the view type
 * that the adapter reads through getItemType.
 */
package com.quanevan.tyty.inst.ui.ngbook.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.tyty.common.model.bookview.BookViewItem;

import java.util.ArrayList;
import java.util.List;

public class NGBookItem implements MultiItemEntity {
    public List<BookViewItem> pages = new ArrayList<>();
    public String title;
    public int itemType;
    public int index;
    @Override
    public int getItemType() {
        return itemType;
    }
}
