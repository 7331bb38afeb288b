package com.quanevan.tyty.inst.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Records the school side holds before a people test starts: classes of institution 1001 and
 * their members, put into the stand-in seed's collections (users 10001 admin01, 10002 teacher01,
 * 10003 student01).
 */
public final class PeopleSeed {

    private PeopleSeed() {
    }

    public static JsonArray collection(JsonObject seed, String name) {
        if (!seed.has("collections")) {
            seed.add("collections", new JsonObject());
        }
        JsonObject all = seed.getAsJsonObject("collections");
        if (!all.has(name)) {
            all.add(name, new JsonArray());
        }
        return all.getAsJsonArray(name);
    }

    /** A class of institution 1001 with its members (userId:role). */
    public static void addClass(JsonObject seed, String id, String title, String... members) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("title", title);
        group.addProperty("groupType", "inst_class");
        group.addProperty("instId", "1001");
        group.addProperty("creatorId", "10002");
        group.addProperty("createDate", "2026-09-01 08:00:00");
        group.addProperty("hxGroupId", "hx" + id);
        collection(seed, "groups").add(group);
        for (String member : members) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id + member.split(":")[0]);
            m.addProperty("groupId", id);
            m.addProperty("userId", member.split(":")[0]);
            m.addProperty("role", member.split(":")[1]);
            collection(seed, "groupMembers").add(m);
        }
    }

    /**
     * The shown list or grid whose adapter holds an item with this text in its toString() or
     * public text fields (the generated layouts may give a list no height, so its rows are not
     * laid out; the adapter holds what the screen shows).
     */
    public static android.widget.AdapterView<?> listWith(android.view.View view, String text) {
        if (view instanceof android.widget.AdapterView && view.isShown() && position(view, text) >= 0) {
            return (android.widget.AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.AdapterView<?> found = listWith(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the item showing this text in the list, or -1. */
    public static int position(android.view.View list, String text) {
        android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
        for (int i = 0; i < adapterView.getCount(); i++) {
            Object item = adapterView.getItemAtPosition(i);
            if (item != null && (shows(item, text) || String.valueOf(item).contains(text))) {
                return i;
            }
        }
        return -1;
    }

    /** Whether one of the item's public text fields holds this text. */
    private static boolean shows(Object item, String text) {
        for (java.lang.reflect.Field f : item.getClass().getFields()) {
            try {
                if (f.getType() == String.class && text.equals(f.get(item))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                // not readable: not shown
            }
        }
        return false;
    }

    /** Taps the row showing this text as a finger would (the list's item click). */
    public static void tap(android.view.View root, String text) {
        android.widget.AdapterView<?> list = listWith(root, text);
        org.junit.Assert.assertNotNull("no list shows " + text, list);
        int position = position(list, text);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }
}
