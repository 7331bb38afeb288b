package com.quanevan.common.UI;

import android.view.View;

import java.util.ArrayList;

/**
 * Makes a set of views act as single-choice toggles through their selected state. Each added view
 * gets this class as its click listener. A click marks that view selected, clears the others, and
 * reports the view's insertion index and tag. selectItem drives the same path by index.
 */
public class ToggleGroup implements View.OnClickListener {
    public interface OnToggleSelectedListener {
        void onItemSelected(int index, String tag);
    }

    private static class ToggleEntry {
        View view;
        String tag;
        int selectedBg;
        int selectedText;
        int normalBg;
        int normalText;
    }

    private int selectedBgRes;
    private int selectedTextRes;
    private int normalBgRes;
    private int normalTextRes;
    private ArrayList<ToggleEntry> items = new ArrayList<>();
    private OnToggleSelectedListener selectionListener;

    @Override
    public void onClick(View v) {
        for (ToggleEntry item : items) {
            // A view that is not in the group matches nothing, so every item is cleared and
            // nothing is reported.
            if (item.view.equals(v)) {
                item.view.setSelected(true);
                if(selectionListener!=null){
                    // The listener runs during the loop, so items after this one may still show as
                    // selected.
                    selectionListener.onItemSelected(items.indexOf(item), item.tag);
                }
            } else {
                item.view.setSelected(false);
            }
        }
    }

    public void addItem(View control, String tag) {
        ToggleEntry item = new ToggleEntry();
        item.selectedBg = selectedBgRes;
        item.normalBg = normalBgRes;
        item.selectedText = selectedTextRes;
        item.normalText = normalTextRes;
        item.view = control;
        // This replaces any listener the view already had.
        item.view.setOnClickListener(this);
        item.tag = tag;
        items.add(item);
    }

    public int getItemCount(){
        return items.size();
    }

    /**
     * Notify the toggle's listener that this control has been selected
     * @param which Index of the item which has been selected
     */
    public void selectItem(int which) {
        if (which >= 0 && which < items.size()) {
            ToggleEntry item = items.get(which);
            onClick(item.view);
        }
    }

    public void setSelectionListener(OnToggleSelectedListener listener){
        selectionListener = listener;
    }

    public void clearItems() {
        // Views keep their selected state and this listener; later clicks match no item.
        items.clear();
    }
}
