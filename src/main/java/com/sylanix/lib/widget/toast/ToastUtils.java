/*
 * Keeps the last toast in a static field, so each show cancels it before making a new short toast
 * from the application context.
 */
package com.sylanix.lib.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {
    private static Toast current;

    public static void show(Context context, CharSequence text) {
        // A null context or empty text shows nothing and leaves any current toast on screen.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    public static void showRes(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }
}
