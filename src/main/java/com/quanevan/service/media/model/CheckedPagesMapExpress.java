package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The checked pages of each lesson (lesson id -> page indexes), carried in an Intent as a Serializable. */
public class CheckedPagesMapExpress implements Serializable {
    private final HashMap<String, Integer[]> map;

    public CheckedPagesMapExpress(Map<String, Integer[]> map) {
        this.map = map == null ? new HashMap<String, Integer[]>() : new HashMap<>(map);
    }

    public Map<String, Integer[]> getMap() {
        return map;
    }
}
