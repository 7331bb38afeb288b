/*
 * Speeds up repeated child lookups by keeping an id-to-view SparseArray in the parent view's tag,
 * so each id is looked up with findViewById only until it is found.
 */
package com.quanevan.tyty.common.ui.base;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    public static <T extends View> T findCachedView(View view, int id) {
        // The tag must be unset or already hold this cache, since any other tag object fails this
        // cast.
        SparseArray<View> viewCache = (SparseArray<View>) view.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            view.setTag(viewCache);
        }

        View childView = viewCache.get(id);
        // A null lookup result is stored as null and read back as a miss, so an id that does not
        // exist is searched again on every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewCache.put(id, childView);
        }

        return (T) childView;
    }
}
