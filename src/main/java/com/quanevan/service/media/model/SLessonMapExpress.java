/*
 * A serializable wrapper around an ordered map from a string key to a lesson; LinkedHashMap keeps
 * insertion order.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SLessonMapExpress implements Serializable {

    private LinkedHashMap<String, SSimpleLesson> map;

    //初始化Map
    public SLessonMapExpress(LinkedHashMap<String, SSimpleLesson> map) {
        super();
        // Stores the caller's map itself, so later changes to that map show through getMap.
        this.map = map;
    }

    public LinkedHashMap<String, SSimpleLesson> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, SSimpleLesson> map) {
        this.map = map;
    }
}
