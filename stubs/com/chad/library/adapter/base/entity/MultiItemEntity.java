// Stand-in of BaseRecyclerViewAdapterHelper's MultiItemEntity for this build: an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
