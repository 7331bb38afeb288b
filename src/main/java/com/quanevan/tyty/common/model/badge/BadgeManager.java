package com.quanevan.tyty.common.model.badge;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows reminder counts on TextViews. A view is bound to keys, each with the ReminderSource that
 * counts it, and shows the sum over its keys: as its text unless every binding removes the count
 * (an empty dot), hidden at zero unless a binding allows zero (link). refreshKey redraws the views
 * of the key; clearKey also clears the source.
 */
public class BadgeManager {

    private static class Binding {
        WeakReference<TextView> view;
        boolean showCount;
        boolean hideWhenZero;
        ReminderSource source;
    }

    private final Map<String, List<Binding>> bindings = new HashMap<>();

    public void bindView(TextView view, String key, boolean link, boolean remove, ReminderSource source) {
        if (view == null || key == null) {
            return;
        }
        removeBinding(view, key);
        Binding binding = new Binding();
        binding.view = new WeakReference<>(view);
        binding.showCount = !remove;
        binding.hideWhenZero = !link;
        binding.source = source;
        List<Binding> list = bindings.get(key);
        if (list == null) {
            list = new ArrayList<>();
            bindings.put(key, list);
        }
        list.add(binding);
        show(view);
    }

    /**
     * Removes the view's binding (from every key when key is null) and hides it.
     */
    public void unbindView(TextView view, String key) {
        removeBinding(view, key);
        if (view != null) {
            show(view);
        }
    }

    private void removeBinding(TextView view, String key) {
        for (Map.Entry<String, List<Binding>> entry : bindings.entrySet()) {
            if (key != null && !key.equals(entry.getKey())) {
                continue;
            }
            Iterator<Binding> it = entry.getValue().iterator();
            while (it.hasNext()) {
                TextView bound = it.next().view.get();
                if (bound == null || bound == view) {
                    it.remove();
                }
            }
        }
    }

    public void refreshKey(String key) {
        List<Binding> list = bindings.get(key);
        if (list == null) {
            return;
        }
        Iterator<Binding> it = list.iterator();
        while (it.hasNext()) {
            Binding binding = it.next();
            TextView view = binding.view.get();
            if (view == null) {
                it.remove();
            } else {
                show(view);
            }
        }
    }

    public void refreshCount(String key) {
        refreshKey(key);
    }

    public void clearKey(String key) {
        List<Binding> list = bindings.get(key);
        if (list != null && !list.isEmpty()) {
            list.get(0).source.clear(key);
        }
        refreshKey(key);
    }

    /**
     * The count of the key's source, or -1 when no view is bound to the key.
     */
    public int getCount(String key) {
        List<Binding> list = bindings.get(key);
        if (list == null || list.isEmpty()) {
            return -1;
        }
        return list.get(0).source.getCount(key);
    }

    private void show(TextView view) {
        int count = 0;
        boolean showCount = false;
        boolean hideWhenZero = true;
        for (Map.Entry<String, List<Binding>> entry : bindings.entrySet()) {
            for (Binding binding : entry.getValue()) {
                if (binding.view.get() == view) {
                    count += binding.source != null ? Math.max(binding.source.getCount(entry.getKey()), 0) : 0;
                    showCount |= binding.showCount;
                    hideWhenZero &= binding.hideWhenZero;
                }
            }
        }
        if (count == 0 && hideWhenZero) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(showCount ? String.valueOf(count) : "");
    }
}
