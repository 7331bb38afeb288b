/*
 * Flattens a tree of TreeItem rows into the flat list that a RecyclerView shows. replaceAllItem
 * stores the top rows. notifyDataChanged then rebuilds the shown list by walking those rows depth
 * first, adding the children of expanded groups, and asks the RecyclerView to redraw. Each row's
 * layout id doubles as its view type, and binding and clicks are handed back to the row.
 */
package com.quanevan.treerecyclerview.adpater;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the top rows and, under each expanded group, its children. It manages its own rows, so
 * getItemManager() is the adapter itself.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final TreeRecyclerType type;
    private final List<TreeItem> items = new ArrayList<>();
    /**
     * The depth-first flat view of items; every position the RecyclerView asks about indexes this
     * list, not items.
     */
    private final List<TreeItem> shown = new ArrayList<>();

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type;
    }

    public TreeRecyclerAdapter getItemManager() {
        return this;
    }

    public void replaceAllItem(List<? extends TreeItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Rebuilt from scratch on every call, so expanding or collapsing a group shows on screen
        // only once this method runs.
        shown.clear();
        for (TreeItem item : items) {
            addShown(item);
        }
        notifyDataSetChanged();
    }

    private void addShown(TreeItem item) {
        // Each shown row is given this adapter, which lets a group's click call back into
        // notifyDataChanged.
        item.setItemManager(this);
        shown.add(item);
        // Children of a collapsed group are skipped together with all their descendants. The
        // recursion follows nesting to any depth, so an expanded group inside an expanded group
        // adds three levels of rows.
        if (type == TreeRecyclerType.SHOW_EXPAND && item instanceof TreeItemGroup && ((TreeItemGroup<?>) item).isExpand()) {
            for (TreeItem child : ((TreeItemGroup<?>) item).getChildList()) {
                addShown(child);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that share a layout share a view type, so they reuse each other's recycled holders.
        return shown.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeItem item = shown.get(position);
        item.onBindViewHolder(holder);
        // The listener is set again on every bind, so a click reaches the row now at this position
        // and not the one the holder showed before.
        holder.itemView.setOnClickListener(v -> item.onClick(holder));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
