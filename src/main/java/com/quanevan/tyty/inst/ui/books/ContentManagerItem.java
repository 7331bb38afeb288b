/*
 * Holds the data for one content-manager cell: title, subtitle string, image resource id, click
 * listener and a red-dot flag, which the four-argument constructor leaves false.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

public class ContentManagerItem {
    String title;
    String subtitle;
    int imageResId;
    View.OnClickListener clickListener;
    boolean showRedDot;

    public ContentManagerItem(String title, String subtitle, int imageResId, View.OnClickListener clickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageResId = imageResId;
        this.clickListener = clickListener;
    }

    public ContentManagerItem(String title, String subtitle, int imageResId, boolean showRedDot, View.OnClickListener clickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageResId = imageResId;
        this.clickListener = clickListener;
        this.showRedDot = showRedDot;
    }
}
