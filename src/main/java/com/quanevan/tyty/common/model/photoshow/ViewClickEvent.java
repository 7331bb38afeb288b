package com.quanevan.tyty.common.model.photoshow;

import android.view.View;

/**
 * A click on one of the photo show's views, handed to the screen with the view clicked.
 */
public class ViewClickEvent {
    public final View view;

    public ViewClickEvent(View view) {
        this.view = view;
    }
}
