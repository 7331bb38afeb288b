package com.quanevan.tyty.inst.ui.select.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates a tab layout that is attached to no parent yet.
 */
public class ViewFactory {
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
