/*
 * Holds one page's point-read data and its page index, with helpers that guard against a missing
 * data object or item list.
 */
package com.quanevan.tyty.common.customView.ScaleLayout;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;

public class PhotoShowPageModel {
    public SPagePointRead pagePointRead;
    public int pageIndex;
    public boolean hasPoints;

    public boolean hasItems() {
        return pagePointRead != null
                && pagePointRead.items != null
                && pagePointRead.items.size() > 0;
    }

    /**
     * Returns null for negative or out-of-range indexes, and when pagePointRead or its items are
     * missing.
     */
    public SPointReadItem getItem(int index) {
        return index >= 0
                && pagePointRead != null
                && pagePointRead.items != null
                && index < pagePointRead.items.size()
                ? pagePointRead.items.get(index) : null;
    }
}
