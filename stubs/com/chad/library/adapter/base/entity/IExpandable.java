// Stand-in of BaseRecyclerViewAdapterHelper's IExpandable for this build: an item whose sub items the adapter can show or hide.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
