/*
 * Holds one recorded take as a path and a text value: set fills both, clear nulls both, and
 * hasPath reports a non-empty path.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

import android.text.TextUtils;

public class DubSegment {
    public String path;
    public String text;

    public String getText() {
        return text;
    }

    public void set(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public void clear() {
        path = null;
        text = null;
    }

    public boolean hasPath() {
        return !TextUtils.isEmpty(this.path);
    }
}
