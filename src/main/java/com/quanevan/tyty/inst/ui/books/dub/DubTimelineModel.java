/*
 * Wraps a story's dubbing timeline and answers queries for the item count, per-item timing and
 * text, treating a missing timeline or item list as empty. Timing strings are parsed to floats on
 * each call. The list of original texts is built lazily on first request and then cached.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import com.quanevan.service.media.model.SDubItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;

import java.util.ArrayList;
import java.util.List;

public class DubTimelineModel{
    private BookViewStory dubData;
    private List<String> orgTexts = new ArrayList<>();

    public DubTimelineModel(BookViewStory dubData) {
        this.dubData = dubData;
    }

    public String getVideoUrl() {
        return this.dubData.getVideoUrl();
    }

    public int getItemCount() {
        // Zero when either the timeline or its item list is null, so callers can loop without null
        // checks.
        return (this.dubData.getUgcTimeline() == null || dubData.getUgcTimeline().items == null) ? 0 : this.dubData.getUgcTimeline().items.size();
    }

    public SDubItem getItem(int index) {
        // No bounds or null check: callers must keep the index below getItemCount().
        return this.dubData.getUgcTimeline().items.get(index);
    }

    public float getTimelineIn(int index) {
        // An index at or past the count gives 0 instead of throwing; a negative index is not
        // caught. The string is parsed with Float.parseFloat, e.g. "2.5" gives 2.5f.
        return getItemCount() <= index ? 0 : Float.parseFloat(getItem(index).timelineIn);
    }

    public float getTimelineOut(int index) {
        return getItemCount() <= index ? 0 : Float.parseFloat(getItem(index).timelineOut);
    }

    public List<SDubItem> getItems() {
        // Returns null, not an empty list, when the timeline is missing, unlike getItemCount.
        return this.dubData.getUgcTimeline() == null ? null : this.dubData.getUgcTimeline().items;
    }

    public List<String> getOrgTexts() {
        // Fills the cache only while it is empty; with no items it stays empty and the check runs
        // again on later calls.
        if (orgTexts.size() == 0 && this.dubData.getUgcTimeline() != null && this.dubData.getUgcTimeline().items != null) {
            for (SDubItem sDubItem : this.dubData.getUgcTimeline().items) {
                orgTexts.add(sDubItem.orgText);
            }
        }
        return orgTexts;
    }

    public BookViewStory getSource() {
        return dubData;
    }

    public boolean isTaskDub() {
        return getSource() instanceof DubbingTask;
    }
}
