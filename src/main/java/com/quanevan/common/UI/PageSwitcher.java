/*
 * Switches between SubviewBase pages inside one container, each bound to a trigger view whose
 * clicks this class handles. A click shows the matching page, inflating it on first use, and hides
 * the other pages, then reports the choice to the listeners. Pages are kept in insertion order,
 * which gives the index passed to the callback and makes the first page the root.
 */
package com.quanevan.common.UI;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PageSwitcher implements View.OnClickListener {
    public interface OnPageSelectedListener {
        void onPageSelected(int which, SubviewBase page, String tag);
    }

    private static class PageEntry
    {
        SubviewBase page;
        View trigger;
        String tag;
    }

    private ArrayList<PageEntry> entries = new ArrayList<>();
    private ViewGroup container;
    private OnPageSelectedListener pageCallback;
    private TabManager.TabChangeListener pageListener;
    public PageSwitcher(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // Entries with a null page are skipped; the listeners for the selected page can run before
        // later pages in the list are hidden.
        for (PageEntry e : entries) {
            if (e.page != null) {
                if (e.trigger.equals(v)) {
                    // Pages are inflated lazily on their first selection.
                    if (!e.page.hasContentView()) {
                        e.page.inflateInto(container);
                    }
                    e.page.setVisibility2(View.VISIBLE);
                    e.page.onVisibilityChanged(true);
                    if (pageListener != null) {
                        pageListener.onTabChanged(e.page);
                    }
                    if (pageCallback != null) {
                        // The index is the insertion position: the third page added reports 2.
                        pageCallback.onPageSelected(entries.indexOf(e), e.page, e.tag);
                    }
                } else {
                    e.page.setVisibility2(View.GONE);
                    e.page.onVisibilityChanged(false);
                }
            }
        }
    }
    public void addPage(View trigger, SubviewBase page) {
        PageEntry entry = new PageEntry();
        entry.page = page;
        entry.trigger = trigger;
        // This replaces any listener already set on the trigger.
        entry.trigger.setOnClickListener(this);

        entries.add(entry);
    }

    public void addPageWithTag(View trigger, SubviewBase page, String tag) {
        PageEntry entry = new PageEntry();
        entry.page = page;
        entry.trigger = trigger;
        entry.trigger.setOnClickListener(this);
        entry.tag = tag;

        entries.add(entry);
    }

    public SubviewBase getRootPage() {
        // Throws if no page has been added.
        return entries.get(0).page;
    }


    public String getRootTag() {
        return entries.get(0).tag;
    }

    /**
     * Notify the tab control's listener that this tab has been selected
     *
     * @param which Index of the tab which has been selected
     */
    public void selectPage(int which){
        if(which>=0 && which<entries.size()){
            PageEntry e = entries.get(which);
            // Reuses the click path; an index out of range is ignored.
            onClick(e.trigger);
        }
    }

    public void setPageCallback(OnPageSelectedListener pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void clearPages() {
        for (PageEntry entry : entries) {
            if (entry.page != null) {
                // The triggers keep this listener, so later clicks find no entries and do nothing.
                entry.page.release();
            }
        }
        entries.clear();
    }
}
