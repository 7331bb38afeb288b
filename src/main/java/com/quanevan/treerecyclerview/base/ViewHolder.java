/*
 * Caches each child view by id, so repeated binds of a recycled row skip findViewById.
 */
package com.quanevan.treerecyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder of the tree list; looks views up once by id. */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id with no matching view caches null, and null looks the same as no entry, so that id
        // is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * Casts the found view, so an id naming a view that is not a TextView throws
     * ClassCastException.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }
}
