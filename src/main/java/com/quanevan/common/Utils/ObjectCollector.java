package com.quanevan.common.Utils;

/**
 * Hands out ids that are unique within the process (used to name temporary files).
 */
public class ObjectCollector {

    private long lastId = 0;

    public synchronized long nextId() {
        return ++lastId;
    }
}
