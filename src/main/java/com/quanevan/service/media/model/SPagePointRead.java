package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

/** The point-read items of one page. */
public class SPagePointRead implements Serializable {
    public String pageIndex;
    public List<SPointReadItem> items;
    /** Whether the page shows the number of each point-read item. */
    public boolean showPointReadIndex;

    public SPointReadItem getItemAtIndex(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
