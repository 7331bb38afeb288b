/*
 * Maps generated integer ids to callbacks. register hands out ids counting up from 0. unregister
 * removes and returns the first entry with that id, or null, so each id resolves at most once.
 */
package com.quanevan.common.UI.activity;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry<ACTION_TYPE> {
    private int nextId = 0;
    private List<Entry> entries = new ArrayList<>();

    public int register(ACTION_TYPE callback) {
        int id = nextId++;
        entries.add(new Entry(id, callback));
        return id;
    }

    public ACTION_TYPE unregister(int id) {
        for (Entry entry: entries) {
            if (entry.id == id) {
                entries.remove(entry);
                return entry.value;
            }
        }

        return null;
    }

    private class Entry {
        int id;
        ACTION_TYPE value;

        public Entry(int id, ACTION_TYPE value) {
            this.id = id;
            this.value = value;
        }
    }
}
