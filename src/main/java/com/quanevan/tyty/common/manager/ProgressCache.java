/*
 * Holds integer progress per id and content type in a static map, so every ProgressCache instance
 * shares the same values.
 */
package com.quanevan.tyty.common.manager;

import com.quanevan.service.common.model.eContentType;

import java.util.HashMap;
import java.util.Map;

public class ProgressCache {

    private static Map<String, Integer> progressMap = new HashMap<>();

    /**
     * Id 7 with a type printing as T gives "7_T".
     */
    public static String buildKey(String id, eContentType type) {
        return String.format("%s_%s", id, type);
    }

    public void setProgress(String id, eContentType type, int progress) {
        String key = buildKey(id, type);
        progressMap.put(key, progress);
    }

    public int getProgress(String id, eContentType type) {
        String key = buildKey(id, type);
        Integer pr = progressMap.get(key);
        // A key never set reads as 0.
        return pr != null ? pr : 0;
    }

    public void clearAll() {
        progressMap.clear();
    }
}
