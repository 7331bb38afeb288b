/*
 * Hides a set of views and later restores the visibility each had when hidden. Views that were
 * never hidden are skipped on restore.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewVisibilityHelper {
    private Map<View, Integer> savedVisibilities = new HashMap<>();
    private View[] views;

    public void setViews(View... views){
        this.views = views;
    }

    public void hideViews(){
        if(views!=null){
            for (View view : views) {
                // Calling hideViews twice saves GONE, so restoreViews then leaves the view hidden.
                savedVisibilities.put(view, view.getVisibility());
                view.setVisibility(View.GONE);
            }
        }
    }

    public void restoreViews() {
        if(views!=null) {
            for (View view : views) {
                if (savedVisibilities.containsKey(view)) {
                    view.setVisibility(savedVisibilities.get(view));
                }
            }
        }
    }
}
