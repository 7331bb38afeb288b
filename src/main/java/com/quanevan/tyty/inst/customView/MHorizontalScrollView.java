/*
 * Keeps the scroll view's single container in step with a CoverImageAdapter. refresh walks
 * positions 0 to count-1, offers the current child at each position to adapter.getView for reuse,
 * swaps in any different view, attaches a click handler holding the position, and then trims extra
 * trailing children. getContainer creates a wrap-content LinearLayout the first time any method
 * needs one. reset drops the adapter and listener and empties the container but keeps it.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.adapter.CoverImageAdapter;

/**
 * A horizontal row filled from a CoverImageAdapter: one child view per item, laid into the first
 * child container (one is added when there is none). Clicks report the item's view and position.
 */
public class MHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View clickItem, int position);
    }

    private CoverImageAdapter adapter;
    private OnItemClickListener itemClickListener;

    public MHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(CoverImageAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /** Rebuilds the row from the adapter, reusing the item views it holds. */
    public void refresh() {
        // Nothing is built until an adapter is set.
        if (adapter == null) return;
        ViewGroup container = getContainer();
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View item = adapter.getView(i, old, container);
            // When the adapter returns a new view, the old one at i is replaced in place, so later
            // indices keep lining up with positions.
            if (item != old) {
                if (old != null) container.removeViewAt(i);
                container.addView(item, i);
            }
            final int position = i;
            // The handler is set again on every refresh and reads the listener only when clicked,
            // so a listener set after setAdapter still gets clicks.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, position);
                }
            });
        }
        // E.g. 5 children and a count of 3: children 4 and then 3 are removed, leaving 3.
        while (container.getChildCount() > adapter.getCount()) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }

    public void scrollToItem(int position) {
        ViewGroup container = getContainer();
        if (position >= 0 && position < container.getChildCount()) {
            // The target is the child's left edge inside the container; positions out of range do
            // nothing.
            smoothScrollTo(container.getChildAt(position).getLeft(), 0);
        }
    }

    public void reset() {
        adapter = null;
        itemClickListener = null;
        // The guard keeps reset from creating a container only to empty it.
        if (getChildCount() > 0) getContainer().removeAllViews();
    }

    private ViewGroup getContainer() {
        // The cast below requires any child added from a layout to be a ViewGroup.
        if (getChildCount() == 0) {
            LinearLayout container = new LinearLayout(getContext());
            addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return (ViewGroup) getChildAt(0);
    }
}
