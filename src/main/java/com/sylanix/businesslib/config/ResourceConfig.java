package com.sylanix.businesslib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the host app sets for the library's behaviour, by key.
 */
public class ResourceConfig {
    private static final ResourceConfig instance = new ResourceConfig();
    private final Map<String, Integer> values = new HashMap<>();

    public static ResourceConfig getInstance() {
        return instance;
    }

    public synchronized void setConfig(String key, int value) {
        values.put(key, value);
    }
}
