/*
 * Keeps at most one toast alive: each toast built through makeToast cancels the one before it,
 * which is held in a static field. Toasts are made on the application context. The short and long
 * helpers fall back to the top activity from AppContext's uiManager when no context is given, and
 * show nothing if there is none. The Res variants look up the text through SkinFacade first.
 */
package com.quanevan.common.Utils;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.app.AppContext;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ToastUtils {

    /**
     * Last toast made; a later makeToast or cancelToast cancels it.
     */
    private static Toast currentToast;

    /**
     * Cancels the previous toast before making this one, so showing toasts quickly in a row
     * replaces them instead of queuing them. The caller must still call show().
     */
    public static Toast makeToast(Context context, CharSequence message, int duration) {

        if (currentToast != null) {
            currentToast.cancel();
        }
        Context applicationContext = context.getApplicationContext();
        Toast toast = Toast.makeText(applicationContext, message, duration);
        currentToast = toast;
        return toast;
    }

    public static void cancelToast() {

        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /**
     * Unlike the short and long helpers, this one has no fallback for a null context.
     */
    public static void showToast(Context context, String message, int duration) {
        Toast toast = makeToast(context, message, duration);
        toast.show();
    }

    public static void showShortToast(Context context, String message) {

        if (context != null) {

            Toast toast = makeToast(context, message, Toast.LENGTH_SHORT);
            toast.show();
        } else {

            // With no context and no top activity, the message is dropped silently.
            if (AppContext.instance.uiManager.getTopActivity() != null) {

                Toast toast = makeToast((Context) AppContext.instance.uiManager.getTopActivity(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast toast = makeToast(context, message, Toast.LENGTH_LONG);
            toast.show();
        } else {

            if (AppContext.instance.uiManager.getTopActivity() != null) {

                Toast toast = makeToast((Context) AppContext.instance.uiManager.getTopActivity(), message, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    public static void showLongToastRes(Context context, int res) {

        String message = SkinFacade.getSkinString(res);

        showLongToast(context, message);
    }

    public static void showShortToastRes(Context context, int res) {

        String message = SkinFacade.getSkinString(res);
        showShortToast(context, message);
    }
}
