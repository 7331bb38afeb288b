package com.quanevan.common.Utils;

import java.util.ArrayList;

/** A list addressed by index that grows on demand: empty slots hold null. */
public class IndexArrary<T> extends ArrayList<T> {

    /** The item at index, or null when the list is not that long. */
    public T ensureGet(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    /** Stores value at index, first padding the list with nulls up to it. */
    public void ensureSet(int index, T value) {
        while (size() <= index) {
            add(null);
        }
        set(index, value);
    }
}
