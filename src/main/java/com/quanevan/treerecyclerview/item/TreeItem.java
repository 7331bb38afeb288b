package com.quanevan.treerecyclerview.item;

import com.quanevan.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.quanevan.treerecyclerview.base.ViewHolder;

/** One row of the tree: its layout, its data and how it binds; the adapter that shows it is its item manager. */
public abstract class TreeItem<D> {
    protected D data;
    private TreeItemGroup parentItem;
    private TreeRecyclerAdapter itemManager;

    public abstract int getLayoutId();

    public void onBindViewHolder(ViewHolder holder) {
    }

    public void onClick(ViewHolder holder) {
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public TreeRecyclerAdapter getItemManager() {
        return itemManager;
    }

    public void setItemManager(TreeRecyclerAdapter itemManager) {
        this.itemManager = itemManager;
    }
}
