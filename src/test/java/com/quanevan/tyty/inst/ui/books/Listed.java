package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a screen's lists hold (their adapters' data, whether or not the placeholder layouts
 * give the list room to draw cells).
 */
public final class Listed {

    private Listed() {
    }

    public static List<Object> items(View root) {
        List<Object> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The titles of those items (their "title" field). */
    public static List<String> titles(View root) {
        return titlesOf(items(root));
    }

    private static List<String> titlesOf(List<Object> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            try {
                java.lang.reflect.Field title = item.getClass().getField("title");
                out.add(String.valueOf(title.get(item)));
            } catch (ReflectiveOperationException untitled) {
                try {
                    java.lang.reflect.Field title = item.getClass().getDeclaredField("title");
                    title.setAccessible(true);
                    out.add(String.valueOf(title.get(item)));
                } catch (ReflectiveOperationException none) {
                    // an item without a title
                }
            }
        }
        return out;
    }

    /** Taps the list row holding the item with this title, as a finger on its cell would. */
    public static void tap(View root, String title) {
        AdapterView<?> list = listHolding(root, title);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && titles(item).contains(title)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no list row titled " + title);
    }

    private static List<String> titles(Object item) {
        List<Object> one = new ArrayList<>();
        one.add(item);
        return titlesOf(one);
    }

    private static AdapterView<?> listHolding(View view, String title) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item != null && titles(item).contains(title)) {
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = listHolding(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<Object> out) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add(list.getAdapter().getItem(i));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
