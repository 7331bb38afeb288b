/*
 * Row that owns child rows. setData rebuilds the children through initChildList and makes this
 * group their parent. A click flips the expand flag and has the showing adapter rebuild its list,
 * so the children appear or disappear.
 */
package com.quanevan.treerecyclerview.item;

import com.quanevan.treerecyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A row with child rows: setData builds the children from the data; a click opens or closes it. */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> childList = new ArrayList<>();
    private boolean expand;

    protected abstract List<? extends TreeItem> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        // A new list on each call, so calling setData again drops the old children instead of
        // appending to them.
        childList = new ArrayList<>();
        List<? extends TreeItem> children = initChildList(data);
        // initChildList may return null, which leaves the group with no children.
        if (children != null) {
            for (TreeItem child : children) {
                child.setParentItem(this);
                childList.add(child);
            }
        }
    }

    public List<TreeItem> getChildList() {
        return childList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public void onClick(ViewHolder holder) {
        expand = !expand;
        // Until an adapter has shown this row, no manager is set, so the click only flips the
        // flag.
        if (getItemManager() != null) {
            getItemManager().notifyDataChanged();
        }
    }
}
