/*
 * Shows dialogs looked up by class name. showDialog first tries a weakly held wrapper for that
 * name in a static cache. If there is none, or it was collected, it creates one by reflection. It
 * then has the wrapper build a new platform Dialog and shows it. Subclasses supply only
 * buildDialog, and createDialog cancels any Dialog the wrapper still holds before replacing it, so
 * each wrapper keeps at most one. The cache is a plain HashMap with no locking.
 */
package com.sylanix.lib_common.base;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialog<T extends BaseDialog> {

    /**
     * Keys are fully qualified class names. The weak references let an unused wrapper be
     * collected, after which the next showDialog creates a new one.
     */
    private static Map<String, WeakReference<BaseDialog>> dialogCache = new HashMap<>();
    protected Dialog dialog;

    public static BaseDialog showDialog(String dialogClass, Context context, Object... objects) {
        BaseDialog dialog;
        // The cached wrapper is reused while still reachable, so state from the previous show carries over.
        WeakReference<BaseDialog> cached = dialogCache.get(dialogClass);
        dialog = cached != null ? cached.get() : null;
        if (dialog == null) {
            // Null here means the class could not be loaded or created, so nothing is cached or
            // shown and null is returned.
            dialog = instantiate(dialogClass);
            if (dialog != null) dialogCache.put(dialogClass, new WeakReference<BaseDialog>(dialog));
        }

        if (dialog != null) {
            dialog.createDialog(context, objects).show();
        }
        return dialog;
    }

    public T createDialog(Context context, Object... objects) {
        if (dialog != null) dialog.cancel();
        dialog = buildDialog(context, objects);
        return (T) this;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    protected abstract Dialog buildDialog(Context context, Object... objects);

    /**
     * Needs an accessible no-argument constructor; each caught reflection failure is printed and
     * becomes null.
     */
    private static <T extends BaseDialog> T instantiate(String dialog) {
        try {
            return (T) Class.forName(dialog).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
